/*
 * Folder variant of the content window: it builds folder-mode filter values from the launching
 * intent, supplies the folder pager adapter and registers itself in AppState while open.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.os.Bundle;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.ContentMode;
import com.syterel.compactcassetteplayer_alax1972.adapters.MainPagerAdapter;

public class ActivityFolderContent extends ContentActivity {

    public Bundle getContentFilter() {
        Bundle filter = new Bundle();
        // getStringExtra yields null when the intent lacks the path, so the filter then carries a
        // null folder path.
        filter.putString("com.syterel.compactcassetteplayer_alax1972.KEY_FOLDER_PATH",
                getIntent().getStringExtra("com.syterel.compactcassetteplayer_alax1972.KEY_FOLDER_PATH"));
        filter.putSerializable("com.syterel.compactcassetteplayer_alax1972.KEY_PAGE_MODE", ContentMode.ContentByFolder);
        return filter;
    }

    @Override
    MainPagerAdapter createPagerAdapter() {
        return new FolderPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    void register(boolean open) {
        AppState.setFolderContentActivity(open ? this : null);
    }
}
