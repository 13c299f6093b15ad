package com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView;

import android.widget.ListAdapter;

public interface DragNDropListener extends DragNDropListener2, ListAdapter {

    int getDraggableCount();

}
