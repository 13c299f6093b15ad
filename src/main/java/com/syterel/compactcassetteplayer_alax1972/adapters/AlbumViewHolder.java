/*
 * Caches the image, three text labels and button found in one album item view, so each widget is
 * looked up by id only once per view.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class AlbumViewHolder {
    ImageView imageView;
    TextView albumLabel;
    TextView artistLabel;
    TextView durationLabel;
    Button button;
    
	/**
	 * Each lookup yields null when the view has no child with that id, and casting null passes
	 * silently, so a mismatched layout shows up later as a NullPointerException.
	 */
	AlbumViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        albumLabel = (TextView) v.findViewById(R.id.labelAlbum);
        artistLabel = (TextView) v.findViewById(R.id.labelArtist);
        durationLabel = (TextView) v.findViewById(R.id.labelDuration);
        button = (Button) v.findViewById(R.id.btn);
     }
	
	/**
	 * Drops all five references, leaving the holder unusable until rebuilt.
	 */
	public void clear() {
        imageView = null;
        albumLabel = null;
        artistLabel = null;
        durationLabel = null;
        button = null;
     }
}
