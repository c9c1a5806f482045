// Stand-in for the Kontakt.io beacon SDK's ProximityManager: scans with the platform Bluetooth LE
// scanner and reports iBeacon advertisements to the IBeaconListener. A beacon is discovered when
// first heard, every advertisement reports the list in range, and a beacon not heard for
// LOST_AFTER_MS is lost.
package com.kontakt.sdk.android.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProximityManager {
    private static final long LOST_AFTER_MS = 5000;
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, IBeaconDevice> inRange = new LinkedHashMap<>();
    private IBeaconListener iBeaconListener;
    private BluetoothLeScanner scanner;
    private boolean connected;

    ProximityManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setIBeaconListener(IBeaconListener listener) {
        iBeaconListener = listener;
    }

    /**
     * connect here only sets a flag and posts onServiceReady to the main thread, whereas the
     * Kontakt SDK first binds its scanning service and calls back once that service is ready.
     */
    public void connect(OnServiceReadyListener listener) {
        connected = true;
        handler.post(() -> {
            if (connected) listener.onServiceReady();
        });
    }

    public void startScanning() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.startScan(callback);
    }

    public void disconnect() {
        connected = false;
        if (scanner != null) scanner.stopScan(callback);
        scanner = null;
        handler.removeCallbacksAndMessages(null);
        inRange.clear();
    }

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
            if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return;
            String address = result.getDevice().getAddress();
            IBeaconDevice beacon = new ScannedIBeacon(data, address, record.getDeviceName(), result.getRssi());
            boolean discovered = inRange.put(address, beacon) == null;
            handler.postDelayed(() -> {
                if (inRange.remove(address, beacon) && iBeaconListener != null) iBeaconListener.onIBeaconLost(beacon, null);
            }, LOST_AFTER_MS);
            if (iBeaconListener == null) return;
            // Every callback here passes null for the region, whereas the Kontakt SDK passes the
            // region the beacon matched.
            if (discovered) iBeaconListener.onIBeaconDiscovered(beacon, null);
            iBeaconListener.onIBeaconsUpdated(new ArrayList<>(inRange.values()), null);
        }
    };
}
