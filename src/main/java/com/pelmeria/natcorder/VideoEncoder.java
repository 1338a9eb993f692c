/*
 * Turns RGBA frames into H.264 through a MediaCodec encoder set up for NV12 input, and forwards
 * each encoded buffer to the Recorder. encodeFrame converts and queues one frame, then polls the
 * output without waiting. finishEncoding queues end-of-stream, polls until the last buffer,
 * releases the codec and reports to the Recorder. Both are synchronized, so a frame cannot
 * interleave with the shutdown. The track index comes from the first output-format change and is
 * used for every later sample.
 */
package com.pelmeria.natcorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the frames Unity reads back (RGBA, bottom row first) to H.264 and hands the encoded
 * samples to the recorder's video track. Frames arrive on Unity's thread; the encoder is drained
 * after each one.
 */
public class VideoEncoder extends Encoder {

    private static final String MIME_TYPE = "video/avc";
    /**
     * Wait for a codec buffer, in microseconds: 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private final int width;
    private final int height;
    private final MediaCodec codec;
    /**
     * Reused for every output dequeue; its fields hold only until the next dequeue.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the encoder reports its output format, which MediaCodec does before the first
     * encoded buffer.
     */
    private int track = -1;

    public VideoEncoder(int width, int height, int frameRate, int bitrate) throws IOException {
        this.width = width;
        this.height = height;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // The interval is in seconds, so there is one key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    /**
     * Encodes one frame; the timestamp is in nanoseconds. A frame is dropped when the encoder has
     * no free input buffer.
     */
    public synchronized void encodeFrame(byte[] pixels, long timestamp) {
        // Waits up to 10 ms; a negative index means no free input buffer, and the frame is dropped
        // before any conversion work.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        byte[] frame = toYuv420SemiPlanar(pixels);
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(frame);
        // Nanoseconds become the microseconds MediaCodec expects: 33,333,333 ns becomes 33,333 us.
        codec.queueInputBuffer(index, 0, frame.length, timestamp / 1000, 0);
        recorder.onFrame();
        // A non-blocking drain after each frame keeps encoded output from piling up inside the
        // codec.
        drain(false);
    }

    /** Ends the stream, writes what is left and tells the recorder this encoder is done. */
    public synchronized void finishEncoding() {
        // Blocks with no time limit until an input buffer is free, because the end-of-stream
        // marker must not be dropped.
        int index = codec.dequeueInputBuffer(-1);
        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        // stop and release come after the final drain, so no encoded buffer is lost.
        codec.stop();
        codec.release();
        recorder.finishEncoder(this);
    }

    /** Moves encoded output to the recorder; at the end of the stream, until the last buffer. */
    private void drain(boolean endOfStream) {
        while (true) {
            // While streaming, the poll returns at once. At the end it waits 10 ms per try and
            // keeps looping until the end-of-stream buffer appears.
            int index = codec.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = recorder.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec config data travels in the track's format, not as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    recorder.writeSampleData(track, output, bufferInfo);
                }
                // Every dequeued buffer is given back, written or not, so the codec can reuse it.
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!endOfStream) {
                // Any other negative code while streaming, such as nothing ready yet, ends this
                // drain.
                return;
            }
        }
    }

    /** RGBA rows from the bottom up to NV12 (a Y plane, then interleaved U and V) from the top down. */
    private byte[] toYuv420SemiPlanar(byte[] rgba) {
        // NV12 holds a full-size Y plane plus half as many bytes of chroma: 1280x720 gives 921,600
        // + 460,800 = 1,382,400 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int row = 0; row < height; row++) {
            // Flips the image vertically: output row 0 reads the last source row, which starts at
            // byte (height-1)*width*4.
            int source = (height - 1 - row) * width * 4;
            for (int column = 0; column < width; column++, source += 4) {
                int r = rgba[source] & 0xff, g = rgba[source + 1] & 0xff, b = rgba[source + 2] & 0xff;
                // BT.601 limited-range luma in fixed point: white (255,255,255) gives
                // (56100+128)>>8 + 16 = 235, and black gives 16.
                yuv[row * width + column] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Writes one U/V pair per 2x2 block, taken from the block's top-left pixel without
                // averaging. With even width and height this makes width*height/4 pairs, exactly
                // filling the chroma area.
                if (row % 2 == 0 && column % 2 == 0) {
                    yuv[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    // V follows U, the NV12 order. Any grey input (r=g=b) gives 128 for both.
                    yuv[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
