/*
 * Turns a click on a playlist-selection row into a call to the adapter's listener, passing the row
 * position fixed when the listener was made.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;

class PlaylistSelectClickListener implements View.OnClickListener {
    final PlaylistSelectAdapter adapter;
    final int position;

    PlaylistSelectClickListener(final PlaylistSelectAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // With no listener set, the click is ignored.
        if (adapter.listener != null) {
            adapter.listener.onItemButtonClick(v, this.position);
        }
    }
}
