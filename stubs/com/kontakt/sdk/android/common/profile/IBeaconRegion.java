// Stand-in for the Kontakt.io beacon SDK's IBeaconRegion: the stand-in scans without regions and
// passes null wherever a region is reported.
package com.kontakt.sdk.android.common.profile;

public interface IBeaconRegion {
}
