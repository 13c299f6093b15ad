/*
 * Describes one audio track: media store id, tags, duration, year and flags for favorite, marked
 * and loaded artwork. It reports itself as a song entry so mixed song-source lists can filter it
 * out. It turns its id into a playable content URI. It crosses process boundaries as a Parcelable
 * holding eight fields in fixed order.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library.PlayQueueEntry;
import com.syterel.compactcassetteplayer_alax1972.ui.SongSource;

public class SongInfo
    implements SongSource, Parcelable
{

    private boolean favorite;
    private boolean marked;
    /**
     * Position within the playlist or list it was last numbered in; LibraryList and Playlist
     * overwrite it when they renumber.
     */
    private int index;
    private int id;
    private String path;
    private String artist;
    private String title;
    private String album;
    private String displayName;
    private long duration;
    private int year;
    private boolean artLoaded;
    private String artPath;
    /**
     * Used by Android to recreate songs from a parcel through the package-private constructor.
     */
    public static final android.os.Parcelable.Creator CREATOR = new SongInfoCreator();

    public SongInfo()
    {
        marked = false;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Path, display name, marked and
     * the art fields are not in the parcel, so they stay at their defaults, with marked false.
     */
    SongInfo(Parcel parcel)
    {
        index = parcel.readInt();
        id = parcel.readInt();
        artist = parcel.readString();
        title = parcel.readString();
        album = parcel.readString();
        duration = parcel.readLong();
        year = parcel.readInt();
        // The favorite flag travels as one byte, and any nonzero value reads as true.
        favorite = parcel.readByte() != 0;
    }

    public Object clone()
    {
        return copy();
    }

    public int describeContents()
    {
        return 0;
    }

    public String getAlbum()
    {
        return album;
    }

    public String getArtist()
    {
        return artist;
    }

    @Override
    public PlayQueueEntry getCurrentEntry()
    {
        return PlayQueueEntry.Song;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public int getIndex()
    {
        return index;
    }

    public String getPath()
    {
        return path;
    }

    public String getArtPath()
    {
        return artPath;
    }

    /**
     * For songs the position is the media store id, which copy uses to carry the id over.
     */
    @Override
    public int getPosition()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public int getYear()
    {
        return year;
    }

    public Uri getUri()
    {
        return ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public boolean isArtLoaded()
    {
        return artLoaded;
    }
    
    public boolean isMarked(){
    	return marked;
    }
    
    public void setAlbum(String album)
    {
        this.album = album;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setDisplayName(String displayName)
    {
    	this.displayName = displayName;	
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setArtPath(String artPath)
    {
        this.artPath = artPath;
    }

    public void setArtLoaded(boolean artLoaded)
    {
        this.artLoaded = artLoaded;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setYear(int year)
    {
        this.year = year;
    }
    /**
     * Copies index, id, tags, duration, year, favorite, display name and marked. Path, art path
     * and artLoaded are not set, so the copy starts without them.
     */
    public SongInfo copy() {

    	SongInfo song = new SongInfo();
    	song.setIndex(this.getIndex());
    	song.setId(this.getPosition());
    	song.setTitle(this.getTitle());
    	song.setAlbum(this.getAlbum());
    	song.setArtist(this.getArtist());
    	song.setDuration(this.getDuration());
    	song.setYear(this.getYear());
    	song.setFavorite(this.isFavorite());
    	song.setDisplayName(this.getDisplayName());
    	song.setMarked(this.isMarked());
    	return song;
    }
    /**
     * Order is index, id, artist, title, album, duration, year and favorite, and the Parcel
     * constructor must read them in that order.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(index);
        parcel.writeInt(id);
        parcel.writeString(artist);
        parcel.writeString(title);
        parcel.writeString(album);
        parcel.writeLong(duration);
        parcel.writeInt(year);
        parcel.writeByte((byte)(favorite ? 1 : 0));
    }
}
