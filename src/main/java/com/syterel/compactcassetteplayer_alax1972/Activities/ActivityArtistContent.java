/*
 * Artist variant of the content window: it builds artist-mode filter values from the launching
 * intent, supplies the artist pager adapter, registers itself in AppState while open, and saves
 * the selected page to Settings on pause so the next creation starts there.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.os.Bundle;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class ActivityArtistContent extends ContentActivity {

    public Bundle getContentFilter() {
        Bundle filter = new Bundle();
        // The track music id comes from the launching intent, defaulting to -1 when the extra is
        // missing.
        filter.putInt("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID",
                getIntent().getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", -1));
        filter.putSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE", ContentMode.ContentByArtist);
        return filter;
    }

    @Override
    MainPagerAdapter createPagerAdapter() {
        return new ArtistPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    void register(boolean open) {
        AppState.setArtistContentActivity(open ? this : null);
    }

    @Override
    int getFirstPage() {
        // Read once by ContentActivity.onCreate after the adapter is attached, in place of the
        // default page 0.
        return Settings.getPageArtistContent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // A null pager after a failed onCreate throws here; the exception is reported rather
            // than escaping onPause.
            Settings.setPageArtistContent(pager.getCurrentItem());
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }
}
