/*
 * Posts three kinds of stats to the base server as form-encoded requests, each on its own
 * background thread. The paths are fixed strings decoded once at class load. Every request carries
 * a signature parameter that signRequest builds from device flags, a version string and the
 * current time. The referrer report is the only one with a callback: it keeps the referrer in the
 * default shared preferences until a 2xx reply arrives, so a later call with an empty referrer
 * retries it.
 */
package com.belbera.sim.game.cash.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.belbera.sim.game.cash.util.Utility;
import com.yz.base.codec.Base64Codec;
import com.yz.base.codec.ShiftCipher;
import com.yz.net.FormConverter;
import com.yz.net.HttpRequestBuilder;
import com.yz.net.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;
import sdk.core.net.http.HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatReporter {

	public static final String PRIMARY_STAT_PATH = Base64Codec.decode("c3RhdC9hY3RpdmU=", "utf8");

	public static final String SECONDARY_STAT_PATH = Base64Codec.decode("c3RhdC9sb2dpbg==", "utf8");

	public static final String REFERRER_PATH = Base64Codec.decode("c3RhdC9yZWZlcg==", "utf8");

	public static void reportPrimaryStat(Context context) {
		postStat(context, PRIMARY_STAT_PATH, null, null);
	}

	public static void reportSecondaryStat(Context context) {
		postStat(context, SECONDARY_STAT_PATH, null, null);
	}

	/**
	 * A null or empty referrer falls back to the saved one; if neither exists, nothing is sent.
	 */
	public static void reportInstallReferrer(Context context, String referrer) {
		Map<String, String> params = null;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (TextUtils.isEmpty(referrer)) {
			referrer = prefs.getString("INSTALL_REFERRER", null);
		}
		if (!TextUtils.isEmpty(referrer)) {
			params = new HashMap<>();
			params.put("refer", referrer);
			final String savedReferrer = referrer;
			// Both callbacks run on the worker thread, and apply() writes the preferences
			// asynchronously.
			postStat(context, REFERRER_PATH, params, new StatCallback() {
				@Override
				public void onSuccess() {
					// The saved value is removed only after a 2xx reply, so it survives any failed
					// attempt.
					prefs.edit().remove("INSTALL_REFERRER").apply();
				}

				@Override
				public void onFailure() {
					prefs.edit().putString("INSTALL_REFERRER", savedReferrer).apply();
				}
			});
		}
	}

	private static void postStat(final Context context, final String path, final Map<String, String> params, final StatCallback callback) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					HttpRequestBuilder http = HttpRequestBuilder.create(context, ServerConfig.getBaseUrl());
					http.contentType("application/x-www-form-urlencoded");
					http.setConverter(new FormConverter());
					http.path(path);
					if (params != null && params.size() > 0) {
						for (String key : params.keySet()) {
							http.param(key, params.get(key));
						}
					}
					signRequest(context, http);
					HttpResponse result = http.execute();
					// Any status outside 200 to 299, such as 302 or 500, counts as a failure.
					if (result.getStatusCode() >= 200 && result.getStatusCode() < 300) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						if (callback != null) {
							callback.onFailure();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFailure();
					}
				}
			}
		};
		thread.start();
	}

	public interface StatCallback {
		void onSuccess();

		void onFailure();
	}

	private static void signRequest(Context context, HttpRequestBuilder http) {
		Pair<String, Integer> gp = new Pair<>("gp",
							Utility.isGooglePlayExist(context) ? 1 : 0);
		Pair<String, Integer> fb = new Pair<>("fb",
							Utility.isFacebookExist(context) ? 1 : 0);
		Pair<String, String> version = new Pair<>("v", "2.3.2");
		// The time is whole seconds; for example, 12_345_678 ms becomes 12_345.
		Pair<String, Long> time = new Pair<>("t", System.currentTimeMillis() / 1000);

		List<Pair<String, ? extends Object>> list = new ArrayList<>();
		list.add(gp);
		list.add(fb);
		list.add(version);
		list.add(time);
		// Android's JSONObject keeps insertion order, so the shuffled order shows up in the
		// serialized text, and two signatures built in the same second can still differ.
		Collections.shuffle(list);

		JSONObject signature = new JSONObject();
		for (Pair<String, ? extends Object> param : list) {
			try {
				// Every key here is a fixed non-null string, so this put is not expected to throw.
				signature.put(param.first, param.second);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The JSON text is shifted with ShiftCipher, then encoded with Base64Codec, and sent as "agf".
		http.param("agf", Base64Codec.encode(ShiftCipher.shift(signature.toString(), 7).getBytes()));
	}

}
