/*
 * Equalizer panel built in code: a preset button above a row of vertical bars, one per equalizer
 * band plus an optional bass boost bar, all rebuilt by refresh from the app's equalizer and bass
 * boost effects. Moving a bar applies the level to the effect and saves it in UserSettings; the
 * preset button opens a list dialog, and picking a preset applies it, saves the band levels and
 * rebuilds the bars. Enabled state is split: setEnabled covers the preset button and band bars,
 * setBassBoostEnabled the bass boost bar.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.Views.SeekBars.VerticalCenteredSeekBar;
import com.syterel.compactcassetteplayer_alax1972.Views.SeekBars.VerticalSeekBar;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.EnumListDialog;
import com.syterel.compactcassetteplayer_alax1972.dialog.SelectionListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;
import java.util.Locale;

public class EQView extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, SelectionListener {

    /**
     * Must be set before the preset button can open its dialog; while null, clicks are ignored.
     */
    private FragmentManager fragmentManager;
    private Button presetButton;
    private LinearLayout barsLayout;
    private ArrayList<VerticalCenteredSeekBar> bandBars = new ArrayList<VerticalCenteredSeekBar>();
    private VerticalSeekBar bassBoostBar;
    private boolean bassBoostEnabled;
    /**
     * Lowest level of the equalizer's band range, kept because seek bars start at 0, so progress
     * is level minus minLevel.
     */
    private short minLevel;

    public EQView(Context context) {
        super(context);
        initViews();
    }

    public EQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        presetButton = new Button(getContext());
        presetButton.setOnClickListener(this);
        addView(presetButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        barsLayout = new LinearLayout(getContext());
        barsLayout.setOrientation(HORIZONTAL);
        // Zero height with weight 1 lets the bars take all the height left under the preset
        // button.
        addView(barsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        refresh();
    }

    /**
     * getCenterFreq reports milliHertz, so it is cut to whole hertz first: 60000 gives "60Hz",
     * 14000000 gives "14kHz" and 3600000 gives "3.6kHz"; Locale.US keeps the decimal point a dot.
     */
    private static String formatFrequency(int milliHertz) {
        int hertz = milliHertz / 1000;

        if (hertz < 1000)
            return hertz + "Hz";
        else if (hertz % 1000 == 0)
            return hertz / 1000 + "kHz";
        else
            return String.format(Locale.US, "%.1fkHz", hertz / 1000f);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        presetButton.setEnabled(enabled);
        for (VerticalCenteredSeekBar bar : bandBars) {
            bar.setEnabled(enabled);
            bar.invalidate();
        }
    }

    public void setBassBoostEnabled(boolean enabled) {
        bassBoostEnabled = enabled;

        // The bar exists only after refresh found a strength-capable bass boost; the stored flag
        // is applied whenever refresh builds it.
        if (bassBoostBar != null) {
            bassBoostBar.setEnabled(enabled);
            bassBoostBar.invalidate();
        }
    }

    public void refresh() {
        try {
            // Everything is rebuilt from scratch, and the preset button stays hidden unless the
            // equalizer reports presets.
            barsLayout.removeAllViews();
            bandBars.clear();
            bassBoostBar = null;
            presetButton.setVisibility(View.GONE);

            Equalizer equalizer = App.getInstance().getEqualizerEffect().getEqualizer();

            if (App.getInstance().getEqualizerEffect().isCreated() && equalizer != null) {
                short bands = equalizer.getNumberOfBands();
                minLevel = equalizer.getBandLevelRange()[0];
                short maxLevel = equalizer.getBandLevelRange()[1];

                for (short i = 0; i < bands; i++) {
                    VerticalCenteredSeekBar bar = new VerticalCenteredSeekBar(getContext());
                    // A range of -1500 to 1500 gives max 3000, and a band at level 0 shows
                    // progress 1500.
                    bar.setMax(maxLevel - minLevel);
                    bar.setProgress(equalizer.getBandLevel(i) - minLevel);
                    bar.setLabel(formatFrequency(equalizer.getCenterFreq(i)));
                    // The band index travels in the tag as a Short, which onProgressChanged uses
                    // to recognise band bars.
                    bar.setTag(Short.valueOf(i));
                    bar.setEnabled(isEnabled());
                    // The listener is attached after setProgress, so the initial value does not
                    // write back to the effect or the settings.
                    bar.setOnSeekBarChangeListener(this);

                    bandBars.add(bar);
                    barsLayout.addView(bar, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                }

                short presets = equalizer.getNumberOfPresets();
                short preset = UserSettings.getEqPreset();

                if (presets > 0) {
                    // A saved preset outside 0 to presets-1, such as -1, falls back to the name of
                    // preset 0.
                    presetButton.setText(equalizer.getPresetName(preset >= 0 && preset < presets ? preset : 0));
                    presetButton.setEnabled(isEnabled());
                    presetButton.setVisibility(View.VISIBLE);
                }
            }

            BassBoost bassBoost = App.getInstance().getBassBoostEffect().getBassBoost();

            if (App.getInstance().getBassBoostEffect().isCreated() && bassBoost != null && bassBoost.getStrengthSupported()) {
                bassBoostBar = new VerticalSeekBar(getContext());
                // BassBoost strength runs from 0 to 1000, so progress serves as the strength
                // directly.
                bassBoostBar.setMax(1000);
                bassBoostBar.setProgress(UserSettings.getBassBoostLevel());
                bassBoostBar.setEnabled(bassBoostEnabled);
                bassBoostBar.setOnSeekBarChangeListener(this);

                barsLayout.addView(bassBoostBar, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The bass boost bar is matched by identity; band bars carry a Short tag, and any
            // other bar is ignored.
            if (seekBar == bassBoostBar) {
                BassBoost bassBoost = App.getInstance().getBassBoostEffect().getBassBoost();

                if (bassBoost != null)
                    bassBoost.setStrength((short) progress);

                // The setting is saved even when the effect object is null.
                UserSettings.setBassBoostLevel((short) progress);
            } else if (seekBar.getTag() instanceof Short) {
                short band = (Short) seekBar.getTag();
                // Progress is shifted back by minLevel: with minLevel -1500, progress 1800 sets
                // level 300.
                short level = (short) (progress + minLevel);
                Equalizer equalizer = App.getInstance().getEqualizerEffect().getEqualizer();

                if (equalizer != null)
                    equalizer.setBandLevel(band, level);

                UserSettings.setEqBand(band, level);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        try {
            Equalizer equalizer = App.getInstance().getEqualizerEffect().getEqualizer();

            if (v == presetButton && equalizer != null && fragmentManager != null) {
                ArrayList<String> names = new ArrayList<String>();

                for (short i = 0; i < equalizer.getNumberOfPresets(); i++)
                    names.add(equalizer.getPresetName(i));

                EnumListDialog dialog = EnumListDialog.newInstance(-1, names, UserSettings.getEqPreset());
                dialog.setItemClickListener(this);
                dialog.show(fragmentManager, "chooseEqPreset");
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
        try {
            Equalizer equalizer = App.getInstance().getEqualizerEffect().getEqualizer();

            // Positions outside the equalizer's preset range are ignored.
            if (equalizer != null && position >= 0 && position < equalizer.getNumberOfPresets()) {
                equalizer.usePreset((short) position);
                UserSettings.setEqPreset((short) position);
                // A preset changes every band, so the levels are saved and refresh rebuilds the
                // bars to show them.
                App.getInstance().getEqualizerEffect().saveBandLevels();

                refresh();
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }
}
