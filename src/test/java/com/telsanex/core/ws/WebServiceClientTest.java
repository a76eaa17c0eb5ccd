/*
 * Checks the SOAP path of WebServiceClient and TelsaNexHttpTransport against a loopback
 * HttpServer, and how TelsaNexVO reads a reply's head. Before each test the server starts on a
 * free port, and the telsanex.service.url property points the transport at it. Its one handler
 * records the request body and line, and answers every call with the same SOAP envelope. After
 * each test the property is cleared, the server is stopped and the database is closed.
 */
package com.telsanex.core.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.telsanex.core.dao.UserDao;
import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.UserHandler;
import com.telsanex.core.model.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One SOAP call through WebServiceClient, the ksoap2 replacement and TelsaNexHttpTransport's
 * setting, to a loopback HTTP server; and TelsaNexVO's reading of the reply head.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {

    /**
     * Only the path and query of this URL reach the server, because the host is replaced from
     * telsanex.service.url.
     */
    private static final String USER_URL = "http://m.smarthome.example/wsi/user/UserWebService.asmx?wsdl";

    private HttpServer server;
    /**
     * These are written on the server's thread and read by the test, hence volatile.
     */
    private volatile String request;
    private volatile String requestLine;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                request = buf.toString("UTF-8");
            }
            // Joins the method, the path with its query, and the SOAPAction header with spaces, so
            // one assertion checks all three.
            requestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("SOAPAction");
            // The result carries the JSON escaped once for XML, so parsing it back gives the name
            // "Ann & Bo <home>".
            byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                    + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<serviceResponse xmlns=\"http://www.smarthome.example/\"><serviceResult>"
                    + "{\"head\":{\"status\":200},\"body\":{\"user\":{\"FUserAccount\":\"ann\","
                    + "\"FName\":\"Ann &amp; Bo &lt;home&gt;\"}}}"
                    + "</serviceResult></serviceResponse></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            // A body containing "fail", as the account "fail" puts into the JSON, gets status 500
            // with the same envelope.
            int status = request.contains("fail") ? 500 : 200;
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("telsanex.service.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("telsanex.service.url");
        server.stop(0);
        TelsaNexDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void executeSendsTheJsonAndParsesTheResult() throws Exception {
        // The account "a<b&c" holds XML special characters, to check that the request escapes them
        // and the server reads them back unchanged.
        UserHandler handler = new UserHandler("a<b&c", "HASH");
        TelsaNexVO vo = new WebServiceClient().execute(USER_URL, "service",
                new Object[][] {{"json", handler.makeUpJsonStr(103)}}, handler);

        assertTrue(vo.isSuccess());
        assertEquals("Ann & Bo <home>", handler.getUser().getFName());
        // The path and query of USER_URL are kept, and SOAPAction is the service namespace
        // followed by the method name.
        assertEquals("POST /wsi/user/UserWebService.asmx?wsdl http://www.smarthome.example/service",
                requestLine);
        // A namespace-aware parse walks Envelope, Body, the service element and its json
        // parameter, and fails on any other element order.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(request));
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, "http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, "http://schemas.xmlsoap.org/soap/envelope/", "Body");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, "http://www.smarthome.example/", "service");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, "http://www.smarthome.example/", "json");
        JSONObject sent = new JSONObject(parser.nextText());
        // makeUpJsonStr(103) puts "103" as the head code, and the account goes into
        // authentication.
        assertEquals("103", sent.getJSONObject("head").getString("code"));
        assertEquals("a<b&c",
                sent.getJSONObject("body").getJSONObject("authentication").getString("FUserAccount"));
    }

    @Test
    public void httpErrorIsWSExecuteException() throws Exception {
        UserHandler handler = new UserHandler("fail", "HASH");
        try {
            new WebServiceClient().getJsonStr(USER_URL, "service",
                    new Object[][] {{"json", handler.makeUpJsonStr(103)}});
            // This is reached only if the 500 reply does not raise WSExecuteException.
            fail();
        } catch (WSExecuteException expected) {
        }
    }

    @Test
    public void transportKeepsPathAndQueryAndUsesTheUrlAsWrittenWhenUnset() {
        String url = "https://m.homecloud.example/wsi/log/LogWebService.asmx?op=service";
        // Scheme, host and port come from the property, so https becomes http, while the path and
        // query are kept.
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/wsi/log/LogWebService.asmx?op=service",
                new TelsaNexHttpTransport(url).getUrl());
        // Without the property, the URL is used as written.
        System.clearProperty("telsanex.service.url");
        assertEquals(USER_URL, new TelsaNexHttpTransport(USER_URL).getUrl());
    }

    @Test
    public void voReportsTheHeadStatusAndCopiesTheUserLocks() throws Exception {
        User user = new User();
        user.setFUserAccount("ann");
        user.setFPassword("HASH");
        user.setFIsUseLock("0");
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        // Adds a local user row for ann with the lock off.
        dao.addUser(user);

        TelsaNexVO vo = new TelsaNexVO(
                "{\"head\":{\"status\":204},\"body\":{\"user\":{\"FIsUseLock\":\"1\"}}}",
                null, new UserHandler("ann", "HASH"));

        // Status 204 makes the result unsuccessful, yet the user lock in the body is still copied
        // into ann's local row.
        assertFalse(vo.isSuccess());
        assertEquals(204, vo.getCode());
        assertEquals("1", dao.queryUserByAccount("ann").getFIsUseLock());
    }
}
