// Stand-in for Google Play services' Api token (play-services-base): names a service handed to
// GoogleApiClient.Builder.addApi, e.g. LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {
}
