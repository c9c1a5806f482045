// Replacement for kSOAP2's SoapSerializationEnvelope (not served by any registry): writes a SOAP 1.1
// envelope (headerOut elements in the Header, the SoapObject as the Body's method element with one
// child per property) and reads the answer: getResponse() is the text of the first child of the
// Body's first element (the .NET <Method>Result); a soap:Fault throws.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: the parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    /** No xsi:type is ever written, so types are always implicit whatever this holds. */
    public boolean implicitTypes;
    public Element[] headerOut;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return response;
    }

    public byte[] write() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer s = new KXmlSerializer();
        s.setOutput(out, "UTF-8");
        s.startDocument("UTF-8", null);
        s.setPrefix("soap", ENV);
        s.startTag(ENV, "Envelope");
        s.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element element : headerOut) {
                if (element != null) {
                    element.write(s);
                }
            }
        }
        s.endTag(ENV, "Header");
        s.startTag(ENV, "Body");
        String ns = dotNet ? bodyOut.namespace : "";
        s.setPrefix("", bodyOut.namespace);
        s.startTag(bodyOut.namespace, bodyOut.name);
        for (int i = 0; i < bodyOut.names.size(); i++) {
            s.startTag(ns, bodyOut.names.get(i));
            Object value = bodyOut.values.get(i);
            if (value != null) {
                s.text(value.toString());
            }
            s.endTag(ns, bodyOut.names.get(i));
        }
        s.endTag(bodyOut.namespace, bodyOut.name);
        s.endTag(ENV, "Body");
        s.endTag(ENV, "Envelope");
        s.endDocument();
        return out.toByteArray();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        KXmlParser p = new KXmlParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName()) || !ENV.equals(p.getNamespace())) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the answer");
            }
        }
        response = null;
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
            String fault = "";
            while (p.next() != XmlPullParser.END_TAG || !"Fault".equals(p.getName())) {
                if (p.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
                    fault = p.nextText();
                }
            }
            throw new IOException("SOAP Fault: " + fault);
        }
        if (p.nextTag() == XmlPullParser.START_TAG) {
            response = p.nextText();
        }
    }
}
