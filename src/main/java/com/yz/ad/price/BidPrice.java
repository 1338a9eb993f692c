/*
 * Event object carrying one bid price, posted after ad impressions.
 */
package com.yz.ad.price;

public class BidPrice {

    public double value;

    public BidPrice(double value) {
        this.value = value;
    }
}
