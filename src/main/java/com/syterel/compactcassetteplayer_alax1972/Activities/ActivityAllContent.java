/*
 * Full-library variant of the content window: its parameters carry only the full-content mode, it
 * supplies the all-content pager adapter, and it saves the selected page to Settings on pause and
 * starts on the stored page when created.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.os.Bundle;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class ActivityAllContent extends ContentActivity {

    public Bundle getContentParams() {
        Bundle params = new Bundle();
        params.putSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE", ContentMode.FullContent);
        return params;
    }

    @Override
    MainPagerAdapter createPagerAdapter() {
        return new AllContentPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    void register(boolean open) {
        AppState.setAllContentActivity(open ? this : null);
    }

    @Override
    int getFirstPage() {
        // Replaces the default first page of 0; ContentActivity.onCreate reads it once, right
        // after the adapter is attached.
        return Settings.getPageAllContent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // If onCreate failed before the pager was assigned, pager is null here and the
            // exception is reported instead of escaping onPause.
            Settings.setPageAllContent(pager.getCurrentItem());
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }
}
