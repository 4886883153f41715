package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's notification inbox: each fan's notifications (seeded from inbox.json
 * beside the app data file, and those the other areas send with {@link #send}; a fan id "all" sends
 * it to every fan), their filter labels, and the list a fan asks for, filtered by label and paged
 * newest first. A notification with an invoice links to the invoice page
 * (/v1/invoices/view.json?id=), one with a form to the form page (/forms/<id>), both on this server.
 */
public class InboxApi {

    /** How many notifications one page holds. */
    public static final int PAGE = 10;

    /** One notification sent to one fan. */
    public static final class Note {
        public int id;
        public String fanId;
        /** The filter label's action it falls under ("2" offers ... "7" surveys). */
        public String action;
        public String title;
        public String message;
        /** The path of its link on this server, null without one. */
        public String link;
        public int linkType;
        public long time;
        /** The custom form tab a survey belongs to. */
        public String apptabId;
        /** For a survey: the form's id (whether it is still open and the fan has sent it, FormsApi tells). */
        public String form;
    }

    private final BackendServer server;
    private final JsonArray labels;
    final List<Note> notes = new ArrayList<>();
    private int nextId = 1;

    InboxApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dataFile.getParentFile(), "inbox.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        labels = seed.getAsJsonArray("labels");
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject o = e.getAsJsonObject();
            String link = o.has("invoice") ? "/v1/invoices/view.json?id=" + o.get("invoice").getAsString()
                    : o.has("form") ? "/forms/" + o.get("form").getAsString() : null;
            Note note = send(o.get("fan_id").getAsString(), o.get("action").getAsString(), o.get("title").getAsString(),
                    o.get("message").getAsString(), link, o.has("link_type") ? o.get("link_type").getAsInt() : 0);
            note.time = Instant.parse(o.get("date").getAsString()).getEpochSecond();
            if (o.has("form")) {
                note.form = o.get("form").getAsString();
                note.apptabId = o.get("apptab_id").getAsString();
            }
        }
        server.route("/v3/notifications/notification_records.json", this::records);
        server.route("/v1/notifications/notification_labels.json", this::labels);
    }

    /**
     * Sends the fan a notification, for the other areas (an order's invoice, a reservation):
     * the label's action, its words, and a link path on this server with its link type (0 none).
     */
    synchronized Note send(String fanId, String action, String title, String message, String link, int linkType) {
        Note note = new Note();
        note.id = nextId++;
        note.fanId = fanId;
        note.action = action;
        note.title = title;
        note.message = message;
        note.link = link;
        note.linkType = linkType;
        note.time = Instant.now().getEpochSecond();
        notes.add(note);
        return note;
    }

    /** The notifications of the fan of that id (with those sent to all fans), newest first. */
    public synchronized List<Note> of(String fanId) {
        List<Note> list = new ArrayList<>();
        for (Note note : notes) {
            if (note.fanId.equals(fanId) || "all".equals(note.fanId)) {
                list.add(note);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id);
        return list;
    }

    private BackendServer.Reply labels(Map<String, String> params) {
        if (!params.containsKey("mobapp_id")) {
            return BackendServer.result(400, "0", "mobapp_id is required", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        JsonArray data = new JsonArray();
        int order = 1;
        for (JsonElement e : labels) {
            JsonObject label = e.getAsJsonObject().deepCopy();
            label.addProperty("id", String.valueOf(order));
            label.addProperty("mobapp_id", params.get("mobapp_id"));
            label.addProperty("sortOrder", String.valueOf(order++));
            data.add(label);
        }
        result.add("data", data);
        return BackendServer.wrap(200, result);
    }

    private BackendServer.Reply records(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(200, "0", "Sign in to see your notifications", null);
        }
        String action = params.getOrDefault("action", "1");
        String tab = params.get("apptab_id");
        long cursor = parseLong(params.get("notification_id"));
        JsonArray data = new JsonArray();
        int last = -1;
        // the page goes on after the last notification of the page before (its id is the cursor)
        boolean past = cursor <= 0;
        for (Note note : of(fan.id)) {
            if (!past) {
                past = note.id == cursor;
                continue;
            }
            if ((!"1".equals(action) && !action.equals(note.action)) || (tab != null && !tab.equals(note.apptabId))) {
                continue;
            }
            if (data.size() == PAGE) {
                break;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(note.id));
            row.addProperty("record_id", note.id);
            row.addProperty("title", note.title);
            row.addProperty("message", note.message);
            row.addProperty("link", note.link == null ? "" : server.baseUrl() + note.link);
            row.addProperty("link_type", note.linkType);
            row.addProperty("type", note.linkType == 7 ? "3" : "1");
            row.addProperty("datetime", String.valueOf(note.time));
            row.addProperty("created", String.valueOf(note.time));
            row.addProperty("form_active", note.form != null && server.forms.open(note.form) ? 1 : 0);
            row.addProperty("user_response", note.form != null && server.forms.sent(fan.id, note.form) ? 1 : 0);
            data.add(row);
            last = note.id;
        }
        if (data.size() == 0) {
            return BackendServer.result(200, "0", "No notifications", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("notification_id", last);
        result.addProperty("notification_history_id", last);
        result.add("data", data);
        return BackendServer.wrap(200, result);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
