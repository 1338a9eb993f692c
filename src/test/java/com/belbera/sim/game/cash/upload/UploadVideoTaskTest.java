/*
 * Calls UnityPlayerActivity.uploadVideo against the local GameServer with a small file written to
 * the activity's cache dir. It then waits for the answer posted to UnityPlayer.messages. A
 * successful save/answers upload sends the file as level_second-argument.mp4 with level and star
 * fields, and deletes the local file. A failure answers OnUploadFailure and keeps the file,
 * whether the server refuses the upload or is gone.
 */
package com.belbera.sim.game.cash.upload;

import static com.belbera.sim.game.cash.PurchaseListenerTest.await;
import static com.belbera.sim.game.cash.UnityPlayerActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoTaskTest {

    private GameServer server;
    private UnityPlayerActivity activity;
    private File video;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        server.received.clear();
        // Cleared under the list's own lock so that answers left by an earlier test can't satisfy
        // the awaits.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        video = new File(activity.getCacheDir(), "recording.mp4");
        // The test only needs an existing file; its bytes are never checked.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadReachesTheServerAndDeletesTheFile() throws Exception {
        // abc and 12 form the name abc_12.mp4, and 3 is sent as star; the fourth argument is not
        // asserted.
        activity.uploadVideo(video.getPath(), "abc", 12, 1, 3);
        await(() -> answer("OnUploadSuccess") != null);
        GameServer.Received upload = server.received("save/answers").get(0);
        assertEquals("abc_12.mp4", upload.fields.get("file"));
        assertEquals("abc", upload.fields.get("level"));
        assertEquals("3", upload.fields.get("star"));
        assertFalse(video.exists());
    }

    @Test
    public void failedUploadKeepsTheFile() throws Exception {
        // With an empty level the request still reaches save/answers but ends in OnUploadFailure,
        // and the file stays.
        activity.uploadVideo(video.getPath(), "", 6, 1, 2);
        await(() -> answer("OnUploadFailure") != null);
        assertEquals(1, server.received("save/answers").size());
        assertTrue(video.exists());
        // Cleared so the next await sees only the second failure.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }

        // With the server stopped the upload cannot complete; the failure answer carries the video
        // path.
        server.stop();
        activity.uploadVideo(video.getPath(), "abc", 12, 1, 3);
        await(() -> answer("OnUploadFailure") != null);
        assertEquals(video.getPath(), answer("OnUploadFailure"));
        assertTrue(video.exists());
    }
}
