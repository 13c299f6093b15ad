/*
 * Moves the owner's scroll view to a fixed vertical offset, at horizontal zero, whenever this task
 * runs.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

class ScrollRunnable implements Runnable {
    final CassettesFragment owner;
    /**
     * Final and set once in the constructor, so every run scrolls to the same position.
     */
    final int scrollY;

    ScrollRunnable(CassettesFragment owner, int scrollY) {
        this.owner = owner;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        owner.scrollView.scrollTo(0, scrollY);
    }
}
