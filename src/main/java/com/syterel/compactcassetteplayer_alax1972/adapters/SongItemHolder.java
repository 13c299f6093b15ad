/*
 * Holds the cover, title, album, artist, duration and button views of one song row. They are
 * looked up once in the constructor so SongAdapter can refill them when the row is reused, and
 * clear drops every reference.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class SongItemHolder {
    ImageView coverImage;
    TextView trackLabel;
    TextView albumLabel;
    TextView artistLabel;
    TextView durationLabel;
    Button button;

    SongItemHolder(View v) {
        this.coverImage = (ImageView)v.findViewById(R.id.image);
        this.trackLabel = (TextView)v.findViewById(R.id.labelTrack);
        this.albumLabel = (TextView)v.findViewById(R.id.labelAlbum);
        this.artistLabel = (TextView)v.findViewById(R.id.labelArtist);
        this.durationLabel = (TextView)v.findViewById(R.id.labelDuration);
        this.button = (Button)v.findViewById(R.id.btn);
    }

    /**
     * Sets all six references to null, so any code that reads the fields after this call gets
     * null.
     */
    public void clear() {
        coverImage =  null;
        trackLabel =  null;
        albumLabel =  null;
        artistLabel =  null;
        durationLabel =  null;
        button =  null;
    }
}
