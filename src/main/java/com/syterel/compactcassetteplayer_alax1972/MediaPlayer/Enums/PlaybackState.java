/*
 * Playback states a player moves through, from unassigned and preparing to playing, paused and
 * rewinding.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums;

public enum PlaybackState { NotAssigned, Retrieving, Preparing, Stopped, Playing, Paused, Rewinding }
