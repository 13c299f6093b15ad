/*
 * Hosts the main screen: a three-page swipe pager that opens on the middle page, an ad banner, and
 * the link between user actions and playback. Playback is driven directly through AppState's
 * playback controller: it pauses on pages 0 and 2, on a left swipe-out and in onPause, and resumes
 * on page 1, on a right swipe-out and in onResume. It is also driven by broadcasting actions
 * through PlayerCommands, such as GET_STATE, GET_SESSION_ID, STOP and PLAYLIST_UPDATED. The
 * activity registers itself in AppState for its lifetime and counts launches to decide when to
 * offer the rate dialog.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syterel.compactcassetteplayer_alax1972.AppLog;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.MusicIntentReceiver;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.Containers.SwipeOutViewPager;
import com.syterel.compactcassetteplayer_alax1972.Views.Containers.PagerEventsListener;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.catalog.Settings;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.RateUsDialog;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeColors;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class ShowcaseActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener, PagerEventsListener {
    /**
     * Launch counts that are multiples of this value trigger the rate dialog while the app is not
     * yet rated; with 15, the counts 15, 30, 45 and so on qualify.
     */
    private int rateUsInterval = 15;
    private SwipeOutViewPager pager;
    private PagerAdapter pagerAdapter;
    private MusicIntentReceiver headsetReceiver;
    private AdView adView;
    /**
     * Set by onCreate and sendGetState and cleared in onStop. onStart sends GET_STATE only while
     * it is false, so the start right after onCreate does not send it twice, while a restart after
     * onStop sends it again.
     */
    private boolean sessionStarted;

    public void navigateToPage(int toPage) {
        try {
            // Valid pages are 0 to 2. An out-of-range index is thrown, caught and reported below,
            // and the pager stays where it is.
            if (toPage < 0 || toPage >= 3)
                throw new IndexOutOfBoundsException();

            if (toPage != pager.getCurrentItem())
                pager.setCurrentItem(toPage);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            ShowcasePagerAdapter adapter = (ShowcasePagerAdapter) pager.getAdapter();
            Fragment cachedFragment = adapter.getCachedFragment(position);

            // Nothing happens until the adapter holds a fragment for the selected position.
            if (cachedFragment == null)
                return;

            // The middle page resumes playback and the side pages pause it. Each call is guarded
            // because AppState may hold no controller.
            if (position == 0) {
                if (AppState.getPlaybackController() != null)
                    AppState.getPlaybackController().pause();
            } else if (position == 1) {
                if (AppState.getPlaybackController() != null)
                    AppState.getPlaybackController().resume();
            } else if (position == 2) {
                if (AppState.getPlaybackController() != null)
                    AppState.getPlaybackController().pause();
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public SwipeOutViewPager getPager() {
        return pager;
    }

    public void previousPage() {
        try {
            // Stops at page 0, just as nextPage stops at the last page, 2.
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    public void nextPage() {
        try {
            if (pager.getCurrentItem() < 2) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onSwipeOutLeft() {
        try {
            if (AppState.getPlaybackController() != null) {
                AppState.getPlaybackController().pause();
            }

        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onSwipeOutRight() {
        try {
            if (AppState.getPlaybackController() != null) {
                AppState.getPlaybackController().resume();
            }

        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    public void toggleFullScreenMode() {
        try {
            ShowcasePagerAdapter adapter = (ShowcasePagerAdapter) pager.getAdapter();
            // The new value is written before the pager is rebuilt, and the branch below reads it
            // back from UserSettings.
            boolean fullScreenMode = !UserSettings.isFullScreenMode();

            UserSettings.setFullScreenMode(fullScreenMode);

            ViewGroup container = (ViewGroup) findViewById(R.id.pager);
            Object fragment = adapter.getCachedFragment(1);

            // Page 1's fragment is torn down and the whole pager is rebuilt with a new adapter,
            // which opens on page 1 again, so that page is recreated from scratch.
            adapter.destroyItem(container, 1, fragment);
            resetPager();

            // Only when leaving full-screen mode is the session id requested again; GET_STATE is
            // sent in both cases.
            if (!UserSettings.isFullScreenMode()) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_SESSION_ID");
            }

            this.sendGetState();

        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    public void applyKeepScreenOn() {
        // Adds the flag only when the setting is on and never removes it; clearKeepScreenOn does
        // the removal.
        if (UserSettings.isKeepScreenOn()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void clearKeepScreenOn() {
        Window window = this.getWindow();
        int curFlags = window.getAttributes().flags;

        if ((curFlags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (pager != null) {
                int page = pager.getCurrentItem();

                // Back from a side page returns to the middle page, so from page 0 the step is +1
                // and from page 2 it is -1. Only on the middle page does back leave the activity.
                if (page == 0) {
                    pager.setCurrentItem(page + 1);
                } else if (page == 1) {
                    super.onBackPressed();
                } else if (page == 2) {
                    pager.setCurrentItem(page - 1);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the theme drawables and colors are loaded and before
        // setContentView, since all of them read from getTheme().
        setTheme(UserSettings.getThemeResId());

        ThemeDrawables.loadThemeDrawables(getTheme());
        ThemeColors.loadThemeColors(getTheme());

        setContentView(R.layout.activity_showcase);
        applyKeepScreenOn();
        UserSettings.resetNewArrivals();

        try {
            AppState.setShowcaseActivity(this);
            setupAds();
            initPager();
        } catch (Exception ex) {
            // Failures in ad or pager setup are reported through showToast, and the remaining
            // steps of onCreate still run.
            ErrorReporter.showToast(ex);
        }

        try {
            // The launch is counted before maybeShowRateDialog runs at the end of onCreate, so
            // this launch's number is the one tested.
            incrementLaunchCount();

            if (UserSettings.isVolumeMute()) {
                Handler handler = new Handler();
                VolumeMutedToast runnable = new VolumeMutedToast(this);

                // The muted-volume notice runs 2000 ms after creation, on a Handler tied to this
                // thread.
                handler.postDelayed(runnable, 2000);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }

        registerHeadsetReceiver();

        try {
            // The flag is set before the requests go out, so the onStart that follows onCreate
            // skips its own GET_STATE.
            sessionStarted = true;
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_SESSION_ID");
            this.sendGetState();

        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }

        maybeShowRateDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_showcase, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        unregisterHeadsetReceiver();

        if (adView != null) {
            // The ad view is detached from the root layout, its listener cleared and the view
            // destroyed. The field is then nulled, so the null checks in onPause and onResume skip
            // it.
            LinearLayout rootLayout = (LinearLayout)
                    findViewById(R.id.root_layout);

            if (rootLayout != null)
                rootLayout.removeView(adView);

            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }

        // Clears the AppState reference set in onCreate and drops the cached theme drawables,
        // which the next onCreate loads again.
        AppState.setShowcaseActivity(null);
        ThemeDrawables.clearCache();

        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            // Settings opens page 0 and asks the settings fragment, if one is registered, to show
            // its first page. Playlist opens page 2, and exit broadcasts STOP and finishes.
            if (id == R.id.action_settings) {
                if (AppState.getSettingsFragment() != null)
                    AppState.getSettingsFragment().selectPage(0);

                navigateToPage(0);
                return true;
            } else if (id == R.id.action_playlist) {
                navigateToPage(2);
                return true;
            } else if (id == R.id.action_exit) {
                PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.STOP");
                finish();
                return true;
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 returns a playlist name as a string, and blank or whitespace-only names
        // are ignored. Request code 3 returns a playlist id as an int, which defaults to 0 when
        // the extra is absent.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                String playlistName = data.getStringExtra("result");

                if (playlistName != null && !playlistName.trim().isEmpty()) {
                    addToPlaylist(playlistName);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                int result = data.getIntExtra("result", 0);
                addPlaylistById(result);
            }
        }
    }

    private void addPlaylistById(int playlistId) {
        try {
            Context context = this.getApplicationContext();
            PlaylistDatabase db = new PlaylistDatabase(context);
            // The stored playlist replaces the playback queue. PLAYLIST_UPDATED is then broadcast,
            // and the playlist fragment, if registered, refreshes.
            Playlist playlist = db.getUserPlaylistSongs(playlistId);
            PlaybackQueue.setQueue(playlist, true);
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");

            if (AppState.getPlaylistFragment() != null)
                AppState.getPlaylistFragment().refresh();
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        try {
            if (AppState.getPlaybackController() != null) {
                AppState.getPlaybackController().pause();
            }

            // The queue is saved before the pager's current page is read, so it is kept even if
            // the page lookup throws; the saved page is persisted on every pause.
            PlaybackQueue.saveQueue();
            Settings.setPage(pager.getCurrentItem());
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (AppState.getPlaybackController() != null)
                AppState.getPlaybackController().resume();

            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After onStop has cleared the flag, returning to the foreground requests the player state
        // again.
        if (!sessionStarted)
            sendGetState();
    }

    @Override
    public void onStop() {
        super.onStop();
        sessionStarted = false;

        // Stop the player when leaving unless something is playing
        if (PlaybackBroadcasts.getCurrentState() != PlaybackState.Playing) {
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.STOP");
        }
    }

    public void addToPlaylist(String playlistName) {
        try {
            // Saves the whole current playback queue under the given name, then refreshes the
            // playlist fragment if one is registered.
            Playlist playlist = PlaybackQueue.getQueue();

            Context context = this.getApplicationContext();
            PlaylistDatabase db = new PlaylistDatabase(context);

            db.saveUserPlaylist(playlist, playlistName);

            if (AppState.getPlaylistFragment() != null)
                AppState.getPlaylistFragment().refresh();
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void sendGetState() {
        try {
            PlayerCommands.sendAction("com.syterel.compactcassetteplayer_alax1972.GET_STATE");
            // Set only after the broadcast call has returned without throwing.
            sessionStarted = true;
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void initPager() {
        try {
            setupPager();
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void setupPager() {
        pager = (SwipeOutViewPager) findViewById(R.id.pager);
        // Swipe-outs are reported to this activity through onSwipeOutLeft and onSwipeOutRight.
        // setDetectingPage is given page 1, the same page the pager opens on below.
        pager.setDetectingPage(1);
        pager.setOnSwipeOutListener(this);

        pagerAdapter = new ShowcasePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new ShowcasePageTransformer(this));
        pager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one, so from the middle page all three
        // fragments stay instantiated.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(1);
    }

    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
    }

    public static void sendViewToBack(final View child) {
        // Re-adding the child at index 0 makes it its parent's first child, so it is drawn beneath
        // its siblings. A child without a parent is left unchanged.
        final ViewGroup parent = (ViewGroup) child.getParent();

        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    private void resetPager() {
        // The old adapter is detached before setupPager looks up the view again and attaches a
        // fresh ShowcasePagerAdapter.
        pagerAdapter = null;
        if (pager != null) {
            pager.setAdapter(null);
            pager = null;
        }
        setupPager();
    }

    private void maybeShowRateDialog() {
        try {
            // For example, a stored count of 14 becomes 15 in incrementLaunchCount, and 15 % 15 ==
            // 0, so an unrated app shows the dialog on this launch.
            if (!Settings.isRated() &&
                    Settings.getLoadingCount() % rateUsInterval == 0) {
                showRateUsDialog();
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void showRateUsDialog() {
        RateUsDialog dialog = RateUsDialog.newInstance();
        dialog.setPositiveListener(new PlayToggleListener(this));
        dialog.show(getSupportFragmentManager(), "rateUsDialog");
    }

    final boolean openStorePage() {
        boolean result = false;

        try {
            Context context = this.getApplicationContext();
            String packageName = context.getPackageName();

            String uriString = "market://details?id=" + packageName;
            Uri marketUri = Uri.parse(uriString);

            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

            int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;

            intent.addFlags(intentFlags);

            try {
                this.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                // No market app installed, fall back to the web store page
                uriString = "http://play.google.com/store/apps/details?id=" + packageName;
                marketUri = Uri.parse(uriString);

                intent = new Intent(Intent.ACTION_VIEW, marketUri);
                this.startActivity(intent);
            }

            // Reached only after one of the two startActivity calls succeeds. If the web fallback
            // also fails, the outer catch reports it and false is returned.
            result = true;
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }

        return result;
    }

    private void incrementLaunchCount() {
        // When the count would reach Long.MAX_VALUE, 2 is stored instead. 2 % 15 is not 0, so no
        // dialog shows, and the next launch continues from 3.
        long loadingCount = Settings.getLoadingCount() + 1;
        // Wrap around before the counter overflows
        if (loadingCount == Long.MAX_VALUE)
            loadingCount = 2;

        Settings.setLoadingCount(loadingCount);
    }

    private void registerHeadsetReceiver() {
        try {
            // Registers only once. On failure the field is reset so a later call can try again,
            // and the error is logged rather than shown.
            if (headsetReceiver == null) {
                headsetReceiver = new MusicIntentReceiver();
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
                registerReceiver(headsetReceiver, intentFilter);
                headsetReceiver.markHeadsetEvent();
            }
        } catch (Exception ex) {
            headsetReceiver = null;
            AppLog.logError("ShowcaseActivity",
                    "Exception was thrown on registering the headset receiver", ex);
        }
    }

    private void unregisterHeadsetReceiver() {
        try {
            if (headsetReceiver != null)
                unregisterReceiver(headsetReceiver);

        } catch (Exception ex) {
            AppLog.logError("ShowcaseActivity",
                    "Exception was thrown on unregistering the headset receiver", ex);
        } finally {
            // Cleared in finally, so a repeated call or a failed unregister leaves no reference to
            // the old receiver.
            headsetReceiver = null;
        }
    }
}
