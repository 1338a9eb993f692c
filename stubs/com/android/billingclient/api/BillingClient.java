/*
 * Stand-in for Google Play Billing's client (com.android.billingclient.api.BillingClient, library
 * 1.x API). Nothing is paid here: the connection succeeds, every purchase flow ends unpaid
 * (USER_CANCELED), and only a purchase that a test's own call delivers with deliverPurchase is owned
 * and can be consumed. Answers arrive on the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> ownedTokens = Collections.synchronizedSet(new HashSet<String>());
    private static volatile BillingClient newestClient;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        newestClient = this;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int response = ownedTokens.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(() -> consumeListener.onConsumeResponse(response, purchaseToken));
    }

    /** For a test's own call only: the purchase goes through and is reported to the newest client. */
    public static void deliverPurchase(Purchase purchase) {
        ownedTokens.add(purchase.getPurchaseToken());
        newestClient.listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
