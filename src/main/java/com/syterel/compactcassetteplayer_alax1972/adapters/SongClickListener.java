/*
 * Turns a click on a song row into a call to the adapter's listener, passing the row position
 * fixed when the listener was made.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;

class SongClickListener implements View.OnClickListener {
    final SongAdapter adapter;
    final int position;

    SongClickListener(final SongAdapter adapter, final int position) {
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
