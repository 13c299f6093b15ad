/*
 * Runnable that only invalidates the given CassetteView, making it redraw when the posted task
 * runs.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

class PostLayoutTask implements Runnable {
    final CassetteView view;

    PostLayoutTask(CassetteView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
