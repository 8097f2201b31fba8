/*
 * Covers the merge screen that picks files through AudioSelectionActivity and mixes them into one
 * file, plus a unit check of MergeAdapter's insert notifications. The first test sets the merge
 * and list fields, which the add, title and settle helpers then use. Row views can only be read
 * after settle() has run the main looper and forced a layout of the list.
 */
package com.dradera.mp3cutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.adapter.MergeAdapter;
import com.dradera.mp3cutter.TestMedia;
import com.dradera.mp3cutter.utils.StorageConfiguration;
import com.dradera.mp3cutter.view.MyProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MergeAudioTest {

    private MergeActivity merge;
    private RecyclerView list;

    @Test
    public void mergesTheListedFilesInListOrder() throws Exception {
        TestMedia.setUpMediaLibrary();
        TestMedia.addSong(TestMedia.tone("long.mp3", 3), "Long", "Artist", "Album", 3000);
        // Two songs of 3 s and 1 s, so the output length shows which one governs the mix.
        TestMedia.addSong(TestMedia.tone("short.mp3", 1), "Short", "Artist", "Album", 1000);

        merge = Robolectric.setupActivity(MergeActivity.class);
        list = merge.findViewById(R.id.recyclerView);
        View introduction = merge.findViewById(R.id.introduction_layout);
        assertEquals(View.VISIBLE, introduction.getVisibility());
        merge.findViewById(R.id.button_trim_audio).performClick();
        // With no files, the merge button shows a toast instead of opening the dialog.
        assertEquals("Please Select Audio Files", ShadowToast.getTextOfLatestToast());

        add("Short");
        add("Long");
        assertEquals(View.GONE, introduction.getVisibility());
        assertEquals("Short", title(0));
        // Rows keep the order in which they were added, not library order.
        assertEquals("Long", title(1));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(1, list.getChildCount());
        merge.findViewById(R.id.button_trim_audio).performClick();
        // After one row is deleted, a single file is not enough to merge.
        assertEquals("Require minimum 2 Audio Files to merge", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        settle();
        // With the list empty again, the introduction shows once more.
        assertEquals(View.VISIBLE, introduction.getVisibility());

        add("Long");
        add("Short");
        merge.findViewById(R.id.button_trim_audio).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The offered name is only a hint, and confirming with the field empty saves under it,
        // which is why the output path is built from the hint.
        String offered = ((TextView) rename.findViewById(R.id.edit_query)).getHint().toString();
        rename.findViewById(R.id.done_button).performClick();

        // The progress dialog appears after the rename dialog closes, so the test waits until it
        // is the latest dialog.
        TestMedia.waitFor("the loading dialog", () -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestMedia.waitFor("the merge to end", () -> !loading.isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The files are mixed until the first listed one ends, so the result is as long as "Long".
        File output = new File(StorageConfiguration.getSaveDirectory(), offered);
        assertEquals(3.0, TestMedia.seconds(output), 0.15);
    }

    @Test
    public void addingAnItemNotifiesItsOwnPosition() {
        // Only the adapter's insert notifications are observed here.
        MergeAdapter adapter = new MergeAdapter(Robolectric.setupActivity(MergeActivity.class), null, null);
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        ItemAudio item = new ItemAudio("1", "/a.mp3", "A", "", "", false, false, false, true, "1000", "file:///a.mp3");
        adapter.addItem(item);
        // The same item is added twice, and each add must report its own new position, 0 then 1.
        adapter.addItem(item);
        assertEquals(List.of(0, 1), inserted);
    }

    /** Adds the file with the given title through the audio picker. */
    private void add(String title) throws Exception {
        merge.findViewById(R.id.add_audio).performClick();
        Intent pick = shadowOf(merge).getNextStartedActivityForResult().intent;
        AudioSelectionActivity selection = Robolectric.buildActivity(AudioSelectionActivity.class, pick).setup().get();
        RecyclerView rows = selection.findViewById(R.id.recyclerView);
        // Both library songs must be shown before a row is tapped.
        TestMedia.waitFor("the audio list", () -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row with a matching title is tapped; the titles are unique, so one row is
            // tapped.
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        // Tapping finishes the picker with a result, which is then delivered to the merge screen
        // by hand.
        assertTrue(selection.isFinishing());
        Intent result = shadowOf(selection).getResultIntent();
        assertNotNull(result);
        shadowOf(merge).receiveResult(pick, Activity.RESULT_OK, result);
        // This lays out the new row so that callers can read it.
        settle();
    }

    private String title(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private void settle() {
        // Runs posted adapter updates before the list is measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An exact 480 by 800 measure and layout make the RecyclerView create its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // This confirms the layout pass has finished, so the child views are stable to read.
        assertFalse(list.isComputingLayout());
    }
}
