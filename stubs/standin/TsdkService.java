package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the tsdk service (a game's server, not rebuilt): serves the API that the tsdk
 * tasks call over HTTP on 127.0.0.1, on a port chosen when it starts, with its state in
 * memory. The app settings are the public fields, set before the app's setup asks for them; what
 * it was sent is kept in orders, events and tickets for the example and tests to read.
 */
public class TsdkService {
    private final int appId;
    private final String appKey;

    public int chargeRate = 10;
    public List<String> products = new ArrayList<String>();
    public String latestVersion = "1";
    public String latestVersionName = "1.0";
    public boolean forceUpgrade = false;
    public String storeLink = "market://details?id=com.dormefen.aok.uc";
    public String action = "";
    public Map<String, String> clientOptions = new HashMap<String, String>();

    public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> tickets = Collections.synchronizedList(new ArrayList<JSONObject>());

    private final Map<String, Integer> openIds = new HashMap<String, Integer>();
    private HttpServer server;

    public TsdkService(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Starts serving and returns the url to hand to InitSdk. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/help")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "text/html", "<html><body><h1>Help</h1><p>lang " + query.get("lang")
                        + ", category " + query.get("categoryId") + ", page " + query.get("pageId")
                        + "</p></body></html>");
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, request);
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException ex) {
            send(exchange, 400, "text/plain", String.valueOf(ex.getMessage()));
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject().put("ok", true);
        switch (path) {
            case "/common/setup":
                if (request.getInt("appId") != appId || !appKey.equals(request.getString("appKey"))) {
                    return refuse("wrong appId or appKey");
                }
                JSONArray productsJson = new JSONArray();
                for (String productId : products) {
                    productsJson.put(new JSONObject().put("productId", productId));
                }
                return answer.put("chargeRate", chargeRate).put("products", productsJson)
                        .put("latestVersion", latestVersion).put("latestVersionName", latestVersionName)
                        .put("forceUpgrade", forceUpgrade).put("storeLink", storeLink).put("action", action)
                        .put("clientOptions", new JSONObject(clientOptions));
            case "/uc/exchangeSession":
                String sid = request.optString("ucSID");
                if (sid.isEmpty()) {
                    return refuse("empty ucSID");
                }
                if (!openIds.containsKey(sid)) {
                    openIds.put(sid, 100001 + openIds.size());
                }
                int openId = openIds.get(sid);
                String session = UUID.randomUUID().toString();
                long timestamp = System.currentTimeMillis() / 1000;
                return answer.put("openId", openId).put("session", session)
                        .put("sign", md5(openId + session + timestamp + appKey)).put("timestamp", timestamp)
                        .put("loginType", "uc").put("thirdAccount", sid)
                        .put("bindAccounts", new JSONArray().put(new JSONObject().put("type", "uc")
                                .put("accountId", sid).put("nickname", "uc_" + openId)))
                        .put("latestServers", new JSONArray()).put("thirdProfile", new JSONObject());
            case "/common/createOrder":
                long orderId = 1000001 + orders.size();
                orders.add(request.put("orderId", orderId));
                return answer.put("orderId", orderId);
            case "/common/trackEvent":
                events.add(request);
                return answer;
            case "/ticket/create":
                long ticketId = 1 + tickets.size();
                tickets.add(request.put("ticketId", ticketId));
                return answer.put("ticketId", ticketId);
            default:
                return refuse("unknown action " + path);
        }
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("ok", false).put("message", message);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"),
                        parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
