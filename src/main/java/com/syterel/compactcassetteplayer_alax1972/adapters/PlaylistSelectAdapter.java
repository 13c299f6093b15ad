/*
 * Builds the rows of a playlist selection list from PlaylistInfo items. getView reuses a recycled
 * row when one is passed in and gets its PlaylistItemHolder back from the view tag. It wires the
 * row button to a PlaylistSelectClickListener for that position, then fills in the name and a
 * track count whose word form depends on the number.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;

import java.util.ArrayList;

public class PlaylistSelectAdapter extends ArrayAdapter {

    /**
     * Kept so getView can load the localized song-word strings.
     */
    Context context;
    ItemClickListener listener;

    public PlaylistSelectAdapter(Context ctx, int layoutId, ArrayList items) {
        super(ctx, layoutId, items);

        this.context = ctx;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        PlaylistItemHolder holder;

        // A new row is inflated without attaching it, because the list adds it itself. The holder
        // is stored in the tag so later reuse of this row skips the findViewById lookups.
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.list_item_playlist_select, parent, false);
            holder = new PlaylistItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (PlaylistItemHolder)v.getTag();
        }

        // Replaced on every call because a recycled row may previously have shown a different
        // position.
        holder.button.setOnClickListener(new PlaylistSelectClickListener(this, position));

        PlaylistInfo item = (PlaylistInfo)getItem(position);
        if(item != null) {
            holder.nameLabel.setText(item.getName());
            int tracks = item.getCount();
            // The word form is chosen by count: 1 gives song, 2 to 4 give songs, and anything
            // else, including 0 and 5 or more, gives songs_many. For example, 3 tracks becomes "3
            // " followed by the songs string.
            String trackString = tracks == 1 ? context.getString(R.string.song) : tracks > 1 && tracks < 5 ? context.getString(R.string.songs) : context.getString(R.string.songs_many);
            String trackCount = Integer.toString(tracks)  + " " + trackString;
            holder.tracksLabel.setText(trackCount);
        }

        return v;
    }
}
