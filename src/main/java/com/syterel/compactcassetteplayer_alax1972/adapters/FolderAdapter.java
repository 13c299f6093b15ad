/*
 * Binds each Folder in the list to a row inflated from list_item_folder, showing its name, path
 * and a track count whose word form depends on the number. Rows are recycled: a FolderViewHolder
 * is created once for each new row view and kept as that view's tag, so later calls reuse its
 * looked-up child views.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Folder;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;

import java.util.ArrayList;

public class FolderAdapter extends ArrayAdapter {

    Context context;
    ItemClickListener listener;

    public FolderAdapter(Context context, int resource, ArrayList folders) {
        super(context, resource, folders);
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FolderViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_folder, parent, false);
            holder = new FolderViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // A new click listener is attached on every call, including for recycled rows, so the
        // button carries the position the row currently shows.
        holder.playButton.setOnClickListener(new FolderClickListener(this, position));

        Folder folder = (Folder)getItem(position);
        if (folder != null) {
            holder.nameLabel.setText(folder.getName());
            holder.pathLabel.setText(folder.getPath());
            int traksCount = folder.getCount();
            String lang;
            // Word form by count: exactly 1 uses song, 2 to 4 use songs, and anything else,
            // including 0 and 5 or more, uses songs_many; for example 3 gives "3 " followed by the
            // songs string.
            if (traksCount == 1) {
                lang = context.getString(R.string.song);
            } else if ((traksCount > 1) && (traksCount < 5)) {
                lang = context.getString(R.string.songs);
            } else {
                lang = context.getString(R.string.songs_many);
            }
            lang = Integer.toString(traksCount) + " " + lang;
            holder.trackCountLabel.setText(lang);
        }

        return convertView;
    }
}
