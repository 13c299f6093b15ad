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
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Track;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlayerState;
import com.syterel.compactcassetteplayer_alax1972.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_alax1972.data.PlaylistStore;
import com.syterel.compactcassetteplayer_alax1972.common.ErrorLogger;
import com.syterel.compactcassetteplayer_alax1972.common.DrawableUtils;
import com.syterel.compactcassetteplayer_alax1972.common.Colors;
import com.syterel.compactcassetteplayer_alax1972.dialogs.RateUsDialog;
import com.syterel.compactcassetteplayer_alax1972.helpers.PlayerController;
import com.syterel.compactcassetteplayer_alax1972.helpers.PlayerStatus;
import com.syterel.compactcassetteplayer_alax1972.helpers.Broadcaster;
import com.syterel.compactcassetteplayer_alax1972.helpers.PlayerRegistry;

public class ShowcaseActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    private AdView adView;
    private ManagedViewPager pager;
    private PagerAdapter pagerAdapter;
    private boolean sessionStarted;
    private int lastPage = -1;
    private int rateInterval = 15;

    /**
     * Adds current track to playlist with the specified title.
     */
    public void addToPlaylist(String title) {
        try {
            Track track = PlayerController.getCurrentTrack();

            PlaylistStore playlistStore = new PlaylistStore(getApplicationContext());
            playlistStore.add(track, title);

            if (PlayerRegistry.getPlaylistCallback() != null) {
                PlayerRegistry.getPlaylistCallback().onCompleted();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Selects the specified page
     *
     * @param pageIndex Index of the page
     */
    public void selectPage(int pageIndex) {
        try {
            if ((pageIndex < 0) || (pageIndex >= 3)) {
                throw new IndexOutOfBoundsException();
            }

            if (pageIndex != pager.getCurrentItem()) {
                pager.setCurrentItem(pageIndex);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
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
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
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
            ErrorLogger.log(e);
        }
    }

    /**
     * Removes track at position from playlist.
     *
     * @param position Position of item in playlist.
     */
    private void removePlaylistItem(int position) {
        try {
            PlaylistStore playlistStore = new PlaylistStore(getApplicationContext());

            PlayerController.removeTrack(playlistStore.remove(position));
            Broadcaster.send("com.syterel.compactcassetteplayer_alax1972.PLAYLIST_UPDATED");

            if (PlayerRegistry.getPlaylistCallback() != null) {
                PlayerRegistry.getPlaylistCallback().onCompleted();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Activates screen dimming by the OS when the app is idle.
     */
    public void allowScreenOff() {
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Increments launch count settings property.
     */
    private void incrementLaunchCount() {
        long launchCount = AppSettings.getLaunchCount() + 1;

        if (launchCount == Long.MAX_VALUE) {
            launchCount = 2;
        }

        AppSettings.setLaunchCount(launchCount);
    }

    /**
     * Keeps the screen on if the setting is enabled.
     */
    public void keepScreenOn() {
        if (AppSettings.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Pauses or resumes the player page depending on the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (((ShowcasePagerAdapter) pager.getAdapter()).getFragment(position) != null) {
                if (position == 0) {
                    // Just switched to settings
                    if (PlayerRegistry.getPlayerFragment() != null) {
                        PlayerRegistry.getPlayerFragment().onPageHidden();
                    }
                } else if (position == 1) {
                    // Just switched to main page
                    if (PlayerRegistry.getPlayerFragment() != null) {
                        PlayerRegistry.getPlayerFragment().onPageShown();
                    }
                } else if (position == 2) {
                    // Just switched to playlist
                    if (PlayerRegistry.getPlayerFragment() != null) {
                        PlayerRegistry.getPlayerFragment().onPageHidden();
                    }
                }
            }

            lastPage = position;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    /**
     * Receives activity result from other activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code specifies the activity in question
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                String title = data.getStringExtra("result");

                if (!"".equals(title)) {
                    addToPlaylist(title);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                int position = data.getIntExtra("result", 0);
                removePlaylistItem(position);
            } else {
                if (PlayerRegistry.getPlaylistCallback() != null) {
                    PlayerRegistry.getPlaylistCallback().onCancelled();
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
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the rate-us dialog every rateInterval launches.
     */
    private void maybeShowRateDialog() {
        try {
            if (!AppSettings.isAppRated()) {
                long launchCount = AppSettings.getLaunchCount();

                if (launchCount % rateInterval == 0) {
                    showRateUsDialog();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showRateUsDialog() {
        RateUsDialog dialog = RateUsDialog.newInstance();
        dialog.setListener(new RateUsDialogListener(this));

        dialog.show(getSupportFragmentManager(), "rateUsDialog");
    }

    /**
     * Main entry point
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(AppSettings.getThemeResId());
        DrawableUtils.loadTheme(getTheme());
        Colors.loadTheme(getTheme());

        setContentView(R.layout.activity_showcase);

        keepScreenOn();
        AppSettings.initialize();

        try {
            PlayerRegistry.setShowcaseActivity(this);
            setupAds();
            setupPager();
        } catch (Exception e) {
            ErrorLogger.logCritical(e);
        }

        try {
            incrementLaunchCount();

            if (AppSettings.isDelayedStartEnabled()) {
                new Handler().postDelayed(new DelayedStartRunnable(this), 2000);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Request player status event
        try {
            sessionStarted = true;
            Broadcaster.send("com.syterel.compactcassetteplayer_alax1972.GET_SESSION_ID");

            requestPlayerState();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            maybeShowRateDialog();
        } catch (Exception e) {
            ErrorLogger.log(e);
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
            LinearLayout layout = (LinearLayout) findViewById(R.id.root_layout);
            if (layout != null) {
                layout.removeView(adView);
            }

            adView.setAdListener(null);
            adView.destroy();

            adView = null;
        }

        // Detach this activity from the registry
        PlayerRegistry.setShowcaseActivity((ShowcaseActivity) null);
        DrawableUtils.release();

        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        try {
            int id = item.getItemId();

            if (id == R.id.action_settings) {
                // Switch to settings page
                if (PlayerRegistry.getSettingsFragment() != null) {
                    PlayerRegistry.getSettingsFragment().scrollToPosition(0);
                }

                selectPage(0);
                handled = true;
            } else if (id == R.id.action_playlist) {
                // Switch to playlist page
                if (PlayerRegistry.getPlaylistFragment() != null) {
                    PlayerRegistry.getPlaylistFragment().scrollToPosition(0);
                }

                selectPage(2);
                handled = true;
            } else if (id == R.id.action_exit) {
                // Send STOP action before activity exit
                Broadcaster.send("com.syterel.compactcassetteplayer_alax1972.STOP");
                finish();
                handled = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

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
            if (PlayerRegistry.getPlayerFragment() != null) {
                PlayerRegistry.getPlayerFragment().onPageHidden();
            }

            PlayerController.saveState();
            AppSettings.setLastPage(pager.getCurrentItem());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (PlayerRegistry.getPlayerFragment() != null) {
                PlayerRegistry.getPlayerFragment().onPageShown();
            }

            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Request player status
        if (!sessionStarted) {
            requestPlayerState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        sessionStarted = false;

        if (PlayerStatus.getState() != PlayerState.Playing) {
            // Send STOP action before activity exit
            Broadcaster.send("com.syterel.compactcassetteplayer_alax1972.STOP");
        }
    }

    /**
     * Loads an ad into the ad view
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Asks current state of main service
     */
    private void requestPlayerState() {
        try {
            Broadcaster.send("com.syterel.compactcassetteplayer_alax1972.GET_STATE");
            sessionStarted = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sets up the page switcher
     */
    private void setupPager() {
        try {
            pager = (ManagedViewPager) findViewById(R.id.pager);

            pagerAdapter = new ShowcasePagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);

            // Custom page transition with reversed drawing order
            pager.setPageTransformer(true, new ShowcasePageTransformer(this));

            pager.setOnPageChangeListener(this);
            pager.setOffscreenPageLimit(1);
            pager.setCurrentItem(1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Moves the specified view to the back of its parent.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

}
