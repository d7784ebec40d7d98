/*
 * Classifies the current connection as 0 for none, 1 for Wi-Fi or 2 for mobile, using
 * ConnectivityManager's per-type NetworkInfo.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 获取网络类型。
     * @param context
     * @return 0: 无网络连接 1: WIFI 2: 移动网络
     */
    public static int getNetworkType(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查WIFI状态
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();
        // Wi-Fi is tested first, so a device with both returns 1; CONNECTING counts as CONNECTED,
        // and a missing NetworkInfo counts as down.
        if(wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING){
            return 1;//WIFI
        }
        // 检查移动网络状态
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
        if(mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING){
            return 2;//移动网络
        }
        return 0;//无网络连接
    }
}
