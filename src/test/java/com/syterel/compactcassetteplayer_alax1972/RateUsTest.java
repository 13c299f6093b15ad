/*
 * Robolectric tests of the rate-us dialog, driven by the loading count and the rated flag in
 * Settings. launch() ends any running showcase and starts a new one, returning the dialog fragment
 * tagged rateUsDialog, or null when none was shown. Each launch adds one to the loading count, and
 * the dialog shows on the 15th and 30th launches but not once the app is rated.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    /**
     * One host for the test, so each launch() ends the previous activity before starting the next
     * while Settings keep their values.
     */
    private final AppHost host = new AppHost().withSongs();

    /** Leaves the showcase and launches it again, as the user does from the launcher. */
    private DialogFragment launch() {
        if (host.controller != null) {
            // The showcase is paused, stopped and destroyed in lifecycle order before the next
            // start.
            host.controller.pause().stop().destroy();
            host.settle();
        }
        ShowcaseActivity activity = host.start();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rateUsDialog");
    }

    @Test
    public void everyFifteenthLaunchAsksAndRateOpensTheStorePageOnce() {
        Settings.setRated(false);
        // From 13, the next launch is the 14th, which is not asked; the one after it, the 15th,
        // is.
        Settings.setLoadingCount(13);
        assertNull(launch());
        assertEquals(14, Settings.getLoadingCount());

        DialogFragment dialog = launch();
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.negative_button).performClick();
        host.settle();
        assertFalse(Settings.isRated());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        // the launches between are not asked
        assertNull(launch());

        // Jumping to 29 makes the next launch the 30th, the next multiple of 15.
        Settings.setLoadingCount(29);
        dialog = launch();
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.positive_button).performClick();
        host.settle();
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page built from the app's own package name, and the
        // rated flag is then set.
        assertEquals("market://details?id=" + AppHost.app().getPackageName(), store.getDataString());
        assertTrue(Settings.isRated());

        // once rated, the 45th launch asks no more
        Settings.setLoadingCount(44);
        // Launch 45 is a multiple of 15, yet no dialog shows because the app is rated.
        assertNull(launch());
        assertTrue(host.errors.isEmpty());
    }
}
