/*
 * Records two blank 16 by 16 frames, with timestamps 0 and 33000000, through Recorder and
 * VideoEncoder. It checks that the finished MP4 lands in Recorder.documentsPath and that
 * NatCorderDelegate.onVideo reports it once. documentsPath is static, so it is pointed at the
 * temporary folder before the recorder is built. Finishing needs the recorder's monitor, which the
 * test holds to prove the wait.
 */
package com.pelmeria.natcorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordingWritesItsFileAndCallsTheDelegate() throws Exception {
        Recorder.documentsPath = folder.getRoot().getPath();
        final List<String> videos = new ArrayList<>();
        VideoEncoder encoder = new VideoEncoder(16, 16, 30, 100000);
        Recorder recorder = new Recorder(new NatCorderDelegate() {
            @Override
            public void onVideo(String path) {
                videos.add(path);
            }
        }, encoder);
        assertTrue(recorder.startRecording());

        // 4 bytes per pixel: 16 × 16 × 4 = 1024 bytes per frame.
        byte[] frame = new byte[16 * 16 * 4];
        encoder.encodeFrame(frame, 0);
        encoder.encodeFrame(frame, 33000000);
        // recordingWillStop comes before finishEncoding, and the delegate fires from the finishing
        // side.
        recorder.recordingWillStop();
        // The end waits while another encoder holds the recorder to write a sample.
        Thread finishing = new Thread(encoder::finishEncoding);
        // After 500 ms, with this thread holding the lock, no video may be reported yet.
        synchronized (recorder) {
            finishing.start();
            finishing.join(500);
            assertTrue(videos.isEmpty());
        }
        // Leaving the synchronized block releases the lock, and this join waits with no timeout
        // for the finish.
        finishing.join();

        assertEquals(1, videos.size());
        File video = new File(videos.get(0));
        assertEquals(folder.getRoot(), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        // Lower bound 2 × 16 × 16 × 3 / 2 = 768 bytes.
        assertTrue(video.length() >= 2 * 16 * 16 * 3 / 2);
    }
}
