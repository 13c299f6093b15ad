/*
 * Declares four constants, with Disable first and so holding ordinal 0.
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum NoiseReduction { Disable, Low, Mid, High }
