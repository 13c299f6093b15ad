/*
 * Keeps the player's user settings in a private Android SharedPreferences file named UserSettings,
 * with a static in-memory copy of each value. Most getters read their key once, set a matching
 * Loaded flag, and afterwards return the cached field; each setter updates the field and flag and
 * commits the key at once. initPreferences must run before any accessor, because all of them use
 * the preferences field directly. Enum settings are stored as ordinals and fall back to defaults
 * when out of range. Changes of animation quality are pushed to registered listeners, and a
 * separate new-arrivals flag tracks app version changes over a day window.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;
import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.SortMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.TitleFormat;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only static state and methods, so every caller in the process shares one cache and one
 * preferences handle.
 */
public class UserSettings {
    /**
     * The DEFAULT_ constants are the fallbacks the enum getters use when a key is missing or holds
     * an out-of-range ordinal, and several are also what resetToDefaults writes back.
     */
    private static final CassetteColor DEFAULT_THEME = CassetteColor.Beige;
    private static final NoiseReduction DEFAULT_ANIMATION_QUALITY = NoiseReduction.Mid;
    private static final VuMeterType DEFAULT_VU_METER = VuMeterType.LedBoombox;
    private static final ReplaceMode DEFAULT_CASSETTE_ORDER = ReplaceMode.Randomly;
    private static final TitleFormat DEFAULT_LABEL_WRITING = TitleFormat.ArtistAndYear;
    private static final SortMode DEFAULT_SORTING_TYPE = SortMode.BySong;

    /**
     * Set by initPreferences; every getter and setter dereferences it, so calling any of them
     * before initPreferences throws NullPointerException.
     */
    private static SharedPreferences preferences;

    /**
     * Each setting is a pair of a cached value and a Loaded flag: the flag starts false so the
     * first getter call reads the file, and a setter sets it true so the value it just wrote is
     * served without another read.
     */
    private static float volume;
    private static boolean volumeLoaded = false;

    private static int lastCassetteId;
    private static boolean lastCassetteIdLoaded = false;

    /**
     * This pair uses a Checked flag instead; resetNewArrivals clears it so the next isNewArrivals
     * call recomputes from the stored version and time.
     */
    private static boolean newArrivals;
    private static boolean newArrivalsChecked = false;

    private static TitleFormat labelWriting;
    private static boolean labelWritingLoaded = false;

    private static boolean cassetteBacklight;
    private static boolean cassetteBacklightLoaded = false;

    private static boolean fullScreenMode;
    private static boolean fullScreenModeLoaded = false;

    private static SortMode sortingType;
    private static boolean sortingTypeLoaded = false;

    private static CassetteColor theme;
    private static boolean themeLoaded = false;

    private static boolean volumeBoost;
    private static boolean volumeBoostLoaded = false;

    private static boolean volumeMute;
    private static boolean volumeMuteLoaded = false;

    private static boolean rewindSoundFx;
    private static boolean rewindSoundFxLoaded = false;

    private static boolean autoPause;
    private static boolean autoPauseLoaded = false;

    private static boolean autoPlay;
    private static boolean autoPlayLoaded = false;

    private static boolean lockScreenControls;
    private static boolean lockScreenControlsLoaded = false;

    private static boolean notificationControls;
    private static boolean notificationControlsLoaded = false;

    private static boolean keepScreenOn;
    private static boolean keepScreenOnLoaded = false;

    private static boolean setUpSystemVolume;
    private static boolean setUpSystemVolumeLoaded = false;

    private static boolean albumCovers;
    private static boolean albumCoversLoaded = false;

    private static boolean useEq;
    private static boolean useEqLoaded = false;

    private static boolean rewind;
    private static boolean rewindLoaded = false;

    private static boolean useBassBoost;
    private static boolean useBassBoostLoaded = false;

    private static boolean shuffle;
    private static boolean shuffleLoaded = false;

    private static boolean continuous;
    private static boolean continuousLoaded = false;

    private static boolean useNotifications;
    private static boolean useNotificationsLoaded = false;

    /**
     * Short settings are stored with putInt and narrowed back with a cast; values written by the
     * setters always fit, but an int outside -32768..32767 in the file would wrap, e.g. 40000
     * reads back as -25536.
     */
    private static short bassBoostLevel;
    private static boolean bassBoostLevelLoaded = false;

    private static short eqPreset;
    private static boolean eqPresetLoaded = false;

    private static NoiseReduction animationQuality;
    private static boolean animationQualityLoaded = false;

    private static VuMeterType activeVuMeter;
    private static boolean activeVuMeterLoaded = false;

    /**
     * Created lazily by addListener; null means nobody has registered yet, which both notify and
     * removeListener tolerate.
     */
    private static ArrayList<AnimationQualityListener> listeners;

    private static ReplaceMode cassetteOrder;
    private static boolean cassetteOrderLoaded = false;

    /**
     * Reads UseEQ once with false as the default; later calls return the cached field, so only
     * setUseEq changes what this returns afterwards.
     */
    public static boolean isUseEq() {
        if (!useEqLoaded) {
            useEq = preferences.getBoolean("UseEQ", false);
            useEqLoaded = true;
        }
        return useEq;
    }

    public static boolean isUseBassBoost() {
        if (!useBassBoostLoaded) {
            useBassBoost = preferences.getBoolean("UseBassBoost", false);
            useBassBoostLoaded = true;
        }
        return useBassBoost;
    }

    public static short getBassBoostLevel() {
        if (!bassBoostLevelLoaded) {
            bassBoostLevel = (short) preferences.getInt("BassBoostLevel", 0);
            bassBoostLevelLoaded = true;
        }
        return bassBoostLevel;
    }

    public static short getEqPreset() {
        if (!eqPresetLoaded) {
            eqPreset = (short) preferences.getInt("EQPreset", 0);
            eqPresetLoaded = true;
        }
        return eqPreset;
    }

    /**
     * 0.7f is the first-run volume and matches the value resetToDefaults writes, so a reset
     * restores the same level as a fresh install.
     */
    public static float getVolume() {
        if (!volumeLoaded) {
            volume = preferences.getFloat("Volume", 0.7f);
            volumeLoaded = true;
        }
        return volume;
    }

    /**
     * A fresh install with nothing saved yields 0.
     */
    public static int getLastCassetteId() {
        if (!lastCassetteIdLoaded) {
            lastCassetteId = preferences.getInt("LastCassetteId", 0);
            lastCassetteIdLoaded = true;
        }
        return lastCassetteId;
    }

    /**
     * Stored as the enum ordinal; the bounds check keeps a stale value from indexing past
     * values(), so a saved -1, or any number at or beyond the constant count, falls back to
     * LedBoombox. Reordering or removing VuMeterType constants changes which meter a saved ordinal
     * maps to.
     */
    public static VuMeterType getActiveVuMeter() {
        if (!activeVuMeterLoaded) {
            int vuMeterType = preferences.getInt("ActiveVUMeter", DEFAULT_VU_METER.ordinal());
            if (vuMeterType < VuMeterType.values().length && vuMeterType >= 0) {
                activeVuMeter = VuMeterType.values()[vuMeterType];
            } else {
                activeVuMeter = DEFAULT_VU_METER;
            }
            activeVuMeterLoaded = true;
        }
        return activeVuMeter;
    }

    /**
     * Passes the current cached quality to each listener in registration order, on the caller's
     * thread; a listener added twice is called twice.
     */
    private static void notifyAnimationQualityListeners() {
        if (listeners != null) {
            for (AnimationQualityListener listener : listeners) {
                listener.onAnimationQualityChanged(animationQuality);
            }
        }
    }

    /**
     * Divides each epoch-millisecond time by 86,400,000 to get whole days since the Unix epoch in
     * UTC, then subtracts, so it counts UTC midnight crossings rather than elapsed 24-hour spans:
     * 23:00 one day to 01:00 the next gives 1, while 01:00 to 23:00 the same day gives 0. The
     * result is negative when day2 is earlier.
     */
    private static int daysBetween(Date day1, Date day2){
        return (int)(day2.getTime()/(24*60*60*1000))
                - (int)(day1.getTime()/(24*60*60*1000));
    }

    /**
     * Binds the private UserSettings file through the application context; this must happen before
     * any other method here is called.
     */
    public static void initPreferences() {
        preferences = App.getAppContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
    }

    /**
     * The cache and flag are updated before writing, so a getter called right after sees the new
     * value at once; commit writes synchronously on the calling thread.
     */
    public static void setVolume(float value) {
        volume = value;
        volumeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("Volume", volume);
        editor.commit();
    }

    public static void setLastCassetteId(int value) {
        lastCassetteId = value;
        lastCassetteIdLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LastCassetteId", lastCassetteId);
        editor.commit();
    }

    /**
     * There is no duplicate check: adding the same listener twice makes it receive every change
     * twice, and removeListener then has to be called twice.
     */
    public static void addListener(AnimationQualityListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Persists the ordinal, then notifies listeners only when the value differs from the cached
     * one. Before any read or write the cache is null, so the first call notifies even if the file
     * already held the same value. value must be non-null, since ordinal() and equals are called
     * on it.
     */
    public static void setAnimationQuality(NoiseReduction value) {
        NoiseReduction oldValue = animationQuality;
        animationQuality = value;
        animationQualityLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AnimationQuality", animationQuality.ordinal());
        editor.commit();

        // equals is called on the new value, so a null oldValue simply compares as different
        // instead of throwing.
        if (!animationQuality.equals(oldValue)) {
            notifyAnimationQualityListeners();
        }
    }

    /**
     * Enum setters store ordinal() and the getters map it back through values(), so the constant
     * order of each enum is part of the saved format.
     */
    public static void setCassetteOrder(ReplaceMode value) {
        cassetteOrder = value;
        cassetteOrderLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CassetteOrder", cassetteOrder.ordinal());
        editor.commit();
    }

    public static void setLabelWriting(TitleFormat value) {
        labelWriting = value;
        labelWritingLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        // The key is LabelWritings, the same spelling getLabelWriting reads; both places must
        // change together or saved choices are lost.
        editor.putInt("LabelWritings", labelWriting.ordinal());
        editor.commit();
    }

    public static void setSortingType(SortMode value) {
        sortingType = value;
        sortingTypeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("SortingType", sortingType.ordinal());
        editor.commit();
    }

    /**
     * getThemeResId and getDialogThemeResId read through getTheme, so they return the new style on
     * their next call.
     */
    public static void setTheme(CassetteColor value) {
        theme = value;
        themeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Theme", theme.ordinal());
        editor.commit();
    }

    public static void setActiveVuMeter(VuMeterType value) {
        activeVuMeter = value;
        activeVuMeterLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ActiveVUMeter", activeVuMeter.ordinal());
        editor.commit();
    }

    public static void setBassBoostLevel(short value) {
        bassBoostLevel = value;
        bassBoostLevelLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BassBoostLevel", bassBoostLevel);
        editor.commit();
    }

    /**
     * Band levels are not cached; each band gets its own key, e.g. band 3 gives EQBand3 and band
     * 12 gives EQBand12, since %01d pads only to width 1. getEqBand builds the same key.
     */
    public static void setEqBand(short band, short level) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(String.format("EQBand%01d", band), level);
        editor.commit();
    }

    public static void setShuffle(boolean value) {
        shuffle = value;
        shuffleLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Shuffle", shuffle);
        editor.commit();
    }

    /**
     * Reads the file on every call and uses the caller's defaultLevel when the band was never
     * saved, so each caller picks the default per band; the int is narrowed to short like the
     * other short settings.
     */
    public static short getEqBand(short band, short defaultLevel) {
        return (short) preferences.getInt(String.format("EQBand%01d", band), defaultLevel);
    }

    /**
     * Goes through each setter so caches, stored keys and animation quality listeners all update
     * together; every setter commits on its own, giving one synchronous write per setting.
     */
    public static void resetToDefaults() {
        setVolume(0.7f);
        setVolumeBoost(false);
        setVolumeMute(false);
        setUseEq(false);
        setUseBassBoost(false);
        setShuffle(false);
        setContinuous(true);
        setUseNotifications(true);
        setRewind(true);
        setRewindSoundFx(true);
        // Listeners fire here only if the cached quality was not already the default.
        setAnimationQuality(DEFAULT_ANIMATION_QUALITY);
        setActiveVuMeter(DEFAULT_VU_METER);
        setAutoPause(true);
        setAutoPlay(true);
        setLockScreenControls(true);
        setNotificationControls(true);
        setKeepScreenOn(false);
        setSetUpSystemVolume(false);
        setCassetteOrder(DEFAULT_CASSETTE_ORDER);
        setAlbumCovers(true);
        setLabelWriting(DEFAULT_LABEL_WRITING);
        setCassetteBacklight(true);
        setFullScreenMode(false);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry; a listener that was never added
     * is ignored.
     */
    public static void removeListener(AnimationQualityListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public static void setEqPreset(short value) {
        eqPreset = value;
        eqPresetLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("EQPreset", eqPreset);
        editor.commit();
    }

    public static void setContinuous(boolean value) {
        continuous = value;
        continuousLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Continuous", continuous);
        editor.commit();
    }

    /**
     * Same bounded ordinal read as getActiveVuMeter: a saved value below 0 or at or beyond the
     * number of CassetteColor constants becomes Beige.
     */
    public static CassetteColor getTheme() {
        final int defaultTheme = DEFAULT_THEME.ordinal();
        if (!themeLoaded) {
            int savedTheme = preferences.getInt("Theme", defaultTheme);
            if (savedTheme < 0 || savedTheme >= CassetteColor.values().length) {
                savedTheme = defaultTheme;
            }
            theme = CassetteColor.values()[savedTheme];
            themeLoaded = true;
        }
        return theme;
    }

    public static void setVolumeBoost(boolean value) {
        volumeBoost = value;
        volumeBoostLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("VolumeBoost", volumeBoost);
        editor.commit();
    }

    /**
     * Maps the theme to a style resource; resId starts at BeigeTheme, so a CassetteColor constant
     * without a branch here still yields the beige style.
     */
    public static int getThemeResId() {
        int resId = R.style.BeigeTheme;
        final CassetteColor theme = getTheme();

        if (theme == CassetteColor.Beige) {
            resId = R.style.BeigeTheme;
        } else if (theme == CassetteColor.Dark) {
            resId = R.style.DarkTheme;
        } else if (theme == CassetteColor.Carbon) {
            resId = R.style.CarbonTheme;
        } else if (theme == CassetteColor.Gunmetal) {
            resId = R.style.GunmetalTheme;
        }

        return resId;
    }

    public static void setVolumeMute(boolean value) {
        volumeMute = value;
        volumeMuteLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("VolumeMute", volumeMute);
        editor.commit();
    }

    /**
     * Same mapping for dialog styles; a new CassetteColor constant needs a branch in both methods
     * or it gets the beige style.
     */
    public static int getDialogThemeResId() {
        int resId = R.style.BeigeDialogTheme;
        final CassetteColor theme = getTheme();

        if (theme == CassetteColor.Beige) {
            resId = R.style.BeigeDialogTheme;
        } else if (theme == CassetteColor.Dark) {
            resId = R.style.DarkDialogTheme;
        } else if (theme == CassetteColor.Carbon) {
            resId = R.style.CarbonDialogTheme;
        } else if (theme == CassetteColor.Gunmetal) {
            resId = R.style.GunmetalDialogTheme;
        }

        return resId;
    }

    public static void setUseNotifications(boolean value) {
        useNotifications = value;
        useNotificationsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseNotifications", useNotifications);
        editor.commit();
    }

    public static void setRewind(boolean value) {
        rewind = value;
        rewindLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Rewind", rewind);
        editor.commit();
    }

    /**
     * Shuffle defaults to false both here and in resetToDefaults.
     */
    public static boolean isShuffle() {
        if (!shuffleLoaded) {
            shuffle = preferences.getBoolean("Shuffle", false);
            shuffleLoaded = true;
        }
        return shuffle;
    }

    public static void setRewindSoundFx(boolean value) {
        rewindSoundFx = value;
        rewindSoundFxLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RewindSoundFX", rewindSoundFx);
        editor.commit();
    }

    /**
     * Continuous defaults to true, and resetToDefaults writes the same true.
     */
    public static boolean isContinuous() {
        if (!continuousLoaded) {
            continuous = preferences.getBoolean("Continuous", true);
            continuousLoaded = true;
        }
        return continuous;
    }

    /**
     * Falls back to Mid on a missing or out-of-range ordinal. This also fills the cache that
     * setAnimationQuality compares against, so reading before setting avoids a notification for an
     * unchanged value.
     */
    public static NoiseReduction getAnimationQuality() {
        final int defaultAnimQuality = DEFAULT_ANIMATION_QUALITY.ordinal();
        if (!animationQualityLoaded) {
            int savedAnimQuality = preferences.getInt("AnimationQuality", defaultAnimQuality);
            if (savedAnimQuality < 0 || savedAnimQuality >= NoiseReduction.values().length) {
                savedAnimQuality = defaultAnimQuality;
            }
            animationQuality = NoiseReduction.values()[savedAnimQuality];
            animationQualityLoaded = true;
        }
        return animationQuality;
    }

    public static void setAutoPause(boolean value) {
        autoPause = value;
        autoPauseLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AutoPause", autoPause);
        editor.commit();
    }

    public static void setAutoPlay(boolean value) {
        autoPlay = value;
        autoPlayLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AutoPlay", autoPlay);
        editor.commit();
    }

    public static boolean isVolumeBoost() {
        if (!volumeBoostLoaded) {
            volumeBoost = preferences.getBoolean("VolumeBoost", false);
            volumeBoostLoaded = true;
        }
        return volumeBoost;
    }

    public static void setLockScreenControls(boolean value) {
        lockScreenControls = value;
        lockScreenControlsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("LockScreenControls", lockScreenControls);
        editor.commit();
    }

    public static boolean isVolumeMute() {
        if (!volumeMuteLoaded) {
            volumeMute = preferences.getBoolean("VolumeMute", false);
            volumeMuteLoaded = true;
        }
        return volumeMute;
    }

    /**
     * Bounded ordinal read like the other enum getters; an out-of-range saved value becomes
     * Randomly.
     */
    public static ReplaceMode getCassetteOrder() {
        final int defaultCassetteOrder = DEFAULT_CASSETTE_ORDER.ordinal();
        if (!cassetteOrderLoaded) {
            int savedCassetteOrder = preferences.getInt("CassetteOrder", defaultCassetteOrder);
            if (savedCassetteOrder < 0 || savedCassetteOrder >= ReplaceMode.values().length) {
                savedCassetteOrder = defaultCassetteOrder;
            }
            cassetteOrder = ReplaceMode.values()[savedCassetteOrder];
            cassetteOrderLoaded = true;
        }
        return cassetteOrder;
    }

    public static void setNotificationControls(boolean value) {
        notificationControls = value;
        notificationControlsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("NotificationControls", notificationControls);
        editor.commit();
    }

    public static void setKeepScreenOn(boolean value) {
        keepScreenOn = value;
        keepScreenOnLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KeepScreenOn", keepScreenOn);
        editor.commit();
    }

    public static boolean isUseNotifications() {
        if (!useNotificationsLoaded) {
            useNotifications = preferences.getBoolean("UseNotifications", true);
            useNotificationsLoaded = true;
        }
        return useNotifications;
    }

    public static void setSetUpSystemVolume(boolean value) {
        setUpSystemVolume = value;
        setUpSystemVolumeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SetUpSystemVolume", setUpSystemVolume);
        editor.commit();
    }

    public static boolean isRewind() {
        if (!rewindLoaded) {
            rewind = preferences.getBoolean("Rewind", true);
            rewindLoaded = true;
        }
        return rewind;
    }

    public static void setAlbumCovers(boolean value) {
        albumCovers = value;
        albumCoversLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AlbumCovers", albumCovers);
        editor.commit();
    }

    public static boolean isRewindSoundFx() {
        if (!rewindSoundFxLoaded) {
            rewindSoundFx = preferences.getBoolean("RewindSoundFX", true);
            rewindSoundFxLoaded = true;
        }
        return rewindSoundFx;
    }

    public static void setCassetteBacklight(boolean value) {
        cassetteBacklight = value;
        cassetteBacklightLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("CassetteBacklight", cassetteBacklight);
        editor.commit();
    }

    /**
     * The boolean defaults in these getters agree with what resetToDefaults writes, e.g. AutoPause
     * is true in both, so a reset matches a fresh install; changing one side means changing the
     * other.
     */
    public static boolean isAutoPause() {
        if (!autoPauseLoaded) {
            autoPause = preferences.getBoolean("AutoPause", true);
            autoPauseLoaded = true;
        }
        return autoPause;
    }

    public static void setFullScreenMode(boolean value) {
        fullScreenMode = value;
        fullScreenModeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FullScreenMode", fullScreenMode);
        editor.commit();
    }

    public static boolean isAutoPlay() {
        if (!autoPlayLoaded) {
            autoPlay = preferences.getBoolean("AutoPlay", true);
            autoPlayLoaded = true;
        }
        return autoPlay;
    }

    public static void setUseEq(boolean value) {
        useEq = value;
        useEqLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseEQ", useEq);
        editor.commit();
    }

    public static boolean isLockScreenControls() {
        if (!lockScreenControlsLoaded) {
            lockScreenControls = preferences.getBoolean("LockScreenControls", true);
            lockScreenControlsLoaded = true;
        }
        return lockScreenControls;
    }

    public static void setUseBassBoost(boolean value) {
        useBassBoost = value;
        useBassBoostLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseBassBoost", useBassBoost);
        editor.commit();
    }

    public static boolean isNotificationControls() {
        if (!notificationControlsLoaded) {
            notificationControls = preferences.getBoolean("NotificationControls", true);
            notificationControlsLoaded = true;
        }
        return notificationControls;
    }

    public static boolean isKeepScreenOn() {
        if (!keepScreenOnLoaded) {
            keepScreenOn = preferences.getBoolean("KeepScreenOn", false);
            keepScreenOnLoaded = true;
        }
        return keepScreenOn;
    }

    public static boolean isSetUpSystemVolume() {
        if (!setUpSystemVolumeLoaded) {
            setUpSystemVolume = preferences.getBoolean("SetUpSystemVolume", false);
            setUpSystemVolumeLoaded = true;
        }
        return setUpSystemVolume;
    }

    public static boolean isAlbumCovers() {
        if (!albumCoversLoaded) {
            albumCovers = preferences.getBoolean("AlbumCovers", true);
            albumCoversLoaded = true;
        }
        return albumCovers;
    }

    /**
     * Out-of-range or missing values become ArtistAndYear.
     */
    public static TitleFormat getLabelWriting() {
        final int defaultLabelWriting = DEFAULT_LABEL_WRITING.ordinal();
        if (!labelWritingLoaded) {
            int savedLabelWriting = preferences.getInt("LabelWritings", defaultLabelWriting);
            if (savedLabelWriting < 0 || savedLabelWriting >= TitleFormat.values().length) {
                savedLabelWriting = defaultLabelWriting;
            }
            labelWriting = TitleFormat.values()[savedLabelWriting];
            labelWritingLoaded = true;
        }
        return labelWriting;
    }

    public static boolean isCassetteBacklight() {
        if (!cassetteBacklightLoaded) {
            cassetteBacklight = preferences.getBoolean("CassetteBacklight", true);
            cassetteBacklightLoaded = true;
        }
        return cassetteBacklight;
    }

    public static boolean isFullScreenMode() {
        if (!fullScreenModeLoaded) {
            fullScreenMode = preferences.getBoolean("FullScreenMode", false);
            fullScreenModeLoaded = true;
        }
        return fullScreenMode;
    }

    /**
     * Only clears the flag; the next isNewArrivals call recomputes from the saved version code and
     * time, for example after the clock has moved past the window.
     */
    public static void resetNewArrivals() {
        newArrivalsChecked = false;
    }

    // The flag is set after a version change and stays set for 30 days
    public static boolean isNewArrivals() {
        // Computed at most once until resetNewArrivals; later calls return the cached result
        // without touching the package manager.
        if (!newArrivalsChecked) {
            newArrivals = false;
            // A missing key reads as -1, and the installed versionCode is compared against it, so
            // a first launch normally counts as a version change.
            int savedVersionCode = preferences.getInt("naVersionCode", -1);
            try {
                PackageInfo packageInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
                // On a new version the current code and time are stored together in one commit,
                // starting a fresh window that later checks measure from.
                if (savedVersionCode != packageInfo.versionCode) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("naVersionCode", packageInfo.versionCode);
                    editor.putLong("naTime", System.currentTimeMillis());
                    editor.commit();
                    newArrivals = true;
                } else {
                    // Same version: the window is measured in UTC day boundaries through
                    // daysBetween, so a window starting on day 100 holds through day 130 and ends
                    // on day 131. A missing naTime reads as 0, the epoch, which gives a large day
                    // count and false.
                    Date savedTime = new Date(preferences.getLong("naTime", 0L));
                    Date currentTime = new Date(System.currentTimeMillis());
                    newArrivals = (daysBetween(savedTime, currentTime) <= 30);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("UserSettings", "Exception was thrown on attempt to get new arrivals flag", e);
            }
            newArrivalsChecked = true;
        }
        return newArrivals;
    }
}
