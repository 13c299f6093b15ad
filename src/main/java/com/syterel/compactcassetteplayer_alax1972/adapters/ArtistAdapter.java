/*
 * Binds Artist objects to recycled list rows, showing the name and a line combining localized
 * album and song counts. Each row's button click goes through ArtistClickListener to the
 * ItemClickListener given to setListener. When the covers setting is on, an ArtistAlbumArtTask is
 * started for every bound artist, along with the placeholder drawable.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Artist;
import com.syterel.compactcassetteplayer_alax1972.Media.ArtistAlbumArtTask;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class ArtistAdapter extends ArrayAdapter {
	/**
	 * Null until setListener is called; until then ArtistClickListener drops clicks.
	 */
	ItemClickListener listener;
	
	Context context;
	
	public ArtistAdapter(Context context, int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.context = context;		
	}
	
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View view = null;     	
		ArtistViewHolder viewHolder = null;
		
		// Caches the views
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_artist, parent, false);
            
            viewHolder = new ArtistViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ArtistViewHolder) convertView.getTag();
        }
    
        // The listener is re-created on each bind so a recycled row reports its current position.
        view = convertView;
    	
        // Click handler
        viewHolder.button.setOnClickListener(new ArtistClickListener(this, position));
    	
    	// Item
		Artist item = (Artist) getItem(position);
    	
        if (item != null) {
        	viewHolder.artistLabel.setText(item.getName());
        	
        	// Songs
        	int songCount = item.getSongCount();
        	int albumCount = item.getAlbumCount();
        	// Same plural rule as the album count below: 1 takes the singular form, 2 to 4 the few
        	// form, and 0 or 5 and above the many form.
        	String songLabel = songCount == 1 ? context.getString(R.string.song)
        			: songCount > 1 && songCount < 5 ? context.getString(R.string.songs)
        			: context.getString(R.string.songs_many);
        	String songCountText = Integer.toString(songCount) + " " + songLabel;
        	
        	// Albums
        	String albumLabel = albumCount == 1 ? context.getString(R.string.album)
        			: albumCount > 1 && albumCount < 5 ? context.getString(R.string.albums)
        			: context.getString(R.string.albums_many);
        	String albumCountText = Integer.toString(albumCount) + " " + albumLabel;
        	        	
        	// e.g. 2 albums and 17 songs give "2 " plus the albums string, then " - ", then "17 "
        	// plus the songs_many string.
        	viewHolder.durationLabel.setText(albumCountText + " - " + songCountText);
        	
	    	// Thumbnail load with AsyncTask
    		viewHolder.imageView.setImageBitmap(null);
    		// The placeholder is set before the async load, so a recycled row doesn't show the
    		// previous artist's image.
    		viewHolder.imageView.setImageDrawable(ThemeDrawables.getCoverArtistDrawable());
    		
	    	if(UserSettings.isAlbumCovers()) {
	    		// Unlike the album list, there is no path check here; the task receives the whole
	    		// Artist.
	    		ArtistAlbumArtTask artistBitmapTask = new ArtistAlbumArtTask(App.getInstance().getContentResolver(), viewHolder.imageView, ThemeDrawables.getCoverArtistDrawable());
	    		artistBitmapTask.execute(item);
	        }
        }

        return view; 
    }
}
