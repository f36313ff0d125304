/*
 * Reports whether the device has a connected network, reading ConnectivityManager through
 * ApplicationLoader's static context, so it needs that Application's onCreate to have run first.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationLoader.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and the check then gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
