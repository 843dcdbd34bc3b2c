/*
 * Wraps one ToneGenerator on the DTMF stream and maps a key index to its tone through a table. If
 * the generator cannot be created, every call does nothing.
 */
package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the DTMF tone of a dial pad key: digits 0-9, 10 for '*' and 11 for '#'.
 */
public class TonePlayer {
    /**
     * The array index is the key: 10 maps to TONE_DTMF_S (star) and 11 to TONE_DTMF_P (pound).
     */
    private static final int[] TONES = {
            ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
            ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
            ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
            ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P };

    private ToneGenerator generator;

    public TonePlayer() {
        try {
            // Volume 80 on the ToneGenerator scale, which runs up to MAX_VOLUME (100).
            generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        } catch (RuntimeException e) {
            // No audio output: keys stay silent.
            generator = null;
        }
    }

    public void playTone(int digit) {
        // Keys outside 0 to 11, such as -1 or 12, are ignored; each tone lasts 150 ms.
        if (generator != null && digit >= 0 && digit < TONES.length)
            generator.startTone(TONES[digit], 150);
    }
}
