/*
 * When run, scrolls the owner fragment's scrollView to the vertical offset captured at
 * construction, with the horizontal offset at zero.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

class ScrollRestoreRunnable
implements Runnable {
    final AlbumsPageFragment owner;
    final int scrollY;

    ScrollRestoreRunnable(AlbumsPageFragment albumsPageFragment, int scrollY) {
        this.owner = albumsPageFragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        this.owner.scrollView.scrollTo(0, this.scrollY);
    }
}
