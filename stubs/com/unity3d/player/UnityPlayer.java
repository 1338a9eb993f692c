/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer). The game engine is not part of this
 * project: this is the plain view the launcher activity shows in place of the game, and the message
 * channel from Java to the game's scripts, which logs each message and keeps it for a run or a test.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    /** Every message sent to the game, oldest first, as {object, method, argument}. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String object, String method, String argument) {
        Log.i(TAG, object + "." + method + "(" + argument + ")");
        synchronized (messages) {
            messages.add(new String[]{object, method, argument});
        }
    }
}
