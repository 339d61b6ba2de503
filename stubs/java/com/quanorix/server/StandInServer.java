// Stand-in for the publisher API, its file hosts (issue PDFs, thumbnails, cms images and media) and
// the leaflet API, which can't be reached here: one small HTTP server on 127.0.0.1 that computes
// each answer from its data file (stubs/data/server.json) and serves the files beside it
// (stubs/data/files). The app is pointed at it by ApiConstants.SERVER_PROPERTY.
package com.quanorix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request goes through handle, which holds the lock on the data object while it tries the
 * routes in turn and answers the first that fits, so requests are served one at a time.
 * Publishers, issues, codes and accounts come from the parsed data file. Orders and logs exist
 * only in memory, so they are gone after stop. Both thumbnail routes answer with the same
 * thumb.png for any page the issue has, and a path that no route matches gets a 404 JSON error.
 */
public final class StandInServer {
    private static final Pattern PUBLISHER = Pattern.compile("/publishers/(\\d+)");
    private static final Pattern ISSUE = Pattern.compile("/publishers/(\\d+)/issues/(\\d+)");
    private static final Pattern MOBILE_ISSUES = Pattern.compile("/publishers/(\\d+)/issuesmobile/([^/]+)");
    private static final Pattern ORDERS = Pattern.compile("/publishers/(\\d+)/mobile/([^/]+)/orders");
    private static final Pattern LOGS = Pattern.compile("/publishers/(\\d+)/logs");
    private static final Pattern ISSUE_PDF = Pattern.compile("/issues/(\\d+)/(\\d+)\\.pdf");
    private static final Pattern PREVIEW = Pattern.compile("/issues/PREVIEWS/thumb_(\\d+)_(\\d+)\\.jpg");

    private final HttpServer mServer;
    private final File mFiles;
    private final JsonObject mData;
    private JsonArray mOrders = new JsonArray();
    private JsonArray mLogs = new JsonArray();

    private StandInServer(File dataDir) throws IOException {
        mFiles = new File(dataDir, "files");
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(new File(dataDir, "server.json").toPath()), StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts a server on a free loopback port, serving the data in dataDir.
     */
    public static StandInServer start(File dataDir) throws IOException {
        StandInServer server = new StandInServer(dataDir);
        server.mServer.start();
        return server;
    }

    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * The data the answers are computed from; a change shows in the next answers.
     */
    public JsonObject data() {
        return mData;
    }

    /**
     * Forgets the orders and logs received, as a freshly started server.
     */
    public void reset() {
        synchronized (mData) {
            mOrders = new JsonArray();
            mLogs = new JsonArray();
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            Matcher m;
            synchronized (mData) {
                if ((m = ORDERS.matcher(path)).matches()) {
                    if (post) {
                        order(exchange, m.group(1), m.group(2), form(exchange));
                    } else {
                        json(exchange, 200, ordersOf(m.group(1), m.group(2)));
                    }
                } else if (post && (m = LOGS.matcher(path)).matches() && publisher(m.group(1)) != null) {
                    JsonObject log = toJson(form(exchange));
                    log.addProperty("id", mLogs.size() + 1);
                    mLogs.add(log);
                    json(exchange, 201, log);
                } else if (post && path.equals("/publishers/login")) {
                    login(exchange, form(exchange));
                } else if ((m = PUBLISHER.matcher(path)).matches() && publisher(m.group(1)) != null) {
                    json(exchange, 200, publisherJson(m.group(1)));
                } else if ((m = MOBILE_ISSUES.matcher(path)).matches() && publisher(m.group(1)) != null) {
                    JsonArray issues = new JsonArray();
                    for (JsonElement issue : publisher(m.group(1)).getAsJsonArray("issues")) {
                        issues.add(issueJson(m.group(1), issue.getAsJsonObject(), m.group(2)));
                    }
                    json(exchange, 200, issues);
                } else if ((m = ISSUE.matcher(path)).matches() && issue(m.group(1), m.group(2)) != null) {
                    json(exchange, 200, issueJson(m.group(1), issue(m.group(1), m.group(2)), null));
                } else if (path.equals("/mobile") && "getBasicIssuesAction".equals(exchange.getRequestURI().getQuery())
                        && mData.has("leaflets")) {
                    json(exchange, 200, mData.get("leaflets"));
                } else if ((m = ISSUE_PDF.matcher(path)).matches() && issue(m.group(1), m.group(2)) != null) {
                    file(exchange, issue(m.group(1), m.group(2)).get("pdf").getAsString());
                } else if ((m = PREVIEW.matcher(path)).matches() && hasPage(m.group(1), m.group(2))) {
                    file(exchange, "thumb.png");
                } else if (path.equals("/thumb.php") && hasPage(query(exchange, "iid"), query(exchange, "page"))) {
                    file(exchange, "thumb.png");
                } else if (!post && new File(mFiles, path).isFile() && !path.contains("..")) {
                    file(exchange, path);
                } else {
                    json(exchange, 404, error(404, "Not found: " + path));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject publisher(String id) {
        JsonElement publisher = mData.getAsJsonObject("publishers").get(id);
        return publisher == null ? null : publisher.getAsJsonObject();
    }

    private JsonObject issue(String publisherId, String issueId) {
        JsonObject publisher = publisher(publisherId);
        if (publisher != null) {
            for (JsonElement issue : publisher.getAsJsonArray("issues")) {
                if (issue.getAsJsonObject().get("id").getAsString().equals(issueId)) {
                    return issue.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * True when some publisher has the issue and the page is one of its pages.
     */
    private boolean hasPage(String issueId, String page) {
        for (String publisherId : mData.getAsJsonObject("publishers").keySet()) {
            JsonObject issue = issue(publisherId, issueId);
            if (issue != null && page != null && page.matches("\\d+")) {
                int number = Integer.parseInt(page);
                return number >= 1 && number <= issue.get("pages").getAsInt();
            }
        }
        return false;
    }

    private JsonObject publisherJson(String id) {
        JsonObject publisher = publisher(id);
        JsonObject json = new JsonObject();
        for (String key : new String[]{"name", "magazine_name", "magazine_url", "app_price_mode"}) {
            json.add(key, publisher.get(key));
        }
        // The design and subscriptions travel as JSON text, the images under images_url.
        json.addProperty("mobile_design", publisher.get("mobile_design").toString());
        json.addProperty("subscriptions_mobile", publisher.get("subscriptions_mobile").toString());
        json.addProperty("images_url", getAddress() + "/images/");
        return json;
    }

    private JsonObject issueJson(String publisherId, JsonObject issue, String deviceId) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "a_id", "published_at", "name", "description", "order_number",
                "pln_android", "usd_android", "eur_android", "pages", "is_converted"}) {
            json.add(key, issue.get(key));
        }
        json.addProperty("publisher_id", Integer.parseInt(publisherId));
        json.addProperty("is_free", issue.get("usd_android").getAsFloat() == 0f);
        json.addProperty("cover_image", getAddress() + "/covers/" + issue.get("cover").getAsString());
        json.addProperty("interactivities", issue.get("interactivities").toString());
        json.addProperty("item_bought_inapp", false);
        json.addProperty("item_bought_code", deviceId != null && redeemed(publisherId, deviceId, issue.get("id").getAsString()) != null);
        return json;
    }

    private JsonArray ordersOf(String publisherId, String deviceId) {
        JsonArray orders = new JsonArray();
        for (JsonElement order : mOrders) {
            JsonObject o = order.getAsJsonObject();
            if (o.get("publisher_id").getAsString().equals(publisherId) && o.get("device").getAsString().equals(deviceId)) {
                orders.add(o);
            }
        }
        return orders;
    }

    private JsonObject redeemed(String publisherId, String deviceId, String issueId) {
        for (JsonElement order : ordersOf(publisherId, deviceId)) {
            if (order.getAsJsonObject().get("issue_id").getAsString().equals(issueId)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A code of the publisher that no order holds yet buys the issue (201). The same device sending
     * a code again for an issue it has redeemed gets 2009; an unknown code 2003; a code used by
     * another order 2005.
     */
    private void order(HttpExchange exchange, String publisherId, String deviceId, Map<String, String> form) throws IOException {
        JsonObject publisher = publisher(publisherId);
        String code = form.getOrDefault("coupon", "");
        String issueId = form.getOrDefault("issue_id", "");
        if (publisher == null || issue(publisherId, issueId) == null) {
            json(exchange, 404, error(404, "Nie znaleziono wydania."));
            return;
        }
        boolean known = false;
        for (JsonElement c : publisher.getAsJsonArray("codes")) {
            known |= c.getAsString().equalsIgnoreCase(code);
        }
        JsonObject mine = redeemed(publisherId, deviceId, issueId);
        if (!known) {
            json(exchange, 422, error(2003, "Podany kod jest nieprawidłowy."));
        } else if (mine != null && mine.get("coupon").getAsString().equalsIgnoreCase(code)) {
            json(exchange, 422, error(2009, "Ten kod został już wykorzystany na tym urządzeniu. Dostęp przywrócony."));
        } else if (codeUsed(code)) {
            json(exchange, 422, error(2005, "Ten kod został już wykorzystany."));
        } else {
            JsonObject order = toJson(form);
            order.addProperty("id", mOrders.size() + 1);
            order.addProperty("publisher_id", publisherId);
            order.addProperty("device", deviceId);
            mOrders.add(order);
            json(exchange, 201, order);
        }
    }

    private boolean codeUsed(String code) {
        for (JsonElement order : mOrders) {
            if (order.getAsJsonObject().get("coupon").getAsString().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        for (String publisherId : mData.getAsJsonObject("publishers").keySet()) {
            for (JsonElement account : publisher(publisherId).getAsJsonArray("accounts")) {
                JsonObject a = account.getAsJsonObject();
                if (a.get("email").getAsString().equalsIgnoreCase(form.get("email"))
                        && a.get("password").getAsString().equals(form.get("password"))) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("publisher_id", publisherId);
                    json(exchange, 200, reply);
                    return;
                }
            }
        }
        json(exchange, 401, error(401, "Nieprawidłowy e-mail lub hasło."));
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error", message);
        return error;
    }

    private static JsonObject toJson(Map<String, String> form) {
        return new Gson().toJsonTree(form).getAsJsonObject();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange exchange, String name) {
        return parse(exchange.getRequestURI().getRawQuery()).get(name);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(mFiles, name).toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
