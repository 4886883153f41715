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
 * data file holds the ones that exist at start, the plans offered and the delivery slots). A fan
 * gets the plans of a subscribable menu item, priced from the item's price, and subscribes: every
 * day, or on the week days it chooses with a quantity each; the wallet must hold the minimum
 * balance, from which the deliveries are paid as they are made: each delivered day's unit price x
 * quantity, once, when the fan is next seen (the data file's subscriptions were paid before, in the
 * fans' opening balances); none is made while paused or cancelled. A fan lists its subscriptions,
 * active or past; pauses, activates or cancels one; sees its deliveries, one each interval (or each
 * chosen week day) from its start up to its end, if any (those before now on days it was active
 * delivered, the next ones to come), and changes one to come.
 */
class SubscriptionApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject data;
    private int nextId = 703;
    final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    /** Deliveries the fan changed, by delivery id: their quantity and status. */
    final Map<String, JsonObject> changedDeliveries = new LinkedHashMap<>();
    /** Deliveries made whose price was taken from the wallet money (or refused it for too little), by delivery id. */
    private final java.util.Set<String> paid = new java.util.HashSet<>();

    SubscriptionApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File file = new File(dataFile.getParentFile(), "subscriptions.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            subscriptions.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        server.route("/v1/Subscriptions/getSubscription.json", this::list);
        server.route("/v1/Subscriptions/getOrders.json", this::orders);
        server.route("/v1/Subscriptions/pause.json", p -> change(p, "active", "paused", "Only an active subscription can be paused."));
        server.route("/v1/Subscriptions/activate.json", p -> change(p, "paused", "active", "Only a paused subscription can be activated."));
        server.route("/v1/Subscriptions/updateOrder.json", this::updateDelivery);
        server.route("/v1/Subscriptions/cancel.json", p -> change(p, null, "cancelled", "This subscription has already ended."));
        server.route("/v1/ItemSubscriptionPlans/getItemAssociatedPlans.json", this::plans);
        server.route("/v1/subscriptions/createSubscription.json", this::create);
    }

    /** The menu item if it can be subscribed to at that outlet, else null. */
    private JsonObject subscribable(String itemId, String locationId) {
        JsonObject item = server.orders.menuItem(itemId);
        for (JsonElement e : server.appData.getAsJsonObject("data").getAsJsonArray("Locations")) {
            JsonObject outlet = e.getAsJsonObject();
            if (outlet.get("id").getAsString().equals(locationId) && outlet.get("isSubscriptionAvailable").getAsBoolean()
                    && item != null && "1".equals(item.get("is_subscribable").getAsString())) {
                return item;
            }
        }
        return null;
    }

    /** The price of one item on that plan: the menu price less the plan's discount. */
    private static double unitPrice(JsonObject item, JsonObject plan) {
        return Math.round(item.get("price").getAsDouble() * (100 - plan.get("discount").getAsDouble())) / 100.0;
    }

    private JsonObject plan(String planId) {
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("plan_id").getAsString().equals(planId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private BackendServer.Reply plans(Map<String, String> params) {
        if (server.fans.signedIn(params) == null) {
            return BackendServer.result(401, "0", "To subscribe this item please login first", null);
        }
        String itemId = String.valueOf(params.get("item_id"));
        JsonObject item = subscribable(itemId, String.valueOf(params.get("location_id")));
        if (item == null) {
            return BackendServer.result(200, "404", "This item can't be subscribed to here.", null);
        }
        JsonArray plans = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject setting = new JsonObject();
            setting.addProperty("subscription_plan_id", p.get("plan_id").getAsString());
            setting.addProperty("item_id", itemId);
            setting.addProperty("repeat_count", "1");
            for (String key : new String[] {"min_days", "max_days", "max_orderable_quantity"}) {
                setting.addProperty(key, p.get(key).getAsString());
            }
            setting.addProperty("subscription_price", String.format(java.util.Locale.US, "%.2f", unitPrice(item, p)));
            JsonObject plan = new JsonObject();
            plan.addProperty("plan_id", p.get("plan_id").getAsString());
            plan.addProperty("plan_name", p.get("plan_name").getAsString());
            plan.add("setting", setting);
            plans.add(plan);
        }
        JsonObject answer = new JsonObject();
        answer.add("plans", plans);
        answer.addProperty("slots", data.get("slots").getAsString());
        return BackendServer.result(200, "200", "", answer);
    }

    /** The week days chosen ("1" Monday to "7" Sunday) with their quantities, or null when they don't fit the plan. */
    private static JsonObject weekDays(String json, JsonObject plan) {
        try {
            JsonObject days = JsonParser.parseString(json).getAsJsonObject();
            int max = plan.get("max_orderable_quantity").getAsInt();
            for (Map.Entry<String, JsonElement> day : days.entrySet()) {
                int d = Integer.parseInt(day.getKey());
                int q = day.getValue().getAsInt();
                if (d < 1 || d > 7 || q < 1 || q > max) {
                    return null;
                }
            }
            return days.size() >= plan.get("min_days").getAsInt() && days.size() <= plan.get("max_days").getAsInt() ? days : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Subscribes the signed-in fan: DAILY (every day, the quantity given) or WEEKLY (the week days
     * given in weekly_json), from the start date, delivered in one of the slots to the fan's saved
     * address (ShippingAddress with its id) or to a new one, which is saved. Its price is the
     * plan's price of one item.
     */
    private BackendServer.Reply create(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(401, "0", "To subscribe this item please login first", null);
        }
        JsonObject item = subscribable(String.valueOf(params.get("item_id")), String.valueOf(params.get("location_id")));
        String kind = String.valueOf(params.get("plan_name"));
        JsonObject plan = plan(kind.equals("DAILY") ? "1" : kind.equals("WEEKLY") ? "2" : "");
        if (item == null || plan == null) {
            return BackendServer.result(404, "0", "This item can't be subscribed to here.", null);
        }
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(String.valueOf(params.get("start_date")), TIME);
        } catch (RuntimeException e) {
            return BackendServer.result(400, "0", "Please choose a start date.", null);
        }
        String endDate = String.valueOf(params.getOrDefault("end_date", ""));
        try {
            if (!endDate.isEmpty() && LocalDateTime.parse(endDate, TIME).isBefore(start)) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            return BackendServer.result(400, "0", "Please choose an end date after the start date.", null);
        }
        String slot = String.valueOf(params.get("slots"));
        if (!java.util.Arrays.asList(data.get("slots").getAsString().split(",")).contains(slot)) {
            return BackendServer.result(400, "0", "Please enter your delivery slot", null);
        }
        int items;
        JsonObject week = null;
        if (plan.get("plan_id").getAsString().equals("2")) {
            week = weekDays(String.valueOf(params.get("weekly_json")), plan);
            if (week == null) {
                return BackendServer.result(400, "0", "Please select at least " + plan.get("min_days").getAsString() + " days", null);
            }
            items = 0;
        } else {
            try {
                items = Integer.parseInt(String.valueOf(params.get("quantity")));
            } catch (NumberFormatException e) {
                items = 0;
            }
            if (items < 1 || items > plan.get("max_orderable_quantity").getAsInt()) {
                return BackendServer.result(400, "0", "Quantity more than this not allowed", null);
            }
        }
        JsonObject given;
        try {
            given = JsonParser.parseString(String.valueOf(params.get("ShippingAddress"))).getAsJsonObject();
        } catch (RuntimeException e) {
            given = new JsonObject();
        }
        boolean savedAddress = given.has("id") && !given.get("id").getAsString().isEmpty();
        JsonObject address = savedAddress ? server.addresses.find(fan, given.get("id").getAsString()) : null;
        if (address == null && (savedAddress || !given.has("address_line_1") || given.get("address_line_1").getAsString().trim().isEmpty())) {
            return BackendServer.result(400, "0", "Please enter your address", null);
        }
        double minimum = data.get("min_wallet_balance").getAsDouble();
        if (server.money.money(fan) < minimum) {
            return BackendServer.result(400, "0", String.format(java.util.Locale.US,
                    "Insufficient balance: your wallet needs at least %.2f for a subscription. Please add money to your wallet.", minimum), null);
        }
        if (address == null) {
            address = server.addresses.save(fan, given);
        }
        double price = unitPrice(item, plan);
        JsonObject s = new JsonObject();
        s.addProperty("id", String.valueOf(nextId++));
        s.addProperty("phone", fan.phone);
        s.addProperty("location_id", String.valueOf(params.get("location_id")));
        JsonObject subscribed = new JsonObject();
        for (String key : new String[] {"id", "name", "is_veg"}) {
            subscribed.add(key, item.get(key));
        }
        s.add("item", subscribed);
        s.addProperty("plan_name", plan.get("plan_name").getAsString());
        s.addProperty("interval_duration", week != null ? "1" : String.valueOf(params.get("interval_duration")));
        s.addProperty("interval_type", week != null ? "weeks" : "days");
        s.addProperty("quantity", week != null ? "1" : String.valueOf(items));
        if (week != null) {
            s.addProperty("weekly_json", week.toString());
        }
        s.addProperty("price", String.format(java.util.Locale.US, "%.2f", price));
        s.addProperty("max_quantity", plan.get("max_orderable_quantity").getAsString());
        s.addProperty("start_date", start.format(TIME));
        s.addProperty("end_date", endDate);
        s.addProperty("status", "active");
        s.addProperty("slots", slot);
        s.addProperty("shipping_id", address.get("shipping_id").getAsString());
        s.addProperty("created", server.orders.clock.millis() / 1000);
        subscriptions.put(s.get("id").getAsString(), s);

        JsonObject details = new JsonObject();
        JsonObject record = record(s);
        if (s.get("end_date").getAsString().isEmpty()) {
            record.remove("end_date");
        }
        record.addProperty("created", s.get("created").getAsLong());
        details.add("Subscription", record);
        details.add("Item", subscribed);
        JsonObject planName = new JsonObject();
        planName.addProperty("plan_name", s.get("plan_name").getAsString());
        details.add("SubscriptionPlan", planName);
        JsonObject shipping = new JsonObject();
        shipping.addProperty("id", address.get("shipping_id").getAsString());
        shipping.addProperty("name", fan.firstName);
        shipping.addProperty("phone", fan.phone);
        shipping.addProperty("address_line_1", address.get("flat").getAsString());
        shipping.addProperty("city", address.get("city").getAsString());
        shipping.addProperty("zipcode", address.get("postal").getAsString());
        shipping.addProperty("latitude", address.get("latitude").getAsString());
        shipping.addProperty("longitude", address.get("longitude").getAsString());
        shipping.addProperty("display_address", address.get("display_address").getAsString());
        details.add("ShippingAddress", shipping);
        JsonObject answer = new JsonObject();
        answer.addProperty("item_id", subscribed.get("id").getAsString());
        answer.addProperty("item_name", subscribed.get("name").getAsString());
        answer.addProperty("plan_name", kind);
        answer.addProperty("slots", slot);
        answer.addProperty("start_date", s.get("start_date").getAsString());
        answer.addProperty("subscription_price", s.get("price").getAsString());
        answer.add("SubscriptionDetails", details);
        return BackendServer.result(200, "200", "Your subscription is confirmed.", answer);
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
        if (s.has("weekly_json")) {
            r.addProperty("weekly_json", s.get("weekly_json").getAsString());
        }
        return r;
    }

    /** Pays the deliveries made so far of the fan's subscriptions made here from its wallet money, each once. */
    void charge(FanApi.Fan fan) {
        for (JsonObject s : subscriptions.values()) {
            if (s.has("created") && s.get("phone").getAsString().equals(fan.phone)) {
                for (JsonElement e : deliveries(s, true)) {
                    JsonObject made = e.getAsJsonObject().getAsJsonObject("FutureOrder");
                    if (paid.add(made.get("id").getAsString())) {
                        server.wallet.spendMoney(fan, Math.round(s.get("price").getAsDouble() * made.get("quantity").getAsInt() * 100) / 100.0,
                                "Subscription delivery", made.get("quantity").getAsString() + " x " + s.getAsJsonObject("item").get("name").getAsString(),
                                made.get("id").getAsString());
                    }
                }
            }
        }
    }

    /** The deliveries still to come (none while paused or ended), or those already made ("past"). */
    private JsonArray deliveries(JsonObject s, boolean past) {
        JsonArray list = new JsonArray();
        if (!past && !s.get("status").getAsString().equals("active")) {
            return list;
        }
        LocalDateTime now = LocalDateTime.now(server.orders.clock);
        LocalDateTime day = LocalDateTime.parse(s.get("start_date").getAsString(), TIME);
        // no end date: it runs until it is cancelled
        LocalDateTime end = s.get("end_date").getAsString().isEmpty() ? LocalDateTime.MAX : LocalDateTime.parse(s.get("end_date").getAsString(), TIME);
        int step = Integer.parseInt(s.get("interval_duration").getAsString()) * (s.get("interval_type").getAsString().startsWith("week") ? 7 : 1);
        // chosen week days: a delivery on each of them, of its own quantity
        JsonObject week = s.has("weekly_json") ? JsonParser.parseString(s.get("weekly_json").getAsString()).getAsJsonObject() : null;
        for (int n = 1; !day.isAfter(end) && (past ? day.isBefore(now) : list.size() < 5); n++, day = day.plusDays(week != null ? 1 : step)) {
            String weekDay = String.valueOf(day.getDayOfWeek().getValue());
            if (day.isBefore(now) != past || week != null && !week.has(weekDay) || past && stopped(s, day)) {
                continue;
            }
            JsonObject detail = new JsonObject();
            String id = s.get("id").getAsString() + "-" + n;
            JsonObject changed = changedDeliveries.get(id);
            detail.addProperty("id", id);
            detail.addProperty("order_date", day.format(TIME));
            detail.addProperty("quantity", changed != null ? changed.get("quantity").getAsString()
                    : week != null ? week.get(weekDay).getAsString() : s.get("quantity").getAsString());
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

    /** Whether the subscription was paused or had been cancelled on that day. */
    private static boolean stopped(JsonObject s, LocalDateTime day) {
        for (JsonElement e : s.has("stopped") ? s.getAsJsonArray("stopped") : new JsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (!day.isBefore(LocalDateTime.parse(p.get("from").getAsString(), TIME))
                    && (!p.has("to") || day.isBefore(LocalDateTime.parse(p.get("to").getAsString(), TIME)))) {
                return true;
            }
        }
        return false;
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

    /**
     * Moves the subscription from the status "from" (any still running when null) to "to", keeping
     * when it stopped being active (paused or cancelled) and when it was activated again.
     */
    private BackendServer.Reply change(Map<String, String> params, String from, String to, String refusal) {
        JsonObject s = mine(params);
        if (s == null) {
            return BackendServer.result(404, "0", "No such subscription.", null);
        }
        if (from == null ? !isActive(s) : !s.get("status").getAsString().equals(from)) {
            return BackendServer.result(400, "0", refusal, null);
        }
        JsonArray stopped = s.has("stopped") ? s.getAsJsonArray("stopped") : new JsonArray();
        String now = LocalDateTime.now(server.orders.clock).format(TIME);
        if (to.equals("active") && stopped.size() > 0) {
            stopped.get(stopped.size() - 1).getAsJsonObject().addProperty("to", now);
        } else if (s.get("status").getAsString().equals("active")) {
            JsonObject stop = new JsonObject();
            stop.addProperty("from", now);
            stopped.add(stop);
        }
        s.add("stopped", stopped);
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
