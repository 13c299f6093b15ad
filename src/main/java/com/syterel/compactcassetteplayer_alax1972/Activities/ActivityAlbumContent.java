/*
 * Album variant of the content window: it builds album-mode parameters from the launching intent,
 * supplies the album pager adapter, and records itself in AppState while open.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.os.Bundle;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;

public class ActivityAlbumContent extends ContentActivity {

    public Bundle getContentParams() {
        Bundle params = new Bundle();
        // The track music id is copied from the launching intent; -1 is stored when that extra is
        // absent.
        params.putInt("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID",
                getIntent().getIntExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_MUSIC_ID", -1));
        params.putSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE", ContentMode.ContentByAlbum);
        return params;
    }

    @Override
    MainPagerAdapter createPagerAdapter() {
        return new AlbumContentPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    void register(boolean open) {
        // ContentActivity calls this with true at the end of a successful onCreate and with false
        // in onDestroy, so AppState holds this window only in between.
        AppState.setAlbumContentActivity(open ? this : null);
    }
}
