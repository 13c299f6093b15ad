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

    public Playlist withIndexes(Depth depth)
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
                SongInfo songinfo1 = ((SongInfo)iterator1.next()).copy();
                songinfo1.setIndex(i);
                playlist.add(songinfo1);
                i++;
            } while(true);
            
        } else if(depth == Depth.SHALLOW){
        	int i = 0;
            Iterator iterator = iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SongInfo songinfo = ((SongInfo)iterator.next());
                songinfo.setIndex(i);
                playlist.add(songinfo);
                i++;
            } while(true);
        }
        
    	return playlist;
    	
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void fillFromCursor(Cursor cursor)
    {	
        if(cursor.moveToFirst())
        {
        	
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
                int index = i + 1;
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
                if(!cursor.moveToNext())
                    break;
                i = index;
            } while(true);
        }
    }

    @Override
    public void refresh()
    {
        clear();
    }
}
