package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library.PlayQueueEntry;
import com.syterel.compactcassetteplayer_alax1972.ui.SongSource;

public class Album
    implements SongSource
{

    private int position;
    private int songCount;
    private long duration;
    private boolean marked;
    private String artist;
    private String name;
    private String artwork;
    
    public Album()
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

    public void setArtwork(String s)
    {
        artwork = s;
    }

    public void setPosition(int i)
    {
        position = i;
    }

    public int getSongCount()
    {
        return songCount;
    }

    public void setArtist(String s)
    {
        artist = s;
    }

    public void setDuration(long l)
    {
        duration = l;
    }

    public void setMarked(boolean flag)
    {
        marked = flag;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setSongCount(int i)
    {
        songCount = i;
    }
    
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
