/*
 * Wraps an Android BassBoost attached to one audio session. create releases any earlier instance,
 * builds a new one at priority 0, switches it on or off from the user setting, and applies the
 * stored strength when the device supports it. release disables and frees the instance. The
 * enabled flag mirrors the last state sent, so repeated setEnabled calls with the same value do
 * nothing.
 */
package com.syterel.compactcassetteplayer_alax1972.effects;

import android.media.audiofx.BassBoost;
import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

public class BassBoostEffect {
    private BassBoost bassBoost;
    private boolean created;
    /**
     * Starts false, so calling setEnabled(false) on a freshly created instance is skipped.
     */
    private boolean enabled = false;

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public void setEnabled(boolean state) {
        try {
            // Calls are skipped both when no instance exists and when the requested state equals
            // the one last applied.
            if(bassBoost != null && enabled != state) {
                bassBoost.setEnabled(state);
                enabled = state;
            }
        }
        catch (IllegalStateException e) {
            Log.e("fxBassBoost", e.getMessage(), e);
        }
    }

    public boolean create(int sessionId) {

        try {
            // create controller and apply settings
            release();
            bassBoost = new BassBoost(0, sessionId);
            setEnabled(UserSettings.isUseBassBoost());
            if(bassBoost.getStrengthSupported()) {
                bassBoost.setStrength(UserSettings.getBassBoostLevel());
            }
            created = true;
        }
        catch (Throwable e) {
            // Any failure during creation or setup is reported through the false return value
            // instead of being thrown to the caller.
            created = false;
            Log.w("fxBassBoost", "Failed to create BassBoost effect.", e);
        }

        return created;
    }

    public boolean isCreated() {
        return created;
    }

    public void release() {
        if(bassBoost != null) {
            // The effect is disabled before it is released, because calls on a released effect
            // throw.
            setEnabled(false);
            bassBoost.release();
            bassBoost = null;
            created = false;
        }
    }
}
