/*
 * Adds one header to every request that passes through this OkHttp interceptor. The header's value
 * is a JSON summary of the device and app install that has been packed and encoded. intercept
 * copies the request, attaches the header and sets the URL from a builder it never changes.
 * buildParams collects the fields from Build, OnlineLogger, ChannelUtil, PackageStats,
 * IdentityStore and InstallSource. Errors while building the value are caught, so the request
 * still goes ahead.
 */
package com.belbera.sim.game.cash.api.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yz.base.channel.ChannelUtil;
import com.yz.base.codec.Base64Codec;
import com.yz.base.codec.ShiftCipher;
import com.yz.base.device.IdentityStore;
import com.yz.base.device.PackageStats;
import com.yz.base.source.InstallSource;
import com.yz.common.online.OnlineLogger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ParamsInterceptor implements Interceptor {

    /**
     * Kept for the interceptor's whole life and handed to buildParams on every request.
     */
    Context context;

    public ParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl originalHttpUrl = original.url();
        HttpUrl.Builder url = originalHttpUrl.newBuilder();
        // The header name comes from Base64Codec.decode. buildParams runs again for each request,
        // so every call re-reads the identifiers. addHeader appends, so any header already there
        // with that name stays. url.build() gives back the original URL.
        Request.Builder requestBuilder = original.newBuilder().addHeader(Base64Codec.decode("WC1Qb3dlci1CeQ==", "utf8"), buildParams(context))
                .url(url.build());
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Builds a JSON object with short keys, then passes it through IdentityStore.pack, ShiftCipher
     * and Base64Codec in that order. Any exception leaves the value as the literal string "null",
     * and the header is still sent.
     */
    private static String buildParams(Context context) {
        String device = "null";
        try {
            // If readIds returns null or an empty array, indexing throws and the catch leaves the
            // header value as "null".
            String[] dData = IdentityStore.readIds(context);
            // When the first IdentityStore entry is empty, "gd" falls back to OnlineLogger and "ss"
            // falls back to PackageStats. The second entry is used only when the first is present.
            boolean isGaidIsEmpty = TextUtils.isEmpty(dData[0]);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sv", Build.VERSION.SDK_INT);
            jsonObject.put("de", Build.MODEL);

            String userId = OnlineLogger.getUserId(context);
            jsonObject.put("ud", userId);
            jsonObject.put("cn", ChannelUtil.getChannel(context));
            jsonObject.put("cv", OnlineLogger.getClientVersion(context));
            // "ad" is always sent as an empty string.
            jsonObject.put("ad", "");
            jsonObject.put("gd", isGaidIsEmpty ? OnlineLogger.getBackupId(context) : dData[0]);
            jsonObject.put("nt", OnlineLogger.getNetworkType(context));
            jsonObject.put("it", getInstallTime(context));
            jsonObject.put("li", getUpdateTime(context));
            // "hf" is 1 when IdentityStore reports the app as debuggable, else 0.
            jsonObject.put("hf", IdentityStore.isDebuggable(context) ? 1 : 0);
            jsonObject.put("iv", PackageStats.getInstance(context).getVersionCode());
            jsonObject.put("hl", Locale.getDefault().toString());
            // "rs" and "ss" are always present: a null or empty value becomes "", so the key set
            // never changes.
            String referrer = InstallSource.get(context);
            if (!TextUtils.isEmpty(referrer)) {
                jsonObject.put("rs", referrer);
            } else {
                jsonObject.put("rs", "");
            }
            String ss = isGaidIsEmpty ? getDeviceIdentifier(context) : dData[1];
            if (!TextUtils.isEmpty(ss)) {
                jsonObject.put("ss", ss);
            } else {
                jsonObject.put("ss", "");
            }
            String jsonStr = jsonObject.toString();
            String data = IdentityStore.pack(jsonStr);
            String shifted = ShiftCipher.shift(data, 15);
            // getBytes uses the platform default charset, UTF-8 on Android, so any non-ASCII
            // character in the shifted text is encoded as several bytes.
            device = Base64Codec.encode(shifted.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return device;
    }

    /**
     * Each of these three helpers reads from the PackageStats instance for the context;
     * getDeviceIdentifier supplies the "ss" fallback.
     */
    public static long getInstallTime(Context context) {
        return PackageStats.getInstance(context).getInstallTime();
    }

    public static long getUpdateTime(Context context) {
        return PackageStats.getInstance(context).getLastUpdateTime();
    }

    public static String getDeviceIdentifier(Context context) {
        return PackageStats.getInstance(context).getSecondaryId();
    }
}
