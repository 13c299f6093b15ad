package com.syterel.compactcassetteplayer_alax1972;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Optional;

/** The host's bass boost: one that reports a settable strength, as a phone's does, on Robolectric's effect shadow. */
@Implements(BassBoost.class)
public class HostBassBoost extends ShadowAudioEffect {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // A nonzero value makes getStrengthSupported() true. Every other parameter falls back to
        // the shadow's default.
        if (AudioEffect.byteArrayToInt(parameter.array()) == BassBoost.PARAM_STRENGTH_SUPPORTED)
            return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
        return super.getDefaultParameter(parameter);
    }
}
