/*
 * Runs MergerAudioTask on real temporary files and checks its result fields and its toast. Each
 * test builds ItemAudio entries from files, calls execute, and polls until the AsyncTask status is
 * FINISHED, since execute returns before the work ends. Several files should give their bytes
 * joined in list order, in a new .mp3 in the save directory. A single item should come back as its
 * own URI with no output written. A missing file should end in "Merge failed" with rawAudioFile
 * left null.
 */
package com.dradera.mp3cutter.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MergerAudioTaskTest {

    @Test
    public void joinsTheFilesBytesInListOrder() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File a = file("a.mp3", "first part;");
        File b = file("b.mp3", "second part");
        // The items are passed as b then a, so the expected bytes start with b's content; this
        // tells list order apart from name order.
        MergerAudioTask task = new MergerAudioTask(activity, items(b, a));
        task.execute();
        TestMedia.waitFor("the merge", () -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // On success, rawAudioFile holds the same string as outputPath.
        assertEquals(task.outputPath, task.rawAudioFile);
        assertEquals(StorageConfiguration.getSaveDirectory(), new File(task.outputPath).getParentFile());
        assertTrue(task.outputPath.endsWith(".mp3"));
        assertArrayEquals("second partfirst part;".getBytes(), Files.readAllBytes(new File(task.outputPath).toPath()));
    }

    @Test
    public void aSingleItemIsItsOwnResult() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File a = file("a.mp3", "only part");
        MergerAudioTask task = new MergerAudioTask(activity, items(a));
        task.execute();
        TestMedia.waitFor("the merge", () -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(Uri.fromFile(a).toString(), task.rawAudioFile);
        // outputPath is still set when there is one item, but nothing may be written there.
        assertEquals(false, new File(task.outputPath).exists());
    }

    @Test
    public void aMissingFileFailsTheMerge() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File a = file("a.mp3", "first part;");
        // The second file would sit in the same temporary directory as a, but it is never created.
        MergerAudioTask task = new MergerAudioTask(activity, items(a, new File(a.getParent(), "gone.mp3")));
        task.execute();
        TestMedia.waitFor("the merge", () -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals("Merge failed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, task.rawAudioFile);
    }

    private static File file(String name, String content) throws Exception {
        // Each file gets its own new temporary directory, so two files with the same name cannot
        // clash.
        File file = new File(Files.createTempDirectory("audio").toFile(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static ArrayList<ItemAudio> items(File... files) {
        ArrayList<ItemAudio> items = new ArrayList<>();
        for (File file : files) {
            // Both the path and the file URI come from the same file, so the test holds whichever
            // of the two the task reads.
            items.add(new ItemAudio("1", file.getPath(), file.getName(), "", "", false, false, false, true, "1000",
                    Uri.fromFile(file).toString()));
        }
        return items;
    }
}
