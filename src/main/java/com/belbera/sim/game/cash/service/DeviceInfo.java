/*
 * Builds a JSON snapshot of device, app and install attributes and obscures it by packing,
 * shifting characters by 15 and Base64 encoding; LevelConfigService sends the result as a request
 * header. Identifiers come from IdentityStore first. When its first id is empty, fallbacks from
 * OnlineLogger and PackageStats are used instead. The small getters below delegate to the
 * PackageStats singleton.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.yz.base.channel.ChannelUtil;
import com.yz.base.codec.Base64Codec;
import com.yz.base.codec.ShiftCipher;
import com.yz.base.device.IdentityStore;
import com.yz.common.online.OnlineLogger;
import com.yz.base.device.PackageStats;
import com.yz.base.source.InstallSource;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {
    public static String getEncryptedDeviceInfo(Context context) {
        // On any exception the literal string "null" is returned, not a Java null, so callers
        // always get a non-null string.
        String encoded = "null";
        try {
            String primaryId;
            // Index 0 is always read and index 1 only when index 0 is non-empty; a shorter array
            // throws and ends in the catch block.
            String[] ids = IdentityStore.readIds(context);
            boolean empty = TextUtils.isEmpty(ids[0]);
            if (empty) {
                primaryId = OnlineLogger.getBackupId(context);
            } else {
                primaryId = ids[0];
            }
            JSONObject json = new JSONObject();
            String userId = OnlineLogger.getUserId(context);
            json.put("sv", Build.VERSION.SDK_INT);
            json.put("de", Build.MODEL);
            json.put("ud", userId);
            json.put("cn", ChannelUtil.getChannel(context));
            json.put("cv", OnlineLogger.getClientVersion(context));
            // "ad" is filled only when neither IdentityStore nor OnlineLogger yielded a primary
            // id; otherwise it is an empty string.
            json.put("ad", TextUtils.isEmpty(primaryId) ? OnlineLogger.getAltId(context) : "");
            json.put("gd", primaryId);
            json.put("nt", OnlineLogger.getNetworkType(context));
            json.put("it", getInstallTime(context));
            json.put("li", getLastUpdateTime(context));
            json.put("hf", IdentityStore.isDebuggable(context) ? 1 : 0);
            json.put("iv", PackageStats.getInstance(context).getVersionCode());
            json.put("hl", Locale.getDefault().toString());
            String source = InstallSource.get(context);
            if (!TextUtils.isEmpty(source)) {
                json.put("rs", source);
            } else {
                json.put("rs", "");
            }
            String secondaryId;
            // Reuses the flag from the first lookup, so the primary and secondary ids always come
            // from the same source: both from IdentityStore or both from the fallbacks.
            if (empty) {
                secondaryId = getSecondaryDeviceId(context);
            } else {
                secondaryId = ids[1];
            }
            if (!TextUtils.isEmpty(secondaryId)) {
                json.put("ss", secondaryId);
            } else {
                json.put("ss", "");
            }
            // "tags" is omitted entirely, rather than sent empty, when the user-group JSON is null
            // or has no entries.
            if (!(AnalyticsHelper.mUserGroupJson == null || AnalyticsHelper.mUserGroupJson.length() <= 0)) {
                json.put("tags", AnalyticsHelper.mUserGroupJson);
            }
            // Packed, character-shifted and Base64-encoded payload
            encoded = Base64Codec.encode(ShiftCipher.shift(IdentityStore.pack(json.toString()), 15).getBytes());
            return encoded;
        } catch (Exception e) {
            e.printStackTrace();
            return encoded;
        }
    }

    public static long getInstallTime(Context context) {
        return PackageStats.getInstance(context).getInstallTime();
    }

    public static long getLastUpdateTime(Context context) {
        return PackageStats.getInstance(context).getLastUpdateTime();
    }

    public static String getSecondaryDeviceId(Context context) {
        return PackageStats.getInstance(context).getSecondaryId();
    }
}
