/*
 * Shows a radar view of nearby beacons and reacts when none arrive in time. onStart builds the
 * timer and the beacon scanner, starts scanning, arms the timer and then installs a listener. Each
 * beacon update hands the list to the radar view and cancels the timer, and onMessageReceived
 * cancels it too; if the timer fires first, ontimerReceiver shows a long toast. onStop cancels the
 * timer and disconnects the proximity manager, and onDestroy disconnects it again.
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.List;

public class DeviceRadar extends AppCompatActivity implements IMessageReceiver, timerReceiver, View.OnClickListener {

    private ArrayList         devices;
    private DeviceRadarView   radarView;
    public ibeacon ibeacon;
    timerforscann tm;
    public static boolean
            mScanning = true;

    public DeviceRadar() {
        devices = new ArrayList();
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_menu_layout);
        // The radar view is created in code and added to content_frame at full width with wrapped
        // height.
        radarView = new DeviceRadarView(this);
        radarView.setBackgroundResource(R.drawable.radar_bg);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        frameLayout.addView(radarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));


    }

    private IBeaconListener createIBeaconListener() {

        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
                Log.i("Sample", "IBeacon discovered: " + iBeacon.toString());
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                Log.i("Sample", "IBeacon Updated: " + iBeacons.size());
                radarView.setBeaconList(iBeacons);
                // tm is assigned in onStart, so this callback and onMessageReceived depend on
                // onStart having run.
                tm.canceltimer(true);
            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {

            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        tm = new timerforscann(this, false);

        ibeacon = new ibeacon(this, this);

        // Scanning starts before the listener is set below; updates reach the radar view only once
        // that listener is installed.
        ibeacon.startScanning();
        tm.createtimer(10000, 1000);
        ibeacon.proximityManager.setIBeaconListener(createIBeaconListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        // A new timer and scanner are built on every start, so each stop releases the current
        // pair.
        tm.canceltimer(true);
        ibeacon.proximityManager.disconnect();
    }


    @Override
    public void onDestroy() {
        ibeacon.proximityManager.disconnect();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onMessageReceived(String message) {
        tm.canceltimer(true);

    }

    @Override
    public void ontimerReceiver() {

        Toast.makeText(this, getResources().getString(R.string.Youarenotcircle), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {

    }
}
