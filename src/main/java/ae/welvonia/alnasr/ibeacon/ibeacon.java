/*
 * Scans for iBeacons with a Kontakt ProximityManager and reports to an IMessageReceiver. The
 * constructor stores the activity and receiver, then configures the manager by initializing the
 * SDK, creating the manager and registering the iBeacon listener. startScanning connects to the
 * scan service and starts scanning once it is ready. The first update stores the first beacon's
 * major in beaconidval and sends "done"; every update then disconnects the manager, and every lost
 * beacon sends "lost".
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Activity;
import android.util.Log;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.List;

public class ibeacon {
    /**
     * Holds the first beacon's major as a string after the first update, and is set back to null
     * by any later update.
     */
    public String beaconidval = null;
    public ProximityManager proximityManager;
    IMessageReceiver receiver;
    Activity context;
    /**
     * Stays null until the first update arrives, after which it marks that the "done" report has
     * been sent.
     */
    public String beaconcallcheck = null;
    SessionManager Session;

    /**
     * The parameter named context is the receiver, and the Activity serves as the Android context;
     * configuration runs at construction.
     */
    public ibeacon(IMessageReceiver context, Activity bleScannerActivity) {
        this.context = bleScannerActivity;
        this.receiver = context;
        configureProximityManager();
    }
     public void startScanning() {
            // Connecting is asynchronous, so scanning starts only from the ready callback.
            proximityManager.connect(new OnServiceReadyListener() {
                @Override
                public void onServiceReady() {
                    proximityManager.startScanning();
                }
            });
    }

    public void configureProximityManager() {
        Session = new SessionManager(context);
        // The SDK is initialized before the factory creates the manager.
        KontaktSDK.initialize(context);
        proximityManager = ProximityManagerFactory.create(context);
        // Only the iBeacon listener is registered.
        proximityManager.setIBeaconListener(createIBeaconListener());
     }

    private IBeaconListener createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region) {
                Log.i("Sample", "IBeacon discovered: " + ibeacon.toString());
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> ibeacons, IBeaconRegion region) {
                Log.i("Sample", "IBeacon Updated: " + ibeacons);
                // Only the first update is reported; later ones clear the id.
                if(beaconcallcheck==null) {
                    beaconcallcheck ="new";
                    // Only the first list entry is read; for example, a major of 12 yields "12".
                    beaconidval = ibeacons.get(0).getMajor() + "";
                    receiver.onMessageReceived("done");
                }else
                    beaconidval =null;

                // Disconnecting after each update stops scanning, so startScanning must be called
                // again to receive more updates.
                proximityManager.disconnect();
            }
            @Override
            public void onIBeaconLost(IBeaconDevice ibeacon, IBeaconRegion region) {
                    // Sent for every lost beacon, regardless of beaconcallcheck.
                    receiver.onMessageReceived("lost");
            }
        };
    }

    private EddystoneListener createEddystoneListener() {
        return new SimpleEddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
                Log.i("Sample", "Eddystone discovered: " + eddystone.toString());
            }
        };
    }

    private ScanStatusListener createScanStatusListener() {
        return new SimpleScanStatusListener() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanStop() {
            }
        };
    }
}
