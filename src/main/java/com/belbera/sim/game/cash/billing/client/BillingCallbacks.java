/*
 * Defines the listener that BillingController.BillingManager calls with billing readiness,
 * purchase results and consumption results.
 */
package com.belbera.sim.game.cash.billing.client;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What the billing manager reports to the game.
 */
public class BillingCallbacks {

    /**
     * Implemented by the listener passed to BillingController.start; in UnityPlayerActivity that
     * is the PurchaseListener.
     */
    public interface BillingListener {
        /** The billing service is connected. */
        void onBillingReady();

        /** A consumption finished with the billing response code (0 = OK). */
        void onPurchaseQueried(String token, int billingResponseCode);

        /** Purchases made or restored; null or empty when the purchase did not go through. */
        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
