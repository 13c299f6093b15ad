/*
 * Answers the framework's parameter reads for an equaliser with fixed values, and passes every
 * other key on to Robolectric's shadow. getDefaultParameter reads the parameter id from the first
 * four bytes of the key. For band or preset keys it also reads an index from the next four bytes.
 * It then encodes each reply in the layout the framework decodes.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

/**
 * The host's equaliser: what a phone's reports, a level range of -15..15 dB over five bands and a few named presets,
 * beside Robolectric's own shadow, which keeps the levels and the preset that the app sets.
 */
@Implements(Equalizer.class)
public class HostEqualizer extends ShadowEqualizer {

    /**
     * The preset count reported for PARAM_GET_NUM_OF_PRESETS is this array's length, so adding a
     * name adds a preset.
     */
    static final String[] PRESETS = {"Normal", "Classical", "Dance"};
    /**
     * Centre frequencies in millihertz, as Equalizer reports them (60000 is 60 Hz), one for each
     * of five bands. A band index above 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        byte[] key = parameter.array();
        // Keys longer than four bytes carry a band or preset index after the id; a bare id counts
        // as index 0.
        int index = key.length > 4 ? AudioEffect.byteArrayToInt(key, 4) : 0;
        switch (AudioEffect.byteArrayToInt(key)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
                // Two native-order shorts in millibels, -1500 and 1500, that is -15..15 dB. rewind
                // puts the position back to 0 so the reader sees both values.
                return Optional.of((ByteBuffer) range.putShort((short) -1500).putShort((short) 1500).rewind());
            case Equalizer.PARAM_CENTER_FREQ:
                return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(CENTER_FREQUENCIES[index])));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) PRESETS.length)));
            case Equalizer.PARAM_GET_PRESET_NAME:
                // copyOf pads the name with zero bytes, or cuts it, to PARAM_STRING_SIZE_MAX:
                // "Dance" becomes its 5 ISO-8859-1 bytes followed by zeros.
                return Optional.of(ByteBuffer.wrap(Arrays.copyOf(PRESETS[index].getBytes(StandardCharsets.ISO_8859_1),
                        Equalizer.PARAM_STRING_SIZE_MAX)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
