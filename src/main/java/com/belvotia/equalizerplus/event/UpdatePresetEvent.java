package com.belvotia.equalizerplus.event;

import com.belvotia.equalizerplus.data.model.Preset;

/**
 * Posted on RxBus when another preset is chosen, or the chosen one changes.
 */
public class UpdatePresetEvent {
    private final Preset mPreset;

    public UpdatePresetEvent(Preset preset) {
        mPreset = preset;
    }

    public Preset getPreset() {
        return mPreset;
    }
}
