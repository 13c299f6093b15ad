/*
 * Runnable that shows a long toast saying the volume is muted, built from the activity's
 * application context and string resource, so it can be posted to a handler and run later.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.R;

public class VolumeMutedToast implements Runnable {
    final FragmentActivity activity;

    public VolumeMutedToast(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.vol_is_muted), Toast.LENGTH_LONG).show();
    }
}
