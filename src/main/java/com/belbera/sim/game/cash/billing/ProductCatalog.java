/*
 * Lists the subscription product ids that BillingController checks to choose the billing type of a
 * purchase.
 */
package com.belbera.sim.game.cash.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The products the game sells that are subscriptions; every other product is a one-time purchase.
 */
public class ProductCatalog {

    /**
     * Adding an id here makes its purchase go through as a subscription; the list cannot be
     * changed at run time.
     */
    private static final List<String> SUBSCRIPTION_IDS = Collections.unmodifiableList(Arrays.asList("subscription_weekly", "subscription_monthly"));

    public static List<String> getSubscriptionIds() {
        return SUBSCRIPTION_IDS;
    }
}
