/*
 * Static helpers: checks for Bluetooth and network availability, placing a point at a distance and
 * angle from a centre, joining a beacon's UUID, minor and major into one key, and showing long
 * toasts.
 */
package ae.welvonia.alnasr.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {

    public static final float MAX_RANGE = 5.0f;
    public static final String PREFERENCES_LIST_KEY = "filter_list_key";
    public static boolean checkBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // False when the device has no Bluetooth adapter (getDefaultAdapter returns null) or the
        // adapter is switched off.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }
    public static PointF getPositionForBeacon(PointF center, float distance, float angle) {

        // The angle is in degrees from the positive x axis. Example: centre (100, 100), distance
        // 50 and angle 90 give about (100, 150); with screen y pointing down, larger angles turn
        // clockwise.
        double angleRadian = Math.toRadians(angle);
        double x = center.x + (distance * Math.cos(angleRadian));
        double y = center.y + (distance * Math.sin(angleRadian));
        return new PointF((float) x, (float) y);
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network (null) counts as unavailable, as does one that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public static String createUkey(String uuid, int major, int minor){
        // Minor comes before major: uuid "U", major 1 and minor 2 give "U+2+1".
        return uuid + "+" + minor + "+" + major;
    }
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    public static void showToast(Context context, Integer stringResourceId) {
        String message = context.getResources().getString(stringResourceId);
        showToast(context, message);
    }
}
