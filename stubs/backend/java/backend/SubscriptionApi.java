package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: the fans' item subscriptions (subscriptions.json beside the app
 * data file holds the ones that exist at start). A fan lists them, active or past; pauses,
 * activates or cancels one; sees its deliveries, one each interval from its start up to its end
 * (those before now delivered, the next ones to come), and changes one to come.
 */
class SubscriptionApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    /** Deliveries the fan changed, by delivery id: their quantity and status. */
    final Map<String, JsonObject> changedDeliveries = new LinkedHashMap<>();

    SubscriptionApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File file = new File(dataFile.getParentFile(), "subscriptions.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            subscriptions.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        server.route("/v1/Subscriptions/getSubscription.json", this::list);
        server.route("/v1/Subscriptions/getOrders.json", this::orders);
        server.route("/v1/Subscriptions/pause.json", p -> change(p, "active", "paused", "Only an active subscription can be paused."));
        server.route("/v1/Subscriptions/activate.json", p -> change(p, "paused", "active", "Only a paused subscription can be activated."));
        server.route("/v1/Subscriptions/updateOrder.json", this::updateDelivery);
        server.route("/v1/Subscriptions/cancel.json", p -> change(p, null, "cancelled", "This subscription has already ended."));
    }

    private static boolean isActive(JsonObject s) {
        String status = s.get("status").getAsString();
        return !status.equals("cancelled") && !status.equals("completed");
    }

    /** The subscription of that id if it is the signed-in fan's, else null. */
    private JsonObject mine(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        JsonObject s = subscriptions.get(String.valueOf(params.get("subscription_id")));
        return fan == null || s == null || !s.get("phone").getAsString().equals(fan.phone) ? null : s;
    }

    private BackendServer.Reply list(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(401, "0", "Please log in to see your subscriptions.", null);
        }
        boolean active = "true".equals(params.get("is_active"));
        JsonArray list = new JsonArray();
        for (JsonObject s : subscriptions.values()) {
            if (s.get("phone").getAsString().equals(fan.phone) && isActive(s) == active) {
                JsonObject entry = new JsonObject();
                entry.add("Subscription", record(s));
                entry.add("Item", s.get("item"));
                JsonObject plan = new JsonObject();
                plan.addProperty("plan_name", s.get("plan_name").getAsString());
                entry.add("SubscriptionPlan", plan);
                JsonArray upcoming = deliveries(s, false);
                if (upcoming.size() > 0) {
                    JsonObject next = upcoming.get(0).getAsJsonObject().getAsJsonObject("FutureOrder");
                    JsonObject order = new JsonObject();
                    order.addProperty("id", next.get("id").getAsString());
                    order.addProperty("date", next.get("order_date").getAsString());
                    order.addProperty("status", next.get("order_status").getAsString());
                    order.addProperty("quantity", next.get("quantity").getAsString());
                    entry.add("UpcomingOrder", order);
                }
                list.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("MySubscriptions", list);
        return BackendServer.result(200, "1", "", data);
    }

    private static JsonObject record(JsonObject s) {
        JsonObject r = new JsonObject();
        r.addProperty("id", s.get("id").getAsString());
        r.addProperty("start_date", s.get("start_date").getAsString());
        r.addProperty("end_date", s.get("end_date").getAsString());
        r.addProperty("interval_duration", s.get("interval_duration").getAsString());
        r.addProperty("interval_type", s.get("interval_type").getAsString());
        r.addProperty("subscription_price", s.get("price").getAsString());
        r.addProperty("quantity", s.get("quantity").getAsString());
        r.addProperty("subscription_status", s.get("status").getAsString());
        return r;
    }

    /** The deliveries still to come (none while paused or ended), or those already made ("past"). */
    private JsonArray deliveries(JsonObject s, boolean past) {
        JsonArray list = new JsonArray();
        if (!past && !s.get("status").getAsString().equals("active")) {
            return list;
        }
        LocalDateTime now = LocalDateTime.now(server.orders.clock);
        LocalDateTime day = LocalDateTime.parse(s.get("start_date").getAsString(), TIME);
        LocalDateTime end = LocalDateTime.parse(s.get("end_date").getAsString(), TIME);
        int step = Integer.parseInt(s.get("interval_duration").getAsString());
        for (int n = 1; !day.isAfter(end) && (past || list.size() < 5); n++, day = day.plusDays(step)) {
            if (day.isBefore(now) != past) {
                continue;
            }
            JsonObject detail = new JsonObject();
            String id = s.get("id").getAsString() + "-" + n;
            JsonObject changed = changedDeliveries.get(id);
            detail.addProperty("id", id);
            detail.addProperty("order_date", day.format(TIME));
            detail.addProperty("quantity", changed != null ? changed.get("quantity").getAsString() : s.get("quantity").getAsString());
            detail.addProperty("order_status", past ? "pushed" : changed != null ? changed.get("order_status").getAsString() : "active");
            JsonObject order = new JsonObject();
            order.add("FutureOrder", detail);
            if (past) {
                JsonObject placed = new JsonObject();
                placed.addProperty("id", id);
                placed.addProperty("status", "3");
                order.add("Order", placed);
            }
            order.add("Item", s.get("item"));
            JsonObject plan = new JsonObject();
            plan.addProperty("max_orderable_quantity", s.get("max_quantity").getAsString());
            JsonObject settings = new JsonObject();
            settings.add("ItemSubscriptionPlans", plan);
            JsonObject subscription = record(s);
            subscription.add("settings", settings);
            order.add("Subscription", subscription);
            list.add(order);
        }
        return list;
    }

    private BackendServer.Reply orders(Map<String, String> params) {
        JsonObject s = mine(params);
        if (s == null) {
            return BackendServer.result(404, "0", "No such subscription.", null);
        }
        JsonObject data = new JsonObject();
        data.add("Orders", deliveries(s, "past".equals(params.get("order_type"))));
        return BackendServer.result(200, "1", "", data);
    }

    /** Moves the subscription from the status "from" (any still running when null) to "to". */
    private BackendServer.Reply change(Map<String, String> params, String from, String to, String refusal) {
        JsonObject s = mine(params);
        if (s == null) {
            return BackendServer.result(404, "0", "No such subscription.", null);
        }
        if (from == null ? !isActive(s) : !s.get("status").getAsString().equals(from)) {
            return BackendServer.result(400, "0", refusal, null);
        }
        s.addProperty("status", to);
        return BackendServer.result(200, "1", "", record(s));
    }

    /** Changes one upcoming delivery of the fan's active subscription: its quantity (up to the plan's most) and status. */
    private BackendServer.Reply updateDelivery(Map<String, String> params) {
        String id = String.valueOf(params.get("id"));
        params.put("subscription_id", id.contains("-") ? id.substring(0, id.indexOf('-')) : id);
        JsonObject s = mine(params);
        if (s == null) {
            return BackendServer.result(404, "0", "No such delivery.", null);
        }
        if (!s.get("status").getAsString().equals("active")) {
            return BackendServer.result(400, "0", "Please resume the subscription first.", null);
        }
        int quantity;
        try {
            quantity = Integer.parseInt(String.valueOf(params.get("quantity")));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1 || quantity > Integer.parseInt(s.get("max_quantity").getAsString())) {
            return BackendServer.result(400, "0", "This quantity can't be ordered.", null);
        }
        JsonObject changed = new JsonObject();
        changed.addProperty("quantity", String.valueOf(quantity));
        changed.addProperty("order_status", "paused".equals(params.get("order_status")) ? "paused" : "active");
        changedDeliveries.put(id, changed);
        return BackendServer.result(200, "1", "", changed);
    }
}
