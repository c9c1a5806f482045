package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.ibeacon.Utils;

import android.content.Context;

/**
 * Connection status as text for the report screens, which test for the offline text exactly.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        return Utils.isNetworkAvailable(context) ? "Connected to Internet" : "Not connected to Internet";
    }
}
