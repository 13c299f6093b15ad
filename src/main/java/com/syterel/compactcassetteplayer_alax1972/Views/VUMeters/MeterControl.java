/*
 * Control surface for a meter: switching it on and off, binding an audio session id and choosing
 * the meter style, plus refresh and lifecycle hooks.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import com.syterel.compactcassetteplayer_alax1972.Playback.VuMeterType;
import com.syterel.compactcassetteplayer_alax1972.ui.Lifecycle;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;

public interface MeterControl extends Refreshable, Lifecycle {
    void enable();

    void disable();

    void setSessionId(int sessionId);

    void setType(VuMeterType type);
}
