/*
 * Builds the rows of a song list from SongInfo items. getView reuses a recycled row with its
 * tagged SongItemHolder and binds the button to a SongClickListener for the position. It fills in
 * the title, album, artist and bracketed duration, resets the cover to the theme default, and,
 * when album covers are turned on in the settings, starts an AlbumArtTask for the song.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Media.AlbumArtTask;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class SongAdapter extends ArrayAdapter {

    /**
     * Set through setListener and stored for other code that reads it.
     */
    ItemClickListener listener;

    public SongAdapter(Context ctx, int layoutId, ArrayList items) {
        super(ctx, layoutId, items);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SongItemHolder holder;

        // A new row is inflated without attaching it and gets its holder as the tag, so recycled
        // rows skip the view lookups.
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.list_item_song, parent, false);
            holder = new SongItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (SongItemHolder)v.getTag();
        }

        // Rebound on every call because a recycled row may belong to a different position now.
        holder.button.setOnClickListener(new SongClickListener(this, position));

        SongInfo item = (SongInfo)getItem(position);
        if(item != null) {
            holder.trackLabel.setText(item.getTitle());
            holder.albumLabel.setText(item.getAlbum());
            holder.artistLabel.setText(item.getArtist());
            // For example, the formatted duration is shown as "[3:25]", wrapped in square
            // brackets.
            holder.durationLabel.setText("[" + AudioMath.formatDuration(item.getDuration()) + "]");

            // The old bitmap is cleared and the default cover set first, so a recycled row does
            // not show the previous song's art while the new one loads, or when covers are off.
            holder.coverImage.setImageBitmap(null);
            holder.coverImage.setImageDrawable(ThemeDrawables.getCoverSongDrawable());

            if(UserSettings.isAlbumCovers()) {
                // A new task is created for each bind. It is given the row's image view and the
                // default cover drawable.
                new AlbumArtTask(App.getInstance().getContentResolver(), holder.coverImage, ThemeDrawables.getCoverSongDrawable()).execute(item);
            }
        }

        return v;
    }
}
