/*
 * Ordered list of songs that can be filled from a database cursor or renumbered. withIndexes
 * returns a new playlist whose songs carry indexes 0, 1, 2 and so on in list order, as copies or
 * as the same objects depending on depth. fillFromCursor appends one SongInfo per cursor row.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

import android.database.Cursor;

import com.syterel.compactcassetteplayer_alax1972.Playback.Depth;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;

import java.util.ArrayList;
import java.util.Iterator;

public class Playlist extends ArrayList<SongInfo>
    implements Refreshable
{

    private int id;
    
    public Playlist()
    {
    }

    /**
     * With DEEP the originals keep their old indexes. With SHALLOW both playlists share the song
     * objects, so renumbering here also changes this list's songs.
     */
    public Playlist withIndexes(Depth depth)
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
                SongInfo song = ((SongInfo)iterator.next()).copy();
                song.setIndex(i);
                playlist.add(song);
                i++;
            } while(true);
            
        } else if(depth == Depth.SHALLOW){
        	int i = 0;
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                // No copy is made: the same song object gets its index overwritten and is added to
                // both lists.
                SongInfo song = ((SongInfo)iterator.next());
                song.setIndex(i);
                playlist.add(song);
                i++;
            } while(true);
        }
        
    	// Empty when depth is neither DEEP nor SHALLOW.
    	return playlist;
    	
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Appends rows to whatever the list already holds. Indexes still count cursor rows from 0, so
     * a second call numbers its songs 0, 1 and onward again.
     */
    public void fillFromCursor(Cursor cursor)
    {	
        // An empty cursor fails moveToFirst and adds nothing.
        if(cursor.moveToFirst())
        {
        	
            // getColumnIndex returns -1 for an absent column. Only the optional columns below are
            // guarded, so those fields stay at their defaults when the column is missing.
            int idIndex = cursor.getColumnIndex("_id");
            int titleIndex = cursor.getColumnIndex("title");
            int albumIndex = cursor.getColumnIndex("album");
            int artistIndex = cursor.getColumnIndex("artist");
            int durationIndex = cursor.getColumnIndex("duration");
            int yearIndex = cursor.getColumnIndex("year");
            int i = 0;
            do
            {
                int id = cursor.getInt(idIndex);
                SongInfo song = new SongInfo();
                song.setIndex(i);
                song.setId(id);
                if(titleIndex >= 0)
                    song.setTitle(cursor.getString(titleIndex));
                if(albumIndex >= 0)
                    song.setAlbum(cursor.getString(albumIndex));
                if(artistIndex >= 0)
                	song.setArtist(cursor.getString(artistIndex));
                if(durationIndex >= 0)
                    song.setDuration(cursor.getInt(durationIndex));
                if(yearIndex >= 0)
                    song.setYear(cursor.getInt(yearIndex));
                add(song);
                // Stops once moveToNext reports no further row, leaving the cursor past the last
                // row; i counts the rows added.
                if(!cursor.moveToNext())
                    break;
                i++;
            } while(true);
        }
    }

    @Override
    public void refresh()
    {
        clear();
    }
}
