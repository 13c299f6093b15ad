/*
 * Holds the views of one cassette grid cell. They are found once at construction, so
 * CassetteAdapter can reuse them from the cell's tag.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class CassetteViewHolder {
    ImageView imageView;
    TextView nameLabel;
    TextView typeLabel;
    TextView descriptionLabel;
    View newLabel;
    
	CassetteViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        nameLabel = (TextView) v.findViewById(R.id.labelName);
        typeLabel = (TextView) v.findViewById(R.id.labelType);
        descriptionLabel = (TextView) v.findViewById(R.id.labelDescription);
        newLabel = v.findViewById(R.id.label_new);
     }
	
	/**
	 * Drops every view reference, so the holder can no longer be used for binding.
	 */
	public void clear() {
        imageView = null;
        nameLabel = null;
        typeLabel = null;
        descriptionLabel = null;
        newLabel = null;
     }
}
