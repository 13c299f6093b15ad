/*
 * Declares exactly two constants, Left then Right, with ordinals 0 and 1.
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum Side { Left, Right }
