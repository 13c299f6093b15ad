/*
 * Abstract player-screen fragment that connects the cassette transport keys, the shuffle and
 * repeat toggles, the track labels, the cover image and a MusicBar to the playback layer. User
 * input becomes PlayerCommands actions or seeks. The playback side calls back through the
 * PlayerControl methods, such as onServiceStateChanged, onTrackInfoChanged and
 * onTrackPositionChanged, to update the bar, the play key and the labels. The fragment registers
 * itself in AppState as the playback controller while its view exists. When the rewind setting is
 * on, holding forward or rewind pauses playback and sends REWIND after a delay; on release it
 * either skips a track or seeks to the bar position, then restores the earlier play or pause
 * state.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.CircleButton;
import android.support.v4.view.ViewPager;
import com.syterel.compactcassetteplayer_alax1972.Views.popup.ActionMenuItem;
import com.syterel.compactcassetteplayer_alax1972.Views.SeekBars.MusicBar;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.Playback.Direction;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.Media.AlbumArtTask;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemLongClickListener;
import com.syterel.compactcassetteplayer_alax1972.ui.PlayerControl;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public abstract class FragmentPlayerBase extends Fragment
        implements View.OnClickListener, View.OnTouchListener, ToggleListener, PlayerControl, ItemLongClickListener {

    /**
     * Subclasses may override this to inflate another layout. initViews then looks up the same
     * view ids in it, and only the menu button may be absent.
     */
    public int getLayoutId() {
        return R.layout.fragment_player;
    }

    protected MusicBar musicBar;
    protected ImageView albumCover;
    protected TextView artistLabel, trackLabel, albumLabel;
    protected SongInfo songInfo;
    protected Button playButton, fwdButton, rwdButton, prevButton, nextButton;
    protected ToggleButton shuffleToggle, repeatToggle;

    protected PlaybackState playerState;
    /**
     * Direction passed to MusicBar.rewind when the service reports Rewinding. The forward and
     * rewind keys set it before each seek or skip.
     */
    protected Direction seekDirection = Direction.Forward;

    /**
     * Press length in ms that onTouch uses to tell a short press, which skips a track, from a
     * hold, which seeks to the bar position.
     */
    private final long seekStartDelay = 500;
    /**
     * Delay in ms between the key going down and REWIND being sent once. With the 500 ms
     * threshold, a release between 250 and 500 ms still skips a track even though REWIND has
     * already been sent.
     */
    private final long seekRepeatDelay = 250;

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so the rewind
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks on release cancels the pending post from either
     * key.
     */
    private final Runnable rewindRunnable = new RewindRunnable(this);

    protected View rootView;

    /**
     * Starts empty, so a first track with no usable album key leaves the layout's default cover in
     * place.
     */
    private String lastCoverKey = "";
    private PlayerMenu playerMenu;

    /**
     * Must run after activity is set, because the PlayerMenu constructor reads fragment.activity.
     * An exception stops the wiring at that point and is reported, and every view after it stays
     * null.
     */
    private void initViews() {

        try {

            // Registers this fragment as the controller that the playback side calls back.
            // onDestroyView clears it again at its end.
            AppState.setPlaybackController(this);

            musicBar = (MusicBar) rootView.findViewById(R.id.music_bar);
            musicBar.setPositionChangeListener(this);

            albumCover = (ImageView) rootView.findViewById(R.id.img_album_cover);
            albumCover.setOnClickListener(this);

            View label_layout = rootView.findViewById(R.id.label_layout);
            label_layout.setOnClickListener(this);

            playButton = (Button) rootView.findViewById(R.id.key_play);
            playButton.setOnClickListener(this);

            fwdButton = (Button) rootView.findViewById(R.id.key_fwd);
            // Forward and rewind get both listeners. onTouch handles them when the rewind setting
            // is on, and onClick handles them when it is off.
            fwdButton.setOnTouchListener(this);
            fwdButton.setOnClickListener(this);

            rwdButton = (Button) rootView.findViewById(R.id.key_rwd);
            rwdButton.setOnTouchListener(this);
            rwdButton.setOnClickListener(this);

            prevButton = (Button) rootView.findViewById(R.id.key_prev);
            prevButton.setOnClickListener(this);

            nextButton = (Button) rootView.findViewById(R.id.key_next);
            nextButton.setOnClickListener(this);

            shuffleToggle = (ToggleButton) rootView.findViewById(R.id.tgl_shuffle);
            shuffleToggle.setOnClickListener(this);

            repeatToggle = (ToggleButton) rootView.findViewById(R.id.tgl_repeat);
            repeatToggle.setOnClickListener(this);

            artistLabel = (TextView) rootView.findViewById(R.id.labelArtist);
            trackLabel = (TextView) rootView.findViewById(R.id.labelTrack);
            albumLabel = (TextView) rootView.findViewById(R.id.labelAlbum);

            menuButton = (CircleButton) rootView.findViewById(R.id.btn_menu);
            // The menu key is optional in the layout, unlike the other views looked up here.
            if (menuButton != null)
                menuButton.setOnClickListener(this);

            playerMenu = new PlayerMenu(this, rootView.getContext());

            // Draws the play key above any overlapping siblings.
            playButton.bringToFront();

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    /**
     * When fromPreferences is true, the value was just read from UserSettings, so only the toggle
     * is updated. When it is false, the value is sent to the player and saved, so a loaded value
     * is never written back.
     */
    private void setShuffleState(boolean isShuffle, boolean fromPreferences) {

        if (!fromPreferences) {
            PlayerCommands.setShuffle(isShuffle);
            UserSettings.setShuffle(isShuffle);
        }

        shuffleToggle.setChecked(isShuffle);
    }

    /**
     * Follows the same rule as setShuffleState, for continuous playback.
     */
    private void setRepeatState(boolean isRepeat, boolean fromPreferences) {

        if (!fromPreferences) {

            PlayerCommands.setContinuous(isRepeat);
            UserSettings.setContinuous(isRepeat);
        }
        repeatToggle.setChecked(isRepeat);
    }

    protected Activity activity;
    private long seekPressTime;
    private PlaybackState stateBeforeSeek;
    protected CircleButton menuButton;

    public FragmentPlayerBase() {
    }

    /**
     * Updates the menu item with id 1, which PlayerMenu adds, so its title and icon offer the
     * opposite of the current full-screen mode. The Beige theme uses the _xx icon variants.
     */
    public void updateFullScreenMenu() {

        try {

            ActionMenuItem fullScreenItem = playerMenu.findItem(1);
            if (fullScreenItem != null) {

                AppState.getPlaybackController()
                        .getPlaybackState();

                if (UserSettings.isFullScreenMode()) {
                    fullScreenItem.setTitle(getResources()
                            .getString(R.string.action_full_screen_off));

                    Drawable drawable = getResources().getDrawable(
                            UserSettings.getTheme() == CassetteColor.Beige ? R.drawable.ic_list_minimize_xx : R.drawable.ic_list_minimize);
                    fullScreenItem.setIcon(drawable);
                } else {
                    fullScreenItem.setTitle(getResources()
                            .getString(R.string.action_full_screen_on));

                    Drawable drawable = getResources().getDrawable(
                            UserSettings.getTheme() == CassetteColor.Beige ? R.drawable.ic_list_maximize_xx : R.drawable.ic_list_maximize);
                    fullScreenItem.setIcon(drawable);
                }
            }

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    /**
     * Syncs both toggles from the stored settings without sending any command.
     */
    public void resetToggles() {
        onToggle(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation sits outside the try, so a layout failure propagates instead of being
        // reported.
        rootView = inflater.inflate(getLayoutId(), container, false);

        try {

            activity = getActivity();
            // Clearing the song makes the first onTrackInfoChanged always count as a new song.
            setSongInfo(null);

            playerState = PlaybackState.NotAssigned;

            initViews();

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
        return rootView;
    }

    /**
     * The key is the trimmed album name, or empty when album covers are off or the song or its
     * album is null. The image changes only when the key differs from the last one. For example,
     * two tracks of album " Blue " both give "Blue", so the second loads nothing. An empty key
     * shows the theme's song cover; any other key starts an AlbumArtTask, with the large album
     * drawable as the fallback.
     */
    protected void updateCoverArt(SongInfo songInfo) {

        String newCoverKey = "";

        if (UserSettings.isAlbumCovers() && songInfo != null) {
            String key = songInfo.getAlbum();
            if (key != null)
                newCoverKey = key.trim();
        }

        if (!newCoverKey.equals(lastCoverKey)) {

            if (newCoverKey == null || newCoverKey.isEmpty()) {
                albumCover.setImageBitmap(null);
                // Clearing the bitmap first drops the previous cover before the theme drawable
                // replaces it.
                albumCover.setImageDrawable(ThemeDrawables.getCoverSongDrawable());
            } else
                new AlbumArtTask(App.getInstance().getContentResolver(), albumCover, ThemeDrawables.getCoverAlbumLargeDrawable()).execute(songInfo);

            lastCoverKey = newCoverKey;
        }
    }

    @Override
    public void onShow() {

        try {

            if (musicBar != null)
                musicBar.onPlayerStateChanged(playerState);

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onHide() {

        try {

            if (musicBar != null)
                musicBar.pause();

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

        try {

            PlayerCommands.seekTo(position);
            onSeekEnd();

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void pause() {
        onHide();
    }

    @Override
    public void resume() {
        onShow();
    }

    @Override
    public void onTrackPositionChanged(int value) {

        try {

            musicBar.setPosition(value);
        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onSessionIdChanged(int sessionId) {

    }

    @Override
    public void next() {

        try {

            updateCoverArt(songInfo);

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public SongInfo getCurrentSong() {
        return songInfo;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs once the view exists and initViews has assigned the toggles.
        resetToggles();
    }

    /**
     * Returns false in every case, so the click listener still runs. onClick ignores forward and
     * rewind while the rewind setting is on, so only one path acts. Without a current song,
     * nothing happens.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A short press skips the track; holding the key rewinds and then seeks to the bar position.
        if (UserSettings.isRewind()) {

            int action = event.getAction();

            switch (v.getId()) {

                case R.id.key_rwd:

                    SongInfo songInfo = getCurrentSong();
                    if (songInfo == null)
                        break;

                    if (action == MotionEvent.ACTION_DOWN) {

                        // Set before the pause, so a Rewinding state reported by the service moves
                        // the bar the right way.
                        seekDirection = Direction.Backward;

                        seekPressTime = System.currentTimeMillis();
                        // Stored so the release can restore play or pause. setStateBeforeSeek can
                        // overwrite it while the key is held.
                        stateBeforeSeek = playerState;

                        PlayerCommands.sendActionSilently(
                                "com.syterel.compactcassetteplayer_alax1972.PAUSE", true);

                        // Posted once. REWIND is sent only if the key is still down 250 ms later.
                        handler.postDelayed(rewindRunnable, seekRepeatDelay);
                        onSeekStart();

                    } else if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {

                        long elapsed = System.currentTimeMillis()
                                - seekPressTime;
                        // Cancels REWIND if it has not fired yet.
                        handler.removeCallbacks(rewindRunnable);

                        // For example, a release after 300 ms sends PREV, while a release after
                        // 800 ms seeks to wherever the bar moved during the hold.
                        if (elapsed < seekStartDelay)
                            PlayerCommands.sendAction(
                                    "com.syterel.compactcassetteplayer_alax1972.PREV");
                        else
                            PlayerCommands.seekTo((int) musicBar.getPosition());

                        // The state is restored whichever branch ran above. Any earlier state
                        // other than Playing ends paused.
                        if (stateBeforeSeek == PlaybackState.Playing)
                            PlayerCommands.sendAction(
                                    "com.syterel.compactcassetteplayer_alax1972.PLAY");
                        else
                            PlayerCommands.sendAction(
                                    "com.syterel.compactcassetteplayer_alax1972.PAUSE");

                        onSeekEnd();
                    }

                    // Runs for every event on the key, so the pager does not take the gesture over
                    // as a swipe while the key is held.
                    ViewPager pager = AppState.getShowcaseActivity()
                            .getPager();
                    if (pager != null)
                        pager.requestDisallowInterceptTouchEvent(true);

                    break;

                // Mirrors the rewind case, using the Forward direction and sending NEXT on a short
                // press.
                case R.id.key_fwd:

                    songInfo = getCurrentSong();

                    if (songInfo == null)
                        break;

                    if (action == MotionEvent.ACTION_DOWN) {

                        seekDirection = Direction.Forward;

                        seekPressTime = System.currentTimeMillis();
                        stateBeforeSeek = playerState;

                        PlayerCommands.sendActionSilently(
                                "com.syterel.compactcassetteplayer_alax1972.PAUSE", true);

                        handler.postDelayed(rewindRunnable, seekRepeatDelay);
                        onSeekStart();

                    } else if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {

                        long elapsed = System.currentTimeMillis()
                                - seekPressTime;
                        handler.removeCallbacks(rewindRunnable);

                        if (elapsed < seekStartDelay)
                            PlayerCommands.sendAction(
                                    "com.syterel.compactcassetteplayer_alax1972.NEXT");
                        else
                            PlayerCommands.seekTo((int) musicBar.getPosition());

                        if (stateBeforeSeek == PlaybackState.Playing)
                            PlayerCommands.sendAction(
                                    "com.syterel.compactcassetteplayer_alax1972.PLAY");
                        else
                            PlayerCommands.sendAction(
                                    "com.syterel.compactcassetteplayer_alax1972.PAUSE");

                        onSeekEnd();
                    }

                    pager = AppState.getShowcaseActivity()
                            .getPager();
                    if (pager != null)
                        pager.requestDisallowInterceptTouchEvent(true);

                    break;
            }

        }

        return false;
    }

    protected void setPlayPauseIcon(boolean isPlaying) {
        setPlayPauseIcon(isPlaying, false);
    }

    /**
     * When isPlaying is true, the key shows the stop drawable, or its fired variant when animate
     * is true; otherwise it shows the play drawable. The old background's callback is cleared so
     * that drawable no longer invalidates the button once replaced.
     */
    protected void setPlayPauseIcon(boolean isPlaying, boolean animate) {

        activity.getResources();
        Drawable drawable = !isPlaying ? ThemeDrawables.getThemeDrawable(
                activity.getTheme(), R.attr.attrKeyPlay) : ThemeDrawables
                .getThemeDrawable(activity.getTheme(),
                        animate ? R.attr.attrKeyStopFired
                                : R.attr.attrKeyStop);

        if (playButton.getBackground() != null) {
            playButton.getBackground().setCallback(null);
        }

        ThemeDrawables.setBackgroundCompat(playButton, drawable);
    }

    /**
     * Hooks for subclasses around a seek; both are empty here.
     */
    public void onSeekStart() {
    }

    public void onSeekEnd() {
    }

    @Override
    public void onToggle(boolean forceUpdate) {

        try {

            boolean isShuffle = UserSettings.isShuffle();
            setShuffleState(isShuffle, true);

            boolean isRepeat = UserSettings.isContinuous();
            setRepeatState(isRepeat, true);

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public PlaybackState getPlaybackState() {
        return playerState;
    }

    @Override
    public void onServiceStateChanged(PlaybackState playerState) {

        try {

            this.playerState = playerState;

            if (playerState == PlaybackState.Playing) {

                musicBar.start();
                setPlayPauseIcon(true, true);

            } else if (playerState == PlaybackState.Paused
                    || playerState == PlaybackState.Stopped) {

                musicBar.stop();
                setPlayPauseIcon(false);

            } else if (playerState == PlaybackState.Rewinding) {

                musicBar.rewind(seekDirection);
                setPlayPauseIcon(true);
            }

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void setStateBeforeSeek(PlaybackState playbackState) {
        stateBeforeSeek = playbackState;
    }

    @Override
    public void onTrackInfoChanged(SongInfo songInfo) {

        try {

            // A null track clears the held song but leaves the labels and cover on screen.
            if (songInfo == null) {

                setSongInfo(null);

            } else {

                // load song data
                boolean isDifferentSong = this.songInfo == null
                        || this.songInfo.getPosition() != songInfo.getPosition();

                // A song counts as new only when its position differs from the held one. A
                // different song at the same position leaves the labels, duration and cover
                // unchanged.
                if (isDifferentSong) {

                    setSongInfo(songInfo);

                    if (artistLabel != null) {
                        artistLabel.setText(songInfo.getArtist());
                    }

                    if (trackLabel != null) {
                        trackLabel.setText(songInfo.getTitle());
                    }

                    if (albumLabel != null) {
                        albumLabel.setText(songInfo.getAlbum());
                    }

                    musicBar.setDuration(songInfo.getDuration());

                    updateCoverArt(songInfo);
                }
            }

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void setCassette(CassetteInfo cassette) {

    }

    @Override
    public void setMeterType(VuMeterType vuMeterType) {

    }

    @Override
    public void onClick(View v) {

        try {

            // The next and previous keys change the activity's page, not the track; tracks are
            // skipped with the forward and rewind keys.
            switch (v.getId()) {

                case R.id.key_fwd:

                    if (!UserSettings.isRewind()) {
                        seekDirection = Direction.Forward;
                        PlayerCommands.sendAction(
                                "com.syterel.compactcassetteplayer_alax1972.NEXT");
                    }
                    break;

                case R.id.key_rwd:

                    if (!UserSettings.isRewind()) {
                        seekDirection = Direction.Backward;
                        PlayerCommands.sendAction(
                                "com.syterel.compactcassetteplayer_alax1972.PREV");
                    }
                    break;

                case R.id.key_next:
                    ((ShowcaseActivity) activity).nextPage();

                    break;

                case R.id.key_prev:

                    ((ShowcaseActivity) activity).previousPage();

                    break;

                case R.id.tgl_repeat:
                    setRepeatState(repeatToggle.isChecked(), false);
                    break;

                case R.id.tgl_shuffle:
                    setShuffleState(shuffleToggle.isChecked(), false);
                    break;

                // Tapping the cover or the labels opens page 2 of the ShowcaseActivity.
                case R.id.img_album_cover:
                case R.id.label_layout:
                    ((ShowcaseActivity) activity).navigateToPage(2);
                    break;

                case R.id.btn_menu:
                    // The item text and icon are refreshed before each show, so they match the
                    // current full-screen mode.
                    updateFullScreenMenu();
                    playerMenu.show(menuButton);
                    break;

                case R.id.key_play:

                    // Any state other than Playing, including NotAssigned, sends PLAY.
                    if (playerState == PlaybackState.Playing) {
                        PlayerCommands.sendAction(
                                "com.syterel.compactcassetteplayer_alax1972.PAUSE");
                    } else {
                        PlayerCommands.sendAction(
                                "com.syterel.compactcassetteplayer_alax1972.PLAY");
                    }
                    break;

            }

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }
    }

    @Override
    public void onDestroyView() {

        try {

            // The bitmap is dropped and the bar released before super. The controller is
            // unregistered only after that.
            if (albumCover != null)
                albumCover.setImageBitmap(null);

            if (musicBar != null)
                musicBar.release();

        } catch (Exception e) {
            ErrorReporter.show2(e);
        }

        super.onDestroyView();

        // From here on, AppState no longer routes playback callbacks to this fragment.
        AppState.setPlaybackController(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
