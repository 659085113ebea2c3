/*
 * Answers whether the device is online by asking the ConnectivityManager, which the constructor
 * fetches once, for its active network and checking that it is connected.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private final ConnectivityManager connectivityManager;

    public NetworkChecker(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Whether the device has a connected network
    public boolean isConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network and counts as offline;
        // AppRun.goOffline uses exactly this case.
        return networkInfo != null && networkInfo.isConnected();
    }
}
