/*
 * A process-wide accessor for in-house ad data, which it reads from RemoteConfig on each call
 * instead of keeping it.
 */
package com.yz.ad.inhouse.transfer;

import android.content.Context;

import com.yz.remote.RemoteConfig;

/**
 * Supplies the in-house "transfer flow" ads, which the game shows itself.
 */
public class TransferFlowManager {

    private static TransferFlowManager instance;
    private Context context;

    /**
     * Keeps the application context rather than the caller's context, and later calls ignore the
     * context they pass.
     */
    public static synchronized TransferFlowManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransferFlowManager(context.getApplicationContext());
        }
        return instance;
    }

    private TransferFlowManager(Context context) {
        this.context = context;
    }

    /**
     * The ads as a JSON array, "[]" when there are none.
     */
    public String getAdsJson() {
        return RemoteConfig.getInstance(context).getTransferAds();
    }
}
