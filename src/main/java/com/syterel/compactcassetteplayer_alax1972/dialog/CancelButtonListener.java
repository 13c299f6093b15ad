/*
 * Callback for a cancel button press; it receives the clicked view.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.view.View;

public interface CancelButtonListener {
	public void onCancel(View view);
}
