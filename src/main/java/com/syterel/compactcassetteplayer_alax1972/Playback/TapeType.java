/*
 * Declares four constants, TypeI through TypeIV, with ordinals 0 to 3 in that order.
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum TapeType              { TypeI, TypeII, TypeIII, TypeIV }
