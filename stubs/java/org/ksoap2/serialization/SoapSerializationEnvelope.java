/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is on
 * no registry these machines reach): writes a SOAP 1.1 envelope around the request (bodyOut) and
 * reads the answer's result. Only the members the cloud client calls, plus writeRequest and
 * parse, which HttpTransportSE uses.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope {

    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The request, a SoapObject. */
    public Object bodyOut;
    /** Written as the envelope's soap:encodingStyle when not null. */
    public String encodingStyle;
    /**
     * true (the .NET way): each property is an element in the method's namespace; false: the
     * property elements have no namespace.
     */
    public boolean dotNet;

    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The text of the first child of the answer's response element (e.g. the serviceResult inside
     * serviceResponse), or null when the answer has none or it is xsi:nil.
     */
    public Object getResponse() {
        return response;
    }

    /**
     * The envelope as XML text: soap:Envelope / soap:Body / the method element in its namespace,
     * holding one element per property with the property's text, XML-escaped.
     */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append('"');
        if (encodingStyle != null) {
            sb.append(" soap:encodingStyle=\"").append(escape(encodingStyle, true)).append('"');
        }
        sb.append("><soap:Body><").append(request.name).append(" xmlns=\"")
                .append(escape(request.namespace, true)).append("\">");
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            Object value = request.propertyValues.get(i);
            sb.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"");
            if (value == null) {
                sb.append(" xmlns:i=\"").append(XSI).append("\" i:nil=\"true\" />");
            } else {
                sb.append('>').append(escape(value.toString(), false)).append("</").append(name).append('>');
            }
        }
        sb.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /**
     * Reads an answer envelope and keeps its result for getResponse. A soap:Fault in the body is
     * an IOException carrying the fault's code and text.
     */
    public void parse(InputStream in) throws XmlPullParserException, IOException {
        response = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (!ENV.equals(parser.getNamespace()) || !"Body".equals(parser.getName())) {
                skip(parser);
                continue;
            }
            if (parser.nextTag() != XmlPullParser.START_TAG) {
                return;
            }
            if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                throw fault(parser);
            }
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
                String text = parser.nextText();
                response = nil ? null : new SoapPrimitive(text);
            }
            return;
        }
    }

    private static IOException fault(XmlPullParser parser) throws XmlPullParserException, IOException {
        String code = null;
        String text = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("faultcode".equals(parser.getName())) {
                code = parser.nextText();
            } else if ("faultstring".equals(parser.getName())) {
                text = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return new IOException("SOAP fault " + code + ": " + text);
    }

    /** Skips the element whose start tag the parser is on, with everything inside it. */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("unexpected end of the SOAP answer");
                default:
                    break;
            }
        }
    }

    /** Escapes &, <, > and CR; quotes too when the text goes into an attribute. */
    private static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append(attribute ? "&quot;" : "\"");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
