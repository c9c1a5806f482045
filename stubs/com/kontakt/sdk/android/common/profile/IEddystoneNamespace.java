// Stand-in for the Kontakt.io beacon SDK's IEddystoneNamespace (the stand-in reports no Eddystone frames).
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneNamespace {
}
