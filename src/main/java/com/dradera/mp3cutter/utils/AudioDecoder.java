package com.dradera.mp3cutter.utils;

import java.io.IOException;

/**
 * Base for decoders that turn the encoded audio file given at construction into raw PCM.
 */
public abstract class AudioDecoder {

    String encodedFile;
    OnAudioDecoderListener onAudioDecoderListener;

    AudioDecoder(String encodedFile) {
        this.encodedFile = encodedFile;
    }

    public static AudioDecoder createDefaultDecoder(String encodedFile) {
        return new AndroidAudioDecoder(encodedFile);
    }

    public void setOnAudioDecoderListener(OnAudioDecoderListener listener) {
        onAudioDecoderListener = listener;
    }

    /**
     * Writes the decoded PCM to outFile, reporting each decoded chunk with the share done so far.
     */
    public abstract void decodeToFile(String outFile) throws IOException;

    public interface OnAudioDecoderListener {
        void onDecode(byte[] audioData, double progress) throws IOException;
    }
}
