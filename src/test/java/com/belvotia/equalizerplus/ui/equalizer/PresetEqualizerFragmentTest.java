/*
 * Tests the preset list in PresetEqualizerActivity. It checks each row's name and picture against
 * the store, and which row is highlighted for a presetId extra. It also checks what a tap posts on
 * RxBus, which options menu items appear, and renaming and deleting through that menu. setUp
 * resets the singletons and stores one user preset, "Mine", so the list shows six system presets
 * plus that one. start waits for all seven rows to be laid out.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.RxBus;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.event.UpdatePresetEvent;
import com.belvotia.equalizerplus.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class PresetEqualizerFragmentTest {
    private Application mApplication;
    private PresetEqualizerActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mApplication = RuntimeEnvironment.getApplication();
        Preset preset = new Preset();
        preset.setName("Mine");
        AppRepository.getInstance().create(preset).toBlocking().first();
    }

    private void start(Integer presetId) throws InterruptedException {
        Intent intent = new Intent(mApplication, PresetEqualizerActivity.class);
        // A null id sends no extra at all, so the case without an extra is tested too.
        if (presetId != null) {
            intent.putExtra("presetId", presetId);
        }
        mActivity = Robolectric.buildActivity(PresetEqualizerActivity.class, intent).setup().get();
        mList = mActivity.findViewById(R.id.recycler_view);
        // Seven rows means the stored presets have loaded and been bound.
        TestSupport.idleUntil(() -> mList.getChildCount() == 7);
    }

    private <T extends View> T rowView(int position, int id) {
        // Works only for rows already bound, since findViewHolderForAdapterPosition has no holder
        // for other positions.
        return mList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Returns the position of the single selected rl_content view, or -1 when none is selected. A
     * second selected row fails the test.
     */
    private int highlightedRow() {
        int highlighted = -1;
        for (int position = 0; position < mList.getChildCount(); position++) {
            if (rowView(position, R.id.rl_content).isSelected()) {
                assertEquals("one row highlighted", -1, highlighted);
                highlighted = position;
            }
        }
        return highlighted;
    }

    private void tap(int position) {
        mList.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> menuItems() {
        Menu menu = shadowOf(mActivity).getOptionsMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    private String name(int position) {
        return this.<TextView>rowView(position, R.id.text_view_name).getText().toString();
    }

    @Test
    public void listShowsEveryPresetAndHighlightsTheGivenOne() throws Exception {
        // In these tests presetId n highlights position n - 1: 3 highlights row 2, and 7 is "Mine"
        // at row 6.
        start(3);
        assertEquals(TestSupport.storedNames().size(), mList.getAdapter().getItemCount());
        for (int position = 0; position < 7; position++) {
            assertEquals(TestSupport.storedNames().get(position), name(position));
            ImageView icon = rowView(position, R.id.iv_picture);
            // System rows take their picture from DBUtils.PRESET_EQUALIZER_IMAGES by position; the
            // user row uses custom_icon.
            int picture = position < 6 ? DBUtils.PRESET_EQUALIZER_IMAGES[position]
                    : R.drawable.custom_icon;
            assertEquals(picture, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(2, highlightedRow());

        // An unknown id and a missing extra both fall back to row 0.
        start(99);
        assertEquals(0, highlightedRow());
        start(null);
        assertEquals(0, highlightedRow());
    }

    @Test
    public void tappingARowHighlightsItPostsItAndOffersEditsForAUserPreset() throws Exception {
        List<String> posted = new ArrayList<>();
        // Subscribes before start so every posted preset is recorded. RxBus is not reset between
        // tests, so the subscription is ended at the close of the test.
        Subscription subscription = RxBus.getInstance().toObservable(UpdatePresetEvent.class)
                .subscribe(event -> posted.add(event.getPreset().getName()));
        start(null);
        // Row 0 is a system preset, so no menu items appear.
        assertTrue(menuItems().isEmpty());

        tap(1);
        assertEquals(1, highlightedRow());
        // The tap posts the tapped row's preset. Row 1 is "Classical", a system preset, so the
        // menu stays empty.
        assertEquals(List.of("Classical"), posted);
        assertTrue(menuItems().isEmpty());

        tap(6);
        assertEquals(6, highlightedRow());
        assertEquals(List.of("Classical", "Mine"), posted);
        // Only a user preset brings in edit and delete, in that order.
        assertEquals(List.of(R.id.menu_item_edit, R.id.menu_item_delete), menuItems());
        subscription.unsubscribe();
    }

    @Test
    public void userPresetIsRenamedAndDeleted() throws Exception {
        // Id 7 highlights the user preset, so edit and delete are available without a tap.
        start(7);
        shadowOf(mActivity).clickMenuItem(R.id.menu_item_edit);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.answerNameDialog("Renamed");
        // The rename is written later, so the test waits for the row text to change.
        TestSupport.idleUntil(() -> name(6).equals("Renamed"));
        assertEquals("Renamed", TestSupport.storedNames().get(6));

        shadowOf(mActivity).clickMenuItem(R.id.menu_item_delete);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete only asks for confirmation: seven rows remain until the positive button is
        // clicked.
        assertEquals(7, mList.getAdapter().getItemCount());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> mList.getAdapter().getItemCount() == 6);
        // After the delete the highlight falls back to row 0, a system preset, so the menu
        // empties.
        assertEquals(0, highlightedRow());
        assertEquals(6, TestSupport.storedNames().size());
        assertFalse(TestSupport.storedNames().contains("Renamed"));
        assertTrue(menuItems().isEmpty());
    }
}
