package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
        final String type;
        final byte[] raw;

        Reply(int status, JsonObject body) {
            this(status, body, null, null);
        }

        /** A reply that is not JSON, such as a web page. */
        Reply(int status, String type, byte[] raw) {
            this(status, null, type, raw);
        }

        private Reply(int status, JsonObject body, String type, byte[] raw) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.raw = raw;
        }

        /** A web page, for the pages the app shows in a web view. */
        Reply(int status, String html) {
            this(status, null, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The billing service, which is not rebuilt: it answers whether an order's payment was made. */
    public interface Billing {
        boolean charge(String orderId, double amount);
    }

    public final JsonObject appData;
    private final File dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final FanApi fans;
    final MembershipApi membership;
    private final Map<String, Integer> requests = new HashMap<>();
    private final QrApi qr;
    private final AppTabApi appTabs;
    final OrderApi orders;
    final SubscriptionApi subscriptions;
    final InboxApi inbox;
    final PlacesApi places;
    final SocialApi social;
    final AddressApi addresses;
    final FormsApi forms;
    /** Billing stand-in: every payment stays unpaid. */
    Billing billing = (orderId, amount) -> false;
    /** The content lists: events, promotions, videos. */
    public final ContentApi content;
    final MoneyApi money;
    private final RewardsApi rewards;
    final WalletApi wallet;
    private HttpServer server;
    /** The team details, web pages and uploads (PagesApi). */
    public final PagesApi pages;
    private int port;
    private static BackendServer shared;

    public BackendServer(File dataFile) throws IOException {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        appData = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        routes.put("/mobapps/api.json", this::appData);
        routes.put("/mobapps/version.json", this::version);
        routes.put("/v1/apis/get_access_token.json", this::accessToken);
        routes.put("/v1/mobapps/getAppStoreVersion.json", this::appStoreVersion);
        routes.put("/deviceregistrations/registerdevice.json", this::registerDevice);
        fans = new FanApi(this, dataFile);
        appTabs = new AppTabApi(this);
        qr = new QrApi(this);
        orders = new OrderApi(this, dataFile);
        pages = new PagesApi(this);
        content = new ContentApi(this);
        new ProfileApi(this);
        money = new MoneyApi(this, dataFile);
        membership = new MembershipApi(this, dataFile);
        wallet = new WalletApi(this, dataFile);
        // after the wallet: the drinks card's rewards share its reward paths
        rewards = new RewardsApi(this, dataFile);
        subscriptions = new SubscriptionApi(this, dataFile);
        inbox = new InboxApi(this, dataFile);
        places = new PlacesApi(this);
        social = new SocialApi(this);
        addresses = new AddressApi(this);
        forms = new FormsApi(this, dataFile);
    }

    /** Adds an endpoint; the area files (one class an area) register theirs through this. */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The endpoint at that path, null when none is registered yet. */
    Handler routed(String path) {
        return routes.get(path);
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
        publishNewDataVersion();
    }

    /** The last one-time code sent to that phone number or e-mail address, or null. */
    public synchronized String lastOtp(String number) {
        return fans.lastOtp(number);
    }

    /** The fan of that phone number or e-mail address as the app receives it, or null. */
    public synchronized JsonObject fan(String phoneOrEmail) {
        FanApi.Fan fan = fans.byPhone(phoneOrEmail);
        if (fan == null) {
            fan = fans.byEmail(phoneOrEmail);
        }
        return fan == null ? null : fans.fanData(fan);
    }

    /**
     * Changes one setting of the app data's MobappSetting in memory (the app reads it with its next
     * full fetch) and returns the value it had, null when it had none.
     */
    public synchronized String setSetting(String name, String value) {
        JsonObject settings = appData.getAsJsonObject("data").getAsJsonObject("MobappSetting");
        JsonElement old = settings.get(name);
        if (value == null) {
            settings.remove(name);
        } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            settings.addProperty(name, new java.math.BigDecimal(value));
        } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
            settings.addProperty(name, Boolean.valueOf(value));
        } else {
            settings.addProperty(name, value);
        }
        return old == null || old.isJsonNull() ? null : old.getAsString();
    }

    /** How many requests the endpoint at that path has answered. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** How many requests the replacement has had in all. */
    public synchronized int requests() {
        return requests.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Publishes a new release of the app data, as the app's owner does; returns its version. */
    public synchronized long publishNewDataVersion() {
        long version = appData.get("version").getAsLong() + 1;
        appData.addProperty("version", String.valueOf(version));
        return version;
    }

    /** The owner locks (status 9, delinquent) or unlocks the app, in a new release of its data. */
    public synchronized long setDelinquent(boolean delinquent) {
        appData.addProperty("status", delinquent ? "9" : "1");
        appData.getAsJsonObject("data").getAsJsonObject("Mobapp").addProperty("isDelinquent", delinquent);
        return publishNewDataVersion();
    }

    /** Puts another billing service in place of the stand-in that answers unpaid. */
    public synchronized void setBilling(Billing billing) {
        this.billing = billing;
    }

    /** The clock the outlets' opening hours and order times are read from. */
    public synchronized void setClock(java.time.Clock clock) {
        orders.clock = clock;
    }

    /**
     * The orders placed by the fan of that phone number, oldest first: id, order type (0 dine-in,
     * 1 pickup, 2 delivery), outlet id, table, items ("2 x Brisket Plate"), total, payment status.
     */
    public synchronized java.util.List<Map<String, String>> orders(String phone) {
        java.util.List<Map<String, String>> list = new java.util.ArrayList<>();
        for (OrderApi.Order order : orders.orders.values()) {
            if (phone.equals(order.cart.fan.phone)) {
                Map<String, String> o = new LinkedHashMap<>();
                o.put("id", order.id);
                o.put("ordertype", String.valueOf(order.cart.orderType));
                o.put("location_id", order.cart.location.get("id").getAsString());
                o.put("table_id", order.cart.tableId);
                StringBuilder items = new StringBuilder();
                for (JsonElement e : order.cart.lines) {
                    JsonObject line = e.getAsJsonObject();
                    items.append(items.length() > 0 ? ", " : "").append(line.get("quantity").getAsInt()).append(" x ")
                            .append(line.get("name").getAsString());
                }
                o.put("items", items.toString());
                o.put("total", String.format(java.util.Locale.US, "%.2f", order.cart.total));
                o.put("paid", String.valueOf(order.paid));
                o.put("payment_mode", order.paymentMode);
                list.add(o);
            }
        }
        return list;
    }

    /** The last cart prepared for checkout: its subtotal, tax and total as the replacement computed them. */
    public synchronized Map<String, String> lastCart() {
        OrderApi.Cart cart = null;
        for (OrderApi.Cart c : orders.carts.values()) {
            cart = c;
        }
        if (cart == null) {
            return null;
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", cart.id);
        c.put("location_id", cart.location.get("id").getAsString());
        c.put("ordertype", String.valueOf(cart.orderType));
        c.put("lines", cart.lines.toString());
        c.put("subtotal", String.format(java.util.Locale.US, "%.2f", cart.subtotal));
        c.put("total", String.format(java.util.Locale.US, "%.2f", cart.total));
        return c;
    }

    /** Wallet money, invites and invoices (the SMS and mail stand-ins' outboxes). */
    public MoneyApi money() {
        return money;
    }

    /** The punches the fan has on that punch card. */
    public synchronized int punches(String fanId, int cardId) {
        return rewards.punches(fanId, cardId);
    }

    /** How many full punch cards of that kind the fan has redeemed. */
    public synchronized int redeemedCards(String fanId, int cardId) {
        return rewards.redeemedCards(fanId, cardId);
    }

    /** When the fan's voucher was redeemed (epoch seconds), 0 while it is not. */
    public synchronized long voucherRedeemedDate(String fanVoucherId) {
        return rewards.vouchers.redeemedDate(fanVoucherId);
    }

    /** The outlet where the fan's voucher was redeemed, "" when none. */
    public synchronized String voucherRedeemedLocation(String fanVoucherId) {
        return rewards.vouchers.redeemedLocation(fanVoucherId);
    }

    /** The fan's wallet money. */
    public synchronized double walletMoney(String fanId) {
        return fans.byId(fanId).wallet;
    }

    /** The drinks card rewards the fan holds and has not consumed, titles by redeem id. */
    public synchronized Map<String, String> heldRewards(String fanId) {
        return rewards.heldRewards(fanId);
    }

    /** Where the fan's held drinks card reward was consumed, null while it is not. */
    public synchronized String consumedAt(String redeemId) {
        return rewards.consumedAt(redeemId);
    }

    /** The state of a wallet pay or gift code ("unused", "used" or "cancelled"), or null for none. */
    public synchronized String walletCode(String code) {
        WalletApi.Code c = wallet.code(code);
        return c == null ? null : c.state;
    }

    /** The titles of the rewards the fan of that phone number holds and has not redeemed yet. */
    public synchronized java.util.List<String> heldWalletRewards(String phone) {
        return wallet.held(fans.byPhone(phone));
    }

    /** The app data's Apptab entry of that id, null when the app has none; a test that changes it puts it back. */
    public JsonObject appTab(String id) {
        return appTabs.findTab(id);
    }

    /** The fans' notification inbox. */
    public InboxApi inbox() {
        return inbox;
    }

    /** Reservations, forms and generic pages. */
    public PlacesApi places() {
        return places;
    }

    /** The fan wall. */
    public SocialApi social() {
        return social;
    }

    /** The custom forms' pages and what the fans sent with them. */
    public FormsApi forms() {
        return forms;
    }

    /** The devices registered for push, by device id, with what they sent. */
    public Map<String, Map<String, String>> devices() {
        return devices;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        // Images the data names (and the image resizer, which names one in "url") are all answered
        // with one plain placeholder picture.
        if (isImage(exchange.getRequestURI().getPath()) || isImage(params.get("url"))) {
            byte[] image = Files.readAllBytes(new File(dataDir, "placeholder.png").toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(image);
            }
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String session = exchange.getRequestHeaders().getFirst("s_id");
        if (session != null) {
            params.putIfAbsent("s_id", session);
        }
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(path);
        // a page that takes its values as path segments is routed by its leading path ("/x/y/")
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            if (handler == null && route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                handler = route.getValue();
                params.put("path", path.substring(route.getKey().length()));
            }
        }
        Reply reply;
        synchronized (this) {
            requests.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            reply = handler != null ? handler.handle(params) : result(404, "0", "no such endpoint", null);
        }
        byte[] out = reply.raw != null ? reply.raw : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isImage(String path) {
        return path != null && path.toLowerCase().matches(".*\\.(png|jpe?g|gif)");
    }

    /**
     * The data file names its images by path ("img/..."); the app loads them as full URLs, which
     * this server answers under its own address.
     */
    JsonElement withImageUrls(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("img/")) {
            return new JsonPrimitive(baseUrl() + "/" + element.getAsString());
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), withImageUrls(e.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(withImageUrls(e));
            }
            return copy;
        }
        return element;
    }

    private Reply appData(Map<String, String> params) {
        if (!params.containsKey("app_id")) {
            return result(400, "0", "app_id is required", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", appData.get("version").getAsString());
        result.addProperty("status", appData.has("status") ? appData.get("status").getAsString() : "1");
        // links in the data to the server's own pages name it "{base_url}"
        result.add("data", withImageUrls(JsonParser.parseString(appData.get("data").toString().replace("{base_url}", baseUrl()))));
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

    static Reply page(int status, String html) {
        return new Reply(status, html);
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

    /** The text parts of a multipart body as they are, its file parts as their bytes in Base64. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            into.put(key, part.substring(0, head).contains("filename=")
                    ? java.util.Base64.getEncoder().encodeToString(bytes) : new String(bytes, StandardCharsets.UTF_8));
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

    /** The status of that subscription ("active", "paused", "cancelled", "completed"), for tests. */
    public synchronized String subscriptionStatus(String id) {
        return subscriptions.subscriptions.get(id).get("status").getAsString();
    }

    /** The subscriptions held for the fan of that phone number, each as its fields ("item" is the item's name), for tests. */
    public synchronized java.util.List<Map<String, String>> subscriptionsOf(String phone) {
        java.util.List<Map<String, String>> list = new java.util.ArrayList<>();
        for (JsonObject s : subscriptions.subscriptions.values()) {
            if (s.get("phone").getAsString().equals(phone)) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : s.entrySet()) {
                    fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                fields.put("item", s.getAsJsonObject("item").get("name").getAsString());
                list.add(fields);
            }
        }
        return list;
    }

    /** The quantity of a subscription's delivery the fan changed, or null. */
    public synchronized String deliveryQuantity(String id) {
        com.google.gson.JsonObject changed = subscriptions.changedDeliveries.get(id);
        return changed == null ? null : changed.get("quantity").getAsString();
    }
}
