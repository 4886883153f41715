package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's app tab data call (FETCH_APPTAB_DATA_URL), which the navigation
 * screen and other tab screens ask for their records: answers the records of the app tab named by
 * apptab_id, from the app data's Apptab entries. A record held as one object answers as the data
 * itself; a list of records answers under its model name (e.g. "Actions"). A custom form's link,
 * a path in the data, answers as the form page's address on this server.
 */
class AppTabApi {

    /** The keys every Apptab entry has; whatever else it holds are its records. */
    private static final Set<String> TAB_KEYS = new HashSet<>(Arrays.asList(
            "id", "mobapp_id", "tab_id", "tabCustomName", "icon", "created", "modified", "Tab",
            "HomeimageNew", "sortOrder"));

    private final BackendServer server;

    AppTabApi(BackendServer server) {
        this.server = server;
        server.route("/v1/apptabs/apptab_data.json", this::appTabData);
    }

    private BackendServer.Reply appTabData(Map<String, String> params) {
        String tabId = params.get("apptab_id");
        if (tabId == null || tabId.isEmpty()) {
            return BackendServer.result(400, "0", "apptab_id is required", null);
        }
        JsonObject tab = findTab(tabId);
        if (tab == null) {
            return BackendServer.result(404, "0", "This section is no longer available", null);
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : tab.entrySet()) {
            if (TAB_KEYS.contains(e.getKey())) {
                continue;
            }
            if (e.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : e.getValue().getAsJsonObject().entrySet()) {
                    // a custom form's link names its page on this server by path
                    data.add(field.getKey(), "form_link".equals(field.getKey())
                            ? new JsonPrimitive(server.baseUrl() + "/" + field.getValue().getAsString()) : field.getValue());
                }
            } else {
                data.add(e.getKey(), e.getValue());
            }
        }
        return BackendServer.result(200, "1", "", data);
    }

    /** The Apptab entry of that id, null when the app has none. */
    JsonObject findTab(String id) {
        for (JsonElement tab : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().get("id").getAsString().equals(id)) {
                return tab.getAsJsonObject();
            }
        }
        return null;
    }
}
