/*
 * Binds Album objects from a raw ArrayAdapter to recycled list rows, filling in the name, artist
 * and a localized song count. Each row's button is wired to an AlbumClickListener, which forwards
 * the row position to the ItemClickListener given to setListener. Album art is loaded
 * asynchronously by FileArtTask when the covers setting is on and the album has an artwork path.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Album;
import com.syterel.compactcassetteplayer_alax1972.Media.FileArtTask;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter {
	/**
	 * Read by AlbumClickListener at click time; while it is null, clicks are ignored.
	 */
	ItemClickListener listener;
	
	Context context;
	
	public AlbumAdapter(Context context, int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.context = context;		
	}
	
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View view = null;     	
		AlbumViewHolder viewHolder = null;
		
		// Caches the views
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_album, parent, false);
            
            viewHolder = new AlbumViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
    
        // A new click listener is attached on every bind because a recycled row must report its
        // current position, not the one it was created for.
        view = convertView;
    	
        // Click handler
        viewHolder.button.setOnClickListener(new AlbumClickListener(this, position));
    	
    	// Item
		Album item = (Album) getItem(position);
    	
        if (item != null) {
        	viewHolder.albumLabel.setText(item.getName());
        	viewHolder.artistLabel.setText(item.getArtist());
        	
        	int songCount = item.getSongCount();
        	// Picks the plural form by count: 1 uses song, 2 to 4 use songs, and 0 or 5 and above
        	// use songs_many; e.g. 3 gives "3 " followed by the songs string.
        	String songLabel = songCount == 1 ? context.getString(R.string.song)
        			: songCount > 1 && songCount < 5 ? context.getString(R.string.songs)
        			: context.getString(R.string.songs_many);
        	
        	String songCountText = Integer.toString(songCount) + " " + songLabel;
        	viewHolder.durationLabel.setText(songCountText);
        	
	    	// Thumbnail load with AsyncTask
    		viewHolder.imageView.setImageBitmap(null);
    		// The placeholder is set first, so a recycled row never keeps the previous album's
    		// cover while the task loads.
    		viewHolder.imageView.setImageDrawable(ThemeDrawables.getCoverAlbumDrawable());
    		
	    	if(UserSettings.isAlbumCovers()) {
		    	String filePath = item.getArtwork();
		    	// A missing or blank artwork path skips loading and leaves the placeholder in
		    	// place.
		    	if (filePath != null && !filePath.trim().isEmpty()){
		    		new FileArtTask(App.getInstance().getContentResolver(), viewHolder.imageView, ThemeDrawables.getCoverAlbumDrawable()).execute(filePath);
		    	}
	        }
        }

        return view; 
    }
}
