package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.R;

class VolumeMutedToast implements Runnable {
    final ShowcaseActivity activity;

    VolumeMutedToast(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.vol_is_muted), 1).show();
    }
}
