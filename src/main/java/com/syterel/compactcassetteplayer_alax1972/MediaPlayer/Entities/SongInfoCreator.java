/*
 * Parcelable creator for SongInfo: createFromParcel builds a SongInfo from the parcel and newArray
 * allocates a SongInfo array, each through a typed helper.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import android.os.Parcel;

class SongInfoCreator
    implements android.os.Parcelable.Creator
{

    SongInfoCreator()
    {
    }

    public SongInfo[] allocate(int size)
    {
        return new SongInfo[size];
    }

    public SongInfo read(Parcel parcel)
    {
        return new SongInfo(parcel);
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
