/*
 * Parcel factory behind PlaylistInfo.CREATOR. createFromParcel and newArray delegate to typed
 * helpers that build PlaylistInfo objects and arrays.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import android.os.Parcel;

class PlaylistInfoCreator
    implements android.os.Parcelable.Creator
{

    PlaylistInfoCreator()
    {
    }

    public PlaylistInfo[] allocate(int size)
    {
        return new PlaylistInfo[size];
    }

    public PlaylistInfo read(Parcel parcel)
    {
        return new PlaylistInfo(parcel);
    }

    public Object createFromParcel(Parcel parcel)
    {
        return read(parcel);
    }

    public Object[] newArray(int size)
    {
        return allocate(size);
    }
}
