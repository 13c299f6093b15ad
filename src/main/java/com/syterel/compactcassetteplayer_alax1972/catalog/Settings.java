/*
 * Caches values from the "AutoSettings" shared preferences in static fields. Each value has a
 * loaded flag: its getter reads the stored value once, falling back to a default. Its setter
 * updates the cache, sets the flag and writes through with commit(). initialize must run before
 * any getter or setter because it opens prefs, and it also copies five values once from the older
 * "UserSettings" file. Scroll states are not cached and are stored under three keys built from a
 * caller-given prefix.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import android.content.Context;
import android.content.SharedPreferences;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.util.ScrollState;

public class Settings
{
    /**
     * Each flag marks its cached field below as valid; once it is set, the getter no longer reads
     * prefs.
     */
    private static boolean loadingCountLoaded = false;
    private static boolean ratedLoaded = false;
    private static boolean trackOrderIdLoaded = false;
    private static boolean trackMusicIdLoaded = false;
    private static boolean trackPositionLoaded = false;
    private static boolean pageLoaded = false;
    private static boolean pageSettingsLoaded = false;
    private static boolean pageAllContentLoaded = false;
    private static boolean pageArtistContentLoaded = false;
    private static SharedPreferences prefs;
    private static long loadingCount;
    private static boolean rated;
    private static int trackOrderId;
    private static long trackMusicId;
    private static int trackPosition;
    private static int page;
    private static int pageSettings;
    private static int pageAllContent;
    private static int pageArtistContent;

    public static ScrollState loadScrollState(String key)
    {
        // Keys are built by suffixing the prefix, so key "Albums" reads "AlbumsKey", "AlbumsTop"
        // and "AlbumsOffset". Missing entries take ScrollState's defaults, and a null or empty key
        // yields null.
        if (key == null || key.isEmpty()) return null;

        return new ScrollState(
                prefs.getInt(key + "Key", ScrollState.defaultType),
                prefs.getInt(key + "Top", ScrollState.defaultPosition),
                prefs.getInt(key + "Offset", ScrollState.defaultOffset));
    }

    public static void initialize()
    {
        // Migration runs right after prefs is opened because it writes through the setters.
        prefs = App.getAppContext().getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        migrateUserSettings();
    }

    public static void setTrackOrderId(int id)
    {
        trackOrderId = id;
        trackOrderIdLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TrackOrderId", id);
        // commit() writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    public static void setLoadingCount(long count)
    {
        loadingCount = count;
        loadingCountLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LoadingCount", count);
        editor.commit();
    }

    public static void saveScrollState(String key, ScrollState state)
    {
        // A null or empty key, or a null state, writes nothing; otherwise all three fields go out
        // in one commit.
        if (key == null || key.isEmpty() || state == null) return;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key + "Key", state.listType);
        editor.putInt(key + "Top", state.position);
        editor.putInt(key + "Offset", state.offset);
        editor.commit();
    }

    public static void setRated(boolean value)
    {
        rated = value;
        ratedLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Rated", value);
        editor.commit();
    }

    public static long getLoadingCount()
    {
        // The first call reads the stored count with a default of 0; later calls return the cached
        // value.
        if (!loadingCountLoaded)
        {
            loadingCount = prefs.getLong("LoadingCount", 0);
            loadingCountLoaded = true;
        }

        return loadingCount;
    }

    public static void setTrackPosition(int position)
    {
        trackPosition = position;
        trackPositionLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TrackPosition", position);
        editor.commit();
    }

    public static void setTrackMusicId(long songId)
    {
        trackMusicId = songId;
        trackMusicIdLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("TrackMusicId", songId);
        editor.commit();
    }

    public static void setPage(int id)
    {
        page = id;
        pageLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Page", id);
        editor.commit();
    }

    public static boolean isRated()
    {
        if (!ratedLoaded)
        {
            rated = prefs.getBoolean("Rated", false);
            ratedLoaded = true;
        }

        return rated;
    }

    public static int getTrackOrderId()
    {
        if (!trackOrderIdLoaded)
        {
            // -1 is returned when nothing has been stored yet.
            trackOrderId = prefs.getInt("TrackOrderId", -1);
            trackOrderIdLoaded = true;
        }

        return trackOrderId;
    }

    public static void setPageSettings(int position)
    {
        pageSettings = position;
        pageSettingsLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PageSettings", position);
        editor.commit();
    }

    public static long getTrackMusicId()
    {
        if (!trackMusicIdLoaded)
        {
            // Defaults to -1, like the track order id.
            trackMusicId = prefs.getLong("TrackMusicId", -1);
            trackMusicIdLoaded = true;
        }

        return trackMusicId;
    }

    public static void setPageAllContent(int position)
    {
        pageAllContent = position;
        pageAllContentLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PageAllContent", position);
        editor.commit();
    }

    public static int getTrackPosition()
    {
        if (!trackPositionLoaded)
        {
            trackPosition = prefs.getInt("TrackPosition", 0);
            trackPositionLoaded = true;
        }

        return trackPosition;
    }

    public static void setPageArtistContent(int position)
    {
        pageArtistContent = position;
        pageArtistContentLoaded = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PageArtistContent", position);
        editor.commit();
    }

    public static int getPageSettings()
    {
        if (!pageSettingsLoaded)
        {
            // Unlike the other page values, which default to 0, this one defaults to 3.
            pageSettings = prefs.getInt("PageSettings", 3);
            pageSettingsLoaded = true;
        }

        return pageSettings;
    }

    public static int getPageAllContent()
    {
        if (!pageAllContentLoaded)
        {
            pageAllContent = prefs.getInt("PageAllContent", 0);
            pageAllContentLoaded = true;
        }

        return pageAllContent;
    }

    public static int getPageArtistContent()
    {
        if (!pageArtistContentLoaded)
        {
            pageArtistContent = prefs.getInt("PageArtistContent", 0);
            pageArtistContentLoaded = true;
        }

        return pageArtistContent;
    }

    private static void migrateUserSettings()
    {
        // The "Copied" flag makes this a one-time copy. It is written even when no old file is
        // returned, so the copy never runs again.
        if (!prefs.getBoolean("Copied", false))
        {
            SharedPreferences oldPrefs = App.getAppContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
            if (oldPrefs != null)
            {
                // Going through the setters stores each value in the new file and also marks it
                // loaded, so later getters use the copied values without reading prefs. Page and
                // scroll values are not copied.
                setLoadingCount(oldPrefs.getLong("LoadingCount", 0));
                setRated(oldPrefs.getBoolean("Rated", false));
                setTrackOrderId(oldPrefs.getInt("TrackOrderId", -1));
                setTrackMusicId(oldPrefs.getLong("TrackMusicId", -1));
                setTrackPosition(oldPrefs.getInt("TrackPosition", 0));
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Copied", true);
            editor.commit();
        }
    }
}
