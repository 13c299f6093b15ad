/*
 * Callback for a button click inside the item at a given list position.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

import android.view.View;

public interface ItemClickListener {

    void onItemButtonClick(View view, int position);
}
