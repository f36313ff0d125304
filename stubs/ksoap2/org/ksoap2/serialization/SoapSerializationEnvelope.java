// Stand-in for ksoap2-android (not on Maven Central): writes the SOAP 1.1 request and reads the
// answer with the platform's XmlPullParser.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes the request's properties in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object bodyIn;

    /**
     * The version is ignored and every request uses the SOAP 1.1 envelope namespace, unlike
     * ksoap2, whose envelope takes its namespaces from the version given.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The first child of the answer's body element, such as METHODResult. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn == null ? null : ((SoapObject) bodyIn).getProperty(0);
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><n0:").append(bodyOut.name)
                .append(" xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (PropertyInfo property : bodyOut.properties) {
            xml.append('<').append(prefix).append(property.name).append('>').append(escape("" + property.value))
                    .append("</").append(prefix).append(property.name).append('>');
        }
        return xml.append("</n0:").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (!(parser.next() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Body".equals(parser.getName()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No SOAP Body");
            }
        }
        parser.nextTag();
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            SoapObject fault = (SoapObject) readElement(parser);
            String faultstring = "SOAP Fault";
            for (PropertyInfo property : fault.properties) {
                if ("faultstring".equals(property.name)) {
                    faultstring = "" + property.value;
                }
            }
            bodyIn = new SoapFault(faultstring);
        } else {
            bodyIn = readElement(parser);
        }
    }

    /** Reads the element the parser stands on: a SoapObject if it has child elements, else its text. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.setName(parser.getName());
                child.setValue(readElement(parser));
                object.addProperty(child);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document");
            }
        }
        // A leaf comes back as a plain String here, where ksoap2 gives a SoapPrimitive.
        return object.properties.isEmpty() ? text.toString() : object;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
