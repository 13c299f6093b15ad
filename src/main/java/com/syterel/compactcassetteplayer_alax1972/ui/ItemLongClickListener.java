/*
 * Callback for a long press on the item at a given position.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

import android.view.View;

public interface ItemLongClickListener {

    void onItemLongClick(View view, int position);
}
