/*
 * Hosts the app's three-page screen (settings at 0, main player at 1, playlist at 2) and ties it
 * to the player service, which it drives by sending named action broadcasts. onCreate applies the
 * user theme, builds the ad and the pager, counts the launch and may show the rate-us dialog. Page
 * changes and lifecycle callbacks pause or resume the playback controller found through AppState.
 * The sessionStarted flag is set on create and cleared on stop, so each later start asks the
 * service for its state again. Results from other activities either save the current queue as a
 * named playlist or remove a queue item.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.dialog.RateUsDialog;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Activities.PlayToggleListener;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcasePagerAdapter;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcasePageTransformer;
import com.syterel.compactcassetteplayer_alax1972.Activities.VolumeMutedToast;

/**
 * Listens to its own pager for page changes; onPageScrolled and onPageScrollStateChanged are left
 * empty.
 */
public class ShowcaseActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    private AdView adView;
    private ManagedViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * True from onCreate or a state request until onStop, so the onStart right after onCreate does
     * not send a second state request.
     */
    private boolean sessionStarted;
    /**
     * Position passed to the latest onPageSelected call; -1 until the first one.
     */
    private int lastPage = -1;
    /**
     * Launch-count divisor for the rate dialog: with 15 it can appear on launches 15, 30, 45 and
     * so on.
     */
    private int rateInterval = 15;

    /**
     * Adds current track to playlist with the specified title.
     */
    public void addToPlaylist(String title) {
        try {
            // The whole current queue is saved under the title, not just the playing track.
            Playlist playlist = PlaybackQueue.getQueue();

            PlaylistDatabase playlistStore = new PlaylistDatabase(getApplicationContext());
            playlistStore.saveUserPlaylist(playlist, title);

            // The playlist fragment may not exist yet, so it is refreshed only when registered.
            if (AppState.getPlaylistFragment() != null) {
                AppState.getPlaylistFragment().refresh();
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Selects the specified page
     *
     * @param pageIndex Index of the page
     */
    public void selectPage(int pageIndex) {
        try {
            // Only indices 0 to 2 are valid; an out-of-range index is thrown, caught below and
            // reported, leaving the page unchanged.
            if ((pageIndex < 0) || (pageIndex >= 3)) {
                throw new IndexOutOfBoundsException();
            }

            // Skipping the call when the page is already current avoids a redundant page change.
            if (pageIndex != pager.getCurrentItem()) {
                pager.setCurrentItem(pageIndex);
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Returns main view pager which manages page switching.
     */
    public ManagedViewPager getPager() {
        return pager;
    }

    /**
     * Selects previous page
     */
    public void previousPage() {
        try {
            // Stops at page 0, and nextPage stops at page 2, matching the three-page layout.
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Selects next page
     */
    public void nextPage() {
        try {
            if (pager.getCurrentItem() < 2) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Removes track at position from playlist.
     *
     * @param position Position of item in playlist.
     */
    private void removePlaylistItem(int position) {
        try {
            PlaylistDatabase playlistStore = new PlaylistDatabase(getApplicationContext());

            // The position indexes the in-memory queue; an invalid one throws and is reported
            // below, with nothing removed.
            PlaybackQueue.removeFromQueue(PlaybackQueue.getQueue().get(position));
            // Tells the service that the queue changed so it can pick up the new contents.
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");

            if (AppState.getPlaylistFragment() != null) {
                AppState.getPlaylistFragment().refresh();
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Activates screen dimming by the OS when the app is idle.
     */
    public void allowScreenOff() {
        // Clears the flag only when it is set, so calling this repeatedly is harmless.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Increments launch count settings property.
     */
    private void incrementLaunchCount() {
        // The stored count already includes this launch when maybeShowRateDialog reads it later in
        // onCreate.
        long launchCount = Settings.getLoadingCount() + 1;

        // Rather than overflowing, the count restarts at 2 once it reaches Long.MAX_VALUE.
        if (launchCount == Long.MAX_VALUE) {
            launchCount = 2;
        }

        Settings.setLoadingCount(launchCount);
    }

    /**
     * Keeps the screen on if the setting is enabled.
     */
    public void keepScreenOn() {
        // Only adds the flag; turning it off again is left to allowScreenOff.
        if (UserSettings.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Pauses or resumes the player page depending on the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            // Nothing is paused or resumed unless the adapter already holds a fragment for that
            // page.
            if (((ShowcasePagerAdapter) pager.getAdapter()).getCachedFragment(position) != null) {
                // Only the main page resumes playback; leaving for settings (0) or playlist (2)
                // pauses it.
                if (position == 0) {
                    // Just switched to settings
                    if (AppState.getPlaybackController() != null) {
                        AppState.getPlaybackController().pause();
                    }
                } else if (position == 1) {
                    // Just switched to main page
                    if (AppState.getPlaybackController() != null) {
                        AppState.getPlaybackController().resume();
                    }
                } else if (position == 2) {
                    // Just switched to playlist
                    if (AppState.getPlaybackController() != null) {
                        AppState.getPlaybackController().pause();
                    }
                }
            }

            // Recorded even when no cached fragment exists for the position.
            lastPage = position;
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Receives activity result from other activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code specifies the activity in question
        if (requestCode == 2) {
            // Request code 2 carries a playlist title; a cancelled result or missing intent does
            // nothing.
            if (resultCode == RESULT_OK && data != null) {
                String title = data.getStringExtra("result");

                // An empty title is ignored, so no playlist is saved without a name.
                if (!"".equals(title)) {
                    addToPlaylist(title);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                // Request code 3 carries a queue position, defaulting to 0 when the extra is
                // missing.
                int position = data.getIntExtra("result", 0);
                removePlaylistItem(position);
            } else {
                // On a cancelled removal the playlist view is still refreshed.
                if (AppState.getPlaylistFragment() != null) {
                    AppState.getPlaylistFragment().refresh();
                }
            }
        }
    }

    /**
     * Returns to the main page, or leaves the activity from it.
     */
    @Override
    public void onBackPressed() {
        try {
            if (pager != null) {
                int currentIndex = pager.getCurrentItem();

                // Back from a side page returns to the main page (0 to 1, 2 to 1); only page 1 or
                // an unexpected index leaves the activity.
                if (currentIndex == 0) {
                    pager.setCurrentItem(currentIndex + 1);
                } else if (currentIndex == 1) {
                    super.onBackPressed();
                } else if (currentIndex == 2) {
                    pager.setCurrentItem(currentIndex - 1);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Shows the rate-us dialog every rateInterval launches.
     */
    private void maybeShowRateDialog() {
        try {
            if (!Settings.isRated()) {
                long launchCount = Settings.getLoadingCount();

                // The check uses the already incremented launch count, e.g. count 30 with interval
                // 15 shows the dialog.
                if (launchCount % rateInterval == 0) {
                    showRateUsDialog();
                }
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    private void showRateUsDialog() {
        RateUsDialog dialog = RateUsDialog.newInstance();
        // The dialog's positive button gets a PlayToggleListener built around the activity
        // registered in AppState.
        dialog.setPositiveListener(new PlayToggleListener(AppState.getShowcaseActivity()));

        dialog.show(getSupportFragmentManager(), "rateUsDialog");
    }

    /**
     * Main entry point
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before the layout is inflated so views pick up its attributes, and the
        // drawable and color caches are filled from that same theme.
        setTheme(UserSettings.getThemeResId());
        ThemeDrawables.loadThemeDrawables(getTheme());
        ThemeColors.loadThemeColors(getTheme());

        setContentView(R.layout.activity_showcase);

        keepScreenOn();
        // Settings must be initialized before the launch count and rate status are read further
        // down.
        Settings.initialize();

        try {
            // Ad and pager setup share one try; a failure here is shown as a toast and the rest of
            // onCreate still runs.
            setupAds();
            setupPager();
        } catch (Exception e) {
            ErrorReporter.showToast(e);
        }

        try {
            incrementLaunchCount();

            if (UserSettings.isVolumeMute()) {
                // The volume-muted toast is posted 2000 ms later on the main thread's handler.
                new Handler().postDelayed(new VolumeMutedToast(this), 2000);
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }

        // Request player status event
        try {
            // Marked started before the broadcasts so onStart skips its own state request.
            sessionStarted = true;
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_SESSION_ID");

            requestPlayerState();
        } catch (Exception e) {
            ErrorReporter.show(e);
        }

        try {
            maybeShowRateDialog();
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_showcase, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The ad view is detached from the root layout and its listener cleared before it is
            // destroyed.
            LinearLayout layout = (LinearLayout) findViewById(R.id.root_layout);
            if (layout != null) {
                layout.removeView(adView);
            }

            adView.setAdListener(null);
            adView.destroy();

            adView = null;
        }

        // Cached theme drawables are dropped with the activity; the next onCreate reloads them.
        ThemeDrawables.clearCache();

        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        try {
            int id = item.getItemId();

            // Settings first resets the settings fragment to its page 0, then moves the outer
            // pager to page 0.
            if (id == R.id.action_settings) {
                // Switch to settings page
                if (AppState.getSettingsFragment() != null) {
                    AppState.getSettingsFragment().selectPage(0);
                }

                selectPage(0);
                handled = true;
            } else if (id == R.id.action_playlist) {
                // Switch to playlist page
                selectPage(2);
                handled = true;
            } else if (id == R.id.action_exit) {
                // Send STOP action before activity exit
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.STOP");
                // The service is told to stop before the activity finishes.
                finish();
                handled = true;
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }

        // Items not handled here, or whose handling threw before being marked handled, go to the
        // default implementation.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        try {
            // Playback is paused whenever the activity leaves the foreground, then the queue and
            // the current page are persisted.
            if (AppState.getPlaybackController() != null) {
                AppState.getPlaybackController().pause();
            }

            PlaybackQueue.saveQueue();
            // If the pager was never created this throws and is only reported.
            Settings.setPage(pager.getCurrentItem());
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (AppState.getPlaybackController() != null) {
                AppState.getPlaybackController().resume();
            }

            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Request player status
        if (!sessionStarted) {
            // Runs only when onStop cleared the flag, i.e. on returning from the background.
            requestPlayerState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag makes the next onStart request the player state again.
        sessionStarted = false;

        // The service is stopped when the activity stops, unless it is currently playing.
        if (PlaybackBroadcasts.getCurrentState() != PlaybackState.Playing) {
            // Send STOP action before activity exit
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.STOP");
        }
    }

    /**
     * Loads an ad into the ad view
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // A fresh AdRequest is built and loaded each time the activity is created.
        adView.loadAd(adRequest);
    }

    /**
     * Asks current state of main service
     */
    private void requestPlayerState() {
        try {
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_STATE");
            // Set after sending so a failed broadcast leaves the flag unchanged.
            sessionStarted = true;
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Sets up the page switcher
     */
    private void setupPager() {
        try {
            pager = (ManagedViewPager) findViewById(R.id.pager);

            // The adapter receives the activity and the support fragment manager that owns the
            // page fragments.
            pagerAdapter = new ShowcasePagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);

            // Custom page transition with reversed drawing order
            pager.setPageTransformer(true, new ShowcasePageTransformer(this));

            pager.setOnPageChangeListener(this);
            // Keeping one page on each side means all three pages stay alive while the main page
            // is shown.
            pager.setOffscreenPageLimit(1);
            // Starts on the main page rather than the default first page.
            pager.setCurrentItem(1);
        } catch (Exception e) {
            ErrorReporter.show(e);
        }
    }

    /**
     * Moves the specified view to the back of its parent.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            // Re-adding at index 0 makes the view the first child drawn, so its siblings draw over
            // it; an unparented view is left as is.
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

}
