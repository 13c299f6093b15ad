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
    private boolean artLoaded;
    
    public Artist()
    {
        marked = false;
    }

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

    public void setMarked(boolean flag)
    {
        marked = flag;
    }

    public String getName()
    {
        return name;
    }

    public String getArtwork()
    {
        return artwork;
    }

    public void setArtwork(String s)
    {
        artwork = s;
    }

    public boolean isArtLoaded()
    {
        return artLoaded;
    }

    public void setArtLoaded(boolean flag)
    {
        artLoaded = flag;
    }

    public void setPosition(int i)
    {
        position = i;
    }

    public void setAlbumCount(int i)
    {
        albumCount = i;
    }

    public void setSongCount(int i)
    {
        songCount = i;
    }

    public void setDuration(long l)
    {
        duration = l;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setPath(String s)
    {
        path = s;
    }
    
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
