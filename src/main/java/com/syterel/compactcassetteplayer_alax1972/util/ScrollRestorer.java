/*
 * Runnable that puts a ListView or GridView back at a saved ScrollState, placing item position at
 * offset pixels from the top.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.os.Build;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

final class ScrollRestorer implements Runnable
{
    final AbsListView listView;
    final ScrollState state;

    ScrollRestorer(AbsListView listView, ScrollState state)
    {
        this.listView = listView;
        this.state = state;
    }

    @Override
    public void run()
    {
        if (listView instanceof ListView)
        {
            ((ListView)listView).setSelectionFromTop(state.position, state.offset);
        }
        else if (listView instanceof GridView)
        {
            // GridView only gained setSelectionFromTop in API 21, so older releases get a smooth
            // scroll to the same item and offset. Other AbsListView types are left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ((GridView)listView).setSelectionFromTop(state.position, state.offset);
            }
            else
            {
                ((GridView)listView).smoothScrollToPositionFromTop(state.position, state.offset);
            }
        }
    }
}
