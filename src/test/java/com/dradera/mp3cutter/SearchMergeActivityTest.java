/*
 * Robolectric tests of the song search screen over a four-song library. A query filters the rows,
 * and tapping a row either returns the song as a result or opens the trimmer on it, depending on
 * the mode extra. Helpers open the screen with a mode, type into its search field, and lay out the
 * list so that rows exist to read and click.
 */
package com.dradera.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Model.Song;
import com.dradera.mp3cutter.ui.TrimAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchMergeActivityTest {

    private SearchMergeActivity search;
    private File gamma;

    @Before
    public void library() throws Exception {
        TestMedia.setUpMediaLibrary();
        // The words are spread so that the query alpha hits a title (Alpha), an artist (Alpha
        // Band) and an album (Best of ALPHA), while Delta matches nothing.
        TestMedia.addSong(new File("/music/beta.mp3"), "Beta", "Alpha Band", "Red", 1000);
        TestMedia.addSong(new File("/music/alpha.mp3"), "Alpha", "Zed", "Blue", 1000);
        // Only Gamma points at a file this setup creates; the other paths are only names.
        gamma = TestMedia.tone("gamma.mp3", 4);
        TestMedia.addSong(gamma, "Gamma", "X", "Best of ALPHA", 4000);
        TestMedia.addSong(new File("/music/delta.mp3"), "Delta", "Y", "Green", 1000);
    }

    @Test
    public void tagEditorModeReturnsTheTappedSong() {
        open("Tageditor");
        assertEquals("Choose Song", search.getSupportActionBar().getTitle().toString());
        // A query of only spaces must show no rows, the same as an empty query.
        type("  ");
        assertEquals(List.of(), titles());
        // Title, artist or album, in any case; each song once, in library order.
        type("aLpHa");
        // Beta was added first, yet Alpha is listed first, so the order comes from the library and
        // not from the order of insertion.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles());
        // A new screen's menu searches the last query again, until Back forgets it.
        open("Tageditor");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles());
        search.onBackPressed();
        open("Tageditor");
        assertEquals(List.of(), titles());
        type("alpha");

        // Row 1 of the alpha results is Beta, so the returned song must be Beta.
        row(1).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Song song = shadowOf(search).getResultIntent().getParcelableExtra("Song");
        assertEquals("Beta", song.getSongName());
        assertEquals("/music/beta.mp3", song.getLocation());
    }

    @Test
    public void cutterModeOpensTheCutterOnTheTappedSong() {
        open("mp3Cutter");
        // gam matches only Gamma, so row 0 is the one tapped.
        type("gam");
        row(0).performClick();
        assertTrue(search.isFinishing());
        Intent cutter = shadowOf(search).getNextStartedActivity();
        assertEquals(TrimAudioActivity.class.getName(), cutter.getComponent().getClassName());
        // The started intent is replayed into a real trimmer activity to check what it shows for
        // that song.
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class, cutter).setup().get();
        assertEquals("Gamma", ((TextView) trim.findViewById(R.id.music_title)).getText().toString());
        assertEquals(gamma.getAbsolutePath(), ((TextView) trim.findViewById(R.id.music_description)).getText().toString());
        assertEquals("00:00:02", ((TextView) trim.findViewById(R.id.max_duration)).getText().toString());
    }

    @Test
    public void aSearchActionWithNoQueryOpensTheScreen() {
        // With no mode extra and no query, the screen must still open with its title.
        search = Robolectric.buildActivity(SearchMergeActivity.class, new Intent(Intent.ACTION_SEARCH)).setup().get();
        assertEquals("Choose Song", search.getSupportActionBar().getTitle().toString());
    }

    private void open(String mode) {
        search = Robolectric.buildActivity(SearchMergeActivity.class,
                new Intent().putExtra(SearchMergeActivity.EXTRA, mode)).setup().get();
        // Runs work posted to the main thread during setup, such as repeating a remembered query,
        // before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String query) {
        ((EditText) search.findViewById(R.id.search_src_text)).setText(query);
    }

    /**
     * A RecyclerView creates row views only when it is measured and laid out, and the fixed 480 by
     * 800 box makes that happen in the test.
     */
    private RecyclerView list() {
        RecyclerView list = search.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private android.view.View row(int index) {
        // The click target is the main_layout inside the row, not the row itself.
        return list().getChildAt(index).findViewById(R.id.main_layout);
    }

    private List<String> titles() {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows the layout created are read, so every expected match must fit in the
            // 800-pixel box.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.songName)).getText().toString());
        }
        return titles;
    }
}
