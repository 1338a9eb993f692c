/*
 * Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient.api,
 * library 1.x API).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
