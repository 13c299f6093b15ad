/*
 * Player screen fragment that mirrors playback service events onto a cassette view and a VU meter
 * control, either of which may be missing from the layout. Views are looked up after the base
 * class creates the view. The show, hide, stop and destroy callbacks resume, mute, persist or
 * release them. Service callbacks for track, state, position and session id drive their data and
 * animation. A track change may swap the shown cassette through the session navigator, according
 * to the cassette order setting and the inherited seekDirection. Most handlers catch exceptions
 * and report them through ErrorReporter instead of letting them propagate.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Playback.Direction;
import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.CassetteView;
import com.syterel.compactcassetteplayer_alax1972.Views.VUMeters.MeterControl;
import com.syterel.compactcassetteplayer_alax1972.catalog.SessionManager;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class PlayerFragment extends FragmentPlayerBase implements View.OnClickListener, View.OnTouchListener {

    private MeterControl vuMeterView;
    private CassetteView cassetteView;

    @Override
    public int getLayoutId() { return R.layout.fragment_player; }

    /**
     * Looks up the cassette, meter and name label views under rootView. Each one is optional, so a
     * missing id leaves its field null, and the two clickable views send their clicks to onClick.
     */
    private void bindViews() {
        try {
            cassetteView = (CassetteView)rootView.findViewById(R.id.cassette);
            if(cassetteView != null) {
                cassetteView.setOnClickListener(this);
            }

            vuMeterView = (MeterControl)rootView.findViewById(R.id.vumeter);
            if(vuMeterView != null) {
                ((View) vuMeterView).setOnClickListener(this);
            }

            View label = rootView.findViewById(R.id.name_label);
            if(label != null) {
                // The name label is shown only on tall enough screens
                Point size = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                // getSize reports pixels, so a display 1920 pixels tall shows the label, while one
                // 800 pixels tall hides it with GONE, which also frees its layout space.
                label.setVisibility(size.y >= 870 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void pause() {
        super.pause();
        try {
            if(cassetteView != null) {
                cassetteView.setCassetteLabel(songInfo);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    /**
     * Asks the session navigator for the cassette after or before the one currently shown,
     * depending on seekDirection, and puts it in the view. It reads cassetteView without a null
     * check; onTrackInfoChanged checks that field before calling this.
     */
    public void replaceCassette() {
        try {
            CassetteInfo currentCassette = cassetteView.getCassetteInfo();
            CassetteInfo assignedCassette = null;

            // The navigator is consulted unless the order is NeverReplace and a cassette is
            // already shown. For example, NeverReplace with no cassette still loads one, while
            // Randomly or InListOrder always asks the navigator.
            if(UserSettings.getCassetteOrder() != ReplaceMode.NeverReplace ||
                    currentCassette == null) {
                if(seekDirection == Direction.Forward) {
                    assignedCassette = SessionManager.getNavigator().getNextCassette(currentCassette);
                } else {
                    assignedCassette = SessionManager.getNavigator().getPreviousCassette(currentCassette);
                }

                cassetteView.setCassetteInfo(assignedCassette);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onSeekStart() {
        ;
    }

    @Override
    public void onSeekEnd() {
        ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Views are bound only after the base class has created the view, and then the themed
        // background is applied to rootView.
        bindViews();
        ThemeDrawables.applyBackground(activity, rootView);

        return view;
    }

    @Override
    public void onShow() {
        // Resumes the cassette view and tells the meter it is visible; onHide undoes both by
        // muting and hiding.
        super.onShow();

        try {
            if(cassetteView != null) {
                cassetteView.resume();
            }
            if(vuMeterView != null) {
                vuMeterView.onShow();
            }
        } catch(Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onTrackInfoChanged(SongInfo value) {
        try {
            if (value == null) {
                setSongInfo(null);
            } else {
                // Songs are compared by position, not by identity: stored position 3 and incoming
                // position 3 count as unchanged, even if the SongInfo object is new.
                boolean songChanged = songInfo == null ||
                        songInfo.getPosition() != value.getPosition();

                if (songChanged) {
                    this.setSongInfo(value);

                    if(artistLabel != null) {
                        artistLabel.setText(value.getArtist());
                    }
                    if(trackLabel != null) {
                        trackLabel.setText(value.getTitle());
                    }
                    if(albumLabel != null) {
                        albumLabel.setText(value.getAlbum());
                    }

                    musicBar.setDuration(value.getDuration());

                    if(cassetteView != null) {
                        cassetteView.setCassetteLabel(value);
                        cassetteView.setMaxTimeLength(value.getDuration());
                        // Runs after the label and length are set, and may then assign a different
                        // cassette to the view.
                        replaceCassette();
                    }

                    updateCoverArt(value);
                }
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onServiceStateChanged(PlaybackState value) {
        try {
            this.playerState = value;

            if(playerState == PlaybackState.Playing) {
                if(cassetteView != null) {
                    cassetteView.play();
                }

                if(vuMeterView != null) {
                    vuMeterView.enable();
                }

                musicBar.start();
                setPlayPauseIcon(true,true);
            } else if(playerState == PlaybackState.Paused  ||
                    playerState == PlaybackState.Stopped ) {

                if(cassetteView != null) {
                    cassetteView.stop();
                }

                if(vuMeterView != null) {
                    vuMeterView.disable();
                }

                musicBar.stop();
                setPlayPauseIcon(false);
            } else if(playerState == PlaybackState.Rewinding) {

                if(cassetteView != null) {
                    // Uses whatever seekDirection holds when the Rewinding state arrives, for both
                    // the cassette and the bar.
                    cassetteView.rewind(seekDirection);
                }

                musicBar.rewind(seekDirection);

                if(vuMeterView != null) {
                    vuMeterView.disable();
                }

                setPlayPauseIcon(true);
            }
        } catch(Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void setCassette(CassetteInfo assignedCassette) {
        try {
            cassetteView.setCassetteInfo(assignedCassette);
        } catch(Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void setMeterType(VuMeterType value) {
        try {
           // The choice is saved to UserSettings first, even when there is no meter view to apply
           // it to.
           UserSettings.setActiveVuMeter(value);

            if(vuMeterView != null) {
                vuMeterView.setType(value);
            }
        } catch(Exception ex) {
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
            if (vuMeterView != null) {
                vuMeterView.onHide();
            }
        }
        catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onSessionIdChanged(int value) {
        try {
            if(vuMeterView != null) {
                vuMeterView.setSessionId(value);
            }
        } catch(Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onTrackPositionChanged(int value) {
        // After the base class handles the position, the cassette view receives it too, so its
        // display follows the playback time.
        super.onTrackPositionChanged(value);

        try {
            if (cassetteView != null) {
                cassetteView.setCurrentTimePosition(value);
            }
        } catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onStop() {
        // Saves the shown cassette's id as the last cassette before the base onStop. When no
        // cassette is assigned nothing is written, so the id stored earlier stays.
        if(cassetteView != null) {
            CassetteInfo assignedCassette = cassetteView.getCassetteInfo();
            if(assignedCassette != null) {
                UserSettings.setLastCassetteId(assignedCassette.getId());
            }
        }

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        try {
            // A click on the cassette preselects settings page 2 and a click on the meter
            // preselects page 1, but only when a settings fragment exists; both then switch the
            // activity to page 0. Any other view falls through to the base handler. The activity
            // must be a ShowcaseActivity, otherwise the cast throws and the catch reports it.
            switch (v.getId()) {
                case R.id.cassette:
                    if (AppState.getSettingsFragment() != null) {
                        AppState.getSettingsFragment().selectPage(2);
                    }
                    ((ShowcaseActivity)activity).navigateToPage(0);
                    break;
                case R.id.vumeter:
                    if (AppState.getSettingsFragment() != null) {
                        AppState.getSettingsFragment().selectPage(1);
                    }
                    ((ShowcaseActivity)activity).navigateToPage(0);
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
        catch (Exception ex) {
            ErrorReporter.show2(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the themed background, refreshes the meter, releases the cassette view and
        // releases rootView, in that order. The base onDestroyView still runs after an error,
        // because the catch only reports it.
        try {
            ThemeDrawables.clearBackground(rootView);

            if(vuMeterView != null) {
                vuMeterView.refresh();
            }
            if(cassetteView != null) {
                cassetteView.release();
            }

            ThemeDrawables.releaseView(rootView);
        }
        catch(Exception ex) {
            ErrorReporter.show2(ex);
        }

        super.onDestroyView();
    }
}
