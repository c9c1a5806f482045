// Stand-in for Google Play services' ConnectionResult (play-services-base): the outcome of a failed
// GoogleApiClient connection. Only what this app's code calls.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
