/*
 * Callbacks raised when a pager is swiped out to the left or right.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.Containers;

public interface PagerEventsListener {

    void onSwipeOutLeft();

    void onSwipeOutRight();
}
