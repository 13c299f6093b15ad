/*
 * Drives a fullscreen cassette-deck screen on top of FragmentPlayerBase. Once the base view exists
 * it looks up the panels and a CassetteView, paints the panels with crops of a theme background,
 * and forwards playback callbacks to the cassette animation and the music bar. Track changes
 * update the labels, duration and cover art, and may swap the displayed cassette through the
 * session navigator according to the user's replace mode. Clicks and seeks feed an
 * AutoHideController. The select button and a long press on the cassette both open settings page 2
 * through AppState and move the ShowcaseActivity to page 0. The cassette id is saved on stop, and
 * the cropped bitmaps and the cassette view are released when the view is destroyed.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Views.CassetteView;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.Playback.Direction;
import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionManager;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class FullscreenPlayerFragment extends FragmentPlayerBase implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private View contentView;
    View maskView;
    ViewGroup loPanel;
    ViewGroup hiPanel;
    private ViewGroup hiPanelBackground;
    ViewGroup vLabelLayout;
    ViewGroup vLabelRigthLayout;
    View selectButton;
    CassetteView cassetteView;

    /**
     * Created in initViews and then driven by the seek callbacks and by every click, which restart
     * or cancel its pending hide.
     */
    private AutoHideController autoHideController;

    /**
     * Crops of the theme background now shown on the two panels. They are kept so they can be
     * recycled when replaced or when the view is destroyed.
     */
    private Bitmap bmpBottom;
    private Bitmap bmpTop;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fullscreen_player;
    }

    /**
     * Looks everything up from rootView, so it must run after super.onCreateView has produced the
     * view. Registers this fragment as click and long-click handler for the panels, the select
     * button and the cassette.
     */
    private void initViews() {
        try {
            contentView = rootView.findViewById(R.id.content);
            maskView = rootView.findViewById(R.id.mask);
            loPanel = rootView.findViewById(R.id.loPanel);
            loPanel.setOnClickListener(this);
            hiPanel = rootView.findViewById(R.id.hiPanel);
            hiPanel.setOnClickListener(this);
            hiPanelBackground = rootView.findViewById(R.id.hiPanelBackground);
            vLabelLayout = rootView.findViewById(R.id.name_label_left);
            vLabelRigthLayout = rootView.findViewById(R.id.name_label_right);
            selectButton = rootView.findViewById(R.id.btn_select_cassette);
            selectButton.setOnClickListener(this);
            cassetteView = rootView.findViewById(R.id.cassette);

            // The cassette view may be absent from the layout, so it is null-checked here and in
            // most callbacks below.
            if (cassetteView != null) {
                cassetteView.setOnLongClickListener(this);
                cassetteView.setOnClickListener(this);
            }

            autoHideController = new AutoHideController(this, cassetteView, loPanel, hiPanel);

            applyPanelBackgrounds(loPanel, hiPanelBackground);
            
            //Hide the toggle block and label layout of the key block
			ViewGroup layout_keyblock = this.rootView.findViewById(R.id.lay_key_block);
			if(layout_keyblock != null){
				ViewGroup toggleBlock = layout_keyblock.findViewById(R.id.tgl_block);
				if(toggleBlock != null) toggleBlock.setVisibility(View.GONE);
				ViewGroup labelLayout = layout_keyblock.findViewById(R.id.label_layout); 
				if(labelLayout != null) labelLayout.setVisibility(View.GONE);
			}	            
        } catch (Exception ex) {
            // Any failing step lands here and skips the steps after it, including the auto-hide
            // controller and the panel backgrounds.
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Only non-Beige themes are handled; with Beige both panels keep the backgrounds the layout
     * gives them. Decoding as RGB_565 uses two bytes per pixel instead of four and drops alpha.
     */
    private void applyPanelBackgrounds(View lowerPanel, View higherPanel) {
        CassetteColor theme = UserSettings.getTheme();
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inDither = true;
        opt.inPreferQualityOverSpeed = true;

        final int backgroundImage;

        if (theme != CassetteColor.Beige) {
            ThemeDrawables.clearBackground(lowerPanel);
            ThemeDrawables.clearBackground(higherPanel);
            // The previous crops are detached and recycled before new ones are made, so repeated
            // calls do not pile up bitmaps.
            ThemeDrawables.recycleBitmap(bmpBottom);
            ThemeDrawables.recycleBitmap(bmpTop);

            // Landscape and portrait use different theme attributes, so the crop is taken from the
            // image that matches the current orientation.
            if (DeviceUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                backgroundImage = ThemeDrawables.getThemeResourceId(activity.getTheme(), R.attr.attrBackgroundLandscape);
            } else {
                backgroundImage = ThemeDrawables.getThemeResourceId(activity.getTheme(), R.attr.attrBackground);
            }

            final Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), backgroundImage, opt);
            // The lower panel gets the bottom fifth of the image. For a 1000-pixel-high bitmap the
            // crop starts at y=800 and is 200 pixels tall.
            bmpBottom = Bitmap.createBitmap(bmp, 0, (int) (bmp.getHeight() * 0.80), bmp.getWidth(), (int) (bmp.getHeight() * 0.20));
            ThemeDrawables.setBackgroundCompat(lowerPanel, new BitmapDrawable(bmpBottom));
            // The upper panel gets the top strip. For the same 1000-pixel image that is rows 0 to
            // 119 (height 120).
            bmpTop = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), (int) (bmp.getHeight() * 0.12));
            ThemeDrawables.setBackgroundCompat(higherPanel, new BitmapDrawable(bmpTop));
        }
    }

    @Override
    public void pause() {
        super.pause();
        try {
            if (cassetteView != null) {
                // After the base pause, the cassette label is redrawn from the song the base class
                // holds.
                cassetteView.setCassetteLabel(songInfo);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onSeekStart() {
        autoHideController.cancelHide();
    }

    @Override
    public void onSeekEnd() {
        // Any seek that ends passes 4000 to scheduleHide, the same value used after every click.
        autoHideController.scheduleHide(4000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();

        try {
            if (cassetteView != null) {
                cassetteView.resume();
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onTrackInfoChanged(SongInfo song) {
        try {
            if (song == null) {
                super.setSongInfo(null);
            } else {
                // A new song is applied only when none is held or its position differs. A repeated
                // notice for the same position leaves the labels, cassette and cover untouched.
                boolean updateData = (songInfo == null || songInfo.getPosition() != song.getPosition());

                if (updateData) {
                    super.setSongInfo(song);
                    if (artistLabel != null) {
                        artistLabel.setText(song.getArtist());
                    }
                    if (trackLabel != null) {
                        trackLabel.setText(song.getTitle());
                    }
                    if (albumLabel != null) {
                        albumLabel.setText(song.getAlbum());
                    }
                    musicBar.setDuration(song.getDuration());
                    if (cassetteView != null) {
                        cassetteView.setCassetteLabel(song);
                        cassetteView.setMaxTimeLength(song.getDuration());
                        // The cassette may be swapped in the direction of the last seek, so
                        // seeking backwards picks the previous cassette.
                        replaceCassette(seekDirection);
                    }
                    super.updateCoverArt(song);
                }
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onServiceStateChanged(PlaybackState state) {
        try {
            // The state is recorded first. States other than the three handled below are only
            // recorded.
            playerState = state;
            if (state == PlaybackState.Playing) {
                if (cassetteView != null) {
                    cassetteView.play();
                }
                musicBar.start();
                setPlayPauseIcon(true, true);
            } else if (state == PlaybackState.Paused || state == PlaybackState.Stopped) {
                if (cassetteView != null) {
                    cassetteView.stop();
                }
                musicBar.stop();
                setPlayPauseIcon(false);
            } else if (state == PlaybackState.Rewinding) {
                if (cassetteView != null) {
                    // Both the reels and the music bar rewind in seekDirection, and the play icon
                    // stays in its active form.
                    cassetteView.rewind(seekDirection);
                }
                musicBar.rewind(seekDirection);
                setPlayPauseIcon(true);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void setCassette(CassetteInfo cassette) {
        try {
            cassetteView.setCassetteInfo(cassette);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    public void replaceCassette(Direction direction) {
        try {
            CassetteInfo currentCassette = cassetteView.getCassetteInfo();
            // NeverReplace keeps the current cassette only once one is shown, so the first load
            // still picks one from the navigator.
            if (UserSettings.getCassetteOrder() == ReplaceMode.NeverReplace && currentCassette != null) {
                return;
            }
            // Any direction other than Forward selects the previous cassette.
            CassetteInfo nextCassette = direction == Direction.Forward
                    ? SessionManager.getNavigator().getNextCassette(currentCassette)
                    : SessionManager.getNavigator().getPreviousCassette(currentCassette);
            cassetteView.setCassetteInfo(nextCassette);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void setMeterType(VuMeterType vuMeter) {
        try {
            UserSettings.setActiveVuMeter(vuMeter);
            Toast.makeText(
                    activity.getApplicationContext(),
                    getResources().getString(R.string.msgbox_vumeters_requires_compact_mode),
                    Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        try {
            if (cassetteView != null) {
                cassetteView.mute();
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onTrackPositionChanged(int position) {
        super.onTrackPositionChanged(position);

        try {
            if (cassetteView != null) {
                cassetteView.setCurrentTimePosition(position);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onStop() {
        if (cassetteView != null) {
            final CassetteInfo cassetteInfo = cassetteView.getCassetteInfo();
            if (cassetteInfo != null) {
                // The shown cassette's id is persisted before the base stop runs, so the next
                // session can restore it.
                UserSettings.setLastCassetteId(cassetteInfo.getId());
            }
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_select_cassette:
                    if (AppState.getSettingsFragment() != null) {
                        // Settings is switched to page 2 before the activity moves to page 0,
                        // where that screen is shown.
                        AppState.getSettingsFragment().selectPage(2);
                    }
                    ((ShowcaseActivity) activity).navigateToPage(0);
                    break;
                default:
                    super.onClick(v);
                    break;
            }
            // Runs after every click that did not throw, including those handled by the base
            // class, and restarts the auto-hide delay.
            onSeekEnd();
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = false;

        try {
            // Set before the id check, so every long press is reported as consumed. Only the
            // cassette triggers navigation, and only an exception returns false.
            result = true;
            if (v.getId() == R.id.cassette) {
                if (AppState.getSettingsFragment() != null) {
                    AppState.getSettingsFragment().selectPage(2);
                }
                ((ShowcaseActivity) activity).navigateToPage(0);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
            result = false;
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        try {
            if (cassetteView != null) {
                // The cassette view and both cropped bitmaps are freed before the base class tears
                // down the view.
                cassetteView.release();
            }
            ThemeDrawables.recycleBitmap(bmpBottom);
            ThemeDrawables.recycleBitmap(bmpTop);
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }

        super.onDestroyView();
    }
}
