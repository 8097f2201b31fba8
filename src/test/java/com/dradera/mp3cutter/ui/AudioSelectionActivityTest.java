/*
 * Checks which library audio the cutter's selection screen lists, what it shows when the library
 * is empty, and that a pick does not carry over to a later visit. Each test starts from a fresh
 * media library set up in library() and opens the screen with "from" set to "cut" through open().
 */
package com.dradera.mp3cutter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectionActivityTest {

    @Before
    public void library() {
        TestMedia.setUpMediaLibrary();
    }

    @Test
    public void listsOnlyTheAudioTheCutterSupports() throws Exception {
        TestMedia.addSong(new File("/music/a.mp3"), "A", "", "", 1000);
        TestMedia.addSong(new File("/music/b.wav"), "B", "", "", 1000);
        TestMedia.addSong(new File("/music/c.aac"), "C", "", "", 1000);
        TestMedia.addSong(new File("/music/d.ogg"), "D", "", "", 1000);
        TestMedia.addSong(new File("/sdcard/espeak-data/scratch/e.wav"), "E", "", "", 1000);

        AudioSelectionActivity selection = open();
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        // The rows appear after setup() returns, so the test runs the main looper until some are
        // present.
        TestMedia.waitFor("the audio list", () -> list.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Only the mp3, wav and aac rows are listed, in the order they were added; the ogg row and
        // the wav under espeak-data are left out.
        assertEquals(List.of("A", "B", "C"), titles);
    }

    @Test
    public void noAudioShowsTheErrorAndNextAsksForAPick() throws Exception {
        AudioSelectionActivity selection = open();
        View error = selection.findViewById(R.id.layoutDataError);
        TestMedia.waitFor("the error layout", () -> error.getVisibility() == View.VISIBLE);
        // The empty list is hidden while the error layout is shown.
        assertEquals(View.GONE, selection.findViewById(R.id.recyclerView).getVisibility());
        selection.findViewById(R.id.button_next).performClick();
        assertEquals("Please Select an Audio first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickFromAnEarlierVisitIsNotTakenAgain() throws Exception {
        TestMedia.addSong(new File("/music/a.mp3"), "A", "", "", 1000);
        AudioSelectionActivity selection = open();
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        TestMedia.waitFor("the audio list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Tapping a row opens the trim screen straight away.
        assertEquals(TrimAudioActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());

        // A new selection screen on which nothing has been tapped yet.
        selection = open();
        selection.findViewById(R.id.button_next).performClick();
        assertEquals("Please Select an Audio first", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started at all, so the earlier pick is not reused.
        assertEquals(null, shadowOf(selection).getNextStartedActivity());
    }

    private static AudioSelectionActivity open() {
        // The "from" value "cut" selects the cutting flow.
        return Robolectric.buildActivity(AudioSelectionActivity.class, new Intent().putExtra("from", "cut")).setup().get();
    }
}
