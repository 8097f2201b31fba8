/*
 * Base type for encoders built from a raw audio file path that write their encoded output to a
 * destination path, with static factories.
 */
package com.dradera.mp3cutter.utils;

public abstract class AudioEncoder {

    String rawAudioFile;

    AudioEncoder(String rawAudioFile){
        this.rawAudioFile = rawAudioFile;
    }

    abstract public void encodeToFile(String dstPath) throws Throwable;

    public static AudioEncoder createAacEncoder(String rawAudioFile){
        return new AACAudioEncoder(rawAudioFile);
    }

    public static AndroidAudioDecoder createAndroidDecoder(String rawAudioFile){
        return new AndroidAudioDecoder(rawAudioFile);
    }

}
