/*
 * Single-method callback interface that hands implementers the changed setting as a NoiseReduction
 * value.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.Playback.NoiseReduction;

public interface AnimationQualityListener {
    void onAnimationQualityChanged(NoiseReduction value);
}
