/*
 * Callback for a cancel action; it receives the view that triggered it.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.view.View;

public interface CancelListener {
	public void onCancel(View view);
}
