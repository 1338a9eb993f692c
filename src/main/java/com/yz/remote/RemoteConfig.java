/*
 * Reads the bundled JSON once per process into one object and answers every lookup from it. A
 * slot's units come from "slots" under the slot number written as text. Caching comes from the
 * "cache" number list, and transfer ads come from the "transfer" array. If the resource cannot be
 * read or parsed, data stays an empty object, so lookups answer an empty list, false or "[]".
 */
package com.yz.remote;

import android.content.Context;

import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad configuration shipped with the app in res/raw/ad_units.json: the ad units of each slot, the
 * slots whose ads are cached, and the in-house transfer-flow ads.
 */
public class RemoteConfig {

    private static RemoteConfig instance;
    private JSONObject data = new JSONObject();

    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an activity.
            instance = new RemoteConfig(context.getApplicationContext());
        }
        return instance;
    }

    private RemoteConfig(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.ad_units)) {
            data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown slot has no units.
     */
    public List<AdUnit> getAdUnits(int slot) {
        List<AdUnit> units = new ArrayList<>();
        // Example: slot 3 reads "slots", then "3", then an array of objects with network, format
        // and placementKey. A missing field becomes "" or 0.
        JSONObject slots = data.optJSONObject("slots");
        JSONArray list = slots != null ? slots.optJSONArray(String.valueOf(slot)) : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject unit = list.optJSONObject(i);
            units.add(new AdUnit(unit.optString("network"), unit.optInt("format"), unit.optString("placementKey")));
        }
        return units;
    }

    public boolean isCacheEnabled(int slot) {
        // Example: "cache": [1, 3] enables caching for slots 1 and 3.
        JSONArray slots = data.optJSONArray("cache");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            if (slots.optInt(i) == slot) {
                return true;
            }
        }
        return false;
    }

    public String getTransferAds() {
        JSONArray ads = data.optJSONArray("transfer");
        // Returns the array as JSON text for the caller to parse.
        return ads != null ? ads.toString() : "[]";
    }

    public static class AdUnit {

        private String network;
        private int format;
        private String placementKey;

        public AdUnit(String network, int format, String placementKey) {
            this.network = network;
            this.format = format;
            this.placementKey = placementKey;
        }

        public String getNetwork() {
            return network;
        }

        public int getFormat() {
            return format;
        }

        public String getPlacementKey() {
            return placementKey;
        }
    }
}
