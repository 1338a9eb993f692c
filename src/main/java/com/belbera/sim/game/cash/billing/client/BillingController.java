/*
 * Wraps the Play Billing client. start builds a BillingManager, which connects at once and tells
 * the listener when setup succeeds. The ready flag is set only through notifyBillingManagerReady,
 * and purchase checks it, so purchases fail at once until that call is made. start must run before
 * purchase or getBillingManager, because the manager is created there. Purchase results and
 * consumption results reach the same listener through BillingManager.
 */
package com.belbera.sim.game.cash.billing.client;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.belbera.sim.game.cash.billing.ProductCatalog;

import java.util.List;

/**
 * Holds the billing manager and starts purchases once billing is ready.
 */
public class BillingController {

    private static final String TAG = "BillingController";

    private final Activity activity;
    private BillingManager billingManager;
    /**
     * Once set it stays true; nothing here clears it, not even a disconnect.
     */
    private boolean ready;

    public BillingController(Activity activity) {
        this.activity = activity;
    }

    /** Connects to billing; the listener hears of readiness, purchases and consumptions. */
    public void start(BillingCallbacks.BillingListener listener) {
        // Each call builds a new manager and opens a new client connection.
        billingManager = new BillingManager(activity, listener);
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public void notifyBillingManagerReady() {
        ready = true;
    }

    /** Launches the purchase flow; before billing is ready the purchase fails at once. */
    public void purchase(String productId) {
        if (ready) {
            billingManager.launchPurchaseFlow(activity, productId);
        } else {
            // This is the same null that a failed or cancelled purchase gives, so the listener
            // handles both cases the same way.
            billingManager.listener.onPurchasesUpdated(null);
        }
    }

    /**
     * Only logs the product id.
     */
    public void onPurchaseSuccess(String productId) {
        Log.d(TAG, "Purchase finished: " + productId);
    }

    /**
     * Talks to the billing client and forwards its answers to the listener.
     */
    public static class BillingManager implements PurchasesUpdatedListener {

        private final BillingClient billingClient;
        private final BillingCallbacks.BillingListener listener;

        BillingManager(Activity activity, final BillingCallbacks.BillingListener listener) {
            this.listener = listener;
            // The manager itself receives the client's purchase updates.
            billingClient = BillingClient.newBuilder(activity).setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    // Any other setup code reports nothing, so the flag never becomes true and
                    // purchases keep failing.
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        listener.onBillingReady();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // Every code except OK, user cancellation included, reaches the listener as null.
            listener.onPurchasesUpdated(responseCode == BillingClient.BillingResponse.OK ? purchases : null);
        }

        /**
         * The client's response code and the token it names go to onPurchaseQueried.
         */
        public void consumeAsync(String token) {
            billingClient.consumeAsync(token, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                    listener.onPurchaseQueried(purchaseToken, responseCode);
                }
            });
        }

        void launchPurchaseFlow(Activity activity, String productId) {
            // An id listed in ProductCatalog, such as "subscription_weekly", is bought as SUBS;
            // every other id is bought as INAPP.
            String type = ProductCatalog.getSubscriptionIds().contains(productId) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(productId).setType(type).build());
        }
    }
}
