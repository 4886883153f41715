package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the fans' delivery addresses, and the address page the app shows
 * in its address picker (/shipping_addresses/web_address/app/tab/fan/selected/lat:../long:..). The
 * page lists the fan's saved addresses; a tap hands the chosen one to the app's page bridge
 * (JSInterface.Location with the address as Base64 JSON), and a new address typed in goes with the
 * device's position (JSInterface.Location(lat, lon, address)). An address is saved for the fan when
 * a subscription is delivered to it.
 */
class AddressApi {

    private final BackendServer server;
    /** Saved delivery addresses by fan id, each in the shape the app reads (shipping_id, display_address, ...). */
    private final Map<String, List<JsonObject>> saved = new LinkedHashMap<>();
    private int nextId = 3001;

    AddressApi(BackendServer server) {
        this.server = server;
        server.route("/shipping_addresses/web_address/", this::page);
    }

    /** The fan's saved address of that id, or null. */
    JsonObject find(FanApi.Fan fan, String shippingId) {
        for (JsonObject a : saved.getOrDefault(fan.id, new ArrayList<>())) {
            if (a.get("shipping_id").getAsString().equals(shippingId)) {
                return a;
            }
        }
        return null;
    }

    /** Saves a new delivery address for the fan: the house or flat typed in, and the place chosen. */
    JsonObject save(FanApi.Fan fan, JsonObject given) {
        JsonObject a = new JsonObject();
        a.addProperty("shipping_id", String.valueOf(nextId++));
        a.addProperty("flat", text(given, "address_line_1"));
        a.addProperty("display_address", text(given, "display_address"));
        for (String key : new String[] {"city", "state", "latitude", "longitude"}) {
            a.addProperty(key, text(given, key));
        }
        a.addProperty("postal", text(given, "zipcode"));
        saved.computeIfAbsent(fan.id, k -> new ArrayList<>()).add(a);
        return a;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private BackendServer.Reply page(Map<String, String> params) {
        // app/tab/fan/selected/lat:../long:..
        String[] parts = String.valueOf(params.get("path")).split("/");
        if (parts.length < 6 || !parts[4].startsWith("lat:") || !parts[5].startsWith("long:")) {
            return BackendServer.page(404, "<html><body><p>This address page does not exist.</p></body></html>");
        }
        params.put("fan_id", parts[2]);
        FanApi.Fan fan = server.fans.signedIn(params);
        String lat = parts[4].substring(4);
        String lon = parts[5].substring(5);
        StringBuilder page = new StringBuilder();
        page.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Delivery address</title></head><body>");
        page.append("<h2>Deliver to</h2><ul id=\"saved\">");
        for (JsonObject a : fan == null ? new ArrayList<JsonObject>() : saved.getOrDefault(fan.id, new ArrayList<>())) {
            String encoded = Base64.getEncoder().encodeToString(a.toString().getBytes(StandardCharsets.UTF_8));
            String label = a.get("flat").getAsString() + ", " + a.get("display_address").getAsString();
            page.append("<li><a href=\"#\" onclick=\"JSInterface.Location('").append(encoded).append("')\">")
                    .append(html(label)).append(encoded.equals(parts[3]) ? " (chosen)" : "").append("</a></li>");
        }
        page.append("</ul><h3>A new address</h3>");
        page.append("<input id=\"address\" placeholder=\"Street, city and ZIP code\"> ");
        page.append("<button onclick=\"var a=document.getElementById('address').value.trim();")
                .append("if(a){JSInterface.Location('").append(html(lat)).append("','").append(html(lon)).append("',a);}")
                .append("else{document.getElementById('msg').textContent='Please enter the address.';}\">Deliver here</button>");
        page.append("<p id=\"msg\"></p><a href=\"#\" onclick=\"JSInterface.Cancel()\">Cancel</a></body></html>");
        return BackendServer.page(200, page.toString());
    }
}
