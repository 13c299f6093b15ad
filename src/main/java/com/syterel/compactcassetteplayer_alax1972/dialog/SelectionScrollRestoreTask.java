/*
 * Runnable that calls restoreScroll on its owning dialog when the handler runs it. Any exception
 * is logged under the "handler" tag instead of being thrown.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.util.Log;

class SelectionScrollRestoreTask implements Runnable {

	final AbstractSelectionListDialog owner;

	SelectionScrollRestoreTask(AbstractSelectionListDialog owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			owner.restoreScroll();
		} catch (Exception e) {
			Log.e("handler", Log.getStackTraceString(e)); //$NON-NLS-1$
		}
	}
}
