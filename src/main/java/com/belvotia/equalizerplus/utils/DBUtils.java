package com.belvotia.equalizerplus.utils;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;

import java.util.ArrayList;
import java.util.List;

/**
 * The system presets that seed the preset store.
 */
public class DBUtils {
    /**
     * The system presets' pictures; a preset's drawable is a 1-based index into this array.
     */
    public static final int[] PRESET_EQUALIZER_IMAGES = {R.drawable.preset_normal,
            R.drawable.preset_classical, R.drawable.preset_dance, R.drawable.preset_flat,
            R.drawable.preset_hip_hop, R.drawable.preset_rock};

    private static final String[] SYSTEM_PRESET_NAMES = {"Normal", "Classical", "Dance", "Flat",
            "Hip Hop", "Rock"};

    /**
     * For each system preset: the 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz band slider progress
     * (15 is 0 dB, one step is 1 dB), the bass boost and virtualizer strength (0..1000) and the
     * reverb spinner position.
     */
    private static final int[][] SYSTEM_PRESET_VALUES = {
            {18, 15, 15, 15, 18, 0, 0, 0},
            {20, 18, 13, 19, 19, 0, 0, 3},
            {21, 15, 17, 19, 16, 300, 0, 0},
            {15, 15, 15, 15, 15, 0, 0, 0},
            {20, 18, 15, 16, 18, 600, 200, 0},
            {20, 18, 14, 18, 20, 400, 300, 2}};

    public static List<Preset> getSystemPresets() {
        List<Preset> presets = new ArrayList<>();
        for (int i = 0; i < SYSTEM_PRESET_NAMES.length; i++) {
            int[] values = SYSTEM_PRESET_VALUES[i];
            Preset preset = new Preset();
            preset.setName(SYSTEM_PRESET_NAMES[i]);
            preset.setEq60Hz(values[0]);
            preset.setEq230Hz(values[1]);
            preset.setEq910Hz(values[2]);
            preset.setEq36Hz(values[3]);
            preset.setEq14Hz(values[4]);
            preset.setBassBoost(values[5]);
            preset.setVirtualizer(values[6]);
            preset.setReverb(values[7]);
            preset.setDrawable(i + 1);
            preset.setSystem(true);
            presets.add(preset);
        }
        return presets;
    }
}
