// Stand-in for the Kontakt.io beacon SDK's KontaktSDK (not served by any registry). The stand-in
// scans locally with the platform Bluetooth LE scanner and talks to no cloud, so no API key is needed.
package com.kontakt.sdk.android.common;

import android.content.Context;

public final class KontaktSDK {
    private KontaktSDK() {
    }

    public static void initialize(Context context) {
    }
}
