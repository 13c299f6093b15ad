/*
 * Declares five fixed constants; moving any of them changes its ordinal() and its place in
 * values().
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum CassetteModel { Vintage70, Classic80, Classic90, Deluxe, Reel }
