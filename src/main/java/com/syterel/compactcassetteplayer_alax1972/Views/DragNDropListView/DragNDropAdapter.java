package com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView;

import android.widget.ListAdapter;

public interface DragNDropAdapter extends DragNDropListener, ListAdapter {

    int getDragHandleId();

}
