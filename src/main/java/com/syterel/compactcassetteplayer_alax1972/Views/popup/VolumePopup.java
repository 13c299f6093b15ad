/*
 * Shows a volume popup with a mute toggle and a volume slider, sending each change straight to
 * PlayerCommands and saving it in UserSettings. When the popup is bound to an anchor,
 * refreshVolume loads the saved mute state and volume into the views. It detaches the slider
 * listener while doing so, so loading does not echo back to the player. User actions then flow
 * through onClick and onProgressChanged, which both set the changed flag, and isChanged reports
 * whether anything was altered since the last bind. The Beige theme is applied both to the
 * inflater and to the themed context.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Media.PlayerCommands;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.AudioMath;
import com.syterel.compactcassetteplayer_alax1972.util.DeviceUtils;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class VolumePopup extends ActionMenu implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    // Views
    private ToggleButton muteToggle;
    private SeekBar volumeSeekBar;

    // Data
    private boolean changed = false;

    public VolumePopup(Context context, int style, int widthMode) {
        super(context, style, widthMode);

        initViews();
    }

    /**
     * With skipAction false the mute state is sent to the player, saved, and marks the popup
     * changed; with true only the views are updated. The toggle is checked when sound is on, so
     * mute=true unchecks it and disables the slider.
     */
    private void setMuted(boolean mute, boolean skipAction) {
        try {
            if (!skipAction) {
                PlayerCommands.setVolumeMute(mute);
                UserSettings.setVolumeMute(mute);
                changed = true;
            }

            muteToggle.setChecked(!mute);
            volumeSeekBar.setEnabled(!mute);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void initViews() {
        try {
            muteToggle = (ToggleButton) rootView.findViewById(R.id.tgl_mute);
            muteToggle.setOnClickListener(this);

            volumeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_volume);
            volumeSeekBar.setOnSeekBarChangeListener(this);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    /**
     * Must run before the popup is shown, so the views match the stored settings rather than
     * values left from a previous showing.
     */
    private void refreshVolume() {
        try {
            changed = false;

            // Sets initial mute/volume states
            setMuted(UserSettings.isVolumeMute(), true);

            if (volumeSeekBar != null) {
                // Sets the progress with the handler detached
                volumeSeekBar.setOnSeekBarChangeListener(null);
                // The saved volume is a 0..1 fraction scaled to the slider range and truncated,
                // e.g. 0.333 with max 100 gives progress 33. Without the detach, this setProgress
                // would fire onProgressChanged, resend the volume and set changed.
                volumeSeekBar.setProgress((int) (UserSettings.getVolume() * volumeSeekBar
                        .getMax()));
                volumeSeekBar.setOnSeekBarChangeListener(this);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void initLayout(Context ctx) {
        inflateLayout(ctx, R.layout.qa_popup_volume_vertical);
    }

    @Override
    public LayoutInflater createInflater(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Beige theme
        if (UserSettings.getTheme() == CassetteColor.Beige) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(ctx,
                    R.style.BeigeMenuTheme));
        }

        return inflater;
    }

    @Override
    public void onBound(View anchor) {
        // The views are refreshed before the base class handles the binding.
        refreshVolume();

        super.onBound(anchor);
    }

    @Override
    public Context getThemedContext() {
        // Beige theme
        if (UserSettings.getTheme() == CassetteColor.Beige) {
            return new ContextThemeWrapper(getContext(), R.style.BeigeMenuTheme);
        } else {
            return getContext();
        }
    }

    @Override
    public int getPopupWidth() {
        Resources res;
        res = App.getInstance().getResources();

        // Block size + Separator size
        int itemSize = res
                .getDimensionPixelSize(R.dimen.quick_action_volume_block_height)
                + res.getDimensionPixelSize(R.dimen.quick_action_separator_height);
        int width = res.getDimensionPixelSize(R.dimen.seek_bar_width);
        // Width is the volume block height plus the separator height plus the seek bar width, plus
        // 6dp converted to pixels.
        return itemSize + width
                + DeviceUtils.dpToPx(getContext(), 6);
    }

    public boolean isChanged() {
        return changed;
    }

    // EVENTS ==================================================================

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tgl_mute:
                    // ToggleButton flips its checked state before calling onClick, so isChecked
                    // already holds the new state; checked means sound on, hence the negation to
                    // get the mute flag.
                    setMuted(!muteToggle.isChecked(), false);
                    break;
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Volume slider
        if (seekBar.getId() == R.id.seekbar_volume) {
            // Progress becomes a linear 0..1 fraction, e.g. 50 of 100 gives 0.5. The player gets
            // it reshaped by AudioMath.volumeFromProgress, while the settings keep the linear
            // fraction that refreshVolume reads back. This runs for programmatic changes too,
            // since fromUser is not checked.
            float value = (float) progress / seekBar.getMax();

            PlayerCommands.setVolume(AudioMath.volumeFromProgress(value));
            UserSettings.setVolume(value);

            changed = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
