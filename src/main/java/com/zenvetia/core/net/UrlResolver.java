/*
 * Turns relative paths into full URLs against the environment-dependent hosts from UrlConfig, and
 * reports the active network connection as a small integer code.
 */
package com.zenvetia.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * url的二次解析处理
 */
public class UrlResolver {

    public static String resolveUrl(String uri) {
        if (uri == null) {
            return null;
        }
        //需要将占位符替换为论坛地址，论坛地址在不同环境下是不同的
        String url = uri;
        String marker = UrlMarkers.COMMUNITY_PATH_PLACEHOLDER;
        // Marked paths go to the social host and all others to the mobile host. For example, "a/b"
        // becomes getMobileUrl() + "a/b", and an empty path yields the mobile host alone.
        if (url.contains(marker)) {
            if (!TextUtils.equals(marker, UrlConfig.getCommunityPath())) {
                url = url.replace(marker, UrlConfig.getCommunityPath());
            }
            url = UrlConfig.getSocialUrl() + url;
        } else {
            url = UrlConfig.getMobileUrl() + url;
        }
        return url;
    }

    // 1：wifi，2：移动网络，0：无网络或其他
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give 0, as does any connection
        // type other than Wi-Fi or mobile.
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        } else {
            return 0;
        }
    }


}
