package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the app data from stubs/backend/appdata.json and does the work of the calls the app makes
 * at start, from the request's parameters and its own in-memory state. The run and the tests start
 * it on a free port and point the app's "galnevel.base_url" setting at {@link #baseUrl()}.
 */
public class BackendServer {

    /** One endpoint: the request's parameters in, a JSON reply out. */
    interface Handler {
        Reply handle(Map<String, String> params);
    }

    static final class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    final JsonObject appData;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final FanApi fans;
    final WalletApi wallet;
    private HttpServer server;
    private int port;
    private static BackendServer shared;

    public BackendServer(File dataFile) throws IOException {
        appData = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        routes.put("/mobapps/api.json", this::appData);
        routes.put("/mobapps/version.json", this::version);
        routes.put("/v1/apis/get_access_token.json", this::accessToken);
        routes.put("/v1/mobapps/getAppStoreVersion.json", this::appStoreVersion);
        routes.put("/deviceregistrations/registerdevice.json", this::registerDevice);
        fans = new FanApi(this, dataFile);
        wallet = new WalletApi(this, dataFile);
    }

    /** Adds an endpoint; the area files (one class an area) register theirs through this. */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The data file next to this class's sources, from the project's root. */
    public static BackendServer fromProject() throws IOException {
        return new BackendServer(new File("stubs/backend/appdata.json"));
    }

    /**
     * The one server of this class loader, started on first use, with the app's address setting
     * pointed at it. The app reads the setting once, so a stopped one restarts on the same port.
     */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = fromProject();
        }
        if (shared.server == null) {
            shared.start();
            System.setProperty("galnevel.base_url", shared.baseUrl());
        }
        return shared;
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        port = server.getAddress().getPort();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * Publishes a release of the app in the store: the version the store offers, and whether
     * older installs must update (the app data's MobappSetting "update_required", so the app
     * data's version goes up with it).
     */
    public synchronized void publishStoreVersion(String version, boolean required) {
        appData.addProperty("android_store_version", version);
        appData.getAsJsonObject("data").getAsJsonObject("MobappSetting").addProperty("update_required", required);
        appData.addProperty("version", String.valueOf(appData.get("version").getAsLong() + 1));
    }

    /** The last one-time code sent to that phone number or e-mail address, or null. */
    public String lastOtp(String number) {
        return fans.lastOtp(number);
    }

    /** The fan of that phone number or e-mail address as the app receives it, or null. */
    public JsonObject fan(String phoneOrEmail) {
        FanApi.Fan fan = fans.byPhone(phoneOrEmail);
        if (fan == null) {
            fan = fans.byEmail(phoneOrEmail);
        }
        return fan == null ? null : fans.fanData(fan);
    }

    /** The state of a wallet pay or gift code ("unused", "used" or "cancelled"), or null for none. */
    public String walletCode(String code) {
        WalletApi.Code c = wallet.code(code);
        return c == null ? null : c.state;
    }

    /** The titles of the rewards the fan of that phone number holds and has not redeemed yet. */
    public java.util.List<String> heldRewards(String phone) {
        return wallet.held(fans.byPhone(phone));
    }

    /** The devices registered for push, by device id, with what they sent. */
    public Map<String, Map<String, String>> devices() {
        return devices;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String session = exchange.getRequestHeaders().getFirst("s_id");
        if (session != null) {
            params.putIfAbsent("s_id", session);
        }
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        Reply reply;
        synchronized (this) {
            reply = handler != null ? handler.handle(params) : result(404, "0", "no such endpoint", null);
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply appData(Map<String, String> params) {
        if (!params.containsKey("app_id")) {
            return result(400, "0", "app_id is required", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", appData.get("version").getAsString());
        result.addProperty("status", "1");
        result.add("data", appData.get("data"));
        return wrap(200, result);
    }

    private Reply version(Map<String, String> params) {
        if (!params.containsKey("mobapp_id")) {
            return result(400, "0", "mobapp_id is required", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("data", appData.get("version").getAsLong());
        return wrap(200, result);
    }

    private Reply accessToken(Map<String, String> params) {
        JsonObject client = appData.getAsJsonObject("client");
        JsonObject result = new JsonObject();
        if (!client.get("key").getAsString().equals(params.get("key"))
                || !client.get("secret").getAsString().equals(params.get("secret"))) {
            result.addProperty("status_code", 401);
            result.addProperty("message", "unknown client");
            return wrap(401, result);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, params.get("key"));
        result.addProperty("status_code", 200);
        result.addProperty("token", token);
        result.addProperty("duration", 3600);
        return wrap(200, result);
    }

    private Reply appStoreVersion(Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.addProperty("android_store_version", appData.get("android_store_version").getAsString());
        return result(200, "1", "", data);
    }

    private Reply registerDevice(Map<String, String> params) {
        String device = params.get("deviceId");
        if (device == null) {
            return result(400, "0", "deviceId is required", null);
        }
        devices.put(device, new LinkedHashMap<>(params));
        return result(200, "1", "device registered", null);
    }

    static Reply result(int status, String code, String message, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", code);
        result.addProperty("message", message);
        if (data != null) {
            result.add("data", data);
        }
        return wrap(status, result);
    }

    static Reply wrap(int status, JsonObject result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return new Reply(status, body);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
