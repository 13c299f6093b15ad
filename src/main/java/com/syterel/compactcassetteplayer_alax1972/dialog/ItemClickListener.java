/*
 * Callback that receives a selected row's view and its list position.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.view.View;

public interface ItemClickListener {
	public void onItemSelected(View view, int position);
}
