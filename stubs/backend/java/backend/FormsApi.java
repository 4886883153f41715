package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's custom form pages: the form page a custom form tab or a survey
 * notification opens (/forms/<form>/<app id>/<fan id>, the signed-in fan named by the s_id header),
 * made from the form's fields in forms.json beside the app data file, and the submission its
 * script posts (/forms/submit.json): the required fields are checked and the answers kept; a survey
 * of that form then counts as sent by that fan, and a form past its end date ("ends") as closed.
 * The page tells the app how it went through the app's JSInterface (success, error, loginError).
 */
public class FormsApi {

    /** One form sent by one fan: the form's id and the answers by field label. */
    public static final class Submission {
        public String form;
        public String fanId;
        public final Map<String, String> answers = new LinkedHashMap<>();
    }

    private final BackendServer server;
    private final JsonObject forms;
    public final List<Submission> submissions = new ArrayList<>();

    FormsApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        forms = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dataFile.getParentFile(), "forms.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server.route("/forms/submit.json", this::submit);
        server.route("/forms/", this::page);
    }

    private BackendServer.Reply page(Map<String, String> params) {
        String[] path = params.getOrDefault("path", "").split("/");
        JsonObject form = forms.has(path[0]) ? forms.getAsJsonObject(path[0]) : null;
        if (form == null) {
            return html(404, "Form not found", "<p>This form is no longer available.</p>");
        }
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null || path.length < 3 || !path[2].equals(fan.id)) {
            return html(200, form.get("title").getAsString(), "<script>JSInterface.loginError();</script>");
        }
        StringBuilder body = new StringBuilder("<h1>").append(form.get("title").getAsString()).append("</h1><p>")
                .append(form.get("intro").getAsString()).append("</p><form id=\"form\">")
                .append("<input type=\"hidden\" name=\"form\" value=\"").append(path[0]).append("\">")
                .append("<input type=\"hidden\" name=\"fan_id\" value=\"").append(fan.id).append("\">");
        for (JsonElement e : form.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String type = f.has("type") ? f.get("type").getAsString() : "text";
            String required = f.has("required") && f.get("required").getAsBoolean() ? " required" : "";
            body.append("<label>").append(f.get("label").getAsString()).append(" ")
                    .append("textarea".equals(type)
                            ? "<textarea name=\"" + f.get("name").getAsString() + "\"" + required + "></textarea>"
                            : "<input type=\"" + type + "\" name=\"" + f.get("name").getAsString() + "\"" + required + ">")
                    .append("</label>");
        }
        body.append("<p id=\"error\"></p><button type=\"submit\">Send</button>")
                .append(" <button type=\"button\" onclick=\"JSInterface.cancel()\">Cancel</button></form>")
                .append("<script>document.getElementById('form').onsubmit = function (e) {e.preventDefault();")
                .append(" var data = {}; new FormData(this).forEach(function (v, k) {data[k] = v;});")
                .append(" fetch('/forms/submit.json', {method: 'POST', headers: {'Content-Type': 'application/json'},")
                .append(" body: JSON.stringify(data)}).then(function (r) {return r.json();}).then(function (a) {")
                .append(" if (a.result.status == '1') {JSInterface.success(a.result.message);}")
                .append(" else {document.getElementById('error').textContent = a.result.message;}")
                .append("}).catch(function () {JSInterface.error('The form could not be sent.');});};</script>");
        return html(200, form.get("title").getAsString(), body.toString());
    }

    private BackendServer.Reply submit(Map<String, String> params) {
        JsonObject form = forms.has(params.getOrDefault("form", "")) ? forms.getAsJsonObject(params.get("form")) : null;
        if (form == null) {
            return BackendServer.result(404, "0", "This form is no longer available.", null);
        }
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(200, "0", "Please sign in to send this form.", null);
        }
        Submission s = new Submission();
        s.form = params.get("form");
        s.fanId = fan.id;
        for (JsonElement e : form.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String value = params.getOrDefault(f.get("name").getAsString(), "").trim();
            if (value.isEmpty() && f.has("required") && f.get("required").getAsBoolean()) {
                return BackendServer.result(200, "0", "Please fill in " + f.get("label").getAsString() + ".", null);
            }
            s.answers.put(f.get("label").getAsString(), value);
        }
        submissions.add(s);
        return BackendServer.result(200, "1", String.format(form.get("thanks").getAsString(), fan.firstName), null);
    }

    /** Whether that form still takes answers: it has no end date, or its end date has not passed. */
    boolean open(String form) {
        JsonObject f = forms.has(form) ? forms.getAsJsonObject(form) : null;
        return f != null && (!f.has("ends") || Instant.parse(f.get("ends").getAsString()).isAfter(Instant.now()));
    }

    /** Whether the fan of that id has sent that form. */
    boolean sent(String fanId, String form) {
        for (Submission s : submissions) {
            if (s.fanId.equals(fanId) && s.form.equals(form)) {
                return true;
            }
        }
        return false;
    }

    private static BackendServer.Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new BackendServer.Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
