/*
 * Reads a raw PCM file in chunks, feeds them to an AAC-LC encoder set to 128 kbit/s, and writes
 * each encoded frame to the destination. A single loop alternates one input step and one output
 * step until the encoder flags end of stream. Input stops once the file is exhausted, but output
 * keeps draining until then. Timestamps are computed from the fixed rate and channel count, so
 * input in any other layout gets wrong timings. The codec is stopped and released even when a step
 * throws.
 */
package com.dradera.mp3cutter.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes a raw 16-bit stereo 44.1 kHz PCM file to AAC with the platform's MediaCodec, writing
 * each frame behind an ADTS header so the file plays on its own.
 */
public class AACAudioEncoder extends AudioEncoder {

    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLE_RATE_INDEX = 4; // 44100 Hz in the ADTS table
    private static final int CHANNELS = 2;
    /**
     * Each dequeue call waits at most 10 ms, so the loop polls instead of blocking when the codec
     * has no free buffer.
     */
    private static final long TIMEOUT_US = 10000;

    AACAudioEncoder(String rawAudioFile) {
        super(rawAudioFile);
    }

    @Override
    public void encodeToFile(String dstPath) throws Throwable {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME);
        // Configuring with the encode flag makes the codec an encoder, and start must follow
        // configure before any buffer can be dequeued.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        long presentationUs = 0;
        // Both streams close before the finally block runs, and the codec is released even if
        // opening a stream throws.
        try (FileInputStream in = new FileInputStream(rawAudioFile); FileOutputStream out = new FileOutputStream(dstPath)) {
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inIndex);
                        // The chunk is sized to the input buffer's free space, so one read never
                        // overfills it; a short read just queues fewer bytes.
                        byte[] chunk = new byte[buffer.remaining()];
                        int read = in.read(chunk);
                        // End of file queues an empty buffer flagged end of stream, and from then
                        // on only output is drained.
                        if (read < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, presentationUs, 0);
                            // Timestamps advance by the duration of the bytes just queued, at 4
                            // bytes per stereo frame: 4096 bytes add 1000000*4096/176400 = 23219
                            // µs, rounded down by integer division.
                            presentationUs += 1000000L * read / (2 * CHANNELS * SAMPLE_RATE);
                        }
                    }
                }
                // Negative results, meaning no output yet or a format or buffer change notice, are
                // skipped and the loop tries again.
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec-config buffers are not written, because the header in front of each
                    // frame carries the profile, rate and channel settings. Empty buffers, such as
                    // a bare end-of-stream one, are skipped too.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(frame);
                        // The length passed includes the 7 header bytes, because the header's
                        // length field counts the whole frame.
                        out.write(adtsHeader(frame.length + 7));
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    // The flag is read from info, which stays valid after the buffer is handed
                    // back. The loop ends only on this flag, after every frame before it has been
                    // written.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } finally {
            codec.stop();
            codec.release();
        }
    }

    /**
     * The 7-byte ADTS header of an AAC LC frame of frameLength bytes, header included.
     */
    private static byte[] adtsHeader(int frameLength) {
        // The frame length is a 13-bit field split over bytes 3 to 5 as top 2, middle 8 and low 3
        // bits. For 378 bytes (0x17A), byte 3 gains 0, byte 4 is 47, and byte 5 is (2 << 5) + 0x1F
        // = 95.
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) (((profile - 1) << 6) + (SAMPLE_RATE_INDEX << 2) + (CHANNELS >> 2)),
                (byte) (((CHANNELS & 3) << 6) + (frameLength >> 11)),
                (byte) ((frameLength & 0x7FF) >> 3),
                (byte) (((frameLength & 7) << 5) + 0x1F),
                (byte) 0xFC};
    }
}
