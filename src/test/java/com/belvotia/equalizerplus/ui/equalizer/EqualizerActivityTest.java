/*
 * Robolectric tests drive EqualizerActivity through its views and check the effect objects held by
 * Player's EqualizerHelper, the music stream volume, the per-song store and the preset store. Each
 * test resets the singletons. start then opens the screen from the launcher or through
 * startEqualizerActivity with a song id, and waits for the preset spinner to fill. controls and
 * setControls read and write the eight controls as one array: five band sliders, bass boost knob,
 * virtualizer knob and reverb position. Preset loads and writes finish later, so the tests poll
 * with TestSupport.idleUntil rather than idling once.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvotia.equalizerplus.MusicPlayerApplication;
import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.ui.widget.KnobView;
import com.belvotia.equalizerplus.utils.EqualizerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    /**
     * Slider i drives equalizer band i, as eachBandSliderSetsItsOwnBand checks, so this order must
     * match the band indexes.
     */
    private static final int[] BANDS = {R.id.vsb_hz_60, R.id.vsb_hz_230, R.id.vsb_hz_910,
            R.id.vsb_hz_36, R.id.vsb_hz_14};

    /**
     * mActivity and mPresets are replaced on every start call, so a test that starts twice only
     * sees the newest screen.
     */
    private Application mApplication;
    private EqualizerActivity mActivity;
    private AppCompatSpinner mPresets;

    @Before
    public void setUp() {
        // Runs before the application is fetched, so no repository or player from an earlier test
        // is reused.
        TestSupport.resetSingletons();
        mApplication = RuntimeEnvironment.getApplication();
    }

    /** Opens the screen for the song as callers do; -1 opens it as the launcher does. */
    private void start(int songId) throws InterruptedException {
        Intent intent;
        // A negative id takes the launch intent, which carries no song id;
        // withNoSongIdSaveStoresNothing depends on this.
        if (songId < 0) {
            intent = mApplication.getPackageManager()
                    .getLaunchIntentForPackage(mApplication.getPackageName());
        } else {
            // The caller is never set up. It only captures the intent that startEqualizerActivity
            // builds, read back with getNextStartedActivity.
            Activity caller = Robolectric.buildActivity(Activity.class).get();
            EqualizerActivity.startEqualizerActivity(caller, songId);
            intent = shadowOf(caller).getNextStartedActivity();
        }
        mActivity = Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get();
        mPresets = mActivity.findViewById(R.id.spinner_custom);
        // Waits until at least one preset has loaded. Before that the Edit menu offers nothing.
        TestSupport.idleUntil(() -> mPresets.getAdapter().getCount() > 0);
    }

    private <T extends View> T view(int id) {
        return mActivity.findViewById(id);
    }

    private EqualizerHelper effects() {
        return Player.getInstance().getEqualizerHelper();
    }

    /**
     * Reads millibel levels from the live Equalizer. The loop index is a short because
     * getBandLevel takes a short band.
     */
    private short[] bandLevels() {
        short[] levels = new short[BANDS.length];
        for (short band = 0; band < levels.length; band++) {
            levels[band] = effects().getCurrentEqualizer().getBandLevel(band);
        }
        return levels;
    }

    private int[] controls() {
        // Indexes 0 to 4 hold slider progress, 5 the bass boost knob, 6 the virtualizer knob and 7
        // the reverb spinner position. setControls takes the same order.
        int[] values = new int[BANDS.length + 3];
        for (int i = 0; i < BANDS.length; i++) {
            values[i] = this.<SeekBar>view(BANDS[i]).getProgress();
        }
        values[5] = this.<KnobView>view(R.id.kv_mb).getProgress();
        values[6] = this.<KnobView>view(R.id.kv_vz).getProgress();
        values[7] = this.<AppCompatSpinner>view(R.id.spinner_reverberation)
                .getSelectedItemPosition();
        return values;
    }

    private void setControls(int... values) {
        for (int i = 0; i < BANDS.length; i++) {
            this.<SeekBar>view(BANDS[i]).setProgress(values[i]);
        }
        this.<KnobView>view(R.id.kv_mb).setProgress(values[5]);
        this.<KnobView>view(R.id.kv_vz).setProgress(values[6]);
        this.<AppCompatSpinner>view(R.id.spinner_reverberation).setSelection(values[7]);
        // Idles so the spinner's posted selection callback runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then idles: ButterKnife takes no click again until its posted reset has run. */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends one event with the same down and event time and no meta state. A drag therefore
        // takes one call per action.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private ListView editMenu() {
        // The Edit menu is the latest popup window the application shadow recorded, and its
        // content view is read as a ListView.
        return (ListView) shadowOf(mApplication).getLatestPopupWindow().getContentView();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    /** Opens the Edit menu and answers the titles it offers. */
    private List<String> openEditMenu() {
        click(R.id.tv_edit);
        return titles(editMenu());
    }

    private void clickEditMenu(String title) {
        ListView list = editMenu();
        // The title must be on the menu, since its index picks the row view to click.
        int position = titles(list).indexOf(title);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsPresetsAndPickingOneMovesTheControls() throws Exception {
        assertTrue(mApplication instanceof MusicPlayerApplication);
        start(-1);
        assertEquals(6, mPresets.getCount());
        assertEquals("Normal", mPresets.getItemAtPosition(0).toString());
        assertTrue(((Preset) mPresets.getItemAtPosition(5)).isSystem());
        // The spinner's own first callback leaves the controls as the layout sets them.
        assertArrayEquals(new int[]{15, 15, 15, 15, 15, 0, 0, 0}, controls());

        // Slider progress converts as (progress - 15) * 100 mB. For example, 20 gives 500, 18
        // gives 300 and 14 gives -100, which are the levels asserted next.
        mPresets.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{20, 18, 14, 18, 20, 400, 300, 2}, controls());
        assertArrayEquals(new short[]{500, 300, -100, 300, 500}, bandLevels());
        // Knob progress 400 becomes the bass boost strength. Spinner position 2 maps to
        // PRESET_LARGEROOM, in line with the table in eachReverbChoiceSetsItsPreset.
        assertEquals(400, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEROOM, effects().getCurrentReverb().getPreset());
    }

    @Test
    public void eachBandSliderSetsItsOwnBand() throws Exception {
        start(-1);
        // Each step is 100 mB around 15, so 0 gives -1500 and 30 gives 1500. expected grows band
        // by band because earlier bands keep their level while later ones stay at 0.
        int[] progress = {0, 10, 15, 20, 30};
        short[] expected = new short[BANDS.length];
        for (int i = 0; i < BANDS.length; i++) {
            this.<SeekBar>view(BANDS[i]).setProgress(progress[i]);
            expected[i] = (short) ((progress[i] - 15) * 100);
            assertArrayEquals(expected, bandLevels());
        }
    }

    @Test
    public void eachReverbChoiceSetsItsPreset() throws Exception {
        start(-1);
        short[] presets = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_LARGEHALL,
                PresetReverb.PRESET_LARGEROOM, PresetReverb.PRESET_MEDIUMHALL,
                PresetReverb.PRESET_MEDIUMROOM, PresetReverb.PRESET_SMALLROOM,
                PresetReverb.PRESET_PLATE};
        AppCompatSpinner reverb = view(R.id.spinner_reverberation);
        // Counts down so every setSelection moves away from the current position, starting away
        // from the initial position 0.
        for (int position = presets.length - 1; position >= 0; position--) {
            reverb.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(presets[position], effects().getCurrentReverb().getPreset());
        }
    }

    @Test
    public void turningAKnobSetsItsEffectStrength() throws Exception {
        start(-1);
        KnobView bassBoost = view(R.id.kv_mb);
        KnobView virtualizer = view(R.id.kv_vz);
        // A quarter turn, then a half turn, from the top.
        touch(bassBoost, MotionEvent.ACTION_DOWN, bassBoost.getWidth(), bassBoost.getHeight() / 2f);
        touch(virtualizer, MotionEvent.ACTION_DOWN, virtualizer.getWidth() / 2f,
                virtualizer.getHeight());
        assertEquals(250, bassBoost.getProgress());
        assertEquals(250, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(500, effects().getCurrentVirtualizer().getRoundedStrength());
    }

    @Test
    public void volumeSliderFollowsTheMusicStream() throws Exception {
        AudioManager audio = (AudioManager) mApplication.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before start so the test can show that opening the screen does not
        // change it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start(-1);
        SeekBar volume = view(R.id.vsb_vol);
        // The slider's max equals the stream's max, so progress maps one to one onto volume steps.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        // Opening the screen leaves the volume as it was.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, volume.getProgress());

        // A drag to the top sets the loudest volume.
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f, volume.getHeight() / 2f);
        touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth() / 2f, 0);
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth() / 2f, 0);
        assertEquals(volume.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A change made elsewhere moves the slider.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The slider follows the outside change once Settings.System.CONTENT_URI is notified and
        // the looper has idled.
        mApplication.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, volume.getProgress());
    }

    @Test
    public void switchOffDisablesAndResetsSwitchOnAppliesTheControls() throws Exception {
        start(-1);
        // Band 0 at 30 gives 1500 mB and band 4 at 0 gives -1500 mB. Bass boost is 500,
        // virtualizer 200 and reverb position 1.
        setControls(30, 15, 15, 15, 0, 500, 200, 1);
        SwitchCompat status = view(R.id.sc_status);
        TextView statusText = view(R.id.tv_status);

        // Switching off zeroes every effect and disables the controls, but keeps their values:
        // switching on restores the levels from them.
        status.setChecked(false);
        assertEquals("Off", statusText.getText().toString());
        for (int id : new int[]{R.id.vsb_hz_60, R.id.vsb_hz_230, R.id.vsb_hz_910, R.id.vsb_hz_36,
                R.id.vsb_hz_14, R.id.kv_mb, R.id.kv_vz, R.id.spinner_reverberation,
                R.id.spinner_custom, R.id.tv_edit}) {
            assertFalse(view(id).isEnabled());
        }
        // A new short[5] is all zeros, meaning every band at 0 mB.
        assertArrayEquals(new short[5], bandLevels());
        assertEquals(0, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(0, effects().getCurrentVirtualizer().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_NONE, effects().getCurrentReverb().getPreset());

        status.setChecked(true);
        assertEquals("On", statusText.getText().toString());
        assertTrue(view(R.id.kv_mb).isEnabled());
        assertArrayEquals(new short[]{1500, 0, 0, 0, -1500}, bandLevels());
        assertEquals(500, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(200, effects().getCurrentVirtualizer().getRoundedStrength());
        // Position 1 is Large Hall, as when it is chosen in the spinner.
        assertEquals(PresetReverb.PRESET_LARGEHALL, effects().getCurrentReverb().getPreset());
    }

    @Test
    public void savedControlsComeBackForTheirSongOnly() throws Exception {
        // Song 7's controls are saved with the switch off, so the off state is stored along with
        // the values.
        start(7);
        setControls(30, 20, 10, 5, 0, 500, 200, 4);
        this.<SwitchCompat>view(R.id.sc_status).setChecked(false);
        click(R.id.tv_save);
        assertEquals("Saved for this song", ShadowToast.getTextOfLatestToast());

        // Another song gets the layout defaults with the switch on, so the saved record belongs to
        // song 7 alone.
        start(8);
        assertArrayEquals(new int[]{15, 15, 15, 15, 15, 0, 0, 0}, controls());
        assertTrue(this.<SwitchCompat>view(R.id.sc_status).isChecked());

        // Returning to song 7 restores both the values and the off state, and the off state
        // disables the sliders.
        start(7);
        assertArrayEquals(new int[]{30, 20, 10, 5, 0, 500, 200, 4}, controls());
        assertFalse(this.<SwitchCompat>view(R.id.sc_status).isChecked());
        assertEquals("Off", this.<TextView>view(R.id.tv_status).getText().toString());
        assertFalse(view(R.id.vsb_hz_60).isEnabled());
    }

    @Test
    public void savedOnControlsAreAppliedWhenTheSongComesBack() throws Exception {
        start(7);
        // Slider 30 gives 1500 mB; reverb position 6 is PRESET_PLATE.
        setControls(30, 15, 15, 15, 15, 600, 0, 6);
        click(R.id.tv_save);
        // Returns the controls to their defaults after saving, so the levels checked after restart
        // can only come from the saved record.
        setControls(15, 15, 15, 15, 15, 0, 0, 0);

        start(7);
        assertArrayEquals(new short[]{1500, 0, 0, 0, 0}, bandLevels());
        assertEquals(600, effects().getCurrentBassBoost().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_PLATE, effects().getCurrentReverb().getPreset());
    }

    @Test
    public void withNoSongIdSaveStoresNothing() throws Exception {
        start(-1);
        // With no song id, Save writes no equalizer preference and shows no toast.
        click(R.id.tv_save);
        assertNull(PreferenceManager.getEqualizer(mApplication));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void systemPresetOffersSaveOnlyAndSaveAddsAStoredPreset() throws Exception {
        start(-1);
        // At launch position 0, a system preset, is selected, so only saving is offered.
        assertEquals(List.of("Save as preset"), openEditMenu());
        setControls(30, 20, 10, 5, 0, 500, 200, 4);
        clickEditMenu("Save as preset");
        TestSupport.answerNameDialog("Mine");
        // The new preset is written later, so the test waits for the seventh spinner entry.
        TestSupport.idleUntil(() -> mPresets.getCount() == 7);
        Preset mine = (Preset) mPresets.getItemAtPosition(6);
        assertEquals("Mine", mine.toString());
        assertFalse(mine.isSystem());

        // A fresh screen still lists seven presets, which shows the new preset was stored rather
        // than only added to the adapter.
        start(-1);
        assertEquals(7, mPresets.getCount());
        mPresets.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{30, 20, 10, 5, 0, 500, 200, 4}, controls());

        // With no presets, as before they load, the menu is empty.
        ((ArrayAdapter<?>) mPresets.getAdapter()).clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), openEditMenu());
    }

    @Test
    public void userPresetCanBeRenamedAndDeleted() throws Exception {
        Preset preset = new Preset();
        preset.setName("Mine");
        // Stored before start, the user preset follows the six system presets at position 6.
        AppRepository.getInstance().create(preset).toBlocking().first();
        start(-1);
        mPresets.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        // A user preset adds Rename and Delete to the save entry.
        assertEquals(List.of("Save as preset", "Rename", "Delete"), openEditMenu());

        clickEditMenu("Rename");
        TestSupport.answerNameDialog("Renamed");
        // Waits on the store, not the spinner, because the rename is written later.
        TestSupport.idleUntil(() -> TestSupport.storedNames().contains("Renamed"));
        assertEquals("Renamed", mPresets.getItemAtPosition(6).toString());
        assertFalse(TestSupport.storedNames().contains("Mine"));
        // The next pick after a rename is applied. The two-argument setSelection reports the pick
        // once, as a device does; Robolectric's one-argument form reports it twice.
        mPresets.setSelection(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{20, 18, 14, 18, 20, 400, 300, 2}, controls());

        // Position 6 is selected again so Delete acts on the renamed preset.
        mPresets.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        openEditMenu();
        clickEditMenu("Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete only asks for confirmation: the count stays 7 until the positive button is
        // clicked.
        assertEquals(7, mPresets.getCount());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> mPresets.getCount() == 6);
        assertEquals(6, TestSupport.storedNames().size());
    }
}
