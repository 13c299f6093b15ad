/*
 * Callback for a swipe on an item, reporting its progress and a volume value.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

import android.view.View;

public interface ItemSwipeListener {

    void onItemSwipe(View view, float progress, float volume);
}
