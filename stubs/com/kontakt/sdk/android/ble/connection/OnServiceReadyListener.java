// Stand-in for the Kontakt.io beacon SDK's OnServiceReadyListener.
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {
    void onServiceReady();
}
