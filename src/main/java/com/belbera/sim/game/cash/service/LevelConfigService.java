/*
 * Fetches level configuration and keeps it in JsonCacheStore under LEVEL_CACHE_KEY. request sends
 * the stored version id and the encrypted device info as a header. parseLevelResponse unshifts and
 * parses the body. Only when the "data" object has a non-empty vid does it save that vid and the
 * current time in PreferenceUtil, cache the data and post a ReUpdateEvent. The next request reads
 * the saved vid and time, and the cache path returns the last stored data object.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;
import android.text.TextUtils;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.util.JsonCacheStore;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.yz.base.codec.Base64Codec;
import com.yz.base.codec.ShiftCipher;
import com.yz.net.ApiService;
import com.yz.net.RequestBuilder;
import com.yz.net.ServerConfig;
import com.yz.trigger.event.ReUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import lib.net.cache.CachedResponse;
import lib.net.http.client.Response;
import lib.net.http.client.StringConverter;

import org.json.JSONObject;

public class LevelConfigService extends ApiService {
    public static final String API_PATH = Base64Codec.decode("bGV2L2xldmNvbnQ=", "utf8");

    public LevelConfigService(Context context) {
        super(context, API_PATH);
    }

    @Override
    protected Object handleCache(CachedResponse request, String interfaceId,
                      String[] params) {
        return loadCachedLevel(request, interfaceId, params);
    }

    @Override
    protected Object handleResponse(Response response, String interfaceId,
                      String[] params) {
        return parseLevelResponse(response, interfaceId, params);
    }

    protected JSONObject loadCachedLevel(CachedResponse request, String interfaceId,
                                      String... params) {
        // Cache reads and writes use the static UnityPlayerActivity.sPlayerActivity rather than
        // this service's context.
        JsonCacheStore store = JsonCacheStore.getInstance(UnityPlayerActivity.sPlayerActivity);
        return store.get("LEVEL_CACHE_KEY");
    }

    @Override
    protected Response request(String interfaceId, String path, String... params) {
        String baseUrl = ServerConfig.getBaseUrl();
        RequestBuilder builder = RequestBuilder.create(context, baseUrl);
        builder.addHandler(new StringConverter());
        // The header value is the Base64 string built by DeviceInfo; if building it fails, the
        // literal "null" is sent.
        builder.attach(Base64Codec.decode("WC1Qb3dlci1CeQ==", "utf8"),
                new Object[]{DeviceInfo.getEncryptedDeviceInfo(context)});

        String vid = PreferenceUtil.getString(context, "lvl_version_id");
        // Measured from the time parseLevelResponse last stored a new vid. For example, a value
        // stored 400 days ago exceeds 365 days (31,536,000,000 ms), so "0" is sent.
        long duration = System.currentTimeMillis() - PreferenceUtil.getLong(context, PreferenceUtil.LEVEL_UPDATE_TIME);
        // A version stored more than a year ago forces a full refresh
        if (duration > TimeUnit.DAYS.toMillis(365)) {
            vid = "0";
        }

        Response response = builder.path(path)
                .param("vid", vid)
                .param("maxl", 194).execute();
        // Logged after execute returns, whether or not the request succeeded.
        AnalyticsHelper.sendEvents("LevelConfig", "Update", "request");
        return response;
    }

    protected JSONObject parseLevelResponse(Response response, String interfaceId,
                                String... params) {
        try {
            if (response != null) {
                if (null != response.getBody()) {
                    String responseContent = (String) response.getBody();
                    if(!TextUtils.isEmpty(responseContent)) {
                        String decoded = ShiftCipher.shift(responseContent, -15);
                        // The shift of -15 reverses the server's encoding before the JSON is
                        // parsed; malformed JSON throws and returns null.
                        JSONObject root = new JSONObject(decoded);
                        JSONObject data = root.optJSONObject("data");
                        if(null != data) {
                            String vid = data.optString("vid");
                            // A response whose data lacks a vid leaves the preferences and cache
                            // untouched and returns null, even if other fields are present.
                            if(!TextUtils.isEmpty(vid)) {
                               PreferenceUtil.putString(context, "lvl_version_id", vid);
                               // This timestamp is what request later compares against the
                               // one-year limit.
                               PreferenceUtil.putLong(context, PreferenceUtil.LEVEL_UPDATE_TIME, System.currentTimeMillis());
                               AnalyticsHelper.sendEvents("LevelConfig", "Update", vid + "_got_from_server");
                               JsonCacheStore.getInstance(UnityPlayerActivity.sPlayerActivity)
                                       .put("LEVEL_CACHE_KEY", data);
                               // MyApplication tells Unity that new level data is there.
                               EventBus.getDefault().post(new ReUpdateEvent());
                               return data;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // No state is written on failure, so the previous vid and cached data stay in place.
            return null;
        }
        return null;
    }
}
