/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (ksoap2 is on no registry
 * these machines reach): POSTs a SOAP 1.1 envelope over HTTP and hands the answer to the envelope.
 * Only the members the cloud client calls, plus getUrl, which TelsaNexHttpTransport overrides.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    private static final int TIMEOUT_MILLIS = 20000;

    /** Accepted for the callers; this stand-in keeps no request or answer dumps. */
    public boolean debug;

    private final String url;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Written before the envelope, e.g. an XML declaration. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /** The URL each call is POSTed to. */
    public String getUrl() {
        return url;
    }

    /**
     * POSTs the envelope (text/xml; charset=utf-8, with the SOAPAction header) to getUrl() and
     * parses the answer into it. A connection failure or an HTTP status other than 200 is an
     * IOException; an answer that is not a SOAP envelope is an XmlPullParserException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = (xmlVersionTag + envelope.writeRequest()).getBytes(StandardCharsets.UTF_8);
        String target = getUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP status " + status + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
