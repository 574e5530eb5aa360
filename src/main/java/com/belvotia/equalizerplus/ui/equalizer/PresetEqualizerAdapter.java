/*
 * List adapter for Preset rows that keeps one selected position, starting at 0, and builds each
 * row as a PresetEqualizerItemView holding this adapter so the row can read the selection back
 * while binding.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.ui.common.AbstractSummaryAdapter;

public class PresetEqualizerAdapter extends AbstractSummaryAdapter<Preset, PresetEqualizerItemView> {

    private int mCurrentSelectPosition = 0;

    public PresetEqualizerAdapter(Context context) {
        super(context, null);
        isEnableBottom = false;
    }

    @Override
    protected String getEndSummaryText(int count) {
        return mContext.getString(R.string.mp_local_files_music_list_end_summary_formatter, count);
    }

    @Override
    protected PresetEqualizerItemView createView(Context context) {
        return new PresetEqualizerItemView(context, this);
    }

    public void setCurrentSelectPosition(int position) {
        // Refreshes both the old and the new row so each rebinds its selected state; setting the
        // current position again does nothing.
        if (mCurrentSelectPosition != position) {
            notifyItemChanged(mCurrentSelectPosition);
            mCurrentSelectPosition = position;
            notifyItemChanged(mCurrentSelectPosition);
        }
    }

    public int getCurrentSelectPosition() {
        return mCurrentSelectPosition;
    }

    public Preset getChoosePreset() {
        return getItem(mCurrentSelectPosition);
    }
}
