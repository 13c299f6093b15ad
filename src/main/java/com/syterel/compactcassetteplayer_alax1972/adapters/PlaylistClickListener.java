/*
 * Click handler for a playlist row button: forwards the view and the row's displayed position to
 * the adapter's listener, doing nothing when none is set.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;

class PlaylistClickListener implements View.OnClickListener
{
    final PlaylistAdapter adapter;
    final int position;

    PlaylistClickListener(PlaylistAdapter playlistAdapter, int pos)
    {
        adapter = playlistAdapter;
        position = pos;
    }

    public void onClick(View v)
    {
        if (adapter.listener != null)
            adapter.listener.onItemButtonClick(v, position);
    }
}
