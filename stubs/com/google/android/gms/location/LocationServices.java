// Stand-in for Google Play services' LocationServices (play-services-location). The fused provider
// is replaced by the platform LocationManager: the last location is the newest GPS or network fix,
// and updates are the GPS and network providers' updates handed on to the fused-style listener.
// The settings check answers SUCCESS when location is switched on, else RESOLUTION_REQUIRED.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            LocationManager lm = locationManager(client);
            Location best = null;
            for (String p : PROVIDERS) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return best;
        }

        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationManager lm = locationManager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override public void onLocationChanged(Location location) { listener.onLocationChanged(location); }
                @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
                @Override public void onProviderEnabled(String provider) { }
                @Override public void onProviderDisabled(String provider) { }
            };
            forwarders.put(listener, forwarder);
            for (String p : PROVIDERS) {
                if (lm.getAllProviders().contains(p)) {
                    lm.requestLocationUpdates(p, request.interval, 0, forwarder, Looper.getMainLooper());
                }
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationManager lm = locationManager(client);
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) lm.removeUpdates(forwarder);
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
    }

    public static final class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean on = false;
            // One enabled provider is enough here whatever the request asks, and
            // SETTINGS_CHANGE_UNAVAILABLE is never returned, whereas Play services weighs the
            // settings against the requested priority.
            for (String p : PROVIDERS) on |= lm.isProviderEnabled(p);
            return new PendingResult<>(new LocationSettingsResult(new Status(on
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
        }
    }
}
