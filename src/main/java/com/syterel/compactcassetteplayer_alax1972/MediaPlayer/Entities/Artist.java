/*
 * Holds one artist's library data, including album and song counts, a path and artwork. It reports
 * itself as an artist entry, so mixed song-source lists can pick it out by kind. The artLoaded
 * flag records whether artwork has been fetched. copy gives LibraryList a detached instance for
 * deep extraction.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library.PlayQueueEntry;
import com.syterel.compactcassetteplayer_alax1972.ui.SongSource;

public class Artist
    implements SongSource
{

    private int position;
    private int albumCount;
    private int songCount;
    private long duration;
    private boolean marked;
    private String name;
    private String path;
    private String artwork;
    /**
     * Set through setArtLoaded only; new instances start with false.
     */
    private boolean artLoaded;
    
    public Artist()
    {
        marked = false;
    }

    /**
     * Returns a fresh Artist built by copy, not a shallow Object.clone.
     */
    public Object clone()
    {
        return copy();
    }

    @Override
    public PlayQueueEntry getCurrentEntry()
    {
        return PlayQueueEntry.Artist;
    }

    @Override
    public int getPosition()
    {
        return position;
    }

    public int getAlbumCount()
    {
        return albumCount;
    }

    public int getSongCount()
    {
        return songCount;
    }

    public boolean isMarked()
    {
        return marked;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    public String getName()
    {
        return name;
    }

    public String getArtwork()
    {
        return artwork;
    }

    public void setArtwork(String artwork)
    {
        this.artwork = artwork;
    }

    public boolean isArtLoaded()
    {
        return artLoaded;
    }

    public void setArtLoaded(boolean artLoaded)
    {
        this.artLoaded = artLoaded;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setAlbumCount(int albumCount)
    {
        this.albumCount = albumCount;
    }

    public void setSongCount(int songCount)
    {
        this.songCount = songCount;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
    
    /**
     * Carries over position, path, name, duration, both counts, artwork and the marked flag.
     * artLoaded is not assigned, so the copy starts with it false and its artwork counts as not
     * yet loaded.
     */
    public Artist copy() {
    	Artist artist = new Artist();
    	artist.setPosition(this.getPosition());
        artist.setPath(this.path);
        artist.setName(this.name);
        artist.setDuration(this.duration);
        artist.setAlbumCount(this.albumCount);
        artist.setSongCount(this.songCount);
        artist.setArtwork(this.artwork);
        artist.setMarked(this.marked);
        
        return artist;
    }
}
