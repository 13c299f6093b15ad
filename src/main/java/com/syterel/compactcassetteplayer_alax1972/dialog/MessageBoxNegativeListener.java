/*
 * Callback that receives the clicked view when the negative choice is pressed.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.view.View;

public interface MessageBoxNegativeListener
{
	public void onNegativeClick(View view);
}
