/*
 * Per-channel level source, as signed bytes, that renderers read; it is also Refreshable.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.VUMeters;

import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;

public interface LevelProvider extends Refreshable {
    byte getLeftLevel();

    byte getRightLevel();
}
