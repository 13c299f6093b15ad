/*
 * Saves and restores a list's scroll position through Settings under a string key. saving records
 * the first visible item and its pixel offset in a ScrollState. Restoring posts a ScrollRestorer
 * only when the saved type matches and the position still fits the list. The ForList variants use
 * the plain key and default type in full-content mode, and otherwise a key suffixed with "Details"
 * plus the caller's list type, so the two modes keep separate positions.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.view.View;
import android.widget.AbsListView;

import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;

public class ListScrollHelper {
    public static void saveScroll(AbsListView listView, String key) {
        saveScrollState(listView, key, ScrollState.defaultType);
    }

    private static void saveScrollState(AbsListView listView, String key, int listType) {
        if(listView != null) {
            // The offset starts at 0 and stays 0 when the list has no child views.
            ScrollState scrollState = new ScrollState(listType, listView.getFirstVisiblePosition(), 0);
            View v = listView.getChildAt(0);
            if(v != null) {
                // Measures how far the top child sits from the padding edge; it is negative when
                // that child is partly scrolled off. For example, a top of -40 with 8 padding
                // gives -48.
                scrollState.offset = v.getTop() - listView.getPaddingTop();
            }

            Settings.saveScrollState(key, scrollState);
        }
    }

    public static void saveScrollForList(AbsListView listView, String key, ContentMode contentMode, int listType) {
        if(contentMode == ContentMode.FullContent) {
            saveScroll(listView, key);
        }
        else {
            // The suffixed key keeps this mode's position from overwriting the full-content one
            // stored under the plain key.
            saveScrollState(listView, key + "Details", listType);
        }
    }

    public static void restoreScroll(AbsListView listView, String key) {
        restoreScrollState(listView, key, ScrollState.defaultType);
    }

    private static void restoreScrollState(AbsListView listView, String key, int listType) {
        if(listView != null) {
            ScrollState scrollState = Settings.loadScrollState(key);
            // A stale state is ignored. For example, a saved position of 12 is skipped if the list
            // now holds 10 items, and a state saved under another list type is skipped too.
            // Posting defers the scroll until the list has processed its pending work.
            if(scrollState.listType == listType && scrollState.position >= 0 && scrollState.position < listView.getCount()) {
                listView.post(new ScrollRestorer(listView, scrollState));
            }
        }
    }

    public static void restoreScrollForList(AbsListView listView, String key, ContentMode contentMode, int listType) {
        if(contentMode == ContentMode.FullContent) {
            restoreScroll(listView, key);
        }
        else {
            restoreScrollState(listView, key + "Details", listType);
        }
    }
}
