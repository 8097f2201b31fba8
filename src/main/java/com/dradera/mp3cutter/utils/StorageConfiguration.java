/*
 * Resolves the app's folders under the public Music directory and creates them on demand. The save
 * folder sits inside the base folder and has the same name, giving Music/Audio Cutter and
 * Merger/Audio Cutter and Merger.
 */
package com.dradera.mp3cutter.utils;

import android.os.Environment;

import java.io.File;

public class StorageConfiguration {

    public static final String APP_NAME = "Audio Cutter and Merger";

    /*
    * Sub-directory for saved audios
    * */
    public static final String SAVE_DIR = "Audio Cutter and Merger";

    /**
     * The result of mkdirs is ignored, so the File is returned whether or not the directories
     * could be created.
     */
    private static final File createFiles(final File file) {
        if (!file.exists()) file.mkdirs();
        return file;
    }

    private static final File getBaseDirectory() {
        return createFiles(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), APP_NAME));
    }


    public static final File getRootDirectory() {
        return getBaseDirectory();
    }

    /**
     * mkdirs also creates the parent directories, so both levels exist after the call whenever
     * creation succeeds.
     */
    public static final File getSaveDirectory() {
        return createFiles(new File(getBaseDirectory(), SAVE_DIR));
    }
}
