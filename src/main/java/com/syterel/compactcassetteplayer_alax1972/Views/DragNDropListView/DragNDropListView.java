/*
 * ListView that lets rows be reordered by dragging a handle view: a press inside a row's handle,
 * whose id comes from the DragNDropAdapter, starts a drag, moves shift that row vertically with
 * the finger, and lifting over a row reports the start and end positions to the adapter. The
 * adapter must be set through setDragNDropAdapter, otherwise drags never start.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.DragNDropListView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragNDropListView extends ListView {
    private boolean draggingEnabled = true;
    private boolean dragging = false;
    private int startPosition;
    private float startY;
    private View dragView;
    private DragNDropAdapter dragNDropAdapter;
    private Rect handleRect = new Rect();

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggingEnabled(boolean enabled) {
        this.draggingEnabled = enabled;
    }

    public void setDragNDropAdapter(DragNDropAdapter adapter) {
        this.dragNDropAdapter = adapter;
        setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming the down event sends the rest of the gesture to onTouchEvent, where the
        // dragging flag routes it to the drag code instead of normal scrolling.
        if (draggingEnabled && event.getAction() == MotionEvent.ACTION_DOWN && startDrag(event))
            return true;

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging)
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The row follows the finger by its offset from the press point: a press at y 200
                // moved to 260 shifts the row down 60 pixels.
                dragView.setTranslationY(event.getY() - startY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag(event);
                break;
        }

        return true;
    }

    private boolean startDrag(MotionEvent event) {
        if (dragNDropAdapter == null)
            return false;

        int x = (int) event.getX();
        int y = (int) event.getY();
        int position = pointToPosition(x, y);

        if (position == INVALID_POSITION)
            return false;

        // Child views cover only visible rows, so the adapter position becomes a child index by
        // subtracting the first visible position.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row.findViewById(dragNDropAdapter.getDragHandleId());

        if (handle == null)
            return false;

        handle.getDrawingRect(handleRect);
        // The handle's rectangle is mapped from its own coordinates into the list's, the space the
        // event coordinates are in.
        offsetDescendantRectToMyCoords(handle, handleRect);

        if (!handleRect.contains(x, y))
            return false;

        dragging = true;
        startPosition = position;
        startY = y;
        dragView = row;

        dragNDropAdapter.onItemPicked(this, row, position, getItemIdAtPosition(position));
        return true;
    }

    private void stopDrag(MotionEvent event) {
        dragging = false;
        dragView.setTranslationY(0);

        int endPosition = pointToPosition((int) event.getX(), (int) event.getY());

        // On cancel, or when lifted outside any row, the row just snaps back and the adapter is
        // not told.
        if (event.getAction() == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION) {
            dragNDropAdapter.onItemDropped(this, dragView, startPosition, endPosition, getItemIdAtPosition(startPosition));
            invalidateViews();
        }

        dragView = null;
    }
}
