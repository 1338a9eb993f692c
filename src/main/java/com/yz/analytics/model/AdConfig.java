/*
 * Plain mutable ad-unit record; limit defaults to -1 and count to 0.
 */
package com.yz.analytics.model;

public class AdConfig {

    public String network;
    public int format;
    public int place;
    public int weight;
    public String placementKey;
    public String label;
    public int limit = -1;
    public int count = 0;
}
