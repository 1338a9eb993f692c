/*
 * Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient.api, library 1.x
 * API): the product and its type for a purchase flow.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private String sku;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
