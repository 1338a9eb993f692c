/*
 * Writes the output of several encoders into one timestamped MP4 file through a MediaMuxer that
 * all of them share. startRecording must run first to create the muxer. The muxer starts only when
 * the number of added tracks equals the number of registered encoders, and writeSampleData drops
 * samples until then. finishEncoder removes each encoder in turn. Removing the last one stops and
 * releases the muxer and hands the file path to the delegate.
 */
package com.pelmeria.natcorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Recorder {

    public static String documentsPath;

    private final NatCorderDelegate delegate;
    private final List<Encoder> encoders;
    private MediaMuxer muxer;
    private List<Integer> tracks;
    private File outputFile;
    private volatile boolean muxerStarted;
    private volatile boolean recordingStopping;
    private volatile boolean firstFrame;

    /**
     * Null encoders are skipped. Every other encoder is linked back to this recorder and counts
     * toward the track total that starts the muxer.
     */
    public Recorder (NatCorderDelegate delegate, Encoder... encoders) {
        this.delegate = delegate;
        this.encoders = new ArrayList<>();
        this.tracks = new ArrayList<>();
        for (Encoder encoder : encoders) {
            if (encoder == null) continue;
            encoder.setRecorder(this);
            this.encoders.add(encoder);
        }
    }

    public synchronized boolean startRecording () {
        // The name goes down to milliseconds, so two calls in the same millisecond produce the
        // same path.
        this.outputFile = new File(documentsPath, "recording_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date()) + ".mp4");
        boolean created = false;
        try {
            this.muxer = new MediaMuxer(this.outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            created = true;
        } catch (IOException ex) {
            Log.e("Unity", "NatCorder Error: Failed to create video muxer with error: " + ex.getLocalizedMessage());
        }
        return created;
    }

    public synchronized void recordingWillStop () {
        this.recordingStopping = true;
    }

    public synchronized boolean isRecording () {
        return this.muxer != null && !this.recordingStopping;
    }

    public synchronized boolean isReady () {
        // With zero or one encoder this is true at once. With two or more it waits until onFrame
        // has been called.
        return this.encoders.size() < 2 || this.firstFrame;
    }

    public synchronized void finishEncoder (Encoder encoder) {
        this.encoders.remove(encoder);
        if (this.encoders.size() <= 0) {
            // MediaMuxer.stop is valid only after start, so it is skipped if the last track never
            // arrived. release runs either way.
            if (this.muxerStarted) this.muxer.stop();
            this.muxer.release();
            this.muxer = null;
            this.tracks.clear();
            this.tracks = null;
            this.muxerStarted = false;
            Log.d("Unity", "NatCorder: Released recorder");
            this.delegate.onVideo(this.outputFile.getAbsolutePath());
        }
    }

    public synchronized int addTrack (MediaFormat format) {
        int track = -1;
        if (this.muxerStarted) Log.e("Unity", "NatCorder Error: Attempted to add track while muxer is running");
        else {
            track = this.muxer.addTrack(format);
            this.tracks.add(track);
            Log.d("Unity", "NatCorder: Recorder added track " + track + " with format: " + format);
            // Example: with two encoders, the first call only records its index, and the second
            // makes the sizes equal and starts the muxer.
            if (this.tracks.size() == this.encoders.size()) {
                this.muxer.start();
                this.muxerStarted = true;
                Log.d("Unity", "NatCorder: Recorder started recording");
            }
        }
        return track;
    }

    public synchronized void writeSampleData (int track, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (!this.muxerStarted) return;
        this.muxer.writeSampleData(track, buffer, bufferInfo);
    }

    public synchronized void onFrame () { this.firstFrame = true; }
}
