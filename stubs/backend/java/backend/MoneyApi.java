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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's wallet money: each fan's money as dated ledger lines (seeded from
 * money.json beside the app data file; FanApi's Fan.wallet follows them), the money history, the
 * referral amounts a fan is told about, free SMS invites to a fan's contacts (the SMS stand-in: each
 * text is kept and printed as "SMS to <number>: <text>"), the fans' invoices and e-mailing them (the
 * mail stand-in: each mail is kept and printed as "Mail to <address>: <subject>"), and the points a
 * fan earns by the activities of the app data's activities tab.
 */
public class MoneyApi {

    /** One ledger line: money in (positive) or out (negative) of a fan's wallet. */
    static final class Line {
        String id;
        String fanId;
        double amount;
        /** Epoch seconds. */
        long date;
        /** "1" added, "2" spent, "80" paid for a ticket. */
        String type;
        String title;
        String description;
        String code;
        String locationId;
        JsonObject reward;
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final BackendServer server;
    private final JsonObject config;
    private final List<Line> ledger = new ArrayList<>();
    private final Map<String, JsonObject> invoices = new LinkedHashMap<>();
    private final List<String[]> sms = new ArrayList<>();
    private final List<String[]> mails = new ArrayList<>();
    /** Activities done, as "fanId:activityId". */
    private final List<String> activitiesDone = new ArrayList<>();
    private int nextLine = 1;

    MoneyApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File file = new File(dataFile.getParentFile(), "money.json");
        config = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : config.getAsJsonArray("ledger")) {
            JsonObject o = e.getAsJsonObject();
            Line line = new Line();
            line.fanId = o.get("fan_id").getAsString();
            line.amount = o.get("amount").getAsDouble();
            line.date = Instant.parse(o.get("date").getAsString()).getEpochSecond();
            line.type = o.get("type").getAsString();
            line.title = o.get("title").getAsString();
            line.description = o.get("description").getAsString();
            line.code = o.get("code").getAsString();
            line.locationId = o.has("location_id") ? o.get("location_id").getAsString() : null;
            line.reward = o.has("reward") ? o.getAsJsonObject("reward") : null;
            add(line);
        }
        // money a fan holds (fans.json "amount") beyond its lines here is brought over as one line
        for (FanApi.Fan fan : server.fans.all()) {
            double over = Math.round((fan.wallet - money(fan)) * 100) / 100.0;
            if (over != 0) {
                addLine(fan, over, "1", "Opening balance", "Wallet money brought over", "").date =
                        Instant.parse(config.get("opening_balance_date").getAsString()).getEpochSecond();
            }
        }
        for (JsonElement e : config.getAsJsonArray("invoices")) {
            invoices.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        server.route("/v1/rewards/wallet_history.json", this::history);
        server.route("/v1/apis/send_bulk_message.json", this::inviteBySms);
        server.route("/v1/invoices/view.json", this::viewInvoice);
        server.route("/v1/apis/send_receipt.json", p -> mailInvoice(p, 1));
        server.route("/v1/rewards/send_urbar_receipt.json", p -> mailInvoice(p, 3));
        server.route("/v1/orders/send_order_receipt.json", p -> mailInvoice(p, 4));
        server.route("/activities/save_activity.json", this::saveActivity);
    }

    // ---- the ledger, for the other area files and the tests

    /** The fan's money: the sum of its ledger lines. */
    double money(FanApi.Fan fan) {
        double sum = 0;
        for (Line line : ledger) {
            if (line.fanId.equals(fan.id)) {
                sum += line.amount;
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** Adds a dated line (money in when positive, out when negative); the fan's wallet follows. */
    Line addLine(FanApi.Fan fan, double amount, String type, String title, String description, String code) {
        Line line = new Line();
        line.fanId = fan.id;
        line.amount = amount;
        line.date = System.currentTimeMillis() / 1000;
        line.type = type;
        line.title = title;
        line.description = description;
        line.code = code;
        add(line);
        return line;
    }

    private void add(Line line) {
        line.id = String.valueOf(nextLine++);
        ledger.add(line);
        FanApi.Fan fan = server.fans.byId(line.fanId);
        if (fan != null) {
            fan.wallet = money(fan);
        }
    }

    /** The referral amounts the app shows a fan (FanModel's referral_money and reference_money). */
    void addReferral(JsonObject fanData) {
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("referral").entrySet()) {
            fanData.add(e.getKey(), e.getValue());
        }
    }

    /** The texts sent to that number by the SMS stand-in. */
    public List<String> smsTo(String number) {
        List<String> texts = new ArrayList<>();
        // read under the server's lock, as the requests that add to it are handled under it
        synchronized (server) {
            for (String[] each : sms) {
                if (each[0].equals(number)) {
                    texts.add(each[1]);
                }
            }
        }
        return texts;
    }

    /** The subjects of the mails sent to that address by the mail stand-in. */
    public List<String> mailsTo(String address) {
        List<String> subjects = new ArrayList<>();
        // read under the server's lock, as the requests that add to it are handled under it
        synchronized (server) {
            for (String[] each : mails) {
                if (each[0].equalsIgnoreCase(address)) {
                    subjects.add(each[1]);
                }
            }
        }
        return subjects;
    }

    /** The address the app opens an invoice at (the link a notification carries). */
    public String invoiceLink(String invoiceId) {
        return server.baseUrl() + "/v1/invoices/view.json?id=" + invoiceId;
    }

    // ---- handlers

    /** The fan's money lines, newest first, as FanPoint records. */
    private BackendServer.Reply history(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        List<Line> lines = new ArrayList<>();
        for (Line line : ledger) {
            if (line.fanId.equals(fan.id)) {
                lines.add(line);
            }
        }
        lines.sort(Comparator.comparingLong((Line l) -> l.date).reversed());
        JsonArray data = new JsonArray();
        for (Line line : lines) {
            JsonObject point = new JsonObject();
            point.addProperty("id", line.id);
            point.addProperty("fan_id", line.fanId);
            point.addProperty("amount", money(line.amount));
            point.addProperty("type", line.type);
            point.addProperty("created", line.date);
            point.addProperty("redemption_code", line.code);
            point.addProperty("order_id", "");
            point.addProperty("location_id", line.locationId);
            point.addProperty("wallet_history_title", line.title);
            point.addProperty("wallet_history_desc", line.description);
            if (line.reward != null) {
                JsonObject bought = new JsonObject();
                bought.addProperty("redeem_id", line.id);
                bought.addProperty("redemption_code", line.code);
                bought.addProperty("code", line.code);
                bought.addProperty("bar_code", line.code);
                bought.addProperty("quantity", "1");
                bought.addProperty("total_amount", money(-line.amount));
                bought.addProperty("purchase_date", line.date);
                bought.add("reward", line.reward);
                point.add("purchased_detail", bought);
            }
            JsonObject row = new JsonObject();
            row.add("FanPoint", point);
            data.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("status_code", "200");
        result.addProperty("message", data.size() == 0 ? "No wallet money added or spent yet" : "");
        result.add("data", data);
        return BackendServer.wrap(200, result);
    }

    /** Sends the fan's invitation with its referral code to each number, by the SMS stand-in. */
    private BackendServer.Reply inviteBySms(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        List<String> numbers = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(String.valueOf(p.get("numbers"))).getAsJsonArray()) {
                numbers.add(e.getAsString().replaceAll("[^0-9+]", ""));
            }
        } catch (RuntimeException e) {
            return BackendServer.result(400, "0", "Please choose the contacts to invite", null);
        }
        if (numbers.isEmpty()) {
            return BackendServer.result(200, "0", "Please choose the contacts to invite", null);
        }
        String text = config.get("invite_message").getAsString().replace("{name}", fan.firstName)
                .replace("{code}", String.valueOf(fan.referralCode))
                .replace("{money}", config.getAsJsonObject("referral").get("reference_money").getAsString());
        for (String number : numbers) {
            sms.add(new String[] {number, text});
            System.out.println("SMS to " + number + ": " + text);
        }
        return BackendServer.result(200, "1", numbers.size() == 1 ? "Your invite was sent"
                : "Your invites were sent to " + numbers.size() + " contacts", null);
    }

    /** The invoice page: the invoice with its lines. */
    private BackendServer.Reply viewInvoice(Map<String, String> p) {
        JsonObject invoice = invoices.get(p.get("id"));
        if (invoice == null) {
            return BackendServer.result(404, "0", "This invoice was not found", null);
        }
        return BackendServer.result(200, "1", "", invoice);
    }

    /** Mails the invoice the link names to the address, by the mail stand-in, when it is of that kind. */
    private BackendServer.Reply mailInvoice(Map<String, String> p, int type) {
        String link = String.valueOf(p.get("link"));
        JsonObject invoice = invoices.get(link.substring(link.indexOf("id=") + 3));
        if (!link.contains("id=") || invoice == null || invoice.get("type").getAsInt() != type) {
            return BackendServer.result(200, "0", "This invoice was not found", null);
        }
        String email = p.get("email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return BackendServer.result(200, "0", "Please enter a valid e-mail address", null);
        }
        String subject = invoice.get("title").getAsString() + " (" + invoice.get("id").getAsString() + ")";
        mails.add(new String[] {email.trim(), subject});
        System.out.println("Mail to " + email.trim() + ": " + subject);
        return BackendServer.result(200, "1", "The invoice was sent to " + email.trim(), null);
    }

    /** Points for an activity of the activities tab (tab type 31), once per fan and activity. */
    private BackendServer.Reply saveActivity(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonObject activity = null;
        for (JsonElement e : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonObject tab = e.getAsJsonObject();
            if (tab.get("tab_id").getAsInt() == 31 && tab.has("Activity")) {
                for (JsonElement a : tab.getAsJsonArray("Activity")) {
                    if (a.getAsJsonObject().get("id").getAsString().equals(p.get("activity_id"))) {
                        activity = a.getAsJsonObject();
                    }
                }
            }
        }
        if (activity == null) {
            return BackendServer.result(200, "0", "This activity is no longer offered", null);
        }
        String done = fan.id + ":" + activity.get("id").getAsString();
        if (activitiesDone.contains(done)) {
            return BackendServer.result(200, "0", "You have already earned points for this activity", null);
        }
        activitiesDone.add(done);
        int points = activity.get("points").getAsInt();
        server.wallet.earnPoints(fan, points, "Activity", activity.get("name").getAsString());
        BackendServer.Reply reply = BackendServer.result(200, "1", "You earned " + points + " points", null);
        reply.body.getAsJsonObject("result").addProperty("points", String.valueOf(points));
        return reply;
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    private static BackendServer.Reply expired() {
        return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
    }
}
