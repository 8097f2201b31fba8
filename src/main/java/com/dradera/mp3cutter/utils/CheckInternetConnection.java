/*
 * Reports whether the mobile or Wi-Fi network is connected or connecting, using
 * ConnectivityManager's per-type query.
 */
package com.dradera.mp3cutter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class CheckInternetConnection {

    /**
     * Returns true when either network is CONNECTED or CONNECTING. A network that is still
     * connecting counts, so true does not mean traffic can flow yet.
     */
    public static final boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobile = false, wifi = false;
        // getNetworkInfo returns null for a network type the device lacks, which counts as not
        // connected.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State mobileState = mobileInfo != null ? mobileInfo.getState() : State.UNKNOWN;
        State wifiState = wifiInfo != null ? wifiInfo.getState() : State.UNKNOWN;
        if (wifiState == State.CONNECTED) {
            wifi = true;
        }
        if (wifiState == State.CONNECTING) {
            wifi = true;
        }
        if (mobileState == State.CONNECTED) {
            mobile = true;
        }
        if (mobileState == State.CONNECTING) {
            mobile = true;
        }
        // Any other state of both networks, including UNKNOWN for a missing network, gives false.
        if (wifi || mobile) {
            return true;
        }
        return false;
    }
}
