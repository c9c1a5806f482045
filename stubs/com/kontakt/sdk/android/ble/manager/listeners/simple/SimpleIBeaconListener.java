// Stand-in for the Kontakt.io beacon SDK's SimpleIBeaconListener: an IBeaconListener that ignores
// every event its subclass does not override.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.List;

public abstract class SimpleIBeaconListener implements IBeaconListener {
    @Override
    public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) { }

    @Override
    public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) { }

    @Override
    public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) { }
}
