/*
 * Static helpers that read and write one string under a fixed key in a private preferences file;
 * getEqualizer returns null when nothing has been saved.
 */
package com.belvotia.equalizerplus.data.source;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the saved equalizer as one JSON string in the app's shared preferences.
 */
public class PreferenceManager {
    private static final String PREFERENCES_NAME = "equalizer_plus";
    private static final String KEY_EQUALIZER = "equalizer";

    public static String getEqualizer(Context context) {
        return getPreferences(context).getString(KEY_EQUALIZER, null);
    }

    public static void saveEqualizer(Context context, String equalizer) {
        // apply writes to disk in the background, but the new value can be read back at once.
        getPreferences(context).edit().putString(KEY_EQUALIZER, equalizer).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
