/*
 * Caches the image, artist and duration labels and button of one artist item view, so the id
 * lookups run once per view.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class ArtistViewHolder {
    ImageView imageView;
    TextView artistLabel;
    TextView durationLabel;
    Button button;
    
	/**
	 * A missing id leaves the matching field null, because the cast of a null lookup does not
	 * fail.
	 */
	ArtistViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        artistLabel = (TextView) v.findViewById(R.id.labelArtist);
        durationLabel = (TextView) v.findViewById(R.id.labelDuration);
        button = (Button) v.findViewById(R.id.btn);
     }
	
	/**
	 * Nulls all four references; the holder cannot bind again afterwards.
	 */
	public void clear() {
        imageView = null;
        artistLabel = null;
        durationLabel = null;
        button = null;
     }
}
