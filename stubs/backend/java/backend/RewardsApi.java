package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the backend stand-in: loyalty punch cards. The cards are the app data's "Loyality"
 * records (the punch card tab) and each outlet's "loyalitydatas"; a card's secret code (typed, or
 * the content of the outlet's QR) validates punches, its redemption code redeems a full card.
 * Each fan's punches per card are kept here, seeded from rewards.json beside the app data file.
 */
class RewardsApi {

    private final BackendServer server;
    private final JsonObject config;
    /** Punches by "fanId:cardId". */
    private final Map<String, Integer> punches = new HashMap<>();
    /** Full cards redeemed, by "fanId:cardId". */
    private final Map<String, Integer> redeemed = new HashMap<>();
    final VoucherApi vouchers;

    RewardsApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File file = new File(dataFile.getAbsoluteFile().getParentFile(), "rewards.json");
        config = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : config.getAsJsonArray("punches")) {
            JsonObject p = e.getAsJsonObject();
            punches.put(p.get("fan_id").getAsString() + ":" + p.get("punchcard_id").getAsString(), p.get("punches").getAsInt());
        }
        vouchers = new VoucherApi(server, config);
        server.route("/loyalities/loyalties_punches.json", this::punchCards);
        server.route("/loyalities/validates.json", this::validatePunches);
        server.route("/loyalities/redeem.json", this::redeemCard);
    }

    /** The punches the fan has on that card. */
    int punches(String fanId, int cardId) {
        return punches.getOrDefault(fanId + ":" + cardId, 0);
    }

    /** How many full cards of that kind the fan has redeemed. */
    int redeemedCards(String fanId, int cardId) {
        return redeemed.getOrDefault(fanId + ":" + cardId, 0);
    }

    // ---- punch cards

    /** The outlet's cards, each with the fan's punches, its dates as the app reads them. */
    private BackendServer.Reply punchCards(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(200, "0", "Please log in to see your punch cards.", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : outletCards(p.get("location_id"))) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.remove("locloyalitysmodel");
            card.addProperty("valid_from", date(card.get("valid_from").getAsLong()));
            card.addProperty("valid_thru", date(card.get("valid_thru").getAsLong()));
            card.addProperty("record_punches", punches(fan.id, card.get("id").getAsInt()));
            list.add(card);
        }
        BackendServer.Reply reply = BackendServer.result(200, "1", "", null);
        reply.body.getAsJsonObject("result").add("Loyality", list);
        return reply;
    }

    /**
     * Punches given at the counter: the card's secret code (typed as "secret_code", or scanned as
     * "bar_code") must match; the fan's punches on the card become current_no_of_punches.
     */
    private BackendServer.Reply validatePunches(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return punchReply("0", "Please log in to collect punches.");
        }
        JsonObject card = card(p.get("punchcard_id"));
        if (card == null) {
            return punchReply("0", "This punch card is no longer offered.");
        }
        String code = p.containsKey("bar_code") ? p.get("bar_code") : p.get("secret_code");
        if (!card.get("secret_code").getAsString().equals(code)) {
            return punchReply("0", "Incorrect code. Please enter correct code.");
        }
        int id = card.get("id").getAsInt();
        int had = punches(fan.id, id);
        int now = number(p.get("current_no_of_punches"));
        if (now <= had || now > card.get("no_of_punches").getAsInt()) {
            return punchReply("0", "Punch the boxes you earned first.");
        }
        punches.put(fan.id + ":" + id, now);
        return punchReply("1", (now - had) + (now - had == 1 ? " punch" : " punches") + " added to "
                + card.get("name_of_card").getAsString() + ".");
    }

    /** A full card redeemed with its redemption code (or scanned code): the card starts again. */
    private BackendServer.Reply redeemCard(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return punchReply("0", "Please log in to redeem your card.");
        }
        JsonObject card = card(p.get("punchcard_id"));
        if (card == null) {
            return punchReply("0", "This punch card is no longer offered.");
        }
        String code = p.containsKey("bar_code") ? p.get("bar_code") : p.get("secret_code");
        if (!card.get("secret_code_redemption").getAsString().equals(code)) {
            return punchReply("0", "Incorrect code. Please ask the staff for the redemption code.");
        }
        int id = card.get("id").getAsInt();
        if (punches(fan.id, id) < card.get("no_of_punches").getAsInt()) {
            return punchReply("0", "This card is not full yet.");
        }
        punches.put(fan.id + ":" + id, 0);
        redeemed.merge(fan.id + ":" + id, 1, Integer::sum);
        return punchReply("1", card.get("gift_message").getAsString());
    }

    /** The loyalty calls read "status" and "msg" from the result. */
    private static BackendServer.Reply punchReply(String status, String message) {
        BackendServer.Reply reply = BackendServer.result(200, status, message, null);
        reply.body.getAsJsonObject("result").addProperty("msg", message);
        return reply;
    }

    /** The cards of the outlet, from its "loyalitydatas" among the app data's locations. */
    private JsonArray outletCards(String locationId) {
        for (JsonElement tab : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonArray locations = tab.getAsJsonObject().getAsJsonArray("Location");
            for (int i = 0; locations != null && i < locations.size(); i++) {
                JsonObject location = locations.get(i).getAsJsonObject();
                if (location.get("id").getAsString().equals(locationId) && location.has("loyalitydatas")) {
                    return location.getAsJsonArray("loyalitydatas");
                }
            }
        }
        return new JsonArray();
    }

    /** The punch card of that id among the app data's "Loyality" records. */
    private JsonObject card(String id) {
        for (JsonElement tab : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonArray cards = tab.getAsJsonObject().getAsJsonArray("Loyality");
            for (int i = 0; cards != null && i < cards.size(); i++) {
                if (cards.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                    return cards.get(i).getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String date(long epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochSeconds * 1000));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
