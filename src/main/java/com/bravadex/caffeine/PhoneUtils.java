/*
 * Both checks read the ConnectivityManager's active network and require it to be connected;
 * isConnectedMobile also requires its type to be TYPE_MOBILE.
 */
package com.bravadex.caffeine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network connection.
 */
public class PhoneUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A network that exists but is still connecting returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the active connection is mobile data rather than Wi-Fi or another network.
     */
    public static boolean isConnectedMobile(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
            && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May return null when there is no active network, and both callers check for that.
        return connectivityManager.getActiveNetworkInfo();
    }
}
