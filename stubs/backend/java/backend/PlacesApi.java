package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's table reservations: a signed-in fan asks for a table at an outlet
 * that takes reservations for that tab (the outlet's reservation settings in the app data: opening
 * window, how far ahead, the occasions and party sizes it offers). An accepted request is kept and
 * the fan is sent a notification of it. Also the forms of the generic pages: a free page's fields
 * are kept as sent; a payable page's go through the payment page of the billing service, which is
 * not rebuilt (its stand-in takes no payment, so nothing is kept), and are kept as paid only once
 * the billing service took the amount.
 */
public class PlacesApi {

    /** One table requested. */
    public static final class Reservation {
        public String id;
        public String fanId;
        public String locationId;
        public String name;
        public String phone;
        public String email;
        public LocalDateTime when;
        public String occasion;
        public int persons;
        public String instructions;
    }

    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE d MMM 'at' h:mm a", Locale.US);

    private final BackendServer server;
    final List<Reservation> reservations = new ArrayList<>();

    PlacesApi(BackendServer server) {
        this.server = server;
        server.route("/reservations/create_reservation.json", this::reserve);
        server.route("/generic_pages/charge.json", this::submitPage);
        server.route("/points/generic_payment.json", this::payPage);
    }

    /** The forms sent from generic pages: the page's label and the fields as the fan filled them. */
    public final List<Map<String, String>> submissions = new ArrayList<>();

    private BackendServer.Reply submitPage(Map<String, String> params) {
        // the fields come as a list of one-field objects, {"Your name": "..."}, in the page's order
        Map<String, String> sent = new java.util.LinkedHashMap<>();
        sent.put("page", params.get("generic_page_id"));
        boolean filled = false;
        try {
            for (JsonElement field : com.google.gson.JsonParser.parseString(params.getOrDefault("fields", "")).getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> e : field.getAsJsonObject().entrySet()) {
                    sent.put(e.getKey(), e.getValue().getAsString());
                    filled |= !e.getValue().getAsString().isEmpty();
                }
            }
        } catch (RuntimeException e) {
            filled = false;
        }
        if (!filled) {
            return BackendServer.result(200, "0", "Please fill in the form.", null);
        }
        submissions.add(sent);
        return BackendServer.result(200, "1", "Thank you, your " + params.get("generic_page_id").toLowerCase(Locale.US)
                + " was sent.", null);
    }

    /**
     * The payment page of a payable generic page: the amount asked of the billing service; the page
     * hands the app its outcome through the app's bridge (JSInterface). The fields come as Base64
     * of the list the free pages send.
     */
    private BackendServer.Reply payPage(Map<String, String> params) {
        double amount;
        Map<String, String> sent = new java.util.LinkedHashMap<>();
        sent.put("page", params.get("generic_page_id"));
        try {
            amount = Double.parseDouble(params.get("amount"));
            String fields = new String(java.util.Base64.getMimeDecoder().decode(params.getOrDefault("fields", "")
                    .replace(' ', '+')), java.nio.charset.StandardCharsets.UTF_8);
            for (JsonElement field : com.google.gson.JsonParser.parseString(fields).getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> e : field.getAsJsonObject().entrySet()) {
                    sent.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (RuntimeException e) {
            return MembershipApi.bridgePage("PaymentFail", "The form could not be read, please try again.");
        }
        String paid = String.format(Locale.US, "%.2f", amount);
        if (amount <= 0 || !server.billing.charge("GP-" + (submissions.size() + 1), amount)) {
            return MembershipApi.bridgePage("PaymentFail", "The payment was not completed, no money was taken.");
        }
        sent.put("paid", paid);
        submissions.add(sent);
        JsonObject done = new JsonObject();
        done.addProperty("status", 1);
        done.addProperty("amount", paid);
        done.addProperty("description", "Thank you, your " + params.get("generic_page_id").toLowerCase(Locale.US)
                + " of $" + paid + " was paid.");
        return MembershipApi.bridgePage("PaymentComplete", done.toString());
    }

    /** The reservations made by the fan of that id, oldest first. */
    public synchronized List<Reservation> reservations(String fanId) {
        List<Reservation> list = new ArrayList<>();
        for (Reservation r : reservations) {
            if (r.fanId.equals(fanId)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The outlet of that id in the app data's locations tab, null when there is none. */
    JsonObject location(String id) {
        for (JsonElement tab : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonObject t = tab.getAsJsonObject();
            if (t.has("Location")) {
                for (JsonElement l : t.getAsJsonArray("Location")) {
                    if (l.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return l.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** "Name, Branch" of the outlet of that id in the locations tab, null when there is none. */
    String locationName(String id) {
        JsonObject l = location(id);
        return l == null ? null : l.get("name").getAsString() + ", " + l.get("branch").getAsString();
    }

    private BackendServer.Reply reserve(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(200, "0", "Please sign in to reserve a table.", null);
        }
        JsonObject location = location(params.get("location_id"));
        JsonObject settings = null;
        if (location != null && location.has("reservationDatas")) {
            for (JsonElement e : location.getAsJsonArray("reservationDatas")) {
                if (e.getAsJsonObject().get("apptab_id").getAsString().equals(params.get("apptab_id"))) {
                    settings = e.getAsJsonObject();
                }
            }
        }
        if (settings == null) {
            return BackendServer.result(200, "0", "This outlet takes no reservations.", null);
        }
        String name = params.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            return BackendServer.result(200, "0", "Please enter your name.", null);
        }
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(params.getOrDefault("date_of_reservation", ""), SENT);
        } catch (DateTimeParseException e) {
            return BackendServer.result(200, "0", "Please select a date and time.", null);
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDateTime now = LocalDateTime.now(zone);
        LocalTime open = LocalTime.parse(settings.get("start_time").getAsString());
        LocalTime close = LocalTime.parse(settings.get("end_time").getAsString());
        if (when.isBefore(now.plusHours(settings.get("min_time").getAsLong()))
                || when.isAfter(now.plusDays(settings.get("max_time").getAsLong()))) {
            return BackendServer.result(200, "0", "That time can no longer be booked.", null);
        }
        if (when.toLocalTime().isBefore(open) || !when.toLocalTime().isBefore(close)) {
            return BackendServer.result(200, "0", "We take reservations from " + open + " to " + close + ".", null);
        }
        String occasion = params.getOrDefault("occasion", "");
        String persons = params.getOrDefault("no_of_persons", "");
        if (!offered(settings, "option1Value", occasion) || !offered(settings, "option2Value", persons)) {
            return BackendServer.result(200, "0", "Please choose an occasion and party size we offer.", null);
        }
        Reservation r = new Reservation();
        r.id = "R" + (1001 + reservations.size());
        r.fanId = fan.id;
        r.locationId = location.get("id").getAsString();
        r.name = name;
        r.phone = params.get("countryCode") + " " + params.get("phone");
        r.email = params.get("email");
        r.when = when;
        r.occasion = occasion;
        r.persons = Integer.parseInt(persons.trim());
        r.instructions = params.get("special_instructions");
        reservations.add(r);
        String place = location.get("name").getAsString() + ", " + location.get("branch").getAsString();
        String message = "Thanks " + name + ": your table for " + r.persons + " at " + place + " on " + when.format(SHOWN)
                + " is requested (" + r.id + "). We will confirm it by phone.";
        server.inbox.send(fan.id, "2", "Table requested", message, null, 0);
        return BackendServer.result(200, "1", message, null);
    }

    /** Whether the value is one of the comma-separated options of the setting (any, when it has none). */
    private static boolean offered(JsonObject settings, String key, String value) {
        String options = settings.has(key) ? settings.get(key).getAsString() : "";
        if (options.isEmpty()) {
            return !value.trim().isEmpty();
        }
        for (String option : options.split(",")) {
            if (option.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
