/*
 * Connects Unity to AdController in both directions. loadAd and showAd are posted to the
 * activity's UI thread through runSafelyOnUiThread and return nothing. The isAd checks call
 * AdController on the caller's thread and return its answer directly. The on* and record methods
 * send a named message, carrying the ad id or an empty string, to the Unity object
 * UnityPlayerActivity.UNITY_OBJECT.
 */
package com.belbera.sim.game.cash.adbridge;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.yz.ad.inhouse.transfer.TransferFlowManager;
import com.yz.base.ContextHolder;

public class UnityAdBridge {
    public static void loadAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.loadAd(adId);
            }
        });
    }

    public static void showAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean from AdController.showAd is dropped; Unity hears of the outcome
                // through the listener callbacks below, not from this call.
                AdController.showAd(adId);
            }
        });
    }

    public static boolean isAdLoaded(int adId) {
        return AdController.isAdLoaded(adId);
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        return AdController.isAdLoadedWhenShow(adId);
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        return AdController.isLoadAdOnVideoClose(adId);
    }

    public static void onAdFailure(int adId) {
        // Called from the AdController listeners. The id is sent as its decimal string, so the
        // receiving Unity method gets text rather than an int.
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "OnAdFailure", String.valueOf(adId));
    }

    public static void onAdLoaded(int adId) {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "OnAdLoaded", String.valueOf(adId));
    }

    public static void onAdRewarded(int adId) {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "OnAdRewarded", String.valueOf(adId));
    }

    public static void onAdClicked(int adId) {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "OnAdClicked", String.valueOf(adId));
    }

    public static void onAdClosed(int adId) {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "OnAdClosed", String.valueOf(adId));
    }

    public static void pauseRecord() {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "PauseRecord", "");
    }

    public static void resumeRecord() {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "ResumeRecord", "");
    }

    public static void stopRecord() {
        UnityPlayer.UnitySendMessage(UnityPlayerActivity.UNITY_OBJECT, "StopRecord", "");
    }

    public static void logMsg(String message) {
        runSafelyOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    /**
     * With no player activity set, the action is dropped without running. Otherwise it runs later
     * on the UI thread, and any Exception it throws is printed and swallowed, so the caller never
     * sees the failure.
     */
    private static void runSafelyOnUiThread(final Runnable action) {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static String getTransferFlowAds() {
        // Returns the ads JSON string from TransferFlowManager, using the context from
        // ContextHolder rather than the application instance.
        return TransferFlowManager.getInstance(ContextHolder.getContext()).getAdsJson();
    }

}
