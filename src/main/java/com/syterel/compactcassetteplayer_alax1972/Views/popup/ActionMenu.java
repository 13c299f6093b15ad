/*
 * Builds a drop-down popup list of menu items anchored to a view. Items are kept in an ordered
 * list and drawn by an adapter bound to the ListView that carries the platform list id inside the
 * root view. When the menu is shown, it refreshes the rows, sizes the popup to the widest one and
 * drops it below the anchor. Clicks go to an optional item listener, and the popup closes unless
 * the clicked item is checkable; every dismissal is passed on to an optional dismiss listener.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class ActionMenu implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    protected View rootView;

    private final Context context;
    private final int style;
    private final PopupWindow window;
    private final ArrayList<ActionMenuItem> items = new ArrayList<ActionMenuItem>();
    private final ActionMenuAdapter adapter = new ActionMenuAdapter(this);
    private ListView listView;
    private ActionMenuItemListener itemListener;
    private PopupDismissListener dismissListener;

    public ActionMenu(Context context, int style, int widthMode) {
        this.context = context;
        this.style = style;

        window = new PopupWindow(getThemedContext());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);

        // Starts with a bare ListView as content; inflateLayout can replace it with a custom
        // layout later.
        initLayout(context);
    }

    /**
     * If the root view has no view with the list id, listView stays null and the adapter is never
     * attached, so no rows appear and no clicks arrive.
     */
    private void bindListView() {
        listView = (ListView) rootView.findViewById(android.R.id.list);

        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    public void initLayout(Context ctx) {
        ListView list = new ListView(getThemedContext());
        list.setId(android.R.id.list);

        rootView = list;
        bindListView();
    }

    /**
     * Inflated with no parent, so the layout root's own layout attributes are dropped; the popup
     * width is set later from measurement instead.
     */
    public void inflateLayout(Context ctx, int layoutId) {
        rootView = createInflater(ctx).inflate(layoutId, null);
        bindListView();
    }

    public LayoutInflater createInflater(Context ctx) {
        return LayoutInflater.from(ctx);
    }

    /**
     * Refreshes the rows before measuring, so the width reflects items added or changed since the
     * last show.
     */
    public void onBound(View anchor) {
        adapter.notifyDataSetChanged();

        window.setContentView(rootView);
        window.setWidth(getPopupWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View anchor) {
        onBound(anchor);
        window.showAsDropDown(anchor);
    }

    public Context getContext() {
        return context;
    }

    public Context getThemedContext() {
        return getContext();
    }

    /**
     * Example: rows measuring 120 and 180 with 8 px root padding on each side, and a root
     * measuring 150, give max(196, 150) = 196; a background padding of 4 + 4 makes it 204.
     */
    public int getPopupWidth() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;

        for (int i = 0; i < items.size(); i++) {
            // A null convertView makes the adapter build a fresh row for each measurement.
            View row = adapter.getView(i, null, listView);
            row.measure(unspecified, unspecified);
            width = Math.max(width, row.getMeasuredWidth());
        }

        rootView.measure(unspecified, unspecified);
        width = Math.max(width + rootView.getPaddingLeft() + rootView.getPaddingRight(), rootView.getMeasuredWidth());

        Drawable background = window.getBackground();
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            width += padding.left + padding.right;
        }

        return width;
    }

    public int getStyle() {
        return style;
    }

    public ListView getListView() {
        return listView;
    }

    public void addItem(ActionMenuItem item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    int getItemCount() {
        return items.size();
    }

    public ActionMenuItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the first item added with that id, or null if none matches.
     */
    public ActionMenuItem findItem(int itemId) {
        for (ActionMenuItem item : items) {
            if (item.getId() == itemId)
                return item;
        }

        return null;
    }

    public void setItemListener(ActionMenuItemListener listener) {
        this.itemListener = listener;
    }

    public void setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the item list directly, so the adapter's row order must match the order
        // of the list.
        ActionMenuItem item = items.get(position);

        if (itemListener != null)
            itemListener.onItemClick(this, position, item.getId());

        // Checkable items keep the menu open so several can be toggled; this method does not flip
        // the checked flag itself.
        if (!item.isCheckable())
            window.dismiss();
    }

    /**
     * Runs for every close, including the one triggered by a click above.
     */
    @Override
    public void onDismiss() {
        if (dismissListener != null)
            dismissListener.onDismiss();
    }
}
