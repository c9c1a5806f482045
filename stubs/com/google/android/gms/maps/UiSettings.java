// Stand-in for Google Maps' UiSettings (play-services-maps). The stand-in map shows no buttons and
// takes no gestures, so these switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) { }

    public void setCompassEnabled(boolean enabled) { }

    public void setTiltGesturesEnabled(boolean enabled) { }

    public void setRotateGesturesEnabled(boolean enabled) { }

    public void setScrollGesturesEnabled(boolean enabled) { }

    public void setZoomControlsEnabled(boolean enabled) { }

    public void setZoomGesturesEnabled(boolean enabled) { }
}
