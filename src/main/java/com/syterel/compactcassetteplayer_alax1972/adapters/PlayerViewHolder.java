/*
 * Caches the child views of one player row so callers can refill them without repeated lookups.
 * The constructor resolves each widget once from the inflated row, clear drops every reference,
 * and setPlayTwiceVisible shows or hides the extra icon.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;

public class PlayerViewHolder {
    ImageView coverImage;
    TextView trackLabel;
    TextView albumLabel;
    TextView artistLabel;
    TextView durationLabel;
    Button button;
    /**
     * Private, unlike the other views, so it is reached only through setPlayTwiceVisible.
     */
    private ImageView playTwiceIcon;

    PlayerViewHolder(View v) {
        this.coverImage = (ImageView)v.findViewById(R.id.image);
        this.button = (Button)v.findViewById(R.id.btn);
        this.trackLabel = (TextView)v.findViewById(R.id.labelTrack);
        this.albumLabel = (TextView)v.findViewById(R.id.labelAlbum);
        this.artistLabel = (TextView)v.findViewById(R.id.labelArtist);
        this.durationLabel = (TextView)v.findViewById(R.id.labelDuration);
        this.playTwiceIcon = (ImageView)v.findViewById(R.id.iv_play_twice);
    }

    /**
     * After this runs, setPlayTwiceVisible becomes a no-op because of its null check, and the
     * package-visible fields read as null.
     */
    public void clear() {
        coverImage =  null;
        trackLabel =  null;
        albumLabel =  null;
        artistLabel =  null;
        durationLabel =  null;
        button =  null;
        playTwiceIcon =  null;
    }

    public void setPlayTwiceVisible(boolean visible) {
        if (playTwiceIcon != null) {
            // INVISIBLE keeps the icon's layout space, unlike GONE, so the rest of the row does
            // not shift when it is toggled.
            playTwiceIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
