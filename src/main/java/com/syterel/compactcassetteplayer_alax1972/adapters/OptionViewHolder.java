/*
 * Caches the label text and icon image of an option row, looked up by id once when the holder is
 * built.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class OptionViewHolder {

    private ImageView icon;
    TextView label;

    OptionViewHolder(View view) {
        label = (TextView) view.findViewById(R.id.label);
        icon = (ImageView) view.findViewById(R.id.image);
    }
}
