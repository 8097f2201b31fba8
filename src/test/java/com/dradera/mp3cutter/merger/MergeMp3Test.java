/*
 * Checks the Mp3 merger screen. Songs are picked one at a time through the song search screen and
 * listed as rows, then saved under a name typed into a dialog. The merged file is then compared
 * byte for byte with the picked tracks, and its library row is read back. For mp3 songs no file is
 * written: their audio is the ShadowMediaExtractor track registered for the path. The wma song is
 * a real file. Each test sets the merger field before calling the pick and save helpers, which
 * both act on it.
 */
package com.dradera.mp3cutter.merger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.MainActivity;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.SearchMergeActivity;
import com.dradera.mp3cutter.TestMedia;
import com.dradera.mp3cutter.utils.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class MergeMp3Test {

    /**
     * This is the merge screen that pick() and save() act on; each test assigns it first.
     */
    private MergeMp3Activity merger;

    @Test
    public void mergesSongsInListOrderIntoTheLibrary() throws Exception {
        TestMedia.setUpMediaLibrary();
        // Three different byte patterns of 3000, 2000 and 1000 bytes, so a wrong order or a lost
        // part changes the compared output.
        byte[] first = samples(3000, 1);
        byte[] second = samples(2000, 2);
        byte[] third = samples(1000, 3);
        song("first.mp3", "First", 3000, first);
        song("second.mp3", "Second", 2000, second);
        // A wma song is copied without its 44-byte header instead of being decoded.
        File wma = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "third.wma");
        byte[] header = new byte[44];
        // 44 header bytes are written first and the track is appended after them, so the file is
        // 1044 bytes long.
        Files.write(wma.toPath(), header);
        Files.write(wma.toPath(), third, StandardOpenOption.APPEND);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, wma.getPath());
        values.put(MediaStore.Audio.Media.TITLE, "Third");
        values.put(MediaStore.Audio.Media.DURATION, 1000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-ms-wma");
        // The row is built by hand rather than with TestMedia.addSong so that its MIME type is
        // audio/x-ms-wma; home() builds a MainActivity here only for its resolver.
        home().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        MainActivity home = home();
        home.findViewById(R.id.button_mp3_merger).performClick();
        // The merger is started from the intent the home button fired, so the launch path is
        // covered too.
        merger = Robolectric.buildActivity(MergeMp3Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Merge Mp3", ((Toolbar) merger.findViewById(R.id.toolbar)).getTitle().toString());
        LinearLayout rows = merger.findViewById(R.id.Mp3ContentLayout);

        pick("first");
        merger.findViewById(R.id.MergeAudioLayout).performClick();
        // With only one row listed, the merge button refuses and shows a toast instead of the save
        // dialog.
        assertEquals("Minimum 2 Song required", ShadowToast.getTextOfLatestToast());
        pick("second");
        assertEquals(2, rows.getChildCount());
        assertEquals("Second", ((TextView) rows.getChildAt(1).findViewById(R.id.mergesongName)).getText().toString());
        assertEquals(".mp3", ((TextView) rows.getChildAt(1).findViewById(R.id.mergeSongType)).getText().toString());
        // 2000 ms is shown as minutes and seconds, "00:02".
        assertEquals("00:02", ((TextView) rows.getChildAt(1).findViewById(R.id.mergesongduration)).getText().toString());
        pick("third");

        File output = save("joined");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(first);
        all.write(second);
        all.write(third);
        // The output is an ADTS stream. With each frame's 7-byte header removed it must equal 3000
        // + 2000 + 1000 = 6000 bytes in pick order, with the 44 wma header bytes left out.
        assertArrayEquals(all.toByteArray(), adtsPayload(Files.readAllBytes(output.toPath())));
        try (Cursor row = merger.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "is_music", "artist", "duration"}, "_data=?", new String[]{output.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("joined", row.getString(0));
            assertEquals(1, row.getInt(1));
            // The artist is the app's own fixed value, not the "Artist" of the picked songs.
            assertEquals("Mp3 Cutter and Merger", row.getString(2));
            // 3000 + 2000 + 1000 ms of row durations gives the expected 6000 ms.
            assertEquals(6000, row.getLong(3));
        }
        // No temporary merge files may remain after a successful save.
        assertEquals(0, new File(AppCore.TEMP_AUDIO_MERGED_PATH).listFiles().length);

        // A merge whose file cannot be written is reported and adds nothing to the library.
        pick("first");
        pick("second");
        File taken = new File(output.getParent(), "taken.mp3");
        // A directory named taken.mp3 now sits on the output path, so the merged file cannot be
        // created there.
        taken.mkdir();
        // save() only returns once the rows are gone, so the failing merge must also clear the
        // list.
        save("taken");
        assertEquals("Merge failed", ShadowToast.getTextOfLatestToast());
        try (Cursor none = merger.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{taken.getPath()}, null)) {
            assertEquals(0, none.getCount());
        }
    }

    @Test
    public void saveNeedsAPlainNameAndRowsCanBeRemovedOrCleared() throws Exception {
        TestMedia.setUpMediaLibrary();
        song("first.mp3", "First", 3000, samples(10, 1));
        song("second.mp3", "Second", 2000, samples(10, 2));
        // This screen is opened directly here, not through the home screen.
        merger = Robolectric.setupActivity(MergeMp3Activity.class);
        LinearLayout rows = merger.findViewById(R.id.Mp3ContentLayout);
        pick("first");
        pick("second");
        // Picking "first" a second time adds another row, giving three rows before one is removed.
        pick("first");
        // Removing row 0 shifts the others up, so "Second" becomes the first of the two rows left.
        rows.getChildAt(0).findViewById(R.id.crossimage).performClick();
        assertEquals(2, rows.getChildCount());
        assertEquals("Second", ((TextView) rows.getChildAt(0).findViewById(R.id.mergesongName)).getText().toString());

        // With two rows, the merge button opens the save dialog instead of showing a toast.
        merger.findViewById(R.id.MergeAudioLayout).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        EditText name = save.findViewById(R.id.filename);
        TextView error = save.findViewById(R.id.mp3CutnameError);
        save.findViewById(R.id.save).performClick();
        assertEquals("* please enter track name.", error.getText().toString());
        name.setText("my/song?");
        save.findViewById(R.id.save).performClick();
        // The leading space belongs to the expected message; the dialog stays open after a
        // rejected name.
        assertEquals(" * Special character not allowed.", error.getText().toString());
        assertTrue(save.isShowing());
        name.setText("my song");
        // Valid text clears the error at once, before any save click.
        assertEquals("", error.getText().toString());
        save.findViewById(R.id.cancel).performClick();
        assertFalse(save.isShowing());

        merger.findViewById(R.id.clearlayout).performClick();
        // Clear removes every row, so the next merge attempt falls back to the two-song toast.
        assertEquals(0, rows.getChildCount());
        merger.findViewById(R.id.MergeAudioLayout).performClick();
        assertEquals("Minimum 2 Song required", ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity home() {
        // Each call builds a new MainActivity.
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Saves the listed songs under the name and waits for the merge to end; gives the output. */
    private File save(String name) throws Exception {
        LinearLayout rows = merger.findViewById(R.id.Mp3ContentLayout);
        merger.findViewById(R.id.MergeAudioLayout).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        // Runs pending main-thread work so the dialog is set up before the name is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) save.findViewById(R.id.filename)).setText(name);
        save.findViewById(R.id.save).performClick();
        // The list empties when a merge ends, whether it succeeds or fails, so an empty list is
        // the only end signal here; waitFor gives up after 60 s.
        TestMedia.waitFor("the merge to end", () -> rows.getChildCount() == 0);
        // The output path is built here, not read from the app, and ".mp3" is added to the name.
        return new File(Environment.getExternalStorageDirectory(), "Best Mp3 Cutter & Merger/MyCreation/MergedSong/" + name + ".mp3");
    }

    private static byte[] samples(int size, int seed) {
        byte[] data = new byte[size];
        // Byte i is i * seed + seed kept to its low 8 bits; for example, seed 2 gives 2, 4, 6, and
        // so on.
        for (int i = 0; i < size; i++) data[i] = (byte) (i * seed + seed);
        return data;
    }

    /** A media library song whose audio track, as the extractor reads it, is the given bytes. */
    private static void song(String name, String title, long durationMs, byte[] track) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name);
        TestMedia.addSong(file, title, "Artist", "Album", durationMs);
        // The track is keyed by absolute path and declared as MPEG audio at 44100 Hz in two
        // channels.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), track);
    }

    /** Picks the song matching the query through the song search. */
    private void pick(String query) {
        merger.findViewById(R.id.AddAudiolayout).performClick();
        // The search is opened for a result, and its request carries "Tageditor" under "Extra".
        Intent request = shadowOf(merger).getNextStartedActivityForResult().intent;
        assertEquals("Tageditor", request.getStringExtra("Extra"));
        SearchMergeActivity search = Robolectric.buildActivity(SearchMergeActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.search_src_text)).setText(query);
        RecyclerView list = search.findViewById(R.id.list);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs these two calls; row 0 is the top match for the query.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.main_layout).performClick();
        assertTrue(search.isFinishing());
        // The search's result intent is passed back by hand, because the two activities were built
        // separately.
        shadowOf(merger).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    /** The AAC frames of an ADTS stream, without their 7-byte headers. */
    private static byte[] adtsPayload(byte[] stream) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int at = 0; at < stream.length; ) {
            // Each frame opens with the 12-bit sync word 0xFFF, made from byte 0 and the high
            // nibble of byte 1.
            assertEquals(0xFFF, ((stream[at] & 0xFF) << 4) | ((stream[at + 1] & 0xF0) >> 4));
            // The 13-bit frame length, which counts the 7-byte header, spans the low 2 bits of
            // byte 3, all of byte 4 and the top 3 bits of byte 5; for example, bytes 0x00, 0x01,
            // 0x00 give 8, so there is 1 payload byte.
            int length = ((stream[at + 3] & 0x03) << 11) | ((stream[at + 4] & 0xFF) << 3) | ((stream[at + 5] & 0xE0) >> 5);
            payload.write(stream, at + 7, length - 7);
            // Stepping by the whole frame length lands on the next header; a cut-off last frame
            // would index past the array.
            at += length;
        }
        return payload.toByteArray();
    }
}
