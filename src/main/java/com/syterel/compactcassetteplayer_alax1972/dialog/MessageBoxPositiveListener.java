/*
 * Callback that receives the clicked view when the positive choice is pressed.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.view.View;

public interface MessageBoxPositiveListener
{
	public void onPositiveClick(View view);
}
