/*
 * Brings the app's shared static state up and down in a fixed order. initializeAll sets up
 * settings, the tape catalog, the queue navigator, meter presets and broadcast registration.
 * releaseAll unregisters broadcasts first and then releases the rest.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;

public class AppLifecycle
{
    public static void initializeAll()
    {
        UserSettings.initPreferences();
        Settings.initialize();
        SessionManager.initialize();
        PlaybackQueue.initNavigator();
        SessionData.initVuMeterPresets();
        PlaybackBroadcasts.register();
    }

    public static void releaseAll()
    {
        PlaybackBroadcasts.unregister();
        AppState.clearReferences();
        SessionManager.release();
        PlaybackQueue.releaseQueue();
        SessionData.releaseAll();
    }
}
