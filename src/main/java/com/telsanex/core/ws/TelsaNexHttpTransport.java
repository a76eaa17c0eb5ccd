package com.telsanex.core.ws;

import org.ksoap2.transport.HttpTransportSE;

import java.net.URI;

/**
 * The transport every service call goes through. When the system property
 * telsanex.service.url holds a base URL (e.g. http://127.0.0.1:8080), the scheme, host and port
 * of the call's URL are replaced by the base URL's, its path and query kept; unset or empty, the
 * URL is used as written. The property is read again on each call, and for each picture's address
 * (ImageUtils.getImageUrl).
 */
public class TelsaNexHttpTransport extends HttpTransportSE {

    public TelsaNexHttpTransport(String url) {
        super(url);
    }

    @Override
    public String getUrl() {
        return redirect(super.getUrl());
    }

    /** The URL with the scheme, host and port of the telsanex.service.url setting, when it is set. */
    public static String redirect(String url) {
        String base = System.getProperty("telsanex.service.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        URI baseUri = URI.create(base);
        URI uri = URI.create(url);
        return baseUri.getScheme() + "://" + baseUri.getHost()
                + (baseUri.getPort() == -1 ? "" : ":" + baseUri.getPort())
                + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
