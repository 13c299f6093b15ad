/*
 * Declares the four fixed constants of this enum, whose ordinals run from 0 to 3 in the order
 * written.
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum CassetteColor { Beige, Gunmetal, Dark, Carbon }
