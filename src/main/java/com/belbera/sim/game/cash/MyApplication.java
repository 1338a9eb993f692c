/*
 * Sets up the app process and routes global events: at start it installs multidex, starts crash
 * reporting, publishes itself as the static instance, initializes helpers, starts background sync,
 * registers with EventBus and prepares storage folders off the main thread. Trigger events
 * arriving on the main thread become local notifications; each trigger handler runs a chain of
 * gates (notifications on, UnityPlayerActivity.mIsRunning false, interval, daily limit,
 * higher-priority notification types) and reports onShown or onSkipped to the event's callback or
 * adapter. Ad bid-price events are summed into a persisted value that fires one-time
 * lifetime-value analytics events when remote-config thresholds are reached. Two static factories
 * build OkHttp clients through the instance, so they depend on onCreate having run.
 */
package com.belbera.sim.game.cash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import com.facebook.ads.AudienceNetworkAds;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.api.interceptor.CacheClientBuilder;
import com.belbera.sim.game.cash.api.interceptor.ParamsInterceptor;
import com.belbera.sim.game.cash.config.RemoteConfigHelper;
import com.belbera.sim.game.cash.notification.RewardNotifier;
import com.belbera.sim.game.cash.notification.StickmanNotifier;
import com.belbera.sim.game.cash.notification.UserNotificationManager;
import com.belbera.sim.game.cash.notification.HintVideoNotifier;
import com.belbera.sim.game.cash.notification.VideoCommentNotifier;
import com.belbera.sim.game.cash.notification.WelcomeBackNotifier;
import com.belbera.sim.game.cash.screen.ScreenOnEvent;
import com.belbera.sim.game.cash.service.SyncService;
import com.belbera.sim.game.cash.service.SyncServiceJbS;
import com.belbera.sim.game.cash.util.AppEventsUtil;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.belbera.sim.game.cash.util.StartupInitializer;
import com.belbera.sim.game.cash.util.Utility;
import com.unity3d.player.UnityPlayer;
import com.yz.ad.price.BidPrice;
import com.yz.trigger.event.HintTriggerEvent;
import com.yz.trigger.event.ReUpdateEvent;
import com.yz.trigger.event.StickmanTriggerEvent;
import com.yz.trigger.event.VideoLikeTriggerEvent;
import com.yz.trigger.event.WelcomeBackTriggerEvent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {
    private static final Interceptor timingInterceptor;

    /**
     * Set in onCreate. createHttpClient, createDefaultHttpClient and their connectivity checks
     * dereference it, so calling them before onCreate has run would throw a NullPointerException.
     */
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is attached before the remaining startup steps, so failures in those
        // steps are already covered.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // Assigned before initUtilities and the other helpers run, so code they reach can already
        // use MyApplication.instance.
        instance = this;
        initUtilities();
        startSyncService();
        AnalyticsHelper.getInstance(this);
        // Without this registration none of the onEventMainThread handlers below receive anything;
        // greenrobot EventBus picks these methods by name and delivers their events on the main
        // thread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        UserNotificationManager.Init();
        // Returns at once; the folder work runs on its own thread.
        prepareStorageDirs();
        AudienceNetworkAds.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here rather than in onCreate because classes from secondary dex files may be needed
        // before onCreate runs.
        android.support.multidex.MultiDex.install(this);
    }

    private void initUtilities() {
        new StartupInitializer(this).init();
    }

    private void startSyncService() {
        // From API 26 the platform restricts starting background services, so the job-scheduled
        // variant is used there and a plain started service below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncServiceJbS.schedule(this);
        } else {
            startService(new Intent(this, SyncService.class));
        }
    }

    /**
     * Shows the hint-video notification after a 3.5 s delay; unlike the other trigger handlers it
     * also needs at least level 3 passed and does not check the other notification types.
     */
    public void onEventMainThread(final HintTriggerEvent event) {
        if (event == null) {
            return;
        }
        if (event.callback == null) {
            return;
        }
        // Created on the main thread where this handler is delivered, so the Runnable also runs
        // there; every gate reads state at run time, 3500 ms after the event, not when it was
        // posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!UserNotificationManager.isNotificationOn(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UnityPlayerActivity.mIsRunning) {
                    event.callback.onSkipped();
                    return;
                }

                // For example, a max passed level of 2 skips here, while 3 continues to the next
                // gate.
                int max_level_passed = Utility.getMaxPassedLevel(getApplicationContext());
                if (max_level_passed < 3) {
                    event.callback.onSkipped();
                    return;
                }

                if (!UserNotificationManager.isIntervalSatifsfy(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.isToNotifyLimitPerDay(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (event != null && UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), false)) {
                    // The notification targets the level after the highest passed one, e.g. 5
                    // passed gives level 6.
                    HintVideoNotifier.show(getApplicationContext(), Utility.getMaxPassedLevel(getApplicationContext()) + 1);
                    event.callback.onShown();
                } else {
                    event.callback.onSkipped();
                }
            }
        }, 3500);
    }

    /**
     * Runs immediately with no delay. The order of checks ranks stickman below hint video, super
     * bundle, reward and video-like: if any of those would show, stickman is skipped, and only
     * then is its own check run with false.
     */
    public void onEventMainThread(final StickmanTriggerEvent event) {
        if (event == null) {
            return;
        }
        if (event.callback == null) {
            return;
        }

        if (!UserNotificationManager.isNotificationOn(getApplicationContext())) {
            event.callback.onSkipped();
            return;
        }

        if (UnityPlayerActivity.mIsRunning) {
            event.callback.onSkipped();
            return;
        }

        if (!UserNotificationManager.isIntervalSatifsfy(getApplicationContext())) {
            event.callback.onSkipped();
            return;
        }

        if (UserNotificationManager.isToNotifyLimitPerDay(getApplicationContext())) {
            event.callback.onSkipped();
            return;
        }

        if (UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), true)) {
            event.callback.onSkipped();
            return;
        }

        if (UserNotificationManager.shouldShowSuperBundleNotification(getApplicationContext(), true)) {
            event.callback.onSkipped();
            return;
        }

        // A reward type above 0 means a reward notification is due; here it only blocks the
        // stickman one.
        int rtype = UserNotificationManager.getRewardType(getApplicationContext(), true);
        if (rtype > 0) {
            event.callback.onSkipped();
            return;
        }

        // At least two elements are read here: [0] and [1] are the video-like inputs.
        int[] notify_info = Utility.getVideoCommentNotifyInfos(getApplicationContext());

        if (UserNotificationManager.shouldShowVideoLikeNotification(getApplicationContext(), notify_info[0], notify_info[1], true)) {
            event.callback.onSkipped();
            return;
        }

        if (UserNotificationManager.shouldShowStickManNotify(getApplicationContext(), false)) {
            StickmanNotifier.show(getApplicationContext());
            event.callback.onShown();
        } else {
            event.callback.onSkipped();
        }
    }

    /**
     * Reward-notification handler, delayed 2.5 s; it reports through event.adapter, not a
     * callback, and yields to hint video, super bundle and welcome-back.
     */
    public void onEventMainThread(final ScreenOnEvent event) {
        if (event == null) {
            return;
        }
        if (event.adapter == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!UserNotificationManager.isNotificationOn(getApplicationContext())) {
                    event.adapter.onSkipped();
                    return;
                }

                if (UnityPlayerActivity.mIsRunning) {
                    event.adapter.onSkipped();
                    return;
                }

                if (!UserNotificationManager.isIntervalSatifsfy(getApplicationContext())) {
                    event.adapter.onSkipped();
                    return;
                }

                if (UserNotificationManager.isToNotifyLimitPerDay(getApplicationContext())) {
                    event.adapter.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), true)) {
                    event.adapter.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowSuperBundleNotification(getApplicationContext(), true)) {
                    event.adapter.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowWelcomeBackNotification(getApplicationContext())) {
                    event.adapter.onSkipped();
                    return;
                }

                // With false the result picks what is actually shown: e.g. 2 shows reward type 2
                // and stores 2 in UnityPlayerActivity.mRewardType; 0 or less skips.
                int rtype = UserNotificationManager.getRewardType(getApplicationContext(), false);
                if (rtype > 0) {
                    RewardNotifier.show(getApplicationContext(), rtype);
                    UnityPlayerActivity.mRewardType = rtype;
                    event.adapter.onShown();
                } else {
                    event.adapter.onSkipped();
                }
            }
        }, 2500);
    }

    /**
     * Video-like handler, delayed 1.5 s; it yields to hint video, super bundle and any reward type
     * above 0.
     */
    public void onEventMainThread(final VideoLikeTriggerEvent event) {
        if (event == null) {
            return;
        }
        if (event.callback == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!UserNotificationManager.isNotificationOn(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UnityPlayerActivity.mIsRunning) {
                    event.callback.onSkipped();
                    return;
                }

                if (!UserNotificationManager.isIntervalSatifsfy(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.isToNotifyLimitPerDay(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), true)) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowSuperBundleNotification(getApplicationContext(), true)) {
                    event.callback.onSkipped();
                    return;
                }

                int rtype = UserNotificationManager.getRewardType(getApplicationContext(), true);
                if (rtype > 0) {
                    event.callback.onSkipped();
                    return;
                }

                // Needs at least three elements: [0] and [1] go to the check and the notifier, [2]
                // is stored in UnityPlayerActivity.mVideoLikeRecommendLevel once shown.
                int[] notify_info = Utility.getVideoCommentNotifyInfos(getApplicationContext());

                if (UserNotificationManager.shouldShowVideoLikeNotification(getApplicationContext(), notify_info[0], notify_info[1], false)) {
                    VideoCommentNotifier.show(getApplicationContext(), notify_info[0], notify_info[1]);
                    event.callback.onShown();
                    UnityPlayerActivity.mVideoLikeRecommendLevel = notify_info[2];
                } else {
                    event.callback.onSkipped();
                }
            }
        }, 1500);
    }

    /**
     * Welcome-back handler, delayed 3.5 s; it yields only to hint video and super bundle.
     */
    public void onEventMainThread(final WelcomeBackTriggerEvent event) {
        if (event == null) {
            return;
        }
        if (event.callback == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!UserNotificationManager.isNotificationOn(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UnityPlayerActivity.mIsRunning) {
                    event.callback.onSkipped();
                    return;
                }

                if (!UserNotificationManager.isIntervalSatifsfy(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.isToNotifyLimitPerDay(getApplicationContext())) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), true)) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowSuperBundleNotification(getApplicationContext(), true)) {
                    event.callback.onSkipped();
                    return;
                }

                if (UserNotificationManager.shouldShowWelcomeBackNotification(getApplicationContext())) {
                    // The fan count text shown in the notification comes from Utility, not from
                    // the event.
                    String max_fans = Utility.GetNextWelcomeBackMaxFans();
                    WelcomeBackNotifier.show(getApplicationContext(), max_fans);
                    event.callback.onShown();
                } else {
                    event.callback.onSkipped();
                }
            }
        }, 3500);
    }

    /**
     * This yields "<package>.v2.playerprefs", e.g. "com.belbera.sim.game.cash.v2.playerprefs".
     * Changing the name would point to a different preferences file.
     */
    public SharedPreferences getPlayerPrefs() {
        String packageName = getPackageName();
        String player_prefs_name = packageName + ".v2.playerprefs";
        // MODE_PRIVATE limits the file to this app.
        return getSharedPreferences(player_prefs_name, MODE_PRIVATE);
    }

    /**
     * Forwards the event to the Unity scene object named by UnityPlayerActivity.UNITY_OBJECT,
     * calling its OnReUpdate method with an empty string argument.
     */
    public void onEventMainThread(final ReUpdateEvent event) {
        if (null == event) {
            return;
        }
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "OnReUpdate", "");
    }

    /**
     * Runs on a new thread to keep disk access off the main thread; the four directory getters run
     * before clearCacheFile, in that order.
     */
    private void prepareStorageDirs() {
        new Thread(new Runnable() {
            public void run() {
                Utility.getImageFilePathDir(getApplicationContext());
                Utility.getVideoFilePathDir(getApplicationContext());
                Utility.getLevelScsImgFilePathDir(getApplicationContext());
                Utility.getImageCachePathDir(getApplicationContext());

                Utility.clearCacheFile(getApplicationContext());
            }
        }).start();
    }

    static {
        // Reads the clock around each request but does not use the timings
        timingInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                Request request = chain.request();

                System.nanoTime();
                Response response = chain.proceed(request);
                System.nanoTime();
                return response;
            }
        };
    }


    /**
     * Builds the main API client: CacheClientBuilder receives a 30-minute max age and a
     * connectivity check, then the returned builder gets timeouts, ParamsInterceptor and a disk
     * cache.
     */
    public static OkHttpClient createHttpClient() {


        CacheClientBuilder.NetworkCheck networkCheck = new CacheClientBuilder.NetworkCheck() {
            @Override
            public boolean isConnected() {
                // Evaluated each time the check is asked, through the static instance.
                ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network getActiveNetworkInfo returns null, which counts as not
                // connected.
                return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            }
        };

        OkHttpClient.Builder clientBuilder = CacheClientBuilder.create(new OkHttpClient.Builder())
                .setMaxAge(30, TimeUnit.MINUTES)
                .setNetworkCheck(networkCheck)
                .build();

        File cacheDir = new File(instance.getCacheDir(), ".cache");
        // 10L * 1024L * 1024L = 10,485,760 bytes, under <app cache dir>/.cache; the long literals
        // keep the product in long arithmetic.
        Cache cache = new Cache(cacheDir, 10L * 1024L * 1024L);

        // Read timeout 10 s, connect timeout 5 s; ParamsInterceptor is added as an application
        // interceptor, so it sees each call once.
        clientBuilder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new ParamsInterceptor(instance.getApplicationContext()));

        clientBuilder.cache(cache);

        return clientBuilder.build();
    }

    /**
     * Builds a client for longer transfers: the builder comes from CacheClientBuilder without max
     * age or network check options.
     */
    public static OkHttpClient createDefaultHttpClient() {
        CacheClientBuilder.NetworkCheck networkCheck = new CacheClientBuilder.NetworkCheck() {
            @Override
            public boolean isConnected() {
                ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            }
        };

        OkHttpClient.Builder clientBuilder = CacheClientBuilder.create(new OkHttpClient.Builder())
                .build();

        File cacheDir = new File(instance.getCacheDir(), ".cache");
        Cache cache = new Cache(cacheDir, 10L * 1024L * 1024L);

        // Read, write and connect timeouts are each 60 s, and ParamsInterceptor is added as in
        // createHttpClient.
        clientBuilder.readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor(instance.getApplicationContext()));

        return clientBuilder.build();
    }

    /**
     * Accumulates ad bid values into the persisted "ad_cumulative_value" and fires each
     * lifetime-value event at most once, tracked by the two "recorded" flags.
     */
    public void onEventMainThread(BidPrice event) {
        // The negated test also rejects NaN, since NaN > 0.0 is false; zero and negative values
        // are dropped too.
        if (null == event || !(event.value > 0.0)) {
            return;
        }

        int ad_cumulative_value = PreferenceUtil.getInt(getApplicationContext(), "ad_cumulative_value", 0);
        boolean is_fb_ltv_recorded = PreferenceUtil.getBoolean(getApplicationContext(), "is_fb_ltv_recorded", false);
        boolean is_adwords_ltv_recorded = PreferenceUtil.getBoolean(getApplicationContext(), "is_adwords_ltv_recorded", false);
        // Both thresholds fall back to 1000 when passed to RemoteConfigHelper.
        int evt_fb_ltv = RemoteConfigHelper.getValueByKey("evt_fb_ltv", 1000);
        int evt_aw_ltv = RemoteConfigHelper.getValueByKey("evt_aw_ltv", 1000);

        // Grows only while below at least one threshold. The cast truncates the sum: stored 990
        // plus 12.7 gives 1002, and 990 plus 0.4 gives 990.
        if (ad_cumulative_value < evt_fb_ltv || ad_cumulative_value < evt_aw_ltv) {
            ad_cumulative_value = (int) (ad_cumulative_value + event.value);
        }

        // With both thresholds at 1000 and 990 stored, a bid of 12.7 reaches 1002 here and in the
        // branch below.
        if (!is_fb_ltv_recorded) {
            if (ad_cumulative_value >= evt_fb_ltv) {
                if (RemoteConfigHelper.isKeyEnable("evt_fb_ltv_on")) {
                    // If the remote key is off, or no activity or logger exists, the flag stays
                    // false and later bids retry this event.
                    if (null != UnityPlayerActivity.sPlayerActivity && null != UnityPlayerActivity.sPlayerActivity.mEventLogger) {
                        AppEventsUtil.logEvent(UnityPlayerActivity.sPlayerActivity.mEventLogger, "fb_mobile_add_payment_info");
                        PreferenceUtil.putBoolean(getApplicationContext(), "is_fb_ltv_recorded", true);
                    }
                }
            }

            // Written whenever this event is still unrecorded, whether or not it fired.
            PreferenceUtil.putInt(getApplicationContext(), "ad_cumulative_value", ad_cumulative_value);
        }

        if (!is_adwords_ltv_recorded) {
            if (ad_cumulative_value >= evt_aw_ltv) {
                FirebaseAnalyticsHelper.getInstance(getApplicationContext());
                // The event name carries the threshold, e.g. "user_ltv_1000".
                FirebaseAnalyticsHelper.sendEvent("user_ltv_" + evt_aw_ltv, "");
                PreferenceUtil.putBoolean(getApplicationContext(), "is_adwords_ltv_recorded", true);
            } else {
                // Written only while this event is still unrecorded; once both flags are true
                // nothing here writes the value.
                PreferenceUtil.putInt(getApplicationContext(), "ad_cumulative_value", ad_cumulative_value);
            }
        }
    }
}
