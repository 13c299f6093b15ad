/*
 * Page that shows the cassette catalog in five grids, one per CassetteModel era, and lets the user
 * pick a cassette to play. onCreateView inflates the layout, and bindViews finds the grids, makes
 * this fragment their shared click listener and registers it in AppState. onViewCreated then fills
 * every grid that lacks an adapter through onToggle and restores the saved scroll offset. A click
 * highlights the tapped cell, passes a copy of the cassette to the playback controller, sets the
 * navigator index and advances the showcase activity. onDestroyView unregisters from AppState and
 * releases the cell holders and drawables.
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
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteModel;
import com.syterel.compactcassetteplayer_alax1972.adapters.CassetteAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.CassetteViewHolder;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionManager;
import com.syterel.compactcassetteplayer_alax1972.catalog.TapeCatalog;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class CassettesFragment extends Fragment
    implements AdapterView.OnItemClickListener, ToggleListener {

    private GridView vintage70Grid;
    private GridView classic80Grid;
    private GridView classic90Grid;
    private GridView deluxeGrid;
    private GridView reelsGrid;
    /**
     * The single highlighted cell, shared across all five grids, so picking in one grid
     * un-highlights a cell in another.
     */
    private View selectedView;

    View rootView;
    Activity activity;
    ScrollView scrollView;

    public CassettesFragment() {
    }

    /**
     * Restores the previous cell's colors before highlighting the new one. Tapping the same cell
     * again skips the reset and only reapplies the selected style.
     */
    private void selectView(View view) {
        if (selectedView != null &&
            selectedView != view) {
            styleUnselected(selectedView);
        }

        selectedView = view;
        styleSelected(selectedView);
    }

    /**
     * Reaches only the child views the grid currently holds, not every adapter item. Each attached
     * CassetteViewHolder is cleared and then detached from its view.
     */
    private void clearGridTags(GridView grid) {
        if (grid != null) {
            int count = grid.getChildCount();
            View view;

            for (int i = 0; i < count; i++) {
                view = grid.getChildAt(i);

                if (view != null && view.getTag() != null) {
                    ((CassetteViewHolder)view.getTag()).clear();
                    view.setTag(null);
                }
            }
        }
    }

    private void bindViews() {
        try {
            // AppState hands out this page from here until onDestroyView sets it back to null.
            AppState.setCassettesFragment(this);

            // restoreScroll and onSaveInstanceState both check scrollView for null before using
            // it.
            scrollView = (ScrollView)rootView.findViewById(R.id.scroll_view);

            vintage70Grid = (GridView)rootView.findViewById(R.id.grid_vintage70);
            vintage70Grid.setOnItemClickListener(this);

            classic80Grid = (GridView)rootView.findViewById(R.id.grid_classic80);
            classic80Grid.setOnItemClickListener(this);

            classic90Grid = (GridView)rootView.findViewById(R.id.grid_classic90);
            classic90Grid.setOnItemClickListener(this);

            deluxeGrid = (GridView)rootView.findViewById(R.id.grid_deluxe);
            deluxeGrid.setOnItemClickListener(this);

            reelsGrid = (GridView)rootView.findViewById(R.id.grid_reels);
            reelsGrid.setOnItemClickListener(this);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Undoes styleSelected on the same three labels: transparent background, theme detail color
     * for name and type, and theme description color for the description.
     */
    private void styleUnselected(View view) {
        view.setBackgroundColor(Color.TRANSPARENT);
        ((TextView)view.findViewById(R.id.labelName)).setTextColor(
                ThemeColors.colorFontDetails);
        ((TextView)view.findViewById(R.id.labelType)).setTextColor(
                ThemeColors.colorFontDetails);
        ((TextView)view.findViewById(R.id.labelDescription)).setTextColor(
                ThemeColors.colorFontDescription);
    }

    private void restoreScroll(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && scrollView != null) {
                // Reads the key written in onSaveInstanceState. getInt yields 0 when the key is
                // absent.
                int scrollY = savedInstanceState.getInt("ScrollViewY");

                // Posting defers the scroll until the scroll view processes its message queue,
                // after the current setup has returned, rather than scrolling during
                // onViewCreated.
                scrollView.post(new ScrollRunnable(this, scrollY));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A gray background with white text on all three labels marks the chosen cassette.
     */
    private void styleSelected(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.gray));
        ((TextView)view.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
        ((TextView)view.findViewById(R.id.labelType)).setTextColor(Color.WHITE);
        ((TextView)view.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =
                inflater.inflate(R.layout.page_cassettes, container, false);

        try {
            activity = getActivity();

            bindViews();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }

        return rootView;
    }

    /**
     * Only fills grids that have no adapter yet. Call onToggle(true) to rebuild all five from the
     * catalog.
     */
    public void refresh() {
        onToggle(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has bound the grids, which onToggle relies on.
        refresh();

        restoreScroll(savedInstanceState);
    }

    /**
     * The same step repeats for each of the five grids: an existing adapter is kept unless
     * forceUpdate is set; otherwise the session catalog is filtered by that grid's era and a new
     * CassetteAdapter is installed. For example, on first display all five adapters are null, so
     * five filtered catalogs are built, while a later refresh() changes nothing.
     */
    @Override
    public void onToggle(boolean forceUpdate) {
        try {
            CassetteAdapter vintage70Adapter = (CassetteAdapter) vintage70Grid.getAdapter();
            if (vintage70Adapter == null || forceUpdate) {
                TapeCatalog cassettesVintage70 = SessionManager.getCatalog().filterByEra(CassetteModel.Vintage70);

                vintage70Adapter = new CassetteAdapter(rootView.getContext(), 0, cassettesVintage70);

                vintage70Grid.setAdapter(vintage70Adapter);
            }

            CassetteAdapter classic80Adapter = (CassetteAdapter) classic80Grid.getAdapter();
            if (classic80Adapter == null || forceUpdate) {
                TapeCatalog classic80Cassette = SessionManager.getCatalog().filterByEra(CassetteModel.Classic80);

                classic80Adapter = new CassetteAdapter(rootView.getContext(), 0, classic80Cassette);

                classic80Grid.setAdapter(classic80Adapter);
            }

            CassetteAdapter classic90Adapter = (CassetteAdapter) classic90Grid.getAdapter();
            if (classic90Adapter == null || forceUpdate) {
                TapeCatalog classic90Cassette = SessionManager.getCatalog().filterByEra(CassetteModel.Classic90);

                classic90Adapter = new CassetteAdapter(rootView.getContext(), 0, classic90Cassette);

                classic90Grid.setAdapter(classic90Adapter);
            }

            CassetteAdapter deluxeAdapter = (CassetteAdapter) deluxeGrid.getAdapter();
            if (deluxeAdapter == null || forceUpdate) {
                TapeCatalog deluxeCassette = SessionManager.getCatalog().filterByEra(CassetteModel.Deluxe);

                deluxeAdapter = new CassetteAdapter(rootView.getContext(), 0, deluxeCassette);

                deluxeGrid.setAdapter(deluxeAdapter);
            }

            CassetteAdapter reelsAdapter = (CassetteAdapter) reelsGrid.getAdapter();
            if (reelsAdapter == null || forceUpdate) {
                TapeCatalog reelCassette = SessionManager.getCatalog().filterByEra(CassetteModel.Reel);

                reelsAdapter = new CassetteAdapter(rootView.getContext(), 0, reelCassette);

                reelsGrid.setAdapter(reelsAdapter);
            }
        } catch (Exception ex) {
            // An exception stops the remaining grids from being filled, while earlier grids keep
            // the adapters they just received.
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first, so the fragment's own state is saved even if reading the scroll offset
        // fails below.
        super.onSaveInstanceState(outState);

        try {
            if (scrollView != null) {
                // Stored under the same key that restoreScroll reads back.
                outState.putInt("ScrollViewY",
                    scrollView.getScrollY());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onItemClick(
            AdapterView ap, View view, int pos, long id) {
        try {
            CassetteInfo cassette =
                (CassetteInfo) ap.getItemAtPosition(pos);

            if (cassette != null) {
                selectView(view);

                // Without a playback controller the cassette is not applied, yet the activity
                // still moves to the next page.
                if (AppState.getPlaybackController() != null) {
                    AppState.getPlaybackController().setCassette(cassette.copy());
                    // The navigator index is set from the cassette id, not from its position in
                    // the grid.
                    SessionManager.getNavigator().setCurrentIndex(cassette.getId());
                }

                ((ShowcaseActivity)activity).nextPage();
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops AppState from handing out this page while its grids are torn
        // down.
        AppState.setCassettesFragment(null);

        clearGridTags(vintage70Grid);
        clearGridTags(classic80Grid);
        clearGridTags(classic90Grid);
        clearGridTags(deluxeGrid);
        clearGridTags(reelsGrid);

        // Drawables are released on each grid after its holders are cleared, and
        // super.onDestroyView comes last.
        ThemeDrawables.releaseView(vintage70Grid);
        ThemeDrawables.releaseView(classic80Grid);
        ThemeDrawables.releaseView(classic90Grid);
        ThemeDrawables.releaseView(deluxeGrid);
        ThemeDrawables.releaseView(reelsGrid);

        super.onDestroyView();
    }
}
