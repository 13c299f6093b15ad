/*
 * ArrayList of VU meter presets that fills itself with a fixed catalog and can return copies
 * filtered by meter kind.
 */
package com.syterel.compactcassetteplayer_alax1972.model;

import android.content.Context;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.MeterKind;
import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;

import java.util.ArrayList;

public class VuMeterPresetList extends ArrayList<VuMeterPreset> {

    /**
     * Returns a new list of copies of the presets whose kind equals value, in the original order.
     * The receiver is left unchanged, and a kind with no matches gives an empty list.
     */
    public VuMeterPresetList filterByKind(MeterKind value) {
        VuMeterPresetList list = new VuMeterPresetList();

        for (VuMeterPreset info : this) {
            if(info.getKind() == value) {
                list.add(info.copy());
            }
        }
        return list;
    }

    public void populate(Context context) {
        context.getResources();

        // Clearing first means a second call still leaves exactly eight presets, not sixteen.
        this.clear();

        // count gives the presets indices 0 to 7 in insertion order, so each index equals the
        // preset's list position after populate.
        byte count = 0;
        add(new VuMeterPreset(count++, R.string.vu_aw_name, R.string.vu_aw_label, VuMeterType.AnalogWhite, MeterKind.Analog, R.drawable.vu_aw_preview));
        add(new VuMeterPreset(count++, R.string.vu_5020_name, R.string.vu_5020_label, VuMeterType.AnalogBlue, MeterKind.Analog, R.drawable.vu_5020_preview));
        add(new VuMeterPreset(count++, R.string.vu_ad_name, R.string.vu_ad_label, VuMeterType.AnalogDark, MeterKind.Analog, R.drawable.vu_ad_preview));
        add(new VuMeterPreset(count++, R.string.vu_m508_name, R.string.vu_m508_label, VuMeterType.AnalogM508, MeterKind.Analog, R.drawable.vu_m508_preview));

        // The four analog presets come before the four digital ones, so filterByKind(Digital)
        // returns the last four, keeping their indices 4 to 7.
        add(new VuMeterPreset(count++, R.string.vu_gxf66_name, R.string.vu_gxf66_label, VuMeterType.LedGXF66, MeterKind.Digital, R.drawable.vu_gxf66_preview));
        add(new VuMeterPreset(count++, R.string.vu_ctf600_name, R.string.vu_ctf600_label, VuMeterType.LedCTF600, MeterKind.Digital, R.drawable.vu_ctf600_preview));
        add(new VuMeterPreset(count++, R.string.vu_ddvr77_name, R.string.vu_ddvr77_label, VuMeterType.LedDDVR77, MeterKind.Digital, R.drawable.vu_ddvr77_preview));
        add(new VuMeterPreset(count++, R.string.vu_lb_name, R.string.vu_lb_label, VuMeterType.LedBoombox, MeterKind.Digital, R.drawable.vu_boombox_preview));
    }
}
