package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

/**
 * VuMeterAdapter stores one holder in each inflated cell's tag and reads its fields to bind a
 * preset.
 */
public class VuMeterViewHolder {
    ImageView imageView;
    TextView labelName;
    TextView labelDescription;
    
	/**
	 * A missing id leaves that field null without an error.
	 */
	VuMeterViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        labelName = (TextView) v.findViewById(R.id.labelName);
        labelDescription = (TextView) v.findViewById(R.id.labelDescription);
     }
	
	/**
	 * Nulls all three references; binding through this holder afterwards would fail.
	 */
	public void clear() {
        imageView = null;
        labelName = null;
        labelDescription = null;
     }
}
