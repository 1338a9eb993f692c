/*
 * Static map from slot to price, created on the first setPrice. getPrice returns -1 for any slot
 * never set, for example before any bid succeeds.
 */
package com.yz.ad.loader;

import java.util.HashMap;

public class PriceCache {

    private static HashMap<Integer, Double> prices;

    public static void setPrice(int placementId, double price) {
        if (prices == null) {
            prices = new HashMap<>();
        }
        prices.put(placementId, price);
    }

    public static double getPrice(int placementId) {
        return prices != null && prices.containsKey(placementId) ? prices.get(placementId).doubleValue() : -1;
    }
}
