package com.dradera.mp3cutter.soundfile;

/**
 * The sound file types the cutter works on.
 */
public class CheapSoundFile {

    private static final String[] SUPPORTED_EXTENSIONS = {"mp3", "wav", "aac"};

    public static String[] getSupportedExtensions() {
        return SUPPORTED_EXTENSIONS.clone();
    }
}
