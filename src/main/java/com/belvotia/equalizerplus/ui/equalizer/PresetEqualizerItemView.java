/*
 * Row view for one Preset: it inflates the row layout into itself and binds its child views. On
 * each bind it shows the preset's name, highlights the row when its position equals the adapter's
 * selected position, and picks the row image.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.ui.base.adapter.IAdapterView;
import com.belvotia.equalizerplus.utils.DBUtils;

public class PresetEqualizerItemView extends RelativeLayout implements IAdapterView<Preset> {

    @BindView(R.id.iv_picture)
    AppCompatImageView mIvPicture;
    @BindView(R.id.text_view_name)
    TextView textViewName;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;

    PresetEqualizerAdapter mAdapter;

    public PresetEqualizerItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_preset_equalizer, this);
        ButterKnife.bind(this);
    }

    public PresetEqualizerItemView(Context context, PresetEqualizerAdapter adapter) {
        super(context);
        View.inflate(context, R.layout.item_preset_equalizer, this);
        ButterKnife.bind(this);
        // Kept so bind can compare its position with the adapter's current selection.
        mAdapter = adapter;
    }

    @Override
    public void bind(Preset item, int position) {
        textViewName.setText(item.getName());
        mRlContent.setSelected(position == mAdapter.getCurrentSelectPosition());
        // A drawable value n above 0 is a 1-based index into PRESET_EQUALIZER_IMAGES, so 1 selects
        // element 0; 0 or less shows the custom icon.
        if(item.getDrawable() > 0) {
            mIvPicture.setImageResource(DBUtils.PRESET_EQUALIZER_IMAGES[item.getDrawable() - 1]);
        } else {
            mIvPicture.setImageResource(R.drawable.custom_icon);
        }
    }
}
