/*
 * Selects the first track whose MIME type starts with audio/, builds a decoder for that type, and
 * pumps samples from the extractor through it, appending every decoded buffer to the output file.
 * Each output buffer is also handed to the optional listener, with a progress fraction derived
 * from the buffer's timestamp and the track duration. Once the codec exists, the codec, the
 * extractor and the file are released on every path. A file with no audio track fails with an
 * IOException before any codec is made.
 */
package com.dradera.mp3cutter.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the first audio track of a file to raw PCM with the platform's MediaExtractor and
 * MediaCodec.
 */
public class AndroidAudioDecoder extends AudioDecoder {

    private static final long TIMEOUT_US = 10000;

    AndroidAudioDecoder(String encodedFile) {
        super(encodedFile);
    }

    @Override
    public void decodeToFile(String outFile) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(encodedFile);
        MediaFormat format = null;
        // The loop stops at the first audio track, and later audio tracks stay unselected, so the
        // extractor yields samples of this track only.
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("no audio track in " + encodedFile);
        }
        // A track without a duration gives 0, which makes progress report 0 until the
        // end-of-stream buffer reports 1.
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        // A negative size means the extractor has no more samples.
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            // The end-of-stream marker travels as an empty input buffer, and
                            // output continues until the decoder echoes the flag back.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            // Advancing only after queueing means each sample is read exactly
                            // once.
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    byte[] chunk = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    // The bytes are already copied into chunk, so the codec buffer can go back
                    // before the file write.
                    codec.releaseOutputBuffer(outIndex, false);
                    out.write(chunk);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Progress is the buffer timestamp over the track duration, capped at 1:
                    // 1,500,000 µs of 3,000,000 gives 0.5, and the last buffer always reports 1.0.
                    double progress = outputDone ? 1.0 : durationUs > 0 ? Math.min(1.0, (double) info.presentationTimeUs / durationUs) : 0;
                    // The listener may throw IOException, which propagates out while the finally
                    // block still releases the codec and the extractor.
                    if (onAudioDecoderListener != null)
                        onAudioDecoderListener.onDecode(chunk, progress);
                }
            }
        } finally {
            codec.stop();
            codec.release();
            extractor.release();
        }
    }
}
