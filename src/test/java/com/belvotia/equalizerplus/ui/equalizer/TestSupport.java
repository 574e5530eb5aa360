package com.belvotia.equalizerplus.ui.equalizer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.player.Player;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the Robolectric tests.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Drops the singletons that hold the previous test's application and effects.
     */
    static void resetSingletons() {
        ReflectionHelpers.setStaticField(AppRepository.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Player.class, "sInstance", null);
    }

    /**
     * Types the name into the shown name dialog and confirms it.
     */
    static void answerNameDialog(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The names of the stored presets, in the order that the store gives them.
     */
    static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (Preset preset : AppRepository.getInstance().equalizers().toBlocking().first()) {
            names.add(preset.getName());
        }
        return names;
    }

    /**
     * Runs the main looper, while the io scheduler works, until the condition holds.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
