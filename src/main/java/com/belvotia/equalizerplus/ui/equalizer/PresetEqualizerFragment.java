/*
 * Shows the preset list and keeps the chosen preset in step with the rest of the app. The preset
 * id passed through newInstance picks the row selected once the presenter's list arrives, falling
 * back to row 0. A click, a rename or a delete posts an UpdatePresetEvent on RxBus. The delete and
 * edit menu is inflated only while isSysPreset is false, so each change of that flag is followed
 * by invalidateOptionsMenu to rebuild the menu.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.event.UpdatePresetEvent;
import com.belvotia.equalizerplus.ui.base.BasePresenterFragment;
import com.belvotia.equalizerplus.ui.base.adapter.OnItemClickListener;

import java.util.List;

public class PresetEqualizerFragment extends BasePresenterFragment<EqualizerContract.Presenter>
        implements EqualizerContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private PresetEqualizerAdapter mAdapter;
    /**
     * -1 means no preset was requested, so the first row is selected.
     */
    private int mChoosePresetId = -1;
    /**
     * Starts true so no delete or edit menu appears before the list loads; onCreateOptionsMenu
     * reads it whenever the menu is rebuilt.
     */
    private boolean isSysPreset = true;

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.activity_preset_equalizer;
    }

    public static PresetEqualizerFragment newInstance(int choosePresetId) {
        PresetEqualizerFragment presetEqualizerFragment = new PresetEqualizerFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in onCreate; arguments survive fragment re-creation, unlike
        // a field set here.
        bundle.putInt("presetId", choosePresetId);
        presetEqualizerFragment.setArguments(bundle);
        return presetEqualizerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChoosePresetId = getArguments().getInt("presetId", -1);
        }

        // Needed for onCreateOptionsMenu to be called for this fragment at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViewComponent();
    }

    private void setUpViewComponent() {
        mAdapter = new PresetEqualizerAdapter(getActivity());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selection is updated first so getChoosePreset below returns the clicked row's
                // preset.
                mAdapter.setCurrentSelectPosition(position);
                Preset preset = getChoosePreset();
                isSysPreset = preset.isSystem();
                // Rebuilds the menu so onCreateOptionsMenu sees the new isSysPreset, showing
                // delete and edit only for non-system presets.
                getActivity().invalidateOptionsMenu();
                RxBus.getInstance().post(new UpdatePresetEvent(preset));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(!isSysPreset) {
            inflater.inflate(R.menu.menu_preset_equalizer, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                onDeletePresetEqualizer();
                break;
            case R.id.menu_item_edit:
                onRenamePresetEqualizer();
                break;
        }

        // Delete and edit are handled above, but the call still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /*弹出对话框，重命名自定义效果*/
    private void onRenamePresetEqualizer() {
        Preset preset = getChoosePreset();
        if (preset != null) {
            EditEqualizerDialogFragment.editPresetEqualizer(preset)
                    .setCallback(new EditEqualizerDialogFragment.Callback() {
                        @Override
                        public void onCreated(Preset presetEqualizer) {

                        }

                        @Override
                        public void onEdited(Preset preset) {
                            // Only editing is acted on; the renamed preset goes to the presenter,
                            // which calls onUpdatePresetEqualizerSuccess when the repository
                            // finishes.
                            mPresenter.updatePresetEqualizer(preset);
                        }
                    }).show(getChildFragmentManager().beginTransaction(), "RenameEqualizer");
        }
    }

    /*弹出对话框，删除自定义均衡器效果*/
    private void onDeletePresetEqualizer() {
        Preset preset = getChoosePreset();
        if (preset != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mp_preset_equalizer_dialog_delete)
                    .setMessage(String.format(getString(R.string.mp_equalizer_dialog_delete_msg), preset.getName()))
                    .setNegativeButton(R.string.mp_cancel, null)
                    .setPositiveButton(R.string.mp_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is read again on confirm rather than reusing the
                            // preset captured when the dialog opened, so the row selected at
                            // confirm time is the one deleted.
                            Preset preset = getChoosePreset();
                            if (preset != null) {
                                mPresenter.deletePresetEqualizer(preset);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    protected EqualizerContract.Presenter createdPresenter() {
        return new EqualizerPresenter(AppRepository.getInstance(), this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void handleError(Throwable error) {

    }

    public Preset getChoosePreset() {
        return mAdapter.getChoosePreset();
    }

    @Override
    public void onEqualizersLoaded(List<Preset> equalizers) {
        mAdapter.clearItems();
        mAdapter.addItems(equalizers);
        // Example: with mChoosePresetId 5 and presets whose ids are 1, 3, 5, the position is 2;
        // with no match or an id of -1 it is 0.
        int position = findPositionForPresetId(equalizers);
        mAdapter.setCurrentSelectPosition(position);
        mRecyclerView.scrollToPosition(position);
        Preset preset = getChoosePreset();
        // The null check covers a selection with no preset behind it; then isSysPreset and the
        // menu keep their previous state.
        if(preset != null) {
            isSysPreset = preset.isSystem();
            getActivity().invalidateOptionsMenu();
        }
    }

    private int findPositionForPresetId(List<Preset> list) {
        // A negative id skips the search; the first preset whose id matches wins, and row 0 is the
        // fallback.
        if (list != null && mChoosePresetId >= 0) {
            for (int i = 0; i < list.size(); i++) {
                Preset preset = list.get(i);
                if (mChoosePresetId == preset.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onEqualizerSuccess(Equalizer equalizer) {

    }

    @Override
    public void onSaveEqualizerSuccess(Equalizer equalizer) {

    }

    @Override
    public void onSavePresetEqualizerSuccess(Preset equalizer) {
    }

    @Override
    public void onDeletePresetEqualizerSuccess(Preset equalizer) {
        // Removes the deleted preset's row, wherever the selection is now, then selects the first
        // row.
        mAdapter.removeItem(equalizer);

        // Selection moves to row 0 and the list scrolls there; isSysPreset is then set to true so
        // the rebuilt menu has no delete or edit items.
        mAdapter.setCurrentSelectPosition(0);
        mRecyclerView.scrollToPosition(0);
        isSysPreset = true;
        getActivity().invalidateOptionsMenu();
        // Other listeners learn the new selection through the same event a click posts.
        RxBus.getInstance().post(new UpdatePresetEvent(mAdapter.getChoosePreset()));
    }

    @Override
    public void onUpdatePresetEqualizerSuccess(Preset preset) {
        // The renamed preset was taken from the selected row, so redrawing the selected position
        // shows the new name.
        mAdapter.notifyItemChanged(mAdapter.getCurrentSelectPosition());
        RxBus.getInstance().post(new UpdatePresetEvent(preset));
    }
}
