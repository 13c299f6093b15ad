/*
 * Click handler for a folder row button: passes the clicked view and its fixed row position to the
 * adapter's listener, or does nothing when none is set.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;

class FolderClickListener implements View.OnClickListener
{
    final FolderAdapter adapter;
    final int position;

    FolderClickListener(FolderAdapter folderAdapter, int pos)
    {
        adapter = folderAdapter;
        position = pos;
    }

    public void onClick(View v)
    {
        if (adapter.listener != null)
            adapter.listener.onItemButtonClick(v, position);
    }
}
