/*
 * Builds one form-encoded POST to "install/report" from the SDK's user id and install facts, and
 * sends it synchronously.
 */
package com.yz.base.ptoes;

import android.content.Context;

import com.yz.base.channel.ChannelUtil;
import com.yz.base.device.PackageStats;
import com.yz.base.source.InstallSource;
import com.yz.common.online.OnlineLogger;
import com.yz.net.FormConverter;
import com.yz.net.HttpRequestBuilder;
import com.yz.net.ServerConfig;

/**
 * The install report: who installed, when, through which channel and referrer. Posts on the
 * caller's thread; a failure is logged and dropped.
 */
public class InstallReporter {

    public static void report(Context context) {
        try {
            HttpRequestBuilder http = HttpRequestBuilder.create(context, ServerConfig.getBaseUrl());
            http.contentType("application/x-www-form-urlencoded");
            http.setConverter(new FormConverter());
            http.path("install/report");
            // Short field keys: ud is the user id, cn the channel, rs the referrer, and it the
            // first-install time in milliseconds.
            http.param("ud", OnlineLogger.getUserId(context));
            http.param("cn", ChannelUtil.getChannel(context));
            http.param("rs", InstallSource.get(context));
            http.param("it", PackageStats.getInstance(context).getInstallTime());
            http.execute();
        } catch (Exception e) {
            // Any exception from building or sending stops here. The caller never sees it, and
            // nothing retries.
            e.printStackTrace();
        }
    }
}
