/*
 * Holds the name label, track-count label and button of one playlist row, looked up once from the
 * row view so PlaylistSelectAdapter can reuse them.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

class PlaylistItemHolder {
    TextView nameLabel;
    TextView tracksLabel;
    Button button;

    PlaylistItemHolder(View v) {
        this.nameLabel = (TextView)v.findViewById(R.id.lbl_name);
        this.tracksLabel = (TextView)v.findViewById(R.id.lbl_tracks);
        this.button = (Button)v.findViewById(R.id.btn);
    }
}
