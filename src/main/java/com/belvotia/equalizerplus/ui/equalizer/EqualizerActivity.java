/*
 * Shows an audio-effects screen for the playing song, with five band sliders, bass-boost and
 * virtualizer knobs, a reverb spinner, a preset spinner, an on/off switch and a music-volume
 * slider. Each control's listener writes its value straight into the EqualizerHelper taken from
 * the Player singleton. The presenter loads presets and the song's saved settings and answers
 * through the EqualizerContract.View callbacks. Loading runs as a chain: subscribe, then
 * onEqualizersLoaded fills the preset spinner and requests the song's settings, then
 * onEqualizerSuccess copies them onto the controls and applies them if switched on. Saving reads
 * the controls back into an Equalizer or Preset, and a content observer keeps the volume slider in
 * step with the system volume.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.base.BasePresenterActivity;
import com.belvotia.equalizerplus.ui.widget.KnobView;
import com.belvotia.equalizerplus.ui.widget.VerticalSeekBar;
import com.belvotia.equalizerplus.utils.EqualizerHelper;
import com.belvotia.equalizerplus.utils.EqualizerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EqualizerActivity extends BasePresenterActivity<EqualizerContract.Presenter>
        implements EqualizerContract.View {
    /**
     * Intent extra key shared by startEqualizerActivity, which writes it, and
     * getArgumentsForActivityIntent, which reads it.
     */
    private static final String ARGUMENT_SONG_ID = "song_id";
    /**
     * Item ids for the edit popup menu; showPopMenu also uses each id as the item's order, so
     * save, rename and delete appear in that sequence.
     */
    private static final int MENU_SAVE = 0;
    private static final int MENU_RENAME = 1;
    private static final int MENU_DELETE = 2;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.spinner_custom)
    AppCompatSpinner mSpinnerEqualizer;
    @BindView(R.id.spinner_reverberation)
    AppCompatSpinner mSpinnerReverberation;
    @BindView(R.id.vsb_hz_14)
    VerticalSeekBar mVsbHz14;
    @BindView(R.id.vsb_hz_36)
    VerticalSeekBar mVsbHz36;
    @BindView(R.id.vsb_hz_230)
    VerticalSeekBar mVsbHz230;
    @BindView(R.id.vsb_hz_910)
    VerticalSeekBar mVsbHz910;
    @BindView(R.id.vsb_hz_60)
    VerticalSeekBar mVsbHz60;
    @BindView(R.id.kv_vz)
    KnobView mKvVz;
    @BindView(R.id.kv_mb)
    KnobView mKvMb;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.sc_status)
    SwitchCompat mScStatus;
    @BindView(R.id.vsb_vol) VerticalSeekBar mVsbVol;
    // Contain current song id.
    private int mSongId = -1;
    /**
     * Taken from the Player singleton in setViewComponent; every effect listener and
     * turnOnEqualizer write through it.
     */
    private EqualizerHelper mEqualizerHelper;
    private AudioManager mAudioManager;
    /**
     * Created in registerVolumeReceiver and unregistered in onDestroy.
     */
    private SettingsContentObserver mSettingsContentObserver;
    /**
     * Last music-stream volume seen; the observer compares against it so only real volume changes
     * move the slider. The initial 5 is replaced in initVolume before any read.
     */
    private int mCurrentVolume = 5;
    /**
     * Filled by onEqualizersLoaded and changed in place by the save, delete and rename callbacks;
     * the preset spinner reads its items from it.
     */
    private ArrayAdapter<Preset> mPresetAdapter;

    /**
     * Can start the {@link EqualizerActivity} via the method.
     * @param context the context is needed to start the {@link EqualizerActivity}
     * @param songId the playing song's id
     */
    public static void startEqualizerActivity(Context context, int songId) {
        // The song id travels as an int extra; a caller passing -1 gets the same result as passing
        // nothing.
        Intent intent = new Intent(context, EqualizerActivity.class);
        intent.putExtra(ARGUMENT_SONG_ID, songId);
        context.startActivity(intent);
    }

    /**
     * setViewComponent creates mPresetAdapter and mEqualizerHelper, which the presenter callbacks
     * and the control listeners use, so it runs before subscribe starts the loading chain.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        ButterKnife.bind(this);

        supportActionBar(mToolbar);
        mToolbar.setTitle(R.string.mp_fragment_title_equalizer);

        initVolume();
        setViewComponent();
        // Observer current view via the subscribe method.
        mPresenter.subscribe();
    }

    /**
     * A missing extra leaves mSongId at -1, which makes onSaveEqualizer ignore taps, and
     * onEqualizerSuccess only accepts results carrying the same id as mSongId.
     */
    @Override
    protected void getArgumentsForActivityIntent(Intent intent) {
        super.getArgumentsForActivityIntent(intent);
        // Get the playing song's id from the argument.
        mSongId = intent.getIntExtra(ARGUMENT_SONG_ID, -1);
    }

    /**
     * Set the equalizer activity view controls.
     */
    private void setViewComponent() {
        // The reverberation list's order must line up with the position-to-preset mapping in
        // reverberationListener, because the spinner position, not the PresetReverb constant, is
        // what gets saved and restored.
        mEqualizerHelper = Player.getInstance().getEqualizerHelper();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mPresenter.loadReverberations());
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Listener for spinner
        mSpinnerReverberation.setOnItemSelectedListener(reverberationListener);
        // attaching data adapter to spinner
        mSpinnerReverberation.setAdapter(dataAdapter);

        // The preset adapter starts empty and its spinner gets no listener here;
        // onEqualizersLoaded attaches equalizerListener only after the presets are added.
        mPresetAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item);
        // Drop down layout style - list view with radio button
        mPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Listener for spinner
        mSpinnerEqualizer.setOnItemSelectedListener(null);
        // attaching data adapter to spinner
        mSpinnerEqualizer.setAdapter(mPresetAdapter);

        // Each band slider has its own listener because each one passes a different fixed band
        // value to EqualizerUtils.updateEqualizer.
        mVsbVol.setOnSeekBarChangeListener(volListener);
        mVsbHz60.setOnSeekBarChangeListener(equalizer60HzListener);
        mVsbHz230.setOnSeekBarChangeListener(equalizer230HzListener);
        mVsbHz910.setOnSeekBarChangeListener(equalizer910HzListener);
        mVsbHz36.setOnSeekBarChangeListener(equalizer36HzListener);
        mVsbHz14.setOnSeekBarChangeListener(equalizer14HzListener);

        mKvMb.addRotateListener(bassBoostListener);
        mKvVz.addRotateListener(virtualizerListener);
    }

    private void initVolume() {
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The slider range becomes 0 to the stream's maximum index, so a slider position is a
        // volume index and needs no scaling.
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // ADJUST_SAME leaves the volume as it is, so opening the screen does not change it.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mVsbVol.setMax(max);
        mVsbVol.setProgressAndThumb(mCurrentVolume);

        registerVolumeReceiver();
    }

    /**
     * Register the volume receiver.
     */
    private void registerVolumeReceiver(){
        // A Handler built with no arguments uses the looper of the thread running onCreate, so
        // onChange runs on that thread and may update the slider directly.
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        // Observing all of Settings.System with descendants means any system setting change wakes
        // the observer; onChange filters by comparing volumes.
        getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initVolume created the observer.
        if(mSettingsContentObserver != null){
            getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
    }

    @Override
    protected EqualizerContract.Presenter createdPresenter() {
        // The presenter gets the repository singleton and this activity as its view.
        return new EqualizerPresenter(AppRepository.getInstance(), this);
    }

    /**
     * These three contract callbacks do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void handleError(Throwable throwable) {

    }

    // Fields for the preset equalizer listener.
    int mEqualizerCheck = 0;
    /**
     * Applies a chosen preset by copying its stored band, knob and reverb values onto the
     * controls. Example: after onEqualizersLoaded sets mEqualizerCheck to 0, the spinner's first
     * report of position 0 only raises it to 1, and a later pick of position 2 passes the check
     * and loads that preset.
     */
    private AdapterView.OnItemSelectedListener equalizerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // mEqualizerCheck is reset to 0 in onEqualizersLoaded, so the next callback after it
            // is ignored.
            if(mEqualizerCheck > 0) {
                Preset equalizer = mPresetAdapter.getItem(position);
                if (equalizer != null) {
                    // set the default value to each equalizer controller.
                    mVsbHz60.setProgressAndThumb(equalizer.getEq60Hz());
                    mVsbHz230.setProgressAndThumb(equalizer.getEq230Hz());
                    mVsbHz910.setProgressAndThumb(equalizer.getEq910Hz());
                    mVsbHz36.setProgressAndThumb(equalizer.getEq36Hz());
                    mVsbHz14.setProgressAndThumb(equalizer.getEq14Hz());
                    mKvMb.setProgress(equalizer.getBassBoost());
                    mKvVz.setProgress(equalizer.getVirtualizer());
                    // The reverb is restored by spinner position without animation; a changed
                    // selection is then reported to reverberationListener, which sets the matching
                    // reverb preset.
                    mSpinnerReverberation.setSelection(equalizer.getReverb(), false);
                }
            }
            // Counted on every callback, including skipped ones, so only the single callback after
            // a reset is ignored.
            mEqualizerCheck++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Writes the music-stream volume only for user drags, with FLAG_PLAY_SOUND giving the feedback
     * tone; progress reports with fromUser false are ignored.
     */
    private SeekBar.OnSeekBarChangeListener volListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                        AudioManager.FLAG_PLAY_SOUND);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Pushes every progress change for this band, user-made or not, since fromUser is not checked;
     * the band is passed as 60 * 1000 = 60000.
     */
    private SeekBar.OnSeekBarChangeListener equalizer60HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 60 * 1000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern as the 60 band, with 230 * 1000 = 230000 as the band value.
     */
    private SeekBar.OnSeekBarChangeListener equalizer230HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 230 * 1000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern, with 910 * 1000 = 910000 as the band value.
     */
    private SeekBar.OnSeekBarChangeListener equalizer910HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 910 * 1000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern, with 3600 * 1000 = 3600000 as the band value.
     */
    private SeekBar.OnSeekBarChangeListener equalizer36HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 3600 * 1000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same pattern, with 14000 * 1000 = 14000000 as the band value, which stays well within int
     * range.
     */
    private SeekBar.OnSeekBarChangeListener equalizer14HzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            EqualizerUtils.updateEqualizer(mEqualizerHelper, 14000 * 1000, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Maps spinner positions 0 to 6 onto PresetReverb constants; any other position changes
     * nothing, and nothing happens while the helper is null. turnOnEqualizer also calls this
     * directly with a null view, which works because only the position is read.
     */
    private AdapterView.OnItemSelectedListener reverberationListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(mEqualizerHelper != null) {
                // Based on the selected index, set the reverb preset
                if (position == 0) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_NONE);
                } else if (position == 1) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (position == 2) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (position == 3) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (position == 4) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (position == 5) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (position == 6) {
                    mEqualizerHelper.getCurrentReverb().setPreset(PresetReverb.PRESET_PLATE);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Sends every knob update straight to the bass-boost effect, with no enabled check here; the
     * knob is kept from turning while off by enableEqualizer.
     */
    private KnobView.RotateListener bassBoostListener = new KnobView.RotateListener() {
        @Override
        public void onProgressUpdate(KnobView view, int progress) {
            // The knob progress is cast to short and used as the strength value. Anything above
            // 32767 would wrap to a negative number.
            mEqualizerHelper.getCurrentBassBoost().setStrength((short) progress);
        }

        @Override
        public void onStopTouch(KnobView view) {

        }
    };

    /**
     * Works like bassBoostListener but sets the virtualizer strength, with the same short cast.
     */
    private KnobView.RotateListener virtualizerListener = new KnobView.RotateListener() {
        @Override
        public void onProgressUpdate(KnobView view, int progress) {
            mEqualizerHelper.getCurrentVirtualizer().setStrength((short) progress);
        }

        @Override
        public void onStopTouch(KnobView view) {

        }
    };

    /**
     * Bound by ButterKnife to taps on the edit label.
     */
    @OnClick(R.id.tv_edit)
    void onEditEqualizer(View view) {
        showPopMenu(view);
    }

    /**
     * Builds the menu fresh on each tap from the currently selected preset: no preset gives an
     * empty menu, a system preset offers only save, and a user preset offers save, rename and
     * delete.
     */
    private void showPopMenu(View view) {
        // Add a popup menu while click the textView of edit.
        PopupMenu actionMenu = new PopupMenu(this, view, Gravity.END | Gravity.BOTTOM);
        // getSelectedItem gives null while nothing is selected, as before the presets load.
        Preset equalizer = (Preset) mSpinnerEqualizer.getSelectedItem();
        Menu menu = actionMenu.getMenu();
        if(equalizer != null) {
            menu.add(Menu.NONE, MENU_SAVE, MENU_SAVE, R.string.mp_equalizer_menu_save);
            if(!equalizer.isSystem()) {
                menu.add(Menu.NONE, MENU_RENAME, MENU_RENAME, R.string.mp_equalizer_menu_rename);
                menu.add(Menu.NONE, MENU_DELETE, MENU_DELETE, R.string.mp_equalizer_menu_delete);
            }
        }

        PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Unknown ids fall through, and the click is reported as handled either way.
                switch (menuItem.getItemId()) {
                    case MENU_SAVE:
                        onSavePresetEqualizer();
                        break;
                    case MENU_RENAME:
                        onRenamePresetEqualizer();
                        break;
                    case MENU_DELETE:
                        onDeletePresetEqualizer();
                        break;
                }
                return true;
            }
        };
        actionMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        actionMenu.show();
    }

    /**
     * Delete the selected equalizer.
     */
    private void onDeletePresetEqualizer() {
        // The preset to delete is read when confirm is pressed, not when the dialog opens, so it
        // is whatever is selected at that moment; the presenter's success callback then removes it
        // from the adapter.
        new AlertDialog.Builder(this)
                .setTitle(R.string.mp_local_files_dialog_delete)
                .setMessage(R.string.mp_equalizer_dialog_delete_msg)
                .setNegativeButton(R.string.mp_cancel, null)
                .setPositiveButton(R.string.mp_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Preset equalizer = mPresetAdapter
                                .getItem(mSpinnerEqualizer.getSelectedItemPosition());
                        if (equalizer != null) {
                            mPresenter.deletePresetEqualizer(equalizer);
                        }
                    }
                }).show();
    }

    /**
     * Rename the presetEqualizer.
     */
    private void onRenamePresetEqualizer() {
        // Edit the name of the selected equalizer.
        EditEqualizerDialogFragment equalizerDialog = EditEqualizerDialogFragment
                .editPresetEqualizer(mPresetAdapter.getItem(mSpinnerEqualizer.
                        getSelectedItemPosition()));
        // The dialog is opened in edit mode, so only onEdited carries a result; the presenter
        // stores it and onUpdatePresetEqualizerSuccess redraws the spinner.
        equalizerDialog.setCallback(new EditEqualizerDialogFragment.Callback() {
            @Override
            public void onCreated(Preset preset) {

            }

            @Override
            public void onEdited(Preset equalizer) {
                mPresenter.updatePresetEqualizer(equalizer);
            }
        });
        equalizerDialog.show(getSupportFragmentManager()
                .beginTransaction(), "RenameEqualizer");
    }

    /**
     * Save the current settings as a new preset equalizer.
     */
    private void onSavePresetEqualizer(){
        // The dialog hands back a new Preset through onCreated; the current control values are
        // copied into it before the presenter saves it, and onSavePresetEqualizerSuccess then
        // appends it to the spinner.
        EditEqualizerDialogFragment equalizerDialog = EditEqualizerDialogFragment
                .createPresetEqualizer();
        equalizerDialog.setCallback(new EditEqualizerDialogFragment.Callback() {
            @Override
            public void onCreated(Preset equalizer) {
                // Update the equalizer via the preset equalizer, then save it.
                equalizer.setBassBoost(mKvMb.getProgress());
                equalizer.setVirtualizer(mKvVz.getProgress());
                equalizer.setReverb(mSpinnerReverberation.getSelectedItemPosition());
                equalizer.setEq60Hz(mVsbHz60.getProgress());
                equalizer.setEq230Hz(mVsbHz230.getProgress());
                equalizer.setEq910Hz(mVsbHz910.getProgress());
                equalizer.setEq36Hz(mVsbHz36.getProgress());
                equalizer.setEq14Hz(mVsbHz14.getProgress());
                mPresenter.savePresetEqualizer(equalizer);
            }

            @Override
            public void onEdited(Preset equalizer) {

            }
        });
        equalizerDialog.show(getSupportFragmentManager().beginTransaction(), "SaveEqualizer");
    }

    @OnClick(R.id.tv_save)
    void onSaveEqualizer() {
        // A song id of -1 means the screen was opened without a song, so the save tap is ignored.
        if(mSongId >= 0) {
            mPresenter.saveEqualizer(getEqualizer());
        }
    }

    /**
     * Get the current equalizer.
     * @return the current equalizer.
     */
    @NonNull
    private Equalizer getEqualizer() {
        // Snapshot of the controls tied to mSongId; unlike a Preset it also records the on/off
        // switch. Reverb is stored as the spinner position, so restoring depends on the reverb
        // list keeping its order.
        Equalizer equalizer = new Equalizer();
        equalizer.setSongId(mSongId);
        equalizer.setBassBoost(mKvMb.getProgress());
        equalizer.setVirtualizer(mKvVz.getProgress());
        equalizer.setReverb(mSpinnerReverberation.getSelectedItemPosition());
        equalizer.setEq60Hz(mVsbHz60.getProgress());
        equalizer.setEq230Hz(mVsbHz230.getProgress());
        equalizer.setEq910Hz(mVsbHz910.getProgress());
        equalizer.setEq36Hz(mVsbHz36.getProgress());
        equalizer.setEq14Hz(mVsbHz14.getProgress());
        equalizer.setTurnOn(mScStatus.isChecked());
        return equalizer;
    }

    /**
     * Appends the presets, then attaches equalizerListener and resets its counter so the selection
     * report caused by the new items is skipped instead of overwriting the controls. Only then is
     * the song's own equalizer requested, so onEqualizerSuccess sets the controls last.
     */
    @Override
    public void onEqualizersLoaded(List<Preset> equalizerList) {
        mPresetAdapter.addAll(equalizerList);
        mSpinnerEqualizer.setOnItemSelectedListener(equalizerListener);
        mEqualizerCheck = 0;
        mPresenter.loadEqualizer(mSongId);
    }

    @Override
    public void onEqualizerSuccess(Equalizer equalizer) {
        // Results that are null or belong to another song are dropped and leave the controls
        // untouched.
        if (equalizer != null && equalizer.getSongId() == mSongId) {
            // set the default value to each equalizer controller.
            updateEqualizerSuccess(equalizer);

            // Start turn on the equalizer, if the equalizer in isTurnOn.
            if(equalizer.isTurnOn()) {
                // setChecked(true) in updateEqualizerSuccess reaches onTurnStatusChanged only when
                // the switch was off before; this direct call applies the effects even when it was
                // already on.
                turnOnEqualizer();
            }
        }
    }

    @Override
    public void onSaveEqualizerSuccess(Equalizer equalizer) {
        Toast.makeText(this, R.string.mp_equalizer_save_song_equalizer_success,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeletePresetEqualizerSuccess(Preset equalizer) {
        // ArrayAdapter.remove drops the first item equal to the given preset and refreshes the
        // spinner.
        mPresetAdapter.remove(equalizer);
    }

    @Override
    public void onSavePresetEqualizerSuccess(Preset equalizer) {
        // The new preset is appended to the end of the spinner's list.
        mPresetAdapter.add(equalizer);
    }

    @Override
    public void onUpdatePresetEqualizerSuccess(Preset equalizer) {
        // The selection and its id stay the same, so the spinner reports no selection here.
        mPresetAdapter.notifyDataSetChanged();
    }

    /**
     * Runs for user toggles and for setChecked calls in updateEqualizerSuccess that change the
     * state. Controls are enabled to match, then the effects either receive the current control
     * values or are reset by EqualizerUtils.
     */
    @OnCheckedChanged(R.id.sc_status)
    void onTurnStatusChanged(CompoundButton compoundButton, boolean checked) {
        enableEqualizer(checked);
        mTvStatus.setText(checked ? R.string.mp_equalizer_on : R.string.mp_equalizer_off);
        if (checked) {
            turnOnEqualizer();
        } else {
            EqualizerUtils.resetEqualizer(mEqualizerHelper);
        }
    }

    /**
     * Apply the current controller values to the equalizer effects.
     */
    private void turnOnEqualizer() {
        // The reverb goes through reverberationListener's position-to-preset mapping, as when it
        // is chosen in the spinner.
        reverberationListener.onItemSelected(mSpinnerReverberation, null,
                mSpinnerReverberation.getSelectedItemPosition(), 0);
        mEqualizerHelper.getCurrentBassBoost().setStrength
                ((short) mKvMb.getProgress());
        mEqualizerHelper.getCurrentVirtualizer().setStrength
                ((short) mKvVz.getProgress());
        // Band values use the same scaled frequencies as the band listeners, so a band added here
        // must also be added there, in getEqualizer, onSavePresetEqualizer and both restore paths.
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 60 * 1000, mVsbHz60.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 230 * 1000, mVsbHz230.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 910 * 1000, mVsbHz910.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 3600 * 1000, mVsbHz36.getProgress());
        EqualizerUtils.updateEqualizer(mEqualizerHelper, 14000 * 1000, mVsbHz14.getProgress());
    }

    /**
     * Enable or disable the equalizer controllers.
     * @param enable whether the equalizer controllers are enabled
     */
    private void enableEqualizer(boolean enable) {
        // The preset spinner and edit label are disabled too, so presets cannot be applied or
        // edited while off; the volume slider stays usable.
        mVsbHz60.setEnabled(enable);
        mVsbHz230.setEnabled(enable);
        mVsbHz910.setEnabled(enable);
        mVsbHz36.setEnabled(enable);
        mVsbHz14.setEnabled(enable);
        mKvMb.setEnabled(enable);
        mKvVz.setEnabled(enable);
        mSpinnerReverberation.setEnabled(enable);
        mSpinnerEqualizer.setEnabled(enable);
        mTvEdit.setEnabled(enable);
    }

    /**
     * Set the equalizer default value to the view controller.
     * @param equalizer which equalizer set to controller, which one you can get from loader
     */
    private void updateEqualizerSuccess(Equalizer equalizer){
        // Controls are set in the same order as in the preset listener, followed by the switch and
        // status text; a state change from setChecked also runs onTurnStatusChanged, which writes
        // the same status text.
        mVsbHz60.setProgressAndThumb(equalizer.getEq60Hz());
        mVsbHz230.setProgressAndThumb(equalizer.getEq230Hz());
        mVsbHz910.setProgressAndThumb(equalizer.getEq910Hz());
        mVsbHz36.setProgressAndThumb(equalizer.getEq36Hz());
        mVsbHz14.setProgressAndThumb(equalizer.getEq14Hz());
        mKvMb.setProgress(equalizer.getBassBoost());
        mKvVz.setProgress(equalizer.getVirtualizer());
        mSpinnerReverberation.setSelection(equalizer.getReverb(), false);
        mScStatus.setChecked(equalizer.isTurnOn());
        mTvStatus.setText(equalizer.isTurnOn() ? R.string.mp_equalizer_on : R.string.mp_equalizer_off);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports page pause and resume to the MobclickAgent analytics library in step with the
        // activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Inner rather than static so it can reach mAudioManager, mCurrentVolume and mVsbVol. Example:
     * volume at 5, a volume key changes it, onChange reads 6, which differs from 5, so
     * mCurrentVolume and the slider become 6; a later change to an unrelated setting reads 6 again
     * and is skipped.
     */
    public class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver( Handler handler ) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);

            if(mCurrentVolume != currentVolume){
                mCurrentVolume = currentVolume;
                mVsbVol.setProgressAndThumb(currentVolume);
            }
        }
    }
}
