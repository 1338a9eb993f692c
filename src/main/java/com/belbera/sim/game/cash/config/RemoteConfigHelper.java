/*
 * Holds one static Firebase Remote Config instance and reads app settings from it. init creates
 * the instance with developer mode off and registers the XML defaults. fetchConfig calls init if
 * needed, fetches with a cache expiration read from the config itself, and activates the new
 * values only when the fetch succeeds. Each getter returns false, 0 or the caller's default while
 * no instance exists, and otherwise the current value, with longs cast to int.
 */
package com.belbera.sim.game.cash.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

/**
 * Remote config class, read remote settings from firebase console
 */

public class RemoteConfigHelper {

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * 获取配置
     */
    public static void fetchConfig() {
        if (mFirebaseRemoteConfig == null) {
            init();
        }

        if (mFirebaseRemoteConfig == null) {
            return;
        }

        // The expiration comes from the values active now, which are the XML defaults until a
        // fetch has been activated.
        long cacheExpiration = mFirebaseRemoteConfig.getLong("cache_expiration");
        //if in development mode, cacheExpiration is 0, so it will fetch every time.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    mFirebaseRemoteConfig.activateFetched();
                }
                // Runs on both success and failure, so a failed fetch still ends here, with the
                // earlier values left active.
                updateLevelConfig();
            }
        });

    }

    private static void updateLevelConfig() {
        mFirebaseRemoteConfig.getBoolean("ub_log_enable");
    }

    /**
     * 是否允许用户行为分析
     */
    public static boolean isUserBehaviorLogEnable() {
        return mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean("ub_log_enable");
    }

    public static boolean isKeyEnable(String key) {
        return mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean(key);
    }

    public static int getValueByKey(String key, int defaultValue) {
        // The cast keeps only the low 32 bits, so a stored long outside the int range comes back
        // as a different number. The default is used only when no instance exists, not when the
        // key is missing.
        return mFirebaseRemoteConfig != null ? (int) mFirebaseRemoteConfig.getLong(key) : defaultValue;
    }

    public static int getValueByKey(String key) {
        return mFirebaseRemoteConfig != null ? (int) mFirebaseRemoteConfig.getLong(key) : 0;
    }
}
