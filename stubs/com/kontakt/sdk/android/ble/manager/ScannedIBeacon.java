// Part of the Kontakt.io beacon SDK stand-in: an IBeaconDevice read from one iBeacon advertisement
// (Apple manufacturer data 02 15, 16-byte proximity UUID, major, minor, signed 1 m tx power).
package com.kontakt.sdk.android.ble.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class ScannedIBeacon implements IBeaconDevice {
    private final UUID proximityUUID;
    private final int major, minor, txPower, rssi;
    private final String address, name;
    private final long timestamp;

    ScannedIBeacon(byte[] data, String address, String name, int rssi) {
        ByteBuffer b = ByteBuffer.wrap(data, 2, 21);
        proximityUUID = new UUID(b.getLong(), b.getLong());
        major = b.getShort() & 0xFFFF;
        minor = b.getShort() & 0xFFFF;
        txPower = b.get();
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        timestamp = System.currentTimeMillis();
    }

    private ScannedIBeacon(Parcel in) {
        proximityUUID = (UUID) in.readSerializable();
        major = in.readInt();
        minor = in.readInt();
        txPower = in.readInt();
        rssi = in.readInt();
        address = in.readString();
        name = in.readString();
        timestamp = in.readLong();
    }

    @Override public UUID getProximityUUID() { return proximityUUID; }
    @Override public int getMajor() { return major; }
    @Override public int getMinor() { return minor; }
    @Override public int getTxPower() { return txPower; }
    @Override public int getRssi() { return rssi; }
    @Override public String getAddress() { return address; }
    @Override public String getName() { return name; }
    @Override public long getTimestamp() { return timestamp; }
    /**
     * The profile is the plain string IBEACON here, while the Kontakt SDK returns a DeviceProfile
     * enum value.
     */
    @Override public String getProfile() { return "IBEACON"; }

    // Kontakt's own unique id and firmware version are not part of a plain iBeacon advertisement.
    @Override public String getUniqueId() { return null; }
    @Override public String getFirmwareVersion() { return null; }

    // Log-distance path loss with exponent 2: tx power is the rssi expected at 1 m.
    @Override
    public double getDistance() {
        return Math.pow(10, (txPower - rssi) / 20.0);
    }

    @Override
    public String toString() {
        return "IBeacon[" + address + " " + proximityUUID + " " + major + "/" + minor + " rssi " + rssi + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(proximityUUID);
        out.writeInt(major);
        out.writeInt(minor);
        out.writeInt(txPower);
        out.writeInt(rssi);
        out.writeString(address);
        out.writeString(name);
        out.writeLong(timestamp);
    }

    public static final Parcelable.Creator<ScannedIBeacon> CREATOR = new Parcelable.Creator<ScannedIBeacon>() {
        @Override public ScannedIBeacon createFromParcel(Parcel in) { return new ScannedIBeacon(in); }
        @Override public ScannedIBeacon[] newArray(int size) { return new ScannedIBeacon[size]; }
    };
}
