package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library.PlayQueueEntry;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;
import com.syterel.compactcassetteplayer_alax1972.ui.SongSource;

import java.util.ArrayList;
import java.util.Iterator;

public class LibraryList extends ArrayList
    implements Refreshable
{

    public LibraryList()
    {
    }
    public Playlist songs(Depth depth)
    {
    	Playlist playlist;
    	playlist = new Playlist();
    	if(depth == Depth.DEEP)
        {
            int i = 0;
            Iterator iterator1 = iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                SongSource songsource1 = (SongSource)iterator1.next();
                if(songsource1.getCurrentEntry() == PlayQueueEntry.Song)
                {
                    SongInfo songinfo1 = ((SongInfo)songsource1).copy();
                    int l = i + 1;
                    songinfo1.setIndex(i);
                    playlist.add(songinfo1);
                    i = l;
                }
            } while(true);
        } else
        if(depth == Depth.SHALLOW)
        {
            int j = 0;
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource songsource = (SongSource)iterator.next();
                if(songsource.getCurrentEntry() == PlayQueueEntry.Song)
                {
                    SongInfo songinfo = (SongInfo)songsource;
                    int k = j + 1;
                    songinfo.setIndex(j);
                    playlist.add(songinfo);
                    j = k;
                }
            } while(true);
        }
		return playlist;
    }
    public ArrayList albums(Depth depth)
    {	
    	ArrayList albums;
    	albums = new ArrayList();
    	if(depth == Depth.DEEP)
        {
            Iterator iterator1 = iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                SongSource songsource1 = (SongSource)iterator1.next();
                if(songsource1.getCurrentEntry() == PlayQueueEntry.Album)
                    albums.add(((Album)songsource1).copy());
            } while(true);
        } else
        if(depth == Depth.SHALLOW)
        {
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource songsource = (SongSource)iterator.next();
                if(songsource.getCurrentEntry() == PlayQueueEntry.Album)
                    albums.add((Album)songsource);
            } while(true);
        }
    	return albums;	
    }
    public ArrayList artists(Depth depth)
    {
    	ArrayList artists;
    	artists = new ArrayList();
    	
        
        if(depth == Depth.DEEP)
        {
            Iterator iterator1 = iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                SongSource songsource = (SongSource)iterator1.next();
                if(songsource.getCurrentEntry() == PlayQueueEntry.Artist)
                    artists.add(((Artist)songsource).copy());
            } while(true);
        } else
        if(depth == Depth.SHALLOW)
        {
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource songsource = (SongSource)iterator.next();
                if(songsource.getCurrentEntry() == PlayQueueEntry.Artist)
                    artists.add((Artist)songsource);
            } while(true);
        }
    	
        return artists;
    }

    @Override
    public void refresh()
    {
        clear();
    }
}
