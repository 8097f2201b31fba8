/*
 * Checks that AudioOperation turns down bad input. cutAudio must throw for a missing file, a null
 * file or an .ogg file. mergeFiles, given a null file list or a list holding an .ogg file, must
 * still call its completion callback exactly once. Each test builds the operation on a Robolectric
 * activity and counts completions with an AtomicInteger, whose incrementAndGet method reference
 * serves as the callback.
 */
package com.dradera.mp3cutter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioOperationTest {

    @Test
    public void aMissingFileIsNotCutAndNoFilesOnlyEndTheMerge() throws Exception {
        AudioOperation operation = new AudioOperation(Robolectric.setupActivity(Activity.class));
        assertThrows(FileNotFoundException.class,
                () -> operation.cutAudio("cut.mp3", new File("/music/missing.mp3"), 0, 1000));
        assertThrows(NullPointerException.class, () -> operation.cutAudio("cut.mp3", null, 0, 1000));

        AtomicInteger done = new AtomicInteger();
        // The cast makes the varargs array itself null, rather than an array holding one null
        // file.
        operation.mergeFiles("merged.mp3", done::incrementAndGet, (File[]) null);
        assertEquals(1, done.get());
        // With nothing to merge, no output file may be left behind in the save directory.
        assertEquals(false, new File(StorageConfiguration.getSaveDirectory(), "merged.mp3").exists());
    }

    @Test
    public void anUnsupportedFileIsNeitherCutNorMerged() throws Exception {
        AudioOperation operation = new AudioOperation(Robolectric.setupActivity(Activity.class));
        // The file really exists, so the only check left to fail is the extension.
        File ogg = File.createTempFile("clip", ".ogg");
        assertEquals("extension not supportable",
                assertThrows(Exception.class, () -> operation.cutAudio("cut.mp3", ogg, 0, 1000)).getMessage());

        AtomicInteger done = new AtomicInteger();
        assertEquals("extension not supportable", assertThrows(Exception.class,
                () -> operation.mergeFiles("merged.mp3", done::incrementAndGet, new File("/music/a.mp3"), ogg)).getMessage());
        // The callback is expected to have run once even though mergeFiles threw.
        assertEquals(1, done.get());
    }
}
