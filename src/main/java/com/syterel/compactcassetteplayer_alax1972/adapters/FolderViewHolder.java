/*
 * Holds the four child views of one folder row, found by id once when the row is inflated so
 * FolderAdapter can refill recycled rows without repeated lookups; clear drops all four
 * references.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class FolderViewHolder {

    TextView nameLabel;
    TextView pathLabel;
    TextView trackCountLabel;
    Button playButton;

    FolderViewHolder(View view) {
        nameLabel = (TextView) view.findViewById(R.id.labelName);
        pathLabel = (TextView) view.findViewById(R.id.labelFullPath);
        trackCountLabel = (TextView) view.findViewById(R.id.labelTrackCount);
        playButton = (Button) view.findViewById(R.id.btn);
    }

    public void clear() {
        nameLabel = null;
        pathLabel = null;
        trackCountLabel = null;
        playButton = null;
    }
}
