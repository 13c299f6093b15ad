/*
 * Holds one album's library data and reports itself as an album entry, so a mixed list of song
 * sources can be filtered by kind. The copy method builds a separate Album with the same field
 * values. LibraryList uses that copy for deep extraction instead of handing out the shared
 * instance.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library.PlayQueueEntry;
import com.syterel.compactcassetteplayer_alax1972.ui.SongSource;

public class Album
    implements SongSource
{

    /**
     * Returned through the song-source interface; its value is whatever setPosition last stored.
     */
    private int position;
    private int songCount;
    private long duration;
    private boolean marked;
    private String artist;
    private String name;
    private String artwork;
    
    public Album()
    {
        // Marked starts false so a new album is unselected until setMarked is called.
        marked = false;
    }

    /**
     * Delegates to copy rather than Object.clone, so the result is a fresh Album filled through
     * its setters.
     */
    public Object clone()
    {
        return copy();
    }

    @Override
    public PlayQueueEntry getCurrentEntry()
    {
        return PlayQueueEntry.Album;
    }

    @Override
    public int getPosition()
    {
        return position;
    }

    public String getArtist()
    {
        return artist;
    }

    public String getArtwork()
    {
        return artwork;
    }

    public String getName()
    {
        return name;
    }

    public void setArtwork(String artwork)
    {
        this.artwork = artwork;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getSongCount()
    {
        return songCount;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSongCount(int songCount)
    {
        this.songCount = songCount;
    }
    
    /**
     * Copies every field one by one. The string fields point at the same immutable String objects,
     * and later changes to either album do not touch the other.
     */
    public Album copy() {
    	Album album = new Album();
    	album.setPosition(this.getPosition());
    	album.setName(this.getName());
    	album.setArtist(this.getArtist());
    	album.setArtwork(this.getArtwork());
    	album.setDuration(this.duration);
    	album.setSongCount(this.songCount);
    	album.setMarked(this.marked);
    	return album;
    }
}
