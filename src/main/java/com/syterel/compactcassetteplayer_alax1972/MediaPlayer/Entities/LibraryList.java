/*
 * Raw list of mixed song sources (songs, albums, artists) that can be split by kind. Each
 * extractor walks the list in order and keeps the elements whose getCurrentEntry matches. With
 * DEEP it adds copies, and with SHALLOW it adds the original objects. refresh empties the list so
 * it can be refilled.
 */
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
    /**
     * Songs are numbered by their order among songs only. For example, [album, song A, artist,
     * song B] gives A index 0 and B index 1.
     */
    public Playlist songs(Depth depth)
    {
    	Playlist playlist;
    	playlist = new Playlist();
    	if(depth == Depth.DEEP)
        {
            int i = 0;
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                // Every element must implement SongSource, or this cast throws ClassCastException.
                SongSource source = (SongSource)iterator.next();
                if(source.getCurrentEntry() == PlayQueueEntry.Song)
                {
                    // DEEP leaves the stored song untouched, because only the copy gets the new
                    // index.
                    SongInfo song = ((SongInfo)source).copy();
                    song.setIndex(i);
                    playlist.add(song);
                    i++;
                }
            } while(true);
        } else
        if(depth == Depth.SHALLOW)
        {
            int i = 0;
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource source = (SongSource)iterator.next();
                if(source.getCurrentEntry() == PlayQueueEntry.Song)
                {
                    // SHALLOW writes the index into the stored song itself, overwriting whatever
                    // index it held before.
                    SongInfo song = (SongInfo)source;
                    song.setIndex(i);
                    playlist.add(song);
                    i++;
                }
            } while(true);
        }
		// A depth other than DEEP or SHALLOW, null included, skips both loops and returns an empty
		// playlist.
		return playlist;
    }
    /**
     * Same filtering as songs but for albums; no index is assigned, so albums keep their own
     * positions.
     */
    public ArrayList albums(Depth depth)
    {	
    	ArrayList albums;
    	albums = new ArrayList();
    	if(depth == Depth.DEEP)
        {
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource source = (SongSource)iterator.next();
                if(source.getCurrentEntry() == PlayQueueEntry.Album)
                    albums.add(((Album)source).copy());
            } while(true);
        } else
        if(depth == Depth.SHALLOW)
        {
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource source = (SongSource)iterator.next();
                if(source.getCurrentEntry() == PlayQueueEntry.Album)
                    albums.add((Album)source);
            } while(true);
        }
    	// Empty for any depth other than DEEP or SHALLOW.
    	return albums;	
    }
    /**
     * Artist counterpart of albums, with the same choice between copies and originals by depth.
     */
    public ArrayList artists(Depth depth)
    {
    	ArrayList artists;
    	artists = new ArrayList();
    	
        
        if(depth == Depth.DEEP)
        {
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource source = (SongSource)iterator.next();
                if(source.getCurrentEntry() == PlayQueueEntry.Artist)
                    artists.add(((Artist)source).copy());
            } while(true);
        } else
        if(depth == Depth.SHALLOW)
        {
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongSource source = (SongSource)iterator.next();
                if(source.getCurrentEntry() == PlayQueueEntry.Artist)
                    artists.add((Artist)source);
            } while(true);
        }
    	
        return artists;
    }

    /**
     * Only removes the entries and leaves the objects themselves alone, so lists obtained through
     * SHALLOW still hold them.
     */
    @Override
    public void refresh()
    {
        clear();
    }
}
