/*
 * Builds an AlertDialog around a single-line EditText whose mode the factory method picks: with no
 * preset it creates, with one it renames. Confirming turns the typed text into the name and hands
 * the preset to the callback.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;

/**
 * Asks the name of a new preset, or a new name for an existing one, and hands the preset to the
 * callback.
 */
public class EditEqualizerDialogFragment extends DialogFragment {
    private Preset mPreset;
    /**
     * Must be set before the user confirms, since the confirm handler calls it without a null
     * check.
     */
    private Callback mCallback;

    public static EditEqualizerDialogFragment createPresetEqualizer() {
        return new EditEqualizerDialogFragment();
    }

    public static EditEqualizerDialogFragment editPresetEqualizer(Preset preset) {
        EditEqualizerDialogFragment dialogFragment = new EditEqualizerDialogFragment();
        // The preset is kept by reference and renamed in place on confirm.
        dialogFragment.mPreset = preset;
        return dialogFragment;
    }

    public EditEqualizerDialogFragment setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine();
        if (mPreset != null) {
            editText.setText(mPreset.getName());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(mPreset == null ? R.string.mp_equalizer_menu_save
                        : R.string.mp_equalizer_menu_rename)
                .setView(editText)
                .setNegativeButton(R.string.mp_cancel, null)
                .setPositiveButton(R.string.mp_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is taken as typed: an empty or blank name is passed on too.
                        String name = editText.getText().toString();
                        if (mPreset == null) {
                            // Only the name is set; the id and every value stay 0.
                            Preset preset = new Preset();
                            preset.setName(name);
                            mCallback.onCreated(preset);
                        } else {
                            // Changes the object handed to editPresetEqualizer, then passes that
                            // same object on.
                            mPreset.setName(name);
                            mCallback.onEdited(mPreset);
                        }
                    }
                })
                .create();
    }

    public interface Callback {
        void onCreated(Preset preset);

        void onEdited(Preset preset);
    }
}
