package com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView;

import android.view.View;

/**
 * Notified by a DragNDropListView when an item is picked up and when it is dropped. In
 * onItemDropped, from and to are list positions.
 */
public interface DragNDropListener {
    /**
     * Callback to be invoked when the list has been re-ordered.
     *
     * @param from The previous position in which the item was placed.
     * @param to   The current position in which the item is placed.
     */
    void onItemDropped(DragNDropListView parent, View convertView, int from, int to, long id);


    /**
     * Callback to be invoked when an item in this DragNDropListView has been
     * picked up.
     *
     * @param position int position of the item being picked up.
     */
    void onItemPicked(DragNDropListView parent, View convertView, int position, long id);
}
