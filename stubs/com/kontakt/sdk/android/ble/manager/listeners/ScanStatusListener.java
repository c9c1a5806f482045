// Stand-in for the Kontakt.io beacon SDK's ScanStatusListener.
package com.kontakt.sdk.android.ble.manager.listeners;

public interface ScanStatusListener {
    void onScanStart();

    void onScanStop();
}
