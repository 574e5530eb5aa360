package com.belvotia.equalizerplus.ui.equalizer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the preset list, with the preset of the intent's "presetId" extra chosen.
 */
public class PresetEqualizerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    PresetEqualizerFragment.newInstance(getIntent().getIntExtra("presetId", -1)))
                    .commit();
        }
    }
}
