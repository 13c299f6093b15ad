/*
 * Drives a volume page that shows the saved sound settings and applies the user's changes to the
 * player, the music stream and the audio effects. onCreateView inflates the layout and initViews
 * finds the views, reads the stream's limits and registers the fragment with AppState.
 * onViewCreated then calls refreshUi, which copies UserSettings into the controls without changing
 * any audio. Clicks and swipes call the same setters with uiOnly false, so they write the settings
 * and the player or effect before the toggle is synced. onDestroyView releases the volume view and
 * clears the AppState registration.
 */
package com.syterel.compactcassetteplayer_alax1972.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.EQView;
import com.syterel.compactcassetteplayer_alax1972.Views.VolumeView;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.effects.BassBoostEffect;
import com.syterel.compactcassetteplayer_alax1972.effects.EqualizerEffect;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemSwipeListener;
import com.syterel.compactcassetteplayer_alax1972.ui.ToggleListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class VolumeFragment extends Fragment implements View.OnClickListener, ToggleListener, ItemSwipeListener {
	Activity activity;
	private VolumeView volumeView;
	private ToggleButton maxToggle;
	private EQView eqView;
	private ToggleButton muteToggle;
	private ToggleButton eqToggle;
	private ToggleButton bassBoostToggle;
	private int originalVolume;
	private int maxVolume;
	private int reducedVolume;
	View rootView;

	/**
	 * Called on each swipe, so any volume drag while muted unmutes both the player and the saved
	 * setting first.
	 */
	private void refreshMuteState() {
		if (UserSettings.isVolumeMute()) {
			setMuteState(false, false);
		}
	}

	private void updateLayoutVisibility() {
		BassBoostEffect bassBoostManager = App.getInstance().getBassBoostEffect();
		LinearLayout bassBoostLayout = (LinearLayout) this.rootView.findViewById(R.id.lay_bb);
		// INVISIBLE keeps the row's space, so the layout does not shift when an effect could not
		// be created.
		bassBoostLayout.setVisibility((bassBoostManager.isCreated()) ? View.VISIBLE : View.INVISIBLE);
		EqualizerEffect eqManager = App.getInstance().getEqualizerEffect();
		LinearLayout eqLayout = (LinearLayout) this.rootView.findViewById(R.id.lay_eq);
		eqLayout.setVisibility((!eqManager.isCreated()) ? View.INVISIBLE : View.VISIBLE);
	}

	// With uiOnly set, only the toggle is synced and the stream volume stays untouched.
	private void setMaxVolumeState(boolean value, boolean uiOnly) {
		if (!uiOnly) {
			AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
			// With the system-volume setting on, the stream jumps to fixed levels: maxVolume, or
			// reducedVolume when the toggle is turned off.
			if (value) {
				if (UserSettings.isSetUpSystemVolume()) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
				} else {
					// Otherwise the current level is scaled by 1.25 and capped at maxVolume. With
					// a maximum of 15, level 8 becomes 10 and level 13 gives 16.25, which is
					// capped to 15.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.min(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.25, maxVolume), 0);
				}
			} else {
				if (UserSettings.isSetUpSystemVolume()) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, reducedVolume, 0);
				} else {
					// Dividing by 1.25 truncates, so the two steps need not return to the start
					// level: 7 rises to 8 (8.75 truncated), and 8 falls back to 6 (6.4 truncated).
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 1.25, 0.0), 0);
				}
			}
			UserSettings.setVolumeBoost(value);
		}

		maxToggle.setChecked(value);
	}

	private void initViews() {
		try {
			AppState.setVolumeFragment(this);
			AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
			originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For a stream maximum of 15 this is (int)12.0 = 12.
			reducedVolume = (int) (maxVolume * 0.80f);

			volumeView = (VolumeView) rootView.findViewById(R.id.volume);
			volumeView.setVolumeChangedListener(this);
			maxToggle = (ToggleButton) this.rootView.findViewById(R.id.tgl_max);
			maxToggle.setOnClickListener(this);

			muteToggle = (ToggleButton) this.rootView.findViewById(R.id.tgl_mute);
			muteToggle.setOnClickListener(this);
			eqToggle = (ToggleButton) this.rootView.findViewById(R.id.tgl_eq);
			eqToggle.setOnClickListener(this);
			bassBoostToggle = (ToggleButton) this.rootView.findViewById(R.id.tgl_bb);
			bassBoostToggle.setOnClickListener(this);
			eqView = (EQView) rootView.findViewById(R.id.eq_view);
			eqView.setFragmentManager(getActivity().getSupportFragmentManager());
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
	}

	private void setMuteState(boolean value, boolean uiOnly) {
		try {
			if (!uiOnly) {
				PlayerCommands.setVolumeMute(value);
				UserSettings.setVolumeMute(value);
			}
			// The mute toggle is inverted: checked means sound is on, so muting unchecks it.
			muteToggle.setChecked(!value);
			this.volumeView.invalidate();
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
	}

	private void setEqState(boolean value, boolean uiOnly) {

		try {
			if (!uiOnly) {
				UserSettings.setUseEq(value);
				EqualizerEffect eqManager = App.getInstance().getEqualizerEffect();
				if (value) {
					// Turning the equalizer on restores the stored band levels.
					eqManager.loadBandLevels();
				} else {
					// Saving must come before centering; otherwise the flat levels would be stored
					// and replace the user's curve.
					eqManager.saveBandLevels();
					eqManager.centerBandLevels();
				}
			}
			eqToggle.setChecked(value);
			eqView.setEnabled(value);
		} catch (Exception e) {
			ErrorReporter.show2(e);
		}
	}

	private void setBassBoostState(boolean value, boolean uiOnly) {

		try {
			if (!uiOnly) {
				UserSettings.setUseBassBoost(value);
				App.getInstance().getBassBoostEffect().setEnabled(value);
			}
			bassBoostToggle.setChecked(value);
			// The EQ view is told about bass boost as well, so it can show that state next to the
			// bands.
			eqView.setBassBoostEnabled(value);
		} catch (Exception e) {
			ErrorReporter.show2(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_volume, container, false);
		try {
			this.activity = getActivity();

			initViews();
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		refreshUi();
	}

	public void refreshUi() {
		// The argument is ignored; onToggle always reloads every control from UserSettings.
		onToggle(false);
	}

	@Override
	public void onToggle(boolean value) {
		try {

			// The volume view gets the stored swipe progress, the same value onItemSwipe saves.
			volumeView.setVolume(UserSettings.getVolume());
			// Each setter is called with uiOnly true, so refreshing the page never changes the
			// stream volume, the mute state or the effects.
			setMaxVolumeState(UserSettings.isVolumeBoost(), true);
			setMuteState(UserSettings.isVolumeMute(), true);
			setEqState(UserSettings.isUseEq(), true);
			setBassBoostState(UserSettings.isUseBassBoost(), true);
			updateLayoutVisibility();
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
	}

	@Override
	public void onItemSwipe(View view, float progress, float volume) {
		try {
			refreshMuteState();
			// The player gets the volume value, while the settings keep the progress that onToggle
			// later feeds back into the volume view.
			PlayerCommands.setVolume(volume);
			UserSettings.setVolume(progress);
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
	}

	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.tgl_mute: {
				// By the time onClick runs the toggle has already flipped, so an unchecked mute
				// toggle means mute is now on.
				setMuteState(!muteToggle.isChecked(), false);
				break;
			}
			case R.id.tgl_max: {
				// The other three toggles pass their new checked state straight through as the on
				// value.
				setMaxVolumeState(maxToggle.isChecked(), false);
				break;
			}
			case R.id.tgl_eq: {
				setEqState(eqToggle.isChecked(), false);
				break;
			}
			case R.id.tgl_bb: {
				setBassBoostState(bassBoostToggle.isChecked(), false);
				break;
			}
			default: {
				break;
			}
			}
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
	}

	@Override
	public void onDestroyView() {
		if (this.volumeView != null) {
			this.volumeView.release();
		}
		// This undoes the registration made in initViews, so AppState no longer points at a
		// fragment whose views are gone.
		AppState.setVolumeFragment(null);
		super.onDestroyView();
	}

	public void onEqualizerChanged(int id) {
		try {
			// Visibility is checked again because an equalizer change can affect whether the
			// effects exist.
			updateLayoutVisibility();

			if (this.eqView != null) {
				this.eqView.refresh();
			}
		} catch (Exception ex) {
			ErrorReporter.show2(ex);
		}
	}
}
