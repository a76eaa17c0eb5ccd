// Stand-in for the remote cloud service: the SOAP web service that keeps each home and commands its gateways.
package stub.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Answers POSTs to /wsi/{user,sync,action,search,log}/*.asmx in SOAP 1.1: it reads the request
 * JSON from the first element named json, answers it from the state in memory (Home) and sends
 * {"head":{"status":n},"body":{...}} back as the method's result. GET /controller/CustomImg/{name}
 * gives an uploaded picture.
 */
public final class CloudService {

    private static final Pattern PATH = Pattern.compile("/wsi/(user|sync|action|search|log)/[^/]+\\.asmx");
    /** Where ImageUtils.getImageUrl finds an uploaded picture by its name. */
    private static final Pattern PICTURE = Pattern.compile("/controller/CustomImg/([^/]+)");
    private static final String NS = "http://www.smarthome.example/";

    private final HttpServer server;
    private final Home home = Home.load();
    private final Map<String, List<Calls>> services = new HashMap<>();
    private boolean verbose;

    private CloudService(int port) throws IOException {
        services.put("user", List.of(new UserCalls(home)));
        services.put("sync", List.of(new GatewayCalls(home), new DeviceCalls(home), new SceneCalls(home)));
        ActionCalls actions = new ActionCalls(home);
        for (String s : new String[]{"action", "search", "log"}) {
            services.put(s, List.of(actions));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the stand-in on a loopback port (0 = a free one). */
    public static CloudService start(int port) throws IOException {
        return new CloudService(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to put in the system property telsanex.service.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code issued for an account, or null. */
    public synchronized String lastCode(String account) {
        return home.lastCodes.get(account.toLowerCase());
    }

    public static void main(String[] args) throws IOException {
        CloudService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        service.verbose = true;
        System.out.println("[cloud] stand-in listening on " + service.getUrl()
                + " (run the app with -Dtelsanex.service.url=" + service.getUrl() + ")");
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            Matcher picture = PICTURE.matcher(ex.getRequestURI().getPath());
            if ("GET".equals(ex.getRequestMethod()) && picture.matches()) {
                sendPicture(ex, picture.group(1));
                return;
            }
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            if (!"POST".equals(ex.getRequestMethod()) || !m.matches()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String answer = answer(m.group(1), jsonParameter(ex.getRequestBody().readAllBytes()));
            String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><serviceResponse xmlns=\"" + NS + "\"><serviceResult>" + escape(answer)
                    + "</serviceResult></serviceResponse></soap:Body></soap:Envelope>";
            byte[] bytes = soap.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void sendPicture(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = home.pictures.get(name);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String jsonParameter(byte[] xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            NodeList list = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getElementsByTagNameNS("*", "json");
            return list.getLength() == 0 ? null : list.item(0).getTextContent();
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer JSON to one request JSON of a service. */
    synchronized String answer(String service, String json) {
        JsonObject head = new JsonObject();
        JsonObject answer = new JsonObject();
        Calls.Req r = null;
        int status = 200;
        try {
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            r = new Calls.Req(service, Home.s(Home.obj(request, "head"), "code", ""), Home.obj(request, "body"));
        } catch (RuntimeException e) {
            status = 202;
        }
        if (r != null) {
            DeviceCalls.runDueDelays(home);
            status = 201;
            for (Calls calls : services.get(service)) {
                if (calls.answers(r.code)) {
                    try {
                        calls.answer(r, calls instanceof UserCalls ? null : calls.authenticate(r));
                        status = 200;
                    } catch (Calls.Refusal refusal) {
                        status = refusal.status;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 203;
                    }
                    break;
                }
            }
        }
        head.addProperty("status", status);
        answer.add("head", head);
        answer.add("body", status == 200 ? r.out : new JsonObject());
        if (verbose) {
            System.out.println("[cloud] " + service + " " + (r == null ? "?" : r.code) + " -> " + status);
        }
        return answer.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
