/*
 * Parcelable summary of a playlist: id, name and count. writeToParcel and the Parcel constructor
 * handle the three fields in one fixed order. CREATOR rebuilds instances on the receiving side.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistInfo
    implements Parcelable
{

    private int id;
    private String name;
    private int count;
    /**
     * Looked up by the Android parcel machinery to unparcel this type.
     */
    public static final android.os.Parcelable.Creator CREATOR = new PlaylistInfoCreator();

    public PlaylistInfo()
    {
    }

    /**
     * The read order must match writeToParcel exactly, or fields are read into the wrong places.
     */
    PlaylistInfo(Parcel parcel)
    {
        id = parcel.readInt();
        name = parcel.readString();
        count = parcel.readInt();
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    public int describeContents()
    {
        return 0;
    }

    public int getCount()
    {
        return count;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(count);
    }

}
