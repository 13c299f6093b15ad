/*
 * Audio focus states: focus held, or lost with ducking either ruled out or allowed.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums;

public enum FocusState { Focused, NoFocusNoDuck, NoFocusCanDuck }
