/*
 * Creates the four effects at priority 0 for one session in the constructor; the getters hand out
 * those same instances every time, so settings made through them act on that session straight
 * away.
 */
package com.belvotia.equalizerplus.utils;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

/**
 * The equalizer, bass boost, virtualizer and reverb effects of one audio session, all enabled.
 */
public class EqualizerHelper {
    private final Equalizer mEqualizer;
    private final BassBoost mBassBoost;
    private final Virtualizer mVirtualizer;
    private final PresetReverb mPresetReverb;

    public EqualizerHelper(int audioSessionId) {
        // Session 0, as Player passes it, attaches these effects to the global output mix.
        mEqualizer = new Equalizer(0, audioSessionId);
        mBassBoost = new BassBoost(0, audioSessionId);
        mVirtualizer = new Virtualizer(0, audioSessionId);
        mPresetReverb = new PresetReverb(0, audioSessionId);
        mEqualizer.setEnabled(true);
        mBassBoost.setEnabled(true);
        mVirtualizer.setEnabled(true);
        mPresetReverb.setEnabled(true);
    }

    public Equalizer getCurrentEqualizer() {
        return mEqualizer;
    }

    public BassBoost getCurrentBassBoost() {
        return mBassBoost;
    }

    public Virtualizer getCurrentVirtualizer() {
        return mVirtualizer;
    }

    public PresetReverb getCurrentReverb() {
        return mPresetReverb;
    }
}
