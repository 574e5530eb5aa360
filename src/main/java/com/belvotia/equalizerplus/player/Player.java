package com.belvotia.equalizerplus.player;

import com.belvotia.equalizerplus.utils.EqualizerHelper;

/**
 * Holds the audio effects that the app applies. With no playback of its own, they act on the
 * global output mix (audio session 0).
 */
public class Player {
    private static Player sInstance;
    private EqualizerHelper mEqualizerHelper;

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    public synchronized EqualizerHelper getEqualizerHelper() {
        if (mEqualizerHelper == null) {
            mEqualizerHelper = new EqualizerHelper(0);
        }
        return mEqualizerHelper;
    }
}
