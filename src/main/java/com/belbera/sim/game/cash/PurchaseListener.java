/*
 * Turns billing purchase updates into game rewards and into messages for the Unity
 * PaymentController object. Ad-removal, bundle and subscription products go through
 * verifyAndDeliver, which grants them locally without consuming. Every other product goes through
 * queuePurchase, which verifies it, records the token's product and consumes it; onPurchaseQueried
 * later maps the token back and finishes the purchase. Verification through
 * UnityPlayerActivity.verifyIap happens only while sVerifyEnabled is set. paymentPending decides
 * whether empty updates and subscription successes are reported, and cheatDetected carries a
 * cheating verdict over to later timeouts.
 */
package com.belbera.sim.game.cash;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.billing.ProductCatalog;
import com.belbera.sim.game.cash.billing.client.BillingCallbacks;
import com.belbera.sim.game.cash.billing.client.BillingController;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseListener implements BillingCallbacks.BillingListener {

    /**
     * Outcome of one verification started by verifyIap: success grants the product, cheating
     * reports a failure, and a timeout is judged by cheatDetected and the order-id prefix.
     */
    public interface VerifyCallback {
        void onTimeout(String token);
        void onSuccess(String token, int score);
        void onCheating(String token, int errorCode);
    }

    /**
     * Filled just before each consumeAsync call so that a later onPurchaseQueried for that token
     * can find which product to finish; created lazily in queuePurchase.
     */
    private HashMap</*token*/String, /*productId*/String> productIdByToken;
    /**
     * Tokens already sent to verification by verifyAndDeliver, loaded once from the player prefs
     * and written back on each addition, so the dedupe survives restarts.
     */
    private Set<String> consumedTokens;
    /**
     * Tokens already sent to verification by queuePurchase; held in memory only, so it dedupes
     * within the running process.
     */
    private ArrayList<String> verifyingTokens;
    /**
     * True while a purchase result is awaited; it decides whether an empty update counts as a
     * failure and whether a subscription success is announced.
     */
    private boolean paymentPending;
    /**
     * Set by a cheating verdict and cleared by a successful one; while it is set, every
     * verification timeout counts as a failure.
     */
    private boolean cheatDetected;
    private BillingController billingController;

    public PurchaseListener(BillingController billingController) {
        this.billingController = billingController;
    }

    @Override
    public void onBillingReady() {
        billingController.notifyBillingManagerReady();
    }

    @Override
    public void onPurchaseQueried(String token, int billingResponseCode) {
        // A code other than 0 (the billing library's OK code), a map that was never created, or a
        // token with no recorded product all end in a payment failure.
        if (billingResponseCode == 0 && productIdByToken != null) {
            String productId = productIdByToken.get(token);
            if (productId != null) {
                finishPurchase(productId);
                return;
            }
        }
        notifyPaymentFailure();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // An empty result reports a failure only during a payment wait, so updates that arrive
        // outside a purchase flow stay silent.
        if (purchases == null || purchases.size() == 0) {
            if (paymentPending) {
                notifyPaymentFailure();
            }
            return;
        }

        for (Purchase purchase: purchases) {
            String productId = purchase.getSku();
            String token = purchase.getPurchaseToken();
            // Entitlement products and subscriptions are verified and granted without being
            // consumed; all other products are consumed after verification so they can be bought
            // again.
            if("remove_ads".equals(productId) || "superior_bundle".equals(productId) ||
               "shop_superior_bundle".equals(productId) || "no_ads".equals(productId) ||
               ProductCatalog.getSubscriptionIds().contains(productId)) {
                verifyAndDeliver(productId, token, purchase.getOrderId());
            } else {
                queuePurchase(productId, token, purchase.getOrderId());
            }

            AnalyticsHelper.sendRealTimeEvents("pay", productId, purchase.getOrderId());
        }
    }

    private void verifyAndDeliver(final String productId, final String token, final String originalJson) {
        if (!UnityPlayerActivity.sVerifyEnabled) {
            grantEntitlement(productId);
        } else {
            SharedPreferences pref = MyApplication.instance.getPlayerPrefs();
            // The prefs set is copied, because the set returned by getStringSet must not be
            // modified in place.
            if (consumedTokens == null) {
                consumedTokens = new HashSet<String>(pref.getStringSet("iap_consumed_tokens", new HashSet<String>()));
            }
            // The token is recorded and saved before verification starts, so a repeated update for
            // the same purchase is ignored even if that verification later fails or times out.
            if (consumedTokens.contains(token))
                return;
            consumedTokens.add(token);
            pref.edit().putStringSet("iap_consumed_tokens", consumedTokens).apply();

            AnalyticsHelper.sendRealTimeEvents("verification", "check", productId + "@" + token + "@" + originalJson);
            // The first argument is 2 for subscription products and 1 for all others.
            UnityPlayerActivity.sPlayerActivity.verifyIap(ProductCatalog.getSubscriptionIds().contains(productId) ? 2 : 1, productId, token, new VerifyCallback() {
                @Override
                public void onSuccess(String token, int errorCode) {
                    grantEntitlement(productId);

                    AnalyticsHelper.sendRealTimeEvents("verification", "valid", productId + "@" + token + "@" + originalJson + "@" + errorCode);
                    cheatDetected = false;
                }

                @Override
                public void onTimeout(String token) {
                    // A timeout only counts as success when no cheating was seen and the order id is empty or a "GPA" one
                    if (cheatDetected || (!TextUtils.isEmpty(originalJson) && !originalJson.startsWith("GPA"))) {
                        notifyPaymentFailure();
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", productId + "@" + token + "@" + originalJson);
                    } else {
                        grantEntitlement(productId);
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", productId + "@" + token + "@" + originalJson);
                    }
                }

                @Override
                public void onCheating(String token, int errorCode) {
                    notifyPaymentFailure();
                    cheatDetected = true;

                    AnalyticsHelper.sendRealTimeEvents("verification", "cheating", productId + "@" + token + "@" + originalJson + "@" + errorCode);
                }
            });
        }
    }

    /**
     * Stores the local flag for the product's group and then finishes the purchase; an id that
     * belongs to none of the groups still reaches finishPurchase.
     */
    public void grantEntitlement(String productId) {

        if ("remove_ads".equals(productId) || "no_ads".equals(productId)) {
            UnityPlayerActivity.sPlayerActivity.saveRemoveAds();
        } else if ("superior_bundle".equals(productId) || "shop_superior_bundle".equals(productId)) {
            UnityPlayerActivity.sPlayerActivity.saveSuperiorBundlePurchased();
        } else if (ProductCatalog.getSubscriptionIds().contains(productId)) {
            UnityPlayerActivity.sPlayerActivity.mHasSubscription = true;
        }
        finishPurchase(productId);
    }

    public void queuePurchase(final String productId, final String token, final String originalJson) {
        if (productIdByToken == null) {
            productIdByToken = new HashMap<String, String>();
        }

        if (!UnityPlayerActivity.sVerifyEnabled) {
            productIdByToken.put(token, productId);
            billingController.getBillingManager().consumeAsync(token);
        } else {
            if (verifyingTokens == null) {
                verifyingTokens = new ArrayList<String>();
            } else {
                if (verifyingTokens.contains(token))
                    return;
            }
            verifyingTokens.add(token);

            AnalyticsHelper.sendRealTimeEvents("verification", "check", productId + "@" + token + "@" + originalJson);
            UnityPlayerActivity.sPlayerActivity.verifyIap(1, productId, token, new VerifyCallback() {
                @Override
                public void onSuccess(String token, int errorCode) {
                    productIdByToken.put(token, productId);
                    billingController.getBillingManager().consumeAsync(token);

                    AnalyticsHelper.sendRealTimeEvents("verification", "valid", productId + "@" + token + "@" + originalJson + "@" + errorCode);
                    cheatDetected = false;
                }

                @Override
                public void onTimeout(String token) {
                    // Both failure branches consume the token without adding it to
                    // productIdByToken, so the purchase is used up and the later onPurchaseQueried
                    // lookup finds no product.
                    if (cheatDetected || (!TextUtils.isEmpty(originalJson) && !originalJson.startsWith("GPA"))) {
                        billingController.getBillingManager().consumeAsync(token);
                        notifyPaymentFailure();
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", productId + "@" + token + "@" + originalJson);
                    } else {
                        productIdByToken.put(token, productId);
                        billingController.getBillingManager().consumeAsync(token);
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", productId + "@" + token + "@" + originalJson);
                    }
                }

                @Override
                public void onCheating(String token, int errorCode) {
                    billingController.getBillingManager().consumeAsync(token);
                    notifyPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "cheating", productId + "@" + token + "@" + originalJson + "@" + errorCode);
                    cheatDetected = true;
                }
            });
        }
    }

    public void startPaymentWait() {
        paymentPending = true;
    }

    public void endPaymentWait() {
        paymentPending = false;
    }

    private void finishPurchase(String productId) {
        notifyUnityPaymentSuccess(productId);
        billingController.onPurchaseSuccess(productId);
    }

    private void notifyUnityPaymentSuccess(String productId) {
        // Non-subscription products are always announced; a subscription is announced only during
        // a payment wait. Example: with paymentPending false and a subscription id, no message is
        // sent, yet endPaymentWait still runs.
        if (paymentPending || !ProductCatalog.getSubscriptionIds().contains(productId)) {
            AnalyticsHelper.sendRealTimeEvents("pay", productId, "consume");
            UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentSuccess", productId);
        }

        // Only subscription successes end the wait; a consumable or entitlement success leaves
        // paymentPending unchanged.
        if (ProductCatalog.getSubscriptionIds().contains(productId)) {
            endPaymentWait();
        }
    }

    public void notifyPaymentFailure() {
        UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentFailure", "");
        endPaymentWait();
    }
}
