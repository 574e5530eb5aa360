package com.belvotia.equalizerplus.utils;

import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

public class EqualizerUtils {
    /**
     * The band sliders' max (in the layout): progress 0 is the lowest level the equalizer
     * offers, this the highest, and the middle 0 dB.
     */
    private static final int BAND_MAX_PROGRESS = 30;

    /**
     * Sets the band that holds the given frequency to the level that the slider progress stands
     * for.
     * @param milliHertz the band's frequency, in milliHertz
     * @param progress the band slider's progress, 0..BAND_MAX_PROGRESS
     */
    public static void updateEqualizer(EqualizerHelper helper, int milliHertz, int progress) {
        Equalizer equalizer = helper.getCurrentEqualizer();
        short[] range = equalizer.getBandLevelRange();
        equalizer.setBandLevel(equalizer.getBand(milliHertz),
                (short) (range[0] + (range[1] - range[0]) * progress / BAND_MAX_PROGRESS));
    }

    /**
     * Sets every band to 0 dB, both strengths to 0 and the reverb to none.
     */
    public static void resetEqualizer(EqualizerHelper helper) {
        Equalizer equalizer = helper.getCurrentEqualizer();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, (short) 0);
        }
        helper.getCurrentBassBoost().setStrength((short) 0);
        helper.getCurrentVirtualizer().setStrength((short) 0);
        helper.getCurrentReverb().setPreset(PresetReverb.PRESET_NONE);
    }
}
