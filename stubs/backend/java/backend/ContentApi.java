package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's content lists (events, promotions, videos), which can't be had here:
 * each answer is computed from the records of the app tab that the request names in the data file
 * (stubs/backend/appdata.json). Events are split into upcoming and past by the server's clock at
 * the time of the request, narrowed by outlet and search words, and paged.
 */
public class ContentApi {

    /** Events to a page, as the app's list pages them. */
    static final int PAGE_SIZE = 30;

    private final BackendServer server;
    /** Every event list request, in order: its type, outlet, query and page. */
    public final List<Map<String, String>> eventQueries = new ArrayList<>();
    /** The promotion and video lists asked for, as "model:apptab id", in order. */
    public final List<String> listsAsked = new ArrayList<>();
    /** The event ids whose details were asked for, in order. */
    public final List<String> eventDetailsAsked = new ArrayList<>();

    ContentApi(BackendServer server) {
        this.server = server;
        server.route("/v1/events/getEventList.json", this::eventList);
        server.route("/v2/events/getEventDetail.json", this::eventDetail);
        server.route("/promotions/api.json", params -> tabRecords(params, "Promotion"));
        server.route("/videos/api.json", params -> tabRecords(params, "Video"));
    }

    /** The app tab with that id in the data file, or null. */
    JsonObject tab(String apptabId) {
        for (JsonElement t : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(apptabId)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every event of every events tab (tab type 10). */
    List<JsonObject> allEvents() {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement t : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonObject tab = t.getAsJsonObject();
            if (tab.get("tab_id").getAsInt() == 10 && tab.has("Event")) {
                for (JsonElement e : tab.getAsJsonArray("Event")) {
                    events.add(e.getAsJsonObject());
                }
            }
        }
        return events;
    }

    private BackendServer.Reply eventList(Map<String, String> params) {
        eventQueries.add(params);
        JsonObject tab = tab(String.valueOf(params.get("apptab_id")));
        if (tab == null || !tab.has("Event")) {
            return BackendServer.result(404, "0", "No such events tab", null);
        }
        boolean upcoming = !"old".equals(params.get("type"));
        String location = params.get("location_id");
        String query = params.get("query");
        int page = parseInt(params.get("page"));
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : tab.getAsJsonArray("Event")) {
            JsonObject event = e.getAsJsonObject();
            if ((event.get("endDate").getAsLong() > now) != upcoming) {
                continue;
            }
            if (location != null && !location.equals(event.get("location_id").getAsString())) {
                continue;
            }
            if (query != null && !(event.get("title").getAsString() + " " + event.get("venue").getAsString()
                    + " " + event.get("city").getAsString()).toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US))) {
                continue;
            }
            matching.add(event);
        }
        matching.sort((a, b) -> upcoming
                ? Long.compare(a.get("startDate").getAsLong(), b.get("startDate").getAsLong())
                : Long.compare(b.get("startDate").getAsLong(), a.get("startDate").getAsLong()));
        JsonArray events = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(matching.size(), (page + 1) * PAGE_SIZE); i++) {
            events.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("events", events);
        return BackendServer.result(200, "1", "", data);
    }

    /** One event in the detail shape: its phone, country, reward tickets and ticket button. */
    private BackendServer.Reply eventDetail(Map<String, String> params) {
        String id = String.valueOf(params.get("id"));
        eventDetailsAsked.add(id);
        for (JsonObject event : allEvents()) {
            if (event.get("eventId").getAsString().equals(id)) {
                JsonObject details = event.deepCopy();
                details.addProperty("id", id);
                // links in the data file name this server as {base}
                details.addProperty("ticketURL", event.get("ticketURL").getAsString().replace("{base}", server.baseUrl()));
                details.addProperty("phone_number", event.get("phoneNo").getAsString());
                details.addProperty("timezone", String.valueOf(event.get("timezone").getAsInt()));
                details.add("Country", event.get("countryData"));
                JsonArray rewards = event.has("Reward") ? event.getAsJsonArray("Reward") : new JsonArray();
                details.add("Reward", rewards);
                details.addProperty("buy_ticket", rewards.size() > 0 ? 1 : 0);
                return BackendServer.result(200, "1", "", details);
            }
        }
        return BackendServer.result(200, "0", "No event found with id " + id, null);
    }

    /** The records of the tab that apptab_id names, under the key the app reads them from. */
    private BackendServer.Reply tabRecords(Map<String, String> params, String model) {
        listsAsked.add(model + ":" + params.get("apptab_id"));
        JsonObject tab = tab(String.valueOf(params.get("apptab_id")));
        if (tab == null || !tab.has(model)) {
            return BackendServer.result(404, "0", "No such tab", null);
        }
        JsonObject data = new JsonObject();
        // the app reads both lists from result.data.Promotion
        data.add("Promotion", tab.get(model));
        return BackendServer.result(200, "1", "", data);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
