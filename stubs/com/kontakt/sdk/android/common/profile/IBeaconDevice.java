// Stand-in for the Kontakt.io beacon SDK's IBeaconDevice: one iBeacon heard by the scanner.
package com.kontakt.sdk.android.common.profile;

import android.os.Parcelable;

import java.util.UUID;

public interface IBeaconDevice extends Parcelable {
    UUID getProximityUUID();

    int getMajor();

    int getMinor();

    int getTxPower();

    int getRssi();

    double getDistance();

    String getAddress();

    String getName();

    String getUniqueId();

    String getFirmwareVersion();

    String getProfile();

    long getTimestamp();
}
