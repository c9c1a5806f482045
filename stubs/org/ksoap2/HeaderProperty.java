// Replacement for kSOAP2's HeaderProperty (not served by any registry): one HTTP header name/value
// pair. The app builds lists of them but never hands them to a transport.
package org.ksoap2;

public class HeaderProperty {
    public final String key;
    public final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
