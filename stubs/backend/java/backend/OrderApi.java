package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Reply;

/**
 * Stand-in for the backend's ordering: the outlets that offer an order type and whether each is
 * open now (from the outlets' timings in the app data), delivery slots, dine-in tables, each
 * outlet's menu (orders.json beside the app data file), carts prepared for checkout, the checkout
 * page of a cart, and the orders placed with their totals computed from the menu's prices.
 *
 * Payment is a billing service and is not rebuilt here: "Pay by card" goes to
 * {@link BackendServer#billing}, which answers unpaid, so no order is placed and the page
 * reports the failed payment. "Pay at the outlet" takes no online payment and places the order.
 */
class OrderApi {

    private static final String[] TYPE_KEYS = {"dine_in", "pickup", "delivery"};
    private static final String[] TYPE_NAMES = {"Dine In", "Pickup", "Delivery"};

    /** A cart sent by the app for checkout. */
    static final class Cart {
        String id;
        FanApi.Fan fan;
        JsonObject location;
        int orderType;
        String apptabId;
        String tableId;
        String slot;
        JsonArray lines = new JsonArray();
        double subtotal;
        double tax;
        double deliveryCharge;
        double total;
        String orderId;
    }

    /** An order placed from a cart. */
    static final class Order {
        String id;
        Cart cart;
        String paymentMode;
        boolean paid;
        long created;
    }

    private final BackendServer server;
    private final JsonObject data;
    final Map<String, Cart> carts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextCart = 9001;
    private int nextOrder = 5001;
    Clock clock = Clock.systemUTC();

    OrderApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File file = new File(dataFile.getParentFile(), "orders.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server.route("/v1/shipping_addresses/get_locations.json", this::locationsForType);
        server.route("/v1/shipping_addresses/return_locations.json", this::locationsForAddress);
        server.route("/v1/Mobapps/slots.json", this::slots);
        server.route("/v1/locations/get_dinein_table.json", this::tables);
        server.route("/catalogs/api.json", this::catalog);
        server.route("/v1/orders/prepare_cart.json", this::prepareCart);
        server.route("/v1/orders/checkout.html", this::checkoutPage);
        server.route("/v1/orders/pay.json", this::pay);
        server.route("/orders/order_history.json", this::orderHistory);
        server.route("/v1/orders/get_order_detail.json", this::orderDetail);
    }

    private JsonArray outlets() {
        return server.appData.getAsJsonObject("data").getAsJsonArray("Locations");
    }

    private JsonObject outlet(String id) {
        for (JsonElement e : outlets()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject property(JsonObject outlet) {
        return outlet.getAsJsonObject("locationPropertyDataModel");
    }

    private static boolean offers(JsonObject outlet, int type) {
        return "1".equals(property(outlet).get("is_" + TYPE_KEYS[type]).getAsString());
    }

    /** Open now for that order type, by today's hours in the outlet's time zone (day 0 is Sunday). */
    private boolean openNow(JsonObject outlet, int type) {
        ZonedDateTime now = ZonedDateTime.now(clock.withZone(ZoneId.of(property(outlet).get("timezone").getAsString())));
        String day = String.valueOf(now.getDayOfWeek().getValue() % 7);
        String key = type == 0 ? "dinein" : TYPE_KEYS[type];
        for (JsonElement e : property(outlet).getAsJsonArray("locationPropertyTimingDatas")) {
            JsonObject timing = e.getAsJsonObject();
            if (timing.get("day").getAsString().equals(day)) {
                LocalTime time = now.toLocalTime();
                return "1".equals(timing.get("is_" + TYPE_KEYS[type]).getAsString())
                        && !time.isBefore(LocalTime.parse(timing.get(key + "_hours_start").getAsString()))
                        && time.isBefore(LocalTime.parse(timing.get(key + "_hours_end").getAsString()));
            }
        }
        return false;
    }

    private JsonObject outletState(JsonObject outlet, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", outlet.get("id").getAsInt());
        o.addProperty("store_open", openNow(outlet, type) ? 1 : 0);
        o.addProperty("actual_distance", 0);
        o.addProperty("temp_not_accepting_order", outlet.get("isTempNotAcceptingOrders").getAsBoolean() ? "1" : "0");
        o.addProperty("order_not_accepting_reason", outlet.get("reasonForNotAcceptingOrders").getAsString());
        o.addProperty("current_datetime_stamp", clock.millis());
        return o;
    }

    private static int type(String value) {
        try {
            int type = Integer.parseInt(value);
            return type >= 0 && type <= 2 ? type : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Reply locationsForType(Map<String, String> params) {
        int type = type(params.get("type"));
        if (type < 0) {
            return BackendServer.result(400, "0", "type must be 0 (dine-in), 1 (pickup) or 2 (delivery)", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : outlets()) {
            JsonObject outlet = e.getAsJsonObject();
            if (offers(outlet, type) && servesTab(outlet, params.get("apptab_id"))) {
                list.add(outletState(outlet, type));
            }
        }
        JsonObject data = new JsonObject();
        data.add("Location", list);
        return BackendServer.result(200, "200", list.size() + " outlets", data);
    }

    private static boolean servesTab(JsonObject outlet, String apptabId) {
        for (JsonElement e : outlet.getAsJsonArray("catalogDataModels")) {
            if (e.getAsJsonObject().get("apptab_id").getAsString().equals(apptabId)) {
                return true;
            }
        }
        return apptabId == null;
    }

    /**
     * Delivery outlets for an address (Base64 of its JSON, with its latitude and longitude): the
     * outlets that deliver, each with its distance from the address, open now or at the chosen
     * slot by its delivery hours. The cart is valid when its outlet delivers at that slot.
     */
    private Reply locationsForAddress(Map<String, String> params) {
        String address = params.get("selected_address");
        JsonObject result = new JsonObject();
        result.addProperty("is_valid_cart", false);
        double latitude;
        double longitude;
        try {
            JsonObject place = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(address), StandardCharsets.UTF_8)).getAsJsonObject();
            latitude = place.get("latitude").getAsDouble();
            longitude = place.get("longitude").getAsDouble();
        } catch (RuntimeException e) {
            result.addProperty("status", "400");
            result.addProperty("message", "Please choose a delivery address.");
            return BackendServer.wrap(200, result);
        }
        String slot = params.get("slot");
        boolean validCart = false;
        JsonArray list = new JsonArray();
        for (JsonElement e : outlets()) {
            JsonObject outlet = e.getAsJsonObject();
            if (offers(outlet, 2)) {
                JsonObject state = outletState(outlet, 2);
                if (slot != null) {
                    state.addProperty("store_open", deliversAt(outlet, params.get("date"), slot) ? 1 : 0);
                }
                state.addProperty("actual_distance", distance(latitude, longitude,
                        outlet.get("latitude").getAsDouble(), outlet.get("longitude").getAsDouble()));
                validCart |= slot != null && state.get("store_open").getAsInt() == 1
                        && outlet.get("id").getAsString().equals(params.get("location_id"));
                list.add(state);
                result.addProperty("available_location_id", outlet.get("id").getAsString());
            }
        }
        result.addProperty("is_valid_cart", validCart);
        result.addProperty("status", "200");
        result.addProperty("message", "");
        JsonObject data = new JsonObject();
        data.add("Location", list);
        result.add("data", data);
        return BackendServer.wrap(200, result);
    }

    /** Half-hour delivery slots of the next three days, from each day's delivery hours. */
    private Reply slots(Map<String, String> params) {
        JsonObject outlet = outlet(String.valueOf(params.get("location_id")));
        JsonObject result = new JsonObject();
        if (outlet == null || !offers(outlet, 2)) {
            result.addProperty("success", false);
            result.addProperty("status", 404);
            result.addProperty("message", "This outlet does not deliver.");
            return BackendServer.wrap(200, result);
        }
        result.addProperty("success", true);
        result.addProperty("status", 200);
        result.addProperty("message", "");
        result.add("data", deliveryDays(outlet));
        return BackendServer.wrap(200, result);
    }

    /** A delivering outlet's days of the next three, each with its half-hour slots from that day's delivery hours. */
    private JsonArray deliveryDays(JsonObject outlet) {
        ZonedDateTime now = ZonedDateTime.now(clock.withZone(ZoneId.of(property(outlet).get("timezone").getAsString())));
        JsonArray days = new JsonArray();
        for (int d = 0; d < 3; d++) {
            ZonedDateTime day = now.plusDays(d);
            String index = String.valueOf(day.getDayOfWeek().getValue() % 7);
            for (JsonElement e : property(outlet).getAsJsonArray("locationPropertyTimingDatas")) {
                JsonObject timing = e.getAsJsonObject();
                if (!timing.get("day").getAsString().equals(index) || !"1".equals(timing.get("is_delivery").getAsString())) {
                    continue;
                }
                JsonArray slots = new JsonArray();
                LocalTime end = LocalTime.parse(timing.get("delivery_hours_end").getAsString());
                for (LocalTime t = LocalTime.parse(timing.get("delivery_hours_start").getAsString());
                     t.plusMinutes(30).compareTo(end) <= 0 && t.isAfter(LocalTime.of(0, 29)); t = t.plusMinutes(30)) {
                    if (d == 0 && !t.isAfter(now.toLocalTime().plusMinutes(30))) {
                        continue;
                    }
                    JsonObject slot = new JsonObject();
                    slot.addProperty("slot", t + "-" + t.plusMinutes(30));
                    slots.add(slot);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("day", day.toLocalDate().toString());
                entry.addProperty("day_index", Integer.parseInt(index));
                entry.add("slots", slots);
                days.add(entry);
            }
        }
        return days;
    }

    /** Whether the outlet delivers in that slot ("12:30-13:00") of that day ("2026-03-05"), as its slots offer. */
    private boolean deliversAt(JsonObject outlet, String date, String slot) {
        for (JsonElement d : deliveryDays(outlet)) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("slots")) {
                if (d.getAsJsonObject().get("day").getAsString().equals(date) && s.getAsJsonObject().get("slot").getAsString().equals(slot)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The distance in km between two positions, over the earth's surface, to two decimals. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return round(6371 * 2 * Math.asin(Math.sqrt(a)));
    }

    private Reply tables(Map<String, String> params) {
        JsonObject outlet = outlet(String.valueOf(params.get("location_id")));
        JsonObject result = new JsonObject();
        if (outlet == null || !offers(outlet, 0) || !data.getAsJsonObject("tables").has(outlet.get("id").getAsString())) {
            result.addProperty("success", "0");
            result.addProperty("status_code", 404);
            result.addProperty("message", "This outlet has no tables for dine-in.");
            return BackendServer.wrap(404, result);
        }
        JsonObject tables = new JsonObject();
        tables.add("Table", data.getAsJsonObject("tables").get(outlet.get("id").getAsString()));
        result.addProperty("success", "1");
        result.addProperty("status_code", 200);
        result.addProperty("message", "");
        result.add("data", tables);
        return BackendServer.wrap(200, result);
    }

    private Reply catalog(Map<String, String> params) {
        JsonObject outlet = outlet(String.valueOf(params.get("location_id")));
        String catalogId = params.get("catalog_id");
        boolean linked = false;
        if (outlet != null) {
            for (JsonElement e : outlet.getAsJsonArray("catalogDataModels")) {
                JsonObject link = e.getAsJsonObject();
                linked |= link.get("catalog_id").getAsString().equals(catalogId)
                        && link.get("apptab_id").getAsString().equals(params.get("apptab_id"));
            }
        }
        if (!linked || !data.getAsJsonObject("catalogs").has(catalogId)) {
            return BackendServer.result(404, "0", "This outlet has no such menu.", null);
        }
        JsonArray menus = new JsonArray();
        menus.add(data.getAsJsonObject("catalogs").get(catalogId));
        JsonObject menuData = new JsonObject();
        menuData.add("menus", menus);
        return BackendServer.result(200, "1", "", menuData);
    }

    JsonObject menuItem(String itemId) {
        for (Map.Entry<String, JsonElement> catalog : data.getAsJsonObject("catalogs").entrySet()) {
            for (JsonElement section : catalog.getValue().getAsJsonObject().getAsJsonArray("menu")) {
                for (JsonElement item : section.getAsJsonObject().getAsJsonArray("Item")) {
                    if (item.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                        JsonObject found = item.getAsJsonObject().deepCopy();
                        found.addProperty("section_name", section.getAsJsonObject().getAsJsonObject("Catalog").get("name").getAsString());
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** The menu's price of one chosen addon or option of an item, or null when the item has no such choice. */
    private static Double choicePrice(JsonObject item, String attributeOptionId) {
        for (String kind : new String[] {"Addon", "Option"}) {
            for (JsonElement attribute : item.getAsJsonArray(kind)) {
                for (JsonElement choice : attribute.getAsJsonObject().getAsJsonArray("AttributeOption")) {
                    if (choice.getAsJsonObject().get("id").getAsString().equals(attributeOptionId)) {
                        return choice.getAsJsonObject().get("price").getAsDouble();
                    }
                }
            }
        }
        return null;
    }

    private Reply prepareCart(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        JsonObject result = new JsonObject();
        JsonObject outlet = outlet(String.valueOf(params.get("location_id")));
        int type = type(params.get("ordertype"));
        String error = null;
        if (fan == null) {
            error = "Please log in to place an order.";
        } else if (outlet == null) {
            error = "Please choose an outlet.";
        } else if (type < 0 || !offers(outlet, type)) {
            error = "This outlet does not take " + (type < 0 ? "this kind of" : TYPE_NAMES[type].toLowerCase(Locale.US)) + " orders.";
        }
        Cart cart = new Cart();
        if (error == null) {
            cart.fan = fan;
            cart.location = outlet;
            cart.orderType = type;
            cart.apptabId = params.get("apptab_id");
            cart.tableId = params.get("table_id");
            cart.slot = params.get("slot_date") != null ? params.get("slot_date") + " " + params.get("slot_time") : null;
            JsonArray items = JsonParser.parseString(String.valueOf(params.get("items"))).getAsJsonArray();
            double discount = Double.parseDouble(property(outlet).get("discount").getAsString());
            for (JsonElement e : items) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = menuItem(line.get("item_id").getAsString());
                int quantity = line.get("quantity").getAsInt();
                if (item == null || quantity < 1) {
                    error = "An item of your cart is no longer on the menu.";
                    break;
                }
                double unit = item.get("price").getAsDouble();
                JsonArray choices = new JsonArray();
                for (String kind : new String[] {"addons", "options"}) {
                    if (!line.has(kind)) {
                        continue;
                    }
                    for (JsonElement c : line.getAsJsonArray(kind)) {
                        JsonObject choice = c.getAsJsonObject();
                        Double price = choicePrice(item, choice.get("attribute_option_id").getAsString());
                        if (price == null) {
                            error = item.get("name").getAsString() + " has no such choice.";
                            break;
                        }
                        unit += price;
                        JsonObject chosen = new JsonObject();
                        chosen.addProperty("attribute_id", choice.get("attribute_id").getAsString());
                        chosen.addProperty("attribute_name", choice.get("attribute_name").getAsString());
                        chosen.addProperty("attribute_option_id", choice.get("attribute_option_id").getAsString());
                        chosen.addProperty("attribute_option_name", choice.get("name").getAsString());
                        chosen.addProperty("attribute_option_price", String.format(Locale.US, "%.2f", price));
                        choices.add(chosen);
                    }
                }
                unit = unit * (100 - discount) / 100;
                JsonObject kept = new JsonObject();
                kept.addProperty("item_id", item.get("id").getAsString());
                kept.addProperty("catalog_id", item.getAsJsonObject("CatalogsItem").get("catalog_id").getAsString());
                kept.addProperty("name", item.get("name").getAsString());
                kept.addProperty("section_name", item.get("section_name").getAsString());
                kept.addProperty("quantity", quantity);
                kept.addProperty("unit_price", unit);
                kept.add("choices", choices);
                kept.addProperty("special_instruction", line.has("special_instructions") ? line.get("special_instructions").getAsString() : "");
                cart.lines.add(kept);
                cart.subtotal += unit * quantity;
            }
            if (error == null && cart.lines.size() == 0) {
                error = "Your cart is empty.";
            }
        }
        if (error != null) {
            result.addProperty("success", "0");
            result.addProperty("error", error);
            return BackendServer.wrap(200, result);
        }
        cart.subtotal = round(cart.subtotal);
        cart.tax = round(cart.subtotal * Double.parseDouble(property(outlet).get("tax").getAsString()) / 100);
        cart.deliveryCharge = type == 2 ? Double.parseDouble(property(outlet).get("delivery_charge").getAsString()) : 0;
        cart.total = round(cart.subtotal + cart.tax + cart.deliveryCharge);
        cart.id = String.valueOf(nextCart++);
        carts.put(cart.id, cart);
        result.addProperty("success", "1");
        result.addProperty("cart_id", cart.id);
        result.addProperty("url", server.baseUrl() + "/v1/orders/checkout.html?cart_id=" + cart.id);
        JsonObject terms = new JsonObject();
        terms.addProperty("checkout_message", data.get("checkout_message").getAsString());
        result.add("data", terms);
        return BackendServer.wrap(200, result);
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The checkout page of a cart: what is ordered, the totals, and the two ways to pay. */
    private Reply checkoutPage(Map<String, String> params) {
        Cart cart = carts.get(String.valueOf(params.get("cart_id")));
        if (cart == null) {
            return new Reply(404, "<html><body><p>This checkout has expired. Please go back to your cart.</p></body></html>");
        }
        StringBuilder page = new StringBuilder();
        page.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Checkout</title></head><body>");
        page.append("<h2>").append(html(TYPE_NAMES[cart.orderType])).append(" at ")
                .append(html(cart.location.get("branch").getAsString())).append("</h2><table id=\"lines\">");
        for (JsonElement e : cart.lines) {
            JsonObject line = e.getAsJsonObject();
            page.append("<tr><td>").append(line.get("quantity").getAsInt()).append(" x ").append(html(line.get("name").getAsString()));
            for (JsonElement c : line.getAsJsonArray("choices")) {
                page.append("<br><small>").append(html(c.getAsJsonObject().get("attribute_option_name").getAsString())).append("</small>");
            }
            page.append("</td><td>").append(money(line.get("unit_price").getAsDouble() * line.get("quantity").getAsInt())).append("</td></tr>");
        }
        page.append("<tr><td>Subtotal</td><td id=\"subtotal\">").append(money(cart.subtotal)).append("</td></tr>");
        page.append("<tr><td>Tax</td><td>").append(money(cart.tax)).append("</td></tr>");
        if (cart.orderType == 2) {
            page.append("<tr><td>Delivery</td><td>").append(money(cart.deliveryCharge)).append("</td></tr>");
        }
        page.append("<tr><td><b>Total</b></td><td id=\"total\"><b>").append(money(cart.total)).append("</b></td></tr></table>");
        page.append("<p id=\"msg\"></p>");
        page.append("<button id=\"card\" onclick=\"pay('card')\">Pay by card</button> ");
        page.append("<button id=\"cash\" onclick=\"pay('cash')\">Pay at the outlet</button> ");
        page.append("<a href=\"#\" onclick=\"JSInterface.EditCart()\">Edit cart</a>");
        page.append("<script>function pay(method){var x=new XMLHttpRequest();x.open('POST','/v1/orders/pay.json');")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.onload=function(){var r=JSON.parse(x.responseText).result;")
                .append("if(r.status=='1'){JSInterface.PaymentComplete('orders/'+JSON.stringify(r.orders));}")
                .append("else{document.getElementById('msg').textContent=r.message;JSInterface.PaymentFailed();}};")
                .append("x.send('cart_id=").append(cart.id).append("&method='+method);}</script>");
        page.append("</body></html>");
        return new Reply(200, page.toString());
    }

    /**
     * Pays for a cart: "cash" places the order to be paid at the outlet; "card" asks the billing
     * service first, and an unpaid answer places no order and reports the failure.
     */
    private Reply pay(Map<String, String> params) {
        Cart cart = carts.get(String.valueOf(params.get("cart_id")));
        String method = params.get("method");
        if (cart == null) {
            return BackendServer.result(404, "0", "This checkout has expired.", null);
        }
        if (cart.orderId != null && orders.get(cart.orderId).paid) {
            return BackendServer.result(409, "0", "This order is already placed.", null);
        }
        if (!"cash".equals(method) && !"card".equals(method)) {
            return BackendServer.result(400, "0", "Please choose how to pay.", null);
        }
        boolean paid = "card".equals(method) && server.billing.charge(cart.orderId != null ? cart.orderId : String.valueOf(nextOrder), cart.total);
        if ("card".equals(method) && !paid) {
            return BackendServer.result(402, "0", "Your card payment was not completed.", null);
        }
        Order order = cart.orderId != null ? orders.get(cart.orderId) : new Order();
        if (cart.orderId == null) {
            order.id = String.valueOf(nextOrder++);
            order.cart = cart;
            order.created = clock.millis() / 1000;
            cart.orderId = order.id;
            orders.put(order.id, order);
        }
        order.paymentMode = "cash".equals(method) ? "Pay at the outlet" : "Card";
        order.paid = paid;
        JsonArray placed = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.id);
        placed.add(o);
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("message", "Order " + order.id + " placed.");
        result.add("orders", placed);
        return BackendServer.wrap(200, result);
    }

    private String status(Order order) {
        return order.paid ? "Paid" : "To pay at the outlet";
    }

    private JsonObject orderRecord(Order order) {
        Cart cart = order.cart;
        JsonObject o = new JsonObject();
        o.addProperty("id", order.id);
        o.addProperty("created", String.valueOf(java.time.LocalDate.ofEpochDay(order.created / 86400)));
        o.addProperty("amount", money(cart.subtotal));
        o.addProperty("order_total", money(cart.total));
        o.addProperty("order_tax", money(cart.tax));
        o.addProperty("delivery_charge", money(cart.deliveryCharge));
        o.addProperty("ordertype", String.valueOf(cart.orderType));
        o.addProperty("location_id", cart.location.get("id").getAsString());
        o.addProperty("apptab_id", cart.apptabId);
        o.addProperty("fan_id", cart.fan.id);
        o.addProperty("payment_mode", order.paymentMode);
        o.addProperty("status", status(order));
        o.addProperty("transaction_status", order.paid ? "paid" : "unpaid");
        return o;
    }

    private JsonObject outletRecord(JsonObject outlet) {
        JsonObject l = new JsonObject();
        l.addProperty("id", outlet.get("id").getAsString());
        l.addProperty("name", outlet.get("name").getAsString() + " " + outlet.get("branch").getAsString());
        l.addProperty("address1", outlet.get("address1").getAsString());
        l.addProperty("phone", outlet.get("phone").getAsString());
        return l;
    }

    /** The signed-in fan's orders of a tab, newest first, as {"orders": [...]}. */
    private Reply orderHistory(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(401, "0", "Please log in to see your orders.", null);
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.cart.fan == fan && (params.get("apptab_id") == null || params.get("apptab_id").isEmpty()
                    || params.get("apptab_id").equals(order.cart.apptabId))) {
                mine.add(0, order);
            }
        }
        JsonArray list = new JsonArray();
        for (Order order : mine) {
            JsonObject entry = new JsonObject();
            entry.add("Order", orderRecord(order));
            entry.add("Location", outletRecord(order.cart.location));
            JsonArray items = new JsonArray();
            for (JsonElement e : order.cart.lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", line.get("item_id").getAsString());
                item.addProperty("name", line.get("name").getAsString());
                item.addProperty("price", money(line.get("unit_price").getAsDouble()));
                JsonObject ordered = new JsonObject();
                ordered.addProperty("item_id", line.get("item_id").getAsString());
                ordered.addProperty("order_id", order.id);
                ordered.addProperty("quantity", line.get("quantity").getAsString());
                ordered.addProperty("price", money(line.get("unit_price").getAsDouble()));
                item.add("OrdersItem", ordered);
                items.add(item);
            }
            entry.add("Item", items);
            list.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add("orders", list);
        return new Reply(200, body);
    }

    private Reply orderDetail(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        Order order = orders.get(String.valueOf(params.get("order_id")));
        if (fan == null) {
            return BackendServer.result(401, "0", "Please log in to see your orders.", null);
        }
        if (order == null || order.cart.fan != fan) {
            return BackendServer.result(404, "0", "No such order.", null);
        }
        Cart cart = order.cart;
        JsonObject detail = orderRecord(order);
        JsonArray charges = new JsonArray();
        charges.add(charge("Subtotal", cart.subtotal));
        charges.add(charge("Tax", cart.tax));
        if (cart.orderType == 2) {
            charges.add(charge("Delivery", cart.deliveryCharge));
        }
        charges.add(charge("Total", cart.total));
        detail.add("charges", charges);
        JsonArray finalStatus = new JsonArray();
        JsonObject paid = new JsonObject();
        paid.addProperty("label", "Payment");
        paid.addProperty("value", status(order));
        finalStatus.add(paid);
        detail.add("final_status", finalStatus);
        JsonArray items = new JsonArray();
        int n = 1;
        for (JsonElement e : cart.lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", order.id + "-" + n++);
            item.addProperty("order_id", order.id);
            item.addProperty("item_id", line.get("item_id").getAsString());
            item.addProperty("catalog_id", line.get("catalog_id").getAsString());
            item.addProperty("top_section_name", line.get("section_name").getAsString());
            item.addProperty("name", line.get("name").getAsString());
            item.addProperty("price", money(line.get("unit_price").getAsDouble()));
            item.addProperty("quantity", line.get("quantity").getAsString());
            item.addProperty("special_instruction", line.get("special_instruction").getAsString());
            item.add("OrdersItemsAddon", line.get("choices"));
            item.add("Item", menuItem(line.get("item_id").getAsString()));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("Order", detail);
        data.add("Location", outletRecord(cart.location));
        data.add("OrdersItem", items);
        return BackendServer.result(200, "1", "", data);
    }

    private static JsonObject charge(String label, double value) {
        JsonObject c = new JsonObject();
        c.addProperty("label", label);
        c.addProperty("value", money(value));
        return c;
    }
}
