/*
 * Checks that pauseRecord, resumeRecord and stopRecord each send one message to AdBridge(Clone),
 * in call order and with an empty argument. Each message is formatted as object.method(argument)
 * after the shared message list has been cleared.
 */
package com.belbera.sim.game.cash.adbridge;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdBridgeRecordTest {

    @Test
    public void recordControlsReachUnity() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        UnityAdBridge.pauseRecord();
        UnityAdBridge.resumeRecord();
        UnityAdBridge.stopRecord();
        List<String> sent = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                sent.add(m[0] + "." + m[1] + "(" + m[2] + ")");
            }
        }
        assertEquals(Arrays.asList("AdBridge(Clone).PauseRecord()", "AdBridge(Clone).ResumeRecord()", "AdBridge(Clone).StopRecord()"), sent);
    }
}
