/*
 * Wraps an Android Equalizer attached to one audio session. create releases any earlier instance,
 * builds and enables a new one, and then either loads the saved band levels or flattens all bands,
 * depending on the user setting. saveBandLevels and loadBandLevels move levels between the
 * equalizer and UserSettings, indexed by band. Every band operation requires created, an instance
 * and the enabled flag, so it only works after a successful create.
 */
package com.syterel.compactcassetteplayer_alax1972.effects;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

public class EqualizerEffect {
    private Equalizer equalizer;
    private boolean created;
    /**
     * Mirrors the last state sent to the equalizer, and serves as the fallback for isEnabled.
     */
    private boolean enabled = false;

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public void setEnabled(boolean state) {
        try {
            if(equalizer != null && enabled != state) {
                equalizer.setEnabled(state);
                enabled = state;
            }
        }
        catch (IllegalStateException e) {
        Log.e("fxEqualizer", e.getMessage(), e);
        }
    }

    public boolean create(int sessionId) {
        try {
            // create controller and apply settings
            release();
            equalizer = new Equalizer(0, sessionId);
            // The equalizer is switched on whether or not the setting is on; the setting only
            // chooses between stored levels and a flat curve. created is set before the band step
            // because both band methods check it.
            setEnabled(true);
            created = true;

            if(UserSettings.isUseEq()) {
                loadBandLevels();
            }
            else {
                centerBandLevels();
            }
        }
        catch (Throwable e) {
            created = false;
            Log.w("fxEqualizer", "Failed to create equalizer.", e);
        }

        return created;
    }

    public boolean isCreated() {
        return created;
    }

    public void release() {
        if(equalizer != null) {
            setEnabled(false);
            equalizer.release();
            equalizer = null;
            created = false;
        }
    }

    //----------------------------------------------------------------------

    public boolean isEnabled() {
        // Returns the live state from the equalizer. If it throws IllegalStateException, the
        // cached flag is returned instead, and with no instance the result is false.
        try {
            if(equalizer != null) {
                return equalizer.getEnabled();
            }
        }
        catch (IllegalStateException e) {
            Log.e("fxEqualizer", e.getMessage(), e);
            return enabled;
        }

        return false;
    }

    //----------------------------------------------------------------------

    public void saveBandLevels() {
        // Each band's current level is written under its index, from 0 up to the band count minus
        // one.
        if(created && equalizer != null && enabled) {
            short bands = equalizer.getNumberOfBands();

            for (short i = 0; i < bands; i++) {
                UserSettings.setEqBand(i, equalizer.getBandLevel(i));
            }
        }
    }

    public void loadBandLevels() {
        if(created && equalizer != null && enabled) {
            short bands = equalizer.getNumberOfBands();
            short bandLevelMin = equalizer.getBandLevelRange()[0];
            short bandLevelMax = equalizer.getBandLevelRange()[1];
            // The center is found with integer division. For example, a range of -1500 to 1500
            // gives 0, and a range of -1500 to 1200 gives -1500 + 2700/2 = -150.
            short centerLevel = (short)(bandLevelMin + ((bandLevelMax - bandLevelMin) / 2));

            for (short i = 0; i < bands; i++) {
                // A missing setting defaults to the center, and a stored level outside the
                // device's current range is replaced by the center instead of being applied.
                short level = UserSettings.getEqBand(i, centerLevel);

                if(level >= bandLevelMin && level <= bandLevelMax) {
                    equalizer.setBandLevel(i, level);
                }
                else { equalizer.setBandLevel(i, centerLevel); }
            }
        }
    }

    public void centerBandLevels() {
        if(created && equalizer != null && enabled) {
            short bands = equalizer.getNumberOfBands();
            short bandLevelMin = equalizer.getBandLevelRange()[0];
            short bandLevelMax = equalizer.getBandLevelRange()[1];
            short centerLevel = (short)(bandLevelMin + ((bandLevelMax - bandLevelMin) / 2));

            for (short i = 0; i < bands; i++) {
                // Every band gets the same middle level, giving a flat response.
                equalizer.setBandLevel(i, centerLevel);
            }
        }
    }
}
