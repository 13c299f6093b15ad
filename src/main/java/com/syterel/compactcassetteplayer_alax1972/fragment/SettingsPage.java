/*
 * Shows the settings screen and keeps it in step with UserSettings. onCreate inflates
 * pref_general, binds each preference by key to this fragment as its click or change listener, and
 * copies the stored values into the check boxes. Check box changes are written straight to
 * UserSettings, and some also act on the running player or activity through AppState. Click-only
 * entries open the privacy policy, a reset confirmation or pick-list dialogs whose listeners are
 * given this page. While bound, the page registers itself in AppState and clears that in
 * onDestroyView.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.EnumListDialog;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxDialog;
import com.syterel.compactcassetteplayer_alax1972.Playback.DialogButtons;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.Locale;

public class SettingsPage extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

    /**
     * Check box handles are kept so syncPreferenceStates can push stored values into them.
     * onPreferenceChange also uses them to uncheck notification controls.
     */
    private CheckBoxPreference notificationsPref;
    private CheckBoxPreference rewindPref;
    private CheckBoxPreference rewindSoundFxPref;
    private CheckBoxPreference autoPausePref;
    private CheckBoxPreference autoPlayPref;
    private CheckBoxPreference notificationControlsPref;
    private CheckBoxPreference lockScreenControlsPref;
    private CheckBoxPreference keepScreenOnPref;
    private CheckBoxPreference setupSystemVolumePref;
    private CheckBoxPreference albumCoversPref;
    private CheckBoxPreference cassetteBacklightPref;
    /**
     * Click-only entries. Clicks are dispatched by key in onPreferenceClick, not through these
     * fields.
     */
    private Preference privacyPolicyPref;
    private Preference resetDefaultsPref;
    private Preference animationQualityPref;
    private Preference cassetteOrderPref;
    private Preference themePref;
    private Preference labelWritingsPref;


    /**
     * Must run after addPreferencesFromResource, because findPreference finds only entries already
     * inflated. A key missing from the XML gives null, and the listener call that follows throws.
     * That error is reported and leaves every later preference unbound.
     */
    private void bindPreferences() {
        try {
            // Registered before any lookup, so the page is reachable in AppState even if a lookup
            // below throws.
            AppState.setSettingsPage(this);
            privacyPolicyPref = this.findPreference("pref_privacy_policy");
            privacyPolicyPref.setOnPreferenceClickListener(this);
            resetDefaultsPref = this.findPreference("btn_reset_to_defaults");
            resetDefaultsPref.setOnPreferenceClickListener(this);
            animationQualityPref = this.findPreference("btn_animation_quality");
            animationQualityPref.setOnPreferenceClickListener(this);
            cassetteOrderPref = this.findPreference("btn_cassette_order");
            cassetteOrderPref.setOnPreferenceClickListener(this);
            themePref = this.findPreference("btn_theme");
            themePref.setOnPreferenceClickListener(this);
            labelWritingsPref = this.findPreference("btn_label_writings");
            labelWritingsPref.setOnPreferenceClickListener(this);
            notificationsPref = (CheckBoxPreference) this.findPreference("chk_notifications");
            notificationsPref.setOnPreferenceChangeListener(this);
            rewindPref = (CheckBoxPreference) this.findPreference("chk_rewind");
            rewindPref.setOnPreferenceChangeListener(this);
            rewindSoundFxPref = (CheckBoxPreference) this.findPreference("chk_rewind_sound_fx");
            rewindSoundFxPref.setOnPreferenceChangeListener(this);
            autoPausePref = (CheckBoxPreference) this.findPreference("chk_auto_pause");
            autoPausePref.setOnPreferenceChangeListener(this);
            autoPlayPref = (CheckBoxPreference) this.findPreference("chk_auto_play");
            autoPlayPref.setOnPreferenceChangeListener(this);
            notificationControlsPref = (CheckBoxPreference) this.findPreference("chk_notification_controls");
            notificationControlsPref.setOnPreferenceChangeListener(this);
            lockScreenControlsPref = (CheckBoxPreference) this.findPreference("chk_lock_screen_controls");
            lockScreenControlsPref.setOnPreferenceChangeListener(this);
            keepScreenOnPref = (CheckBoxPreference) this.findPreference("chk_keep_screen_on");
            keepScreenOnPref.setOnPreferenceChangeListener(this);
            setupSystemVolumePref = (CheckBoxPreference) this.findPreference("chk_setup_system_volume");
            setupSystemVolumePref.setOnPreferenceChangeListener(this);
            albumCoversPref = (CheckBoxPreference) this.findPreference("chk_album_covers");
            albumCoversPref.setOnPreferenceChangeListener(this);
            cassetteBacklightPref = (CheckBoxPreference) this.findPreference("chk_cassette_backlight");
            cassetteBacklightPref.setOnPreferenceChangeListener(this);

            Preference pref = this.findPreference("pref_software_version");
            // The version lookup has its own try. A NameNotFoundException only logs and leaves the
            // summary unset; it is not sent to ErrorReporter.
            try {
                pref.setSummary(App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException ex) {
                Log.e("PageSettings", "Exception was thrown on attempt to get package version name", ex);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Yes/No confirmation. Only the positive button gets a listener, so No just closes the dialog.
     * The "cleanSettings" tag names the dialog in the fragment manager.
     */
    private void showResetDialog(Context context) {
        MessageBoxDialog dialog = MessageBoxDialog.newInstance(R.string.pref_reset_to_defaults, R.string.pref_reset_to_defaults_question, DialogButtons.YesNo);
        dialog.setPositiveListener(new ResetSettingsListener(this, context));
        dialog.show(this.getFragmentManager(), "cleanSettings");
    }

    /**
     * Copies each stored flag into its check box. Android calls change listeners only on user
     * clicks, not on setChecked, so this does not write back to UserSettings. Calling it before
     * bindPreferences hits null fields, and the error is reported.
     */
    final void syncPreferenceStates() {
        try {
            notificationsPref.setChecked(UserSettings.isUseNotifications());
            rewindPref.setChecked(UserSettings.isRewind());
            rewindSoundFxPref.setChecked(UserSettings.isRewindSoundFx());
            autoPausePref.setChecked(UserSettings.isAutoPause());
            autoPlayPref.setChecked(UserSettings.isAutoPlay());
            notificationControlsPref.setChecked(UserSettings.isNotificationControls());
            lockScreenControlsPref.setChecked(UserSettings.isLockScreenControls());
            keepScreenOnPref.setChecked(UserSettings.isKeepScreenOn());
            setupSystemVolumePref.setChecked(UserSettings.isSetUpSystemVolume());
            albumCoversPref.setChecked(UserSettings.isAlbumCovers());
            cassetteBacklightPref.setChecked(UserSettings.isCassetteBacklight());
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Called after the album covers setting changes. It calls next() on the playback controller
     * and onToggle(true) on the playlist fragment, each only if AppState has one.
     */
    final void refreshPlaybackState() {
        if (AppState.getPlaybackController() != null) {
            AppState.getPlaybackController().next();
        }
        if (AppState.getPlaylistFragment() != null) {
            AppState.getPlaylistFragment().onToggle(true);
        }
    }

    /**
     * Applies the flag to the showcase activity at once. The caller stores the value. Nothing
     * happens when AppState has no activity.
     */
    void setKeepScreenOn(boolean flag) {
        if (AppState.getShowcaseActivity() != null) {
            if (flag) {
                AppState.getShowcaseActivity().applyKeepScreenOn();
            } else {
                AppState.getShowcaseActivity().clearKeepScreenOn();
            }
        }
    }

    /**
     * Opens a single-choice list built from the string array, with the current ReplaceMode
     * preselected. CassetteOrderListener maps the clicked row back to the enum by ordinal, so the
     * array must list entries in ReplaceMode's order.
     */
    private void showCassetteOrderDialog(Context context) {
        EnumListDialog dialog = EnumListDialog.newInstance(
                R.string.pref_cassette_order,
                R.array.pref_cassette_order_entries,
                UserSettings.getCassetteOrder());
        dialog.setItemClickListener(new CassetteOrderListener(this));
        dialog.show(this.getFragmentManager(), "chooseCassetteOrder");
    }

    /**
     * Same pattern for animation quality: the current value is preselected and the result is
     * handled by AnimationQualityListener.
     */
    private void showAnimationQualityDialog(Context context) {
        EnumListDialog dialog = EnumListDialog.newInstance(
                R.string.pref_animation_quality,
                R.array.pref_animation_quality_entries,
                UserSettings.getAnimationQuality());
        dialog.setItemClickListener(new AnimationQualityListener(this));
        dialog.show(this.getFragmentManager(), "chooseAnimationQuality");
    }

    /**
     * Same pattern for the theme. The theme is read when menus such as the playlist action menu
     * are built, so they pick up a change only when built again.
     */
    private void showThemeDialog(Context context) {
        EnumListDialog dialog = EnumListDialog.newInstance(
                R.string.pref_theme,
                R.array.pref_theme_entries,
                UserSettings.getTheme());
        dialog.setItemClickListener(new ThemeListener(this));
        dialog.show(this.getFragmentManager(), "chooseTheme");
    }

    /**
     * Same pattern for label writings. The choice is handled by FilterSelectListener.
     */
    private void showLabelWritingsDialog(Context context) {
        EnumListDialog dialog = EnumListDialog.newInstance(
                R.string.pref_label_writings,
                R.array.pref_label_writings_entries,
                UserSettings.getLabelWriting());
        dialog.setItemClickListener(new FilterSelectListener(this));
        dialog.show(this.getFragmentManager(), "chooseLabelWritings");
    }

    /**
     * Chooses a policy page by the language code of the default locale and opens it with an
     * ACTION_VIEW intent. If no app can handle the intent, startActivity throws
     * ActivityNotFoundException, which is reported instead of crashing the page.
     */
    private void openPrivacyPolicy(Context context) {
        try {
            String s;
            // The code is lowercased before matching. Any language other than the two listed gets
            // the default page.
            switch (Locale.getDefault().getLanguage().toLowerCase()) {
                //Ukrainian
                case "uk":
                    s = "https://docs.example/privacy-policy/uk";
                    break;
                //Russian
                case "ru":
                    s = "https://docs.example/privacy-policy/ru";
                    break;
                default:
                    s = "https://docs.example/privacy-policy/default";
                    break;
            }
            Intent si = new Intent("android.intent.action.VIEW", Uri.parse(s));
            this.startActivity(si);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * The order matters. Preferences are inflated, then bound by key, then filled from
     * UserSettings, and each step needs the one before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.addPreferencesFromResource(R.xml.pref_general);
            this.bindPreferences();
            this.syncPreferenceStates();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Every change listener bound here is on a check box, so newValue is cast to Boolean.
     * Returning true lets the check box keep its new state. Returning false, for an unknown key or
     * after a failure, makes Android discard the change.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            boolean pvalue = (Boolean) newValue;
            String key = preference.getKey();
            if (key.equals("chk_notifications")) {
                UserSettings.setUseNotifications(pvalue);
                // Turning notifications off also stores false for notification controls and
                // unchecks that box. Turning notifications back on does not restore controls.
                if (!pvalue) {
                    UserSettings.setNotificationControls(false);
                    notificationControlsPref.setChecked(false);
                }
            } else if (key.equals("chk_rewind")) {
                UserSettings.setRewind(pvalue);
            } else if (key.equals("chk_rewind_sound_fx")) {
                UserSettings.setRewindSoundFx(pvalue);
            } else if (key.equals("chk_auto_pause")) {
                UserSettings.setAutoPause(pvalue);
            } else if (key.equals("chk_auto_play")) {
                UserSettings.setAutoPlay(pvalue);
            } else if (key.equals("chk_notification_controls")) {
                UserSettings.setNotificationControls(pvalue);
            } else if (key.equals("chk_lock_screen_controls")) {
                UserSettings.setLockScreenControls(pvalue);
            } else if (key.equals("chk_keep_screen_on")) {
                // Stored first, then applied to the current activity so it takes effect without a
                // restart.
                UserSettings.setKeepScreenOn(pvalue);
                setKeepScreenOn(pvalue);
            } else if (key.equals("chk_setup_system_volume")) {
                UserSettings.setSetUpSystemVolume(pvalue);
            } else if (key.equals("chk_album_covers")) {
                UserSettings.setAlbumCovers(pvalue);
                // The stored value is written before the refresh, so the refresh already sees the
                // new setting.
                refreshPlaybackState();
            } else if (key.equals("chk_cassette_backlight")) {
                UserSettings.setCassetteBacklight(pvalue);
            } else {
                // Unknown keys are left unhandled, and the preference keeps its old state.
                return false;
            }
            return true;
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
        return false;
    }

    /**
     * Each known key opens its page or dialog with the preference's context and returns true to
     * mark the click as handled. An unknown key or a failure returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();
            if (key.equals("pref_privacy_policy")) {
                this.openPrivacyPolicy(preference.getContext());
            } else if (key.equals("btn_reset_to_defaults")) {
                this.showResetDialog(preference.getContext());
            } else if (key.equals("btn_animation_quality")) {
                this.showAnimationQualityDialog(preference.getContext());
            } else if (key.equals("btn_cassette_order")) {
                this.showCassetteOrderDialog(preference.getContext());
            } else if (key.equals("btn_theme")) {
                this.showThemeDialog(preference.getContext());
            } else if (key.equals("btn_label_writings")) {
                this.showLabelWritingsDialog(preference.getContext());
            } else {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
        return false;
    }

    /**
     * Clears the AppState registration made in bindPreferences before the base class tears down
     * the view.
     */
    @Override
    public void onDestroyView() {
        AppState.setSettingsPage(null);
        super.onDestroyView();
    }
}
