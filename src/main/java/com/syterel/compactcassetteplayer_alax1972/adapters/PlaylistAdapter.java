/*
 * Lists songs as playlist rows that can be reordered by drag and drop without touching the
 * underlying list. Every position-based lookup (getItem, getItemId, getItemViewType, isEnabled)
 * goes through displayOrder, which onItemDropped rearranges, so rows follow the dragged order.
 * getView fills a recycled or new row, starts an album-art load when the setting is on, and
 * highlights the song the playback controller reports as current. Row button clicks reach the
 * listener through PlaylistClickListener.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.Media.AlbumArtTask;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView.DragNDropListView;
import com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView.DragNDropAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

import java.util.ArrayList;

public class PlaylistAdapter extends ArrayAdapter implements DragNDropAdapter {

    /**
     * Package-private so PlaylistClickListener can read it; null means button clicks are ignored.
     */
    ItemClickListener listener;
    private Context context;
    // maps shown positions to indices in the underlying list, reordered by drag and drop
    private int displayOrder[];
    private int dragHandleId;

    public PlaylistAdapter(Context context, int resource, ArrayList songs, int dragHandleId) {

        super(context, resource, songs);
        this.context = context;
        this.dragHandleId = dragHandleId;

        // The order array is sized to the song count at construction and starts as the identity
        // mapping.
        initOrder(songs.size());
    }

    /**
     * Row style for songs other than the current one; public and static so it can be applied to
     * any PlayerViewHolder.
     */
    public static void applyPlainStyle(View convertView, PlayerViewHolder holder) {

        convertView.setBackgroundColor(Color.TRANSPARENT);

        holder.trackLabel.setTextColor(ThemeColors.colorFontDetails);

        holder.albumLabel.setTextColor(ThemeColors.colorFontDescription);
        holder.artistLabel.setTextColor(ThemeColors.colorFontDescription);
        holder.durationLabel.setTextColor(ThemeColors.colorFontDescription);
    }

    public static void applyHighlightStyle(View convertView, PlayerViewHolder holder) {

        // Reads resources through the application instance, since a static method has no adapter
        // context.
        Resources res = App.getInstance().getResources();

        convertView.setBackgroundColor(ThemeColors.colorSelectedTrack);

        holder.trackLabel.setTextColor(res.getColor(R.color.white));

        holder.albumLabel.setTextColor(res.getColor(R.color.white));
        holder.artistLabel.setTextColor(res.getColor(R.color.white));
        holder.durationLabel.setTextColor(res.getColor(R.color.white));
    }

    /**
     * Identity permutation: shown position i maps to list index i.
     */
    private void initOrder(int songsCount) {
        displayOrder = new int[songsCount];
        for (int i = 0; i < songsCount; i++) {
            displayOrder[i] = i;
        }
    }

    @Override
    public int getDragHandleId() {
        return dragHandleId;
    }

    public SongInfo getSong(int position) {
        // Uses the base class's getItem with the mapped index, since this class's own getItem also
        // maps and would apply the mapping twice.
        return (SongInfo) super.getItem(displayOrder[position]);
    }

    @Override
    public void onItemDropped(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {

        // Moving start to end shifts the entries between them one slot toward start and puts the
        // moved index at end. Example with order [0,1,2,3]: dragging 1 to 3 gives [0,2,3,1];
        // dragging 3 to 1 gives [0,3,1,2]; equal positions leave it unchanged.
        int origin = displayOrder[startPosition];

        if (startPosition < endPosition) {
            for (int i=startPosition; i<endPosition; i++) {
                displayOrder[i] = displayOrder[i+1];
            }
        } else if (endPosition < startPosition) {
            for (int i=startPosition; i>endPosition; i--) {
                displayOrder[i] = displayOrder[i-1];
            }
        }
        displayOrder[endPosition] = origin;
    }

    @Override
    public void onItemPicked(DragNDropListView parent, View view, int position, long id) {

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids, view types and enabled state are taken from the mapped index, so they stay with the
        // song after a reorder.
        return super.getItemId(displayOrder[position]);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(displayOrder[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlayerViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_playlist, parent, false);
            holder = new PlayerViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (PlayerViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind because a recycled row may now show a different
        // position.
        holder.button.setOnClickListener(new PlaylistClickListener(this, position));

        SongInfo song = getSong(position);
        // A null entry gets only the click listener and keeps whatever the row already showed.
        if (song == null) {
            return convertView;
        }

        holder.trackLabel.setText(song.getTitle());
        holder.albumLabel.setText(song.getAlbum());
        holder.artistLabel.setText(song.getArtist());
        holder.durationLabel.setText("[" + AudioMath.formatDuration(song.getDuration()) + "]");
        holder.setPlayTwiceVisible(song.isFavorite());

        // Resets the cover to the placeholder before any async load so a recycled row does not
        // keep the previous song's picture.
        holder.coverImage.setImageBitmap(null);
        holder.coverImage.setImageDrawable(ThemeDrawables.getCoverSongDrawable());

        if (UserSettings.isAlbumCovers()) {
            AlbumArtTask task = new AlbumArtTask(App.getInstance().getContentResolver(),
                    holder.coverImage, ThemeDrawables.getCoverSongDrawable());
            task.execute(song);
        }

        // The current song is matched by getPosition() rather than by object identity; with no
        // controller or no current song, no row is highlighted.
        boolean isPlaying = false;

        if (AppState.getPlaybackController() != null) {

            SongInfo currentSong = AppState.getPlaybackController().getCurrentSong();

            if (currentSong != null) {
                isPlaying = (song.getPosition() == currentSong.getPosition());
            }
        }

        if (isPlaying) {
            applyHighlightStyle(convertView, holder);
        } else {
            applyPlainStyle(convertView, holder);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(displayOrder[position]);
    }
}
