// Replacement for kSOAP2's SoapEnvelope (not served by any registry): the SOAP 1.1 version constant
// and the envelope namespace used by SoapSerializationEnvelope. Only what this app's code calls.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 is supported");
        }
    }
}
