/*
 * Shows the VU meter presets as two grids, analog and digital, each filled from the session's
 * preset list filtered by meter kind. Tapping a preset highlights its cell, passes its type to the
 * playback controller when one exists and moves the showcase activity to its next page. The
 * fragment registers itself in AppState once its views are bound and unregisters in onDestroyView.
 * The scroll position is written to the saved-state bundle under "ScrollViewY" and posted back to
 * the scroll view once the view has been created.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.MeterKind;
import com.syterel.compactcassetteplayer_alax1972.adapters.VuMeterAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.VuMeterViewHolder;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionData;
import com.syterel.compactcassetteplayer_alax1972.model.VuMeterPreset;
import com.syterel.compactcassetteplayer_alax1972.model.VuMeterPresetList;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class AlbumsPageFragment
extends Fragment
implements AdapterView.OnItemClickListener,
ToggleListener {
    Activity activity;
    View rootView;
    private GridView analogGrid;
    private GridView digitalGrid;
    ScrollView scrollView;
    /**
     * The cell last highlighted by selectItem; null until the first click.
     */
    private View selectedItem;

    /**
     * Clears the previous highlight only when a different cell is chosen, so tapping the same cell
     * twice keeps it highlighted instead of toggling it off.
     */
    private void selectItem(View view) {
        if (this.selectedItem != null && this.selectedItem != view) {
            this.deselectItem(this.selectedItem);
        }
        this.selectedItem = view;
        this.highlightItem(this.selectedItem);
    }

    /**
     * Only the children currently attached to the grid are visited. Each row's holder is cleared
     * and its tag removed, so the row no longer references it.
     */
    private void recycleRows(GridView gridView) {
        if (gridView != null) {
            int childCount = gridView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View view = gridView.getChildAt(i);
                if (view == null || view.getTag() == null) continue;
                ((VuMeterViewHolder)view.getTag()).clear();
                view.setTag(null);
            }
        }
    }

    /**
     * Registers this fragment in AppState before the views are looked up, so the registration
     * happens even if a later lookup throws into the catch below.
     */
    private void bindViews() {
        try {
            AppState.setAlbumsPageFragment(this);
            this.scrollView = (ScrollView)this.rootView.findViewById(R.id.scroll_view);
            this.analogGrid = (GridView)this.rootView.findViewById(R.id.grid_analog);
            this.analogGrid.setOnItemClickListener(this);
            this.digitalGrid = (GridView)this.rootView.findViewById(R.id.grid_digital);
            this.digitalGrid.setOnItemClickListener(this);
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * Undoes highlightItem: a transparent background and both labels back to the theme's detail
     * font color.
     */
    private void deselectItem(View view) {
        view.setBackgroundColor(Color.TRANSPARENT);
        ((TextView)view.findViewById(R.id.labelName)).setTextColor(ThemeColors.colorFontDetails);
        ((TextView)view.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.colorFontDetails);
    }

    /**
     * Missing bundle or unbound scroll view means nothing to restore. getInt returns 0 when the
     * key is absent. The runnable is deferred with post so it runs on a later UI-thread pass
     * instead of during view creation. Any exception is swallowed.
     */
    private void restoreScroll(Bundle bundle) {
        try {
            if (bundle != null && this.scrollView != null) {
                int scrollY = bundle.getInt("ScrollViewY");
                this.scrollView.post(new ScrollRestoreRunnable(this, scrollY));
            }
        }
        catch (Exception exception) {}
    }

    private void highlightItem(View view) {
        view.setBackgroundColor(this.getResources().getColor(R.color.gray));
        ((TextView)view.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
        ((TextView)view.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
    }

    /**
     * Inflates page_view without attaching it to the container; the fragment manager adds it.
     * Failures during binding are reported but the inflated view is still returned.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.page_view, viewGroup, false);
        try {
            this.activity = this.getActivity();
            this.bindViews();
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
        return this.rootView;
    }

    /**
     * Non-forced toggle: builds only adapters that are still missing.
     */
    public void refresh() {
        this.onToggle(false);
    }

    /**
     * Adapters are set before the scroll is restored, so the grids hold content when the deferred
     * scroll runs.
     */
    public void onViewCreated(View view, Bundle bundle) {
        this.refresh();
        this.restoreScroll(bundle);
    }

    @Override
    public void onToggle(boolean force) {
        try {
            if (this.analogGrid.getAdapter() == null || force) {
                VuMeterPresetList vuMeterPresetList = SessionData.getVuMeterPresets().filterByKind(MeterKind.Analog);
                VuMeterAdapter vuMeterAdapter = new VuMeterAdapter(this.rootView.getContext(), 0, vuMeterPresetList);
                this.analogGrid.setAdapter(vuMeterAdapter);
            }
            if (this.digitalGrid.getAdapter() == null || force) {
                VuMeterPresetList vuMeterPresetList = SessionData.getVuMeterPresets().filterByKind(MeterKind.Digital);
                VuMeterAdapter vuMeterAdapter = new VuMeterAdapter(this.rootView.getContext(), 0, vuMeterPresetList);
                this.digitalGrid.setAdapter(vuMeterAdapter);
            }
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * The position is stored only when the scroll view was bound, so restoreScroll falls back to 0
     * otherwise.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            if (this.scrollView != null) {
                bundle.putInt("ScrollViewY", this.scrollView.getScrollY());
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * A click on a position holding no preset does nothing. A selection that succeeds ends with
     * nextPage, so the host activity must be a ShowcaseActivity.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            VuMeterPreset vuMeterPreset = (VuMeterPreset)adapterView.getItemAtPosition(position);
            if (vuMeterPreset != null) {
                this.selectItem(view);
                if (AppState.getPlaybackController() != null) {
                    AppState.getPlaybackController().setMeterType(vuMeterPreset.getType());
                }
                ((ShowcaseActivity)this.activity).nextPage();
            }
        }
        catch (Exception exception) {
            ErrorReporter.show2(exception);
        }
    }

    /**
     * Unregisters from AppState first so other code stops reaching this fragment while its grids
     * are torn down. Row holders are cleared before the grids' drawables are released.
     */
    @Override
    public void onDestroyView() {
        AppState.setAlbumsPageFragment(null);
        this.recycleRows(this.analogGrid);
        this.recycleRows(this.digitalGrid);
        ThemeDrawables.releaseView(this.analogGrid);
        ThemeDrawables.releaseView(this.digitalGrid);
        super.onDestroyView();
    }
}
