package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: e-vouchers. The vouchers and the ones each fan holds (with their
 * codes) come from rewards.json beside the app data file; redeeming one at an outlet is kept here,
 * with its date, outlet and transaction id, and the fan's history lists what was redeemed. A balance
 * voucher adds its value to the fan's wallet money (MoneyApi's ledger).
 */
class VoucherApi {

    /** A voucher a fan holds; redeemed once, at an outlet when its type needs one. */
    static final class Held {
        String id;
        String fanId;
        String code;
        JsonObject voucher;
        long redeemedDate;
        String redeemedLocation = "";
        String transactionId = "";
    }

    private final BackendServer server;
    private final Map<String, Held> held = new LinkedHashMap<>();
    private int nextTransaction = 70001;

    VoucherApi(BackendServer server, JsonObject config) {
        this.server = server;
        Map<String, JsonObject> vouchers = new LinkedHashMap<>();
        for (JsonElement e : config.getAsJsonArray("vouchers")) {
            vouchers.put(e.getAsJsonObject().get("voucher_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : config.getAsJsonArray("fan_vouchers")) {
            JsonObject o = e.getAsJsonObject();
            Held h = new Held();
            h.id = o.get("fan_voucher_id").getAsString();
            h.fanId = o.get("fan_id").getAsString();
            h.code = o.get("voucher_code").getAsString();
            h.voucher = vouchers.get(o.get("voucher_id").getAsString());
            held.put(h.id, h);
        }
        server.route("/v1/micros/mobile_available_vouchers.json", this::available);
        server.route("/v1/micros/get_user_voucher.json", this::detail);
        server.route("/v1/micros/mobile_voucher_redeem.json", this::redeem);
        server.route("/v1/micros/mobile_voucher_histories.json", this::history);
    }

    /** When the fan's voucher was redeemed (epoch seconds), 0 while it is not. */
    long redeemedDate(String fanVoucherId) {
        Held h = held.get(fanVoucherId);
        return h == null ? 0 : h.redeemedDate;
    }

    /** The outlet where the fan's voucher was redeemed, "" when none. */
    String redeemedLocation(String fanVoucherId) {
        Held h = held.get(fanVoucherId);
        return h == null ? "" : h.redeemedLocation;
    }

    /** The fan's vouchers not redeemed yet. */
    private BackendServer.Reply available(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Please log in to see your vouchers.", null);
        }
        JsonArray list = new JsonArray();
        for (Held h : held.values()) {
            if (h.fanId.equals(fan.id) && h.redeemedDate == 0) {
                list.add(describe(h));
            }
        }
        JsonObject data = new JsonObject();
        data.add("vouchers", list);
        return BackendServer.result(200, "1", list.size() == 0 ? "You have no vouchers right now." : "", data);
    }

    /** The fan's voucher of that voucher id (the one not redeemed yet first). */
    private BackendServer.Reply detail(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Please log in to see your vouchers.", null);
        }
        Held found = null;
        for (Held h : held.values()) {
            if (h.fanId.equals(fan.id) && h.voucher.get("voucher_id").getAsString().equals(p.get("voucher_id"))
                    && (found == null || found.redeemedDate != 0)) {
                found = h;
            }
        }
        if (found == null) {
            return BackendServer.result(404, "0", "This voucher is not yours.", null);
        }
        return BackendServer.result(200, "1", "", details(found));
    }

    /** Redeems the fan's voucher, at the outlet picked when the voucher names outlets. */
    private BackendServer.Reply redeem(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Please log in to redeem your voucher.", null);
        }
        Held h = held.get(p.get("fan_voucher_id"));
        if (h == null || !h.fanId.equals(fan.id)) {
            return BackendServer.result(404, "0", "This voucher is not yours.", null);
        }
        if (h.redeemedDate != 0) {
            return BackendServer.result(400, "0", "This voucher has already been redeemed.", null);
        }
        String type = h.voucher.get("voucher_type").getAsString();
        String outlet = "";
        if (type.equals("discount") || type.equals("item")) {
            String allowed = h.voucher.get("location_id").getAsString();
            String id = p.get("location_id");
            outlet = server.places.locationName(id);
            if (outlet == null || (!allowed.isEmpty() && !("," + allowed + ",").contains("," + id + ","))) {
                return BackendServer.result(400, "0", "This voucher can't be redeemed at that outlet.", null);
            }
        }
        h.redeemedDate = System.currentTimeMillis() / 1000;
        h.redeemedLocation = outlet;
        h.transactionId = "TXN" + nextTransaction++;
        if (type.equals("balance")) {
            server.money.addLine(fan, h.voucher.get("voucher_value").getAsDouble(), "1", h.voucher.get("title").getAsString(),
                    "E-voucher " + h.code, h.code);
        }
        BackendServer.Reply reply = BackendServer.result(200, "1",
                h.voucher.get("title").getAsString() + " redeemed. Show this screen at the counter.", details(h));
        JsonObject section = new JsonObject();
        for (JsonElement e : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            // the vouchers tab (tab type 37) of the app data
            if (e.getAsJsonObject().get("tab_id").getAsInt() == 37) {
                section.addProperty("apptab_id", e.getAsJsonObject().get("id").getAsString());
                section.addProperty("tab_id", e.getAsJsonObject().get("tab_id").getAsString());
            }
        }
        section.addProperty("record_id", "");
        section.addProperty("screen_id", "");
        reply.body.getAsJsonObject("result").add("section_data", section);
        return reply;
    }

    /** The fan's redeemed vouchers, in the order they were given. */
    private BackendServer.Reply history(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Please log in to see your vouchers.", null);
        }
        JsonArray list = new JsonArray();
        for (Held h : held.values()) {
            if (h.fanId.equals(fan.id) && h.redeemedDate != 0) {
                JsonObject o = describe(h);
                o.addProperty("status_value", "Redeemed");
                o.addProperty("redeemed_date", h.redeemedDate);
                o.addProperty("redeemed_location", h.redeemedLocation);
                o.addProperty("transaction_id", h.transactionId);
                o.addProperty("is_redeemed", "1");
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("vouchers", list);
        return BackendServer.result(200, "1", "", data);
    }

    /** The voucher as the list and the history read it. */
    private JsonObject describe(Held h) {
        JsonObject o = server.withImageUrls(h.voucher).getAsJsonObject().deepCopy();
        o.addProperty("fan_voucher_id", h.id);
        o.addProperty("voucher_code", h.code);
        o.addProperty("is_redeemed", h.redeemedDate != 0);
        o.addProperty("redeemed_date", h.redeemedDate);
        o.addProperty("quantity", "1");
        return o;
    }

    /** The voucher as the detail and redeem answers carry it. */
    private JsonObject details(Held h) {
        JsonObject o = describe(h);
        o.addProperty("id", h.id);
        o.addProperty("fan_id", h.fanId);
        o.addProperty("expire_date", h.voucher.get("expiry_date").getAsString());
        o.addProperty("redeemed_date", String.valueOf(h.redeemedDate));
        o.addProperty("redeemed_location", h.redeemedLocation);
        o.addProperty("transaction_id", h.transactionId);
        o.addProperty("quantity", 1);
        return o;
    }
}
