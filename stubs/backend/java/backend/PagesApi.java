package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's team-member details and its small web pages: a team member's details
 * (GET_NORVAVEX_DETAILS) from the member records of the team tabs in appdata.json together with
 * their "NorvavexDetails" entry, the web pages the data's web tabs name ("Pages"), and the upload
 * endpoint those pages post a chosen file to, which keeps what it received.
 */
public class PagesApi {

    private final BackendServer server;
    private final List<JsonObject> uploads = new ArrayList<>();

    PagesApi(BackendServer server) {
        this.server = server;
        server.route("/mobapps/getbio.json", this::memberDetails);
        server.route("/pages/upload.json", this::upload);
        for (Map.Entry<String, JsonElement> page : server.appData.getAsJsonObject("Pages").entrySet()) {
            final JsonObject content = page.getValue().getAsJsonObject();
            server.route("/pages/" + page.getKey(), params -> page(content));
        }
    }

    private BackendServer.Reply memberDetails(Map<String, String> params) {
        String id = params.get("norvavex_id");
        JsonObject member = id == null ? null : findMember(server.appData.getAsJsonObject("data").getAsJsonArray("Apptab"), id);
        if (member == null) {
            return BackendServer.result(404, "0", "No such team member", null);
        }
        JsonObject details = member.deepCopy();
        for (JsonElement extra : server.appData.getAsJsonArray("NorvavexDetails")) {
            if (extra.getAsJsonObject().get("id").getAsString().equals(id)) {
                for (Map.Entry<String, JsonElement> e : extra.getAsJsonObject().entrySet()) {
                    details.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.add("norvavex", details);
        return BackendServer.wrap(200, result);
    }

    /** The member of that id in any team tab's categories, at any depth. */
    private static JsonObject findMember(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[] {"Multibiocategory", "multybiocategorydata"}) {
                if (o.has(key)) {
                    JsonObject found = findMember(o.getAsJsonArray(key), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            if (o.has("multybiodata")) {
                for (JsonElement m : o.getAsJsonArray("multybiodata")) {
                    if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return m.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private BackendServer.Reply page(JsonObject content) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + content.get("title").getAsString() + "</title></head><body>"
                + content.get("body").getAsString() + "</body></html>";
        return new BackendServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private BackendServer.Reply upload(Map<String, String> params) {
        String name = params.get("name");
        String data = params.get("data");
        if (name == null || name.isEmpty() || data == null || data.isEmpty()) {
            return BackendServer.result(400, "0", "Please choose a file to upload", null);
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return BackendServer.result(400, "0", "The file could not be read", null);
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", uploads.size() + 1);
        file.addProperty("name", name);
        file.addProperty("type", params.getOrDefault("type", "application/octet-stream"));
        file.addProperty("size", bytes.length);
        uploads.add(file);
        return BackendServer.result(200, "1", "Thanks, we received " + name, file);
    }
}
