/*
 * Runnable that FragmentPlayerBase posts when a forward or rewind key goes down. When it runs it
 * sends the REWIND action once, and any exception is logged under the FragmentPlayerBase tag
 * instead of propagating.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;

class RewindRunnable implements Runnable {

    final FragmentPlayerBase fragment;

    RewindRunnable(FragmentPlayerBase fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {

        try {

            PlayerCommands.sendAction(
                    "com.syterel.compactcassetteplayer_alax1972.REWIND");
        } catch (Exception e) {
            Log.e("FragmentPlayerBase", Log.getStackTraceString(e));
        }
    }
}
