/*
 * Calls from Unity that touch views, fragments or billing are moved to the UI thread with
 * runOnUiThread. The server requests (cd key, user data and purchase check) run on AsyncTask's
 * thread pool and send their answer to Unity straight from that worker thread. Purchases go
 * through BillingController, whose listener is a PurchaseListener built around the same
 * controller. verifyIap is the server check, and it ends on the UI thread in one VerifyCallback
 * method. The static fields let code with no reference to the activity reach it, and the comment
 * and answer fragments are stacked over the Unity view in android.R.id.content.
 */
package com.belbera.sim.game.cash;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belbera.sim.game.cash.billing.client.BillingController;
import com.belbera.sim.game.cash.c.KeyboardHeightEvent;
import com.belbera.sim.game.cash.d.AnswerListFragment;
import com.belbera.sim.game.cash.d.CommentFragment;
import com.belbera.sim.game.cash.proto.CashMessages;
import com.belbera.sim.game.cash.service.CachedMessageRequest;
import com.belbera.sim.game.cash.service.CdKeyVerifyRequest;
import com.belbera.sim.game.cash.service.GooglePurchaseCheck;
import com.belbera.sim.game.cash.service.UserDataRequest;
import com.belbera.sim.game.cash.service.UserUpdateRequest;
import com.belbera.sim.game.cash.upload.UploadVideoTask;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

import netkit.core.result.StringResult;

import org.json.JSONObject;

import java.util.List;

/**
 * The launcher: shows the Unity view and is where Unity's calls into Java start (purchases, cd
 * keys, user data, comments, answer videos, video upload). Results go back to Unity with
 * UnitySendMessage; calls that reach the server run off the main thread.
 */
public class UnityPlayerActivity extends BaseLoginActivity {

    /** The intent extra that carries the code of the notification that was tapped. */
    public static final String EXTRA_NOTIFICATION_CODE = "notification_code";
    /** The Unity object that receives the answers of cd keys, user data, uploads and login requests: the bridge that already gets OnReUpdate and the record calls. */
    public static final String UNITY_OBJECT = "AdBridge(Clone)";

    /** The live instance, from onCreate to onDestroy. */
    public static UnityPlayerActivity sPlayerActivity;
    /** True while the game is in the foreground. */
    public static boolean mIsRunning;
    public static int mRewardType;
    public static int mVideoLikeRecommendLevel;
    /** When false, purchases are granted or consumed with no server check. */
    public static boolean sVerifyEnabled = true;

    public boolean mHasSubscription;
    /**
     * Created in onCreate, so it is null before onCreate runs.
     */
    public AppEventsLogger mEventLogger;

    /**
     * The Unity view, set as the whole content view in onCreate; fragments are added on top of it.
     */
    protected UnityPlayer mUnityPlayer;
    private BillingController billingController;
    /**
     * Wraps billingController and is the listener that billing reports to; both are built once in
     * onCreate.
     */
    private PurchaseListener purchaseListener;
    /**
     * Kept so that a second showComments reuses the fragment already added instead of stacking
     * another, and so that back presses reach it first.
     */
    private CommentFragment commentFragment;
    /**
     * The last keyboard height that was posted; because it starts at 0, layouts with no keyboard
     * post nothing.
     */
    private int keyboardHeight;

    /**
     * The code goes in as EXTRA_NOTIFICATION_CODE. Since onNewIntent calls setIntent, getIntent
     * also carries the code when the activity was already running.
     */
    public static Intent createIntentFromNtf(Context context, int code) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_CODE, code);
        return intent;
    }

    /**
     * The config message text, "" when there is none. The arguments go to the request as key/value
     * pairs, so the odd last one is ignored. This runs the request on the caller's thread.
     */
    public static String getConfigString(String... params) {
        // Before onCreate or after onDestroy the application context is used, so the method still
        // works with no live activity.
        Context context = sPlayerActivity != null ? sPlayerActivity : MyApplication.instance;
        // The request's result is cast to a StringMessage; a null result or null text gives "".
        CashMessages.StringMessage message = (CashMessages.StringMessage) new CachedMessageRequest(context).execute(params);
        return message == null || message.getText() == null ? "" : message.getText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything that runs during the base class's onCreate
        // already finds the instance.
        sPlayerActivity = this;
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mEventLogger = AppEventsLogger.newLogger(this);

        // The controller must exist before the listener, which takes it as an argument. start
        // comes last, so billing callbacks always find the listener built; start also creates the
        // BillingManager that purchase uses.
        billingController = new BillingController(this);
        purchaseListener = new PurchaseListener(billingController);
        billingController.start(purchaseListener);

        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The keyboard covers the part of the root below the visible frame. A root 1920 px
                // high with visible.bottom at 1200 gives 720, and max keeps a negative gap at 0.
                int height = Math.max(0, root.getHeight() - visible.bottom);
                // Posting only on a change keeps the many layout passes from flooding the event
                // bus with the same height.
                if (height != keyboardHeight) {
                    keyboardHeight = height;
                    EventBus.getDefault().post(new KeyboardHeightEvent(height, 0));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent the activity was first started
        // with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already false while the pause runs.
        mIsRunning = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference. Clearing it only while it
        // still points to this instance keeps that newer instance reachable.
        if (sPlayerActivity == this) {
            sPlayerActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The comment fragment gets the first chance at the press. Only when it is not added, or
        // does not take the press, does the activity handle it and pop the fragment back stack.
        if (commentFragment != null && commentFragment.isAdded() && commentFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /** Checks a purchase token with the server and ends in exactly one of the callback's methods. */
    public void verifyIap(final int type, final String productId, final String token, final PurchaseListener.VerifyCallback callback) {
        // The check is a blocking request, so it runs on the pool; the answer is handed to the
        // callback on the UI thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = new GooglePurchaseCheck(getApplicationContext()).execute(String.valueOf(type), productId, token);
                // For example, a reply of {"code":0} calls onSuccess and {"code":3} calls
                // onCheating with 3. A reply with no code calls onCheating with -1, and no reply
                // at all calls onTimeout.
                final int code = parseVerifyCode(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == Integer.MIN_VALUE) {
                            callback.onTimeout(token);
                        } else if (code == 0) {
                            callback.onSuccess(token, code);
                        } else {
                            callback.onCheating(token, code);
                        }
                    }
                });
            }
        });
    }

    /** The server's code in a check result (0 = paid), -1 when it has none, or Integer.MIN_VALUE when there is no answer. */
    private static int parseVerifyCode(Object result) {
        if (result == null) {
            return Integer.MIN_VALUE;
        }
        try {
            // A result that is not a StringResult, text that is not JSON, or a missing "code" all
            // throw, and each is caught and returned as -1.
            return new JSONObject(((StringResult) result).getText()).getInt("code");
        } catch (Exception e) {
            return -1;
        }
    }

    public void saveRemoveAds() {
        // Writes the flag to the player-prefs file; apply saves it to disk in the background.
        MyApplication.instance.getPlayerPrefs().edit().putInt("remove_ads", 1).apply();
    }

    public void saveSuperiorBundlePurchased() {
        MyApplication.instance.getPlayerPrefs().edit().putInt("superior_bundle_purchased", 1).apply();
    }

    /** Called by Unity: starts the purchase flow of a product. */
    public void purchase(final String productId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Started before billingController.purchase because, when billing is not ready,
                // that call reports the failure to the listener synchronously, and the wait must
                // already be running at that point.
                purchaseListener.startPaymentWait();
                billingController.purchase(productId);
            }
        });
    }

    /** Called by Unity: verifies a cd key; the server's answer goes to OnCdKeyVerified, "" when none. */
    public void verifyCdKey(final String cdKey) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = new CdKeyVerifyRequest(getApplicationContext()).execute(cdKey);
                // The text form of the answer is sent from the worker thread.
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnCdKeyVerified", result == null ? "" : result.toString());
            }
        });
    }

    /** Called by Unity: loads the user's saved data; it goes to OnUserDataLoaded, "" when none. */
    public void loadUserData(final String userId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object data = new UserDataRequest(getApplicationContext()).execute(userId);
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnUserDataLoaded", data == null ? "" : data.toString());
            }
        });
    }

    /** Called by Unity: saves the user's data (JSON text); OnUserDataSaved gets "true" or "false". */
    public void saveUserData(final String userId, final String json) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object saved = new UserUpdateRequest(getApplicationContext()).execute(userId, json);
                // Only a result equal to Boolean.TRUE gives "true"; null or any other object gives
                // "false".
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnUserDataSaved", String.valueOf(Boolean.TRUE.equals(saved)));
            }
        });
    }

    /**
     * Called by Unity: shows the comments of a level, switching the one already shown to it; posting
     * with no login asks Unity to log in.
     */
    public void showComments(final String level, final int displayLevel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdded is also false once the fragment has been popped off the back stack, so
                // in that case a new fragment is built.
                if (commentFragment != null && commentFragment.isAdded()) {
                    commentFragment.setComment(level, displayLevel, null, null, false, 0, 0);
                    return;
                }
                Bundle args = new Bundle();
                args.putString("level", level);
                args.putInt("displayLevel", displayLevel);
                commentFragment = new CommentFragment();
                commentFragment.setArguments(args);
                commentFragment.setCommentListener(new CommentFragment.CommentListener() {
                    @Override
                    public void onSubmit(String objectId) {
                        // The object id goes to Unity's Login method, so Unity runs the login
                        // rather than this activity.
                        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "Login", objectId);
                    }
                });
                // Added to the back stack, so a back press that the fragment does not take removes
                // it.
                showFragment(commentFragment);
            }
        });
    }

    /** Called by Unity: shows the answer videos of a level. */
    public void showAnswers(final String level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new fragment is added on each call, so repeated calls stack several lists, and
                // each back press removes one.
                showFragment(AnswerListFragment.newInstance(level));
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // commit runs the transaction later on the UI thread; a commit made after the activity's
        // state is saved throws IllegalStateException.
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /** Called by Unity: uploads a recorded video; OnUploadSuccess or OnUploadFailure gets the path. */
    public void uploadVideo(final String filePath, final String videoId, final int level, final int stage, final int rank) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unity calls in from its own thread, so the upload task is created and started
                // here on the UI thread.
                startUpload(filePath, videoId, level, stage, rank);
            }
        });
    }

    private void startUpload(final String filePath, String videoId, int level, int stage, int rank) {
        // Both outcomes report filePath rather than videoId and ignore total, so Unity matches the
        // answer to the file it asked to upload.
        new UploadVideoTask(getApplicationContext(), filePath, videoId, level, stage, rank, new UploadVideoTask.UploadCallback() {
            @Override
            public void onSuccess(int total) {
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnUploadSuccess", filePath);
            }

            // Per-file progress is not passed on to Unity.
            @Override
            public void onStart(int index, List<String> file) {
            }

            @Override
            public void onFailure(int total) {
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnUploadFailure", filePath);
            }
        }).execute();
    }
}
