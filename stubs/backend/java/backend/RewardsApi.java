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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Part of the backend stand-in: loyalty punch cards. The cards are the app data's "Loyality"
 * records (the punch card tab) and each outlet's "loyalitydatas"; a card's secret code (typed, or
 * the content of the outlet's QR) validates punches, its redemption code redeems a full card.
 * Each fan's punches per card are kept here, seeded from rewards.json beside the app data file.
 *
 * Also the drinks card (BrisaVio): its categories and rewards are the drinks card tab's record in
 * the app data; a fan reserves a reward with wallet money (a line of MoneyApi's ledger), or gets
 * one with a gift code from rewards.json (each code once), and later consumes it at an outlet or
 * gifts it on as a new code (each also once). The
 * reward paths are shared with the points wallet: a request for a reward that is not a drinks card
 * reward goes on to the handler registered before this one, when there is one.
 */
class RewardsApi {

    private final BackendServer server;
    private final JsonObject config;
    /** Punches by "fanId:cardId". */
    private final Map<String, Integer> punches = new HashMap<>();
    /** Full cards redeemed, by "fanId:cardId". */
    private final Map<String, Integer> redeemed = new HashMap<>();
    /** Drinks card rewards fans hold, by redeem id. */
    private final Map<String, Held> held = new LinkedHashMap<>();
    private final Set<String> usedGiftCodes = new HashSet<>();
    /** Gift codes fans made by gifting a held reward: the reward each gives. */
    private final Map<String, JsonObject> fanGiftCodes = new HashMap<>();
    private int nextRedeemId = 8001;
    final VoucherApi vouchers;

    /** A drinks card reward a fan holds until consumed at an outlet. */
    static final class Held {
        String redeemId;
        String fanId;
        JsonObject reward;
        String code;
        boolean gift;
        String locationId = "";
        String consumedAt;
    }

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
        if (server.routed("/v1/points/get_points.json") == null) {
            server.route("/v1/points/get_points.json", this::balance);
        }
        shared("/v1/rewards/reserve_reward.json", this::reserve, "reward_id");
        shared("/v1/rewards/redeem_reserved_reward.json", this::consume, "reward_id");
        shared("/v1/rewards/get_reserved_reward.json", this::reservedRewards, null);
        server.route("/v1/rewards/reserved_reward_info.json", this::rewardStatus);
        server.route("/v1/rewards/apply_reward_code.json", this::applyGiftCode);
    }

    /** The punches the fan has on that card. */
    int punches(String fanId, int cardId) {
        return punches.getOrDefault(fanId + ":" + cardId, 0);
    }

    /** How many full cards of that kind the fan has redeemed. */
    int redeemedCards(String fanId, int cardId) {
        return redeemed.getOrDefault(fanId + ":" + cardId, 0);
    }

    /** The drinks card rewards the fan holds and has not consumed, by redeem id. */
    Map<String, String> heldRewards(String fanId) {
        Map<String, String> titles = new LinkedHashMap<>();
        for (Held h : held.values()) {
            if (h.fanId.equals(fanId) && h.consumedAt == null) {
                titles.put(h.redeemId, h.reward.get("title").getAsString());
            }
        }
        return titles;
    }

    /** Where the fan's held reward was consumed ("outlet, table"), null while it is not. */
    String consumedAt(String redeemId) {
        Held h = held.get(redeemId);
        return h == null ? null : h.consumedAt;
    }

    /**
     * Routes a path the points wallet may also answer: requests naming a drinks card reward (or
     * all, when byKey is null, joined with the earlier handler's answer left out) come here.
     */
    private void shared(String path, BackendServer.Handler mine, String byKey) {
        BackendServer.Handler earlier = server.routed(path);
        if (earlier == null || byKey == null) {
            server.route(path, mine);
        } else {
            server.route(path, p -> drinksReward(p.get(byKey)) != null || held.containsKey(p.get("redeem_id"))
                    ? mine.handle(p) : earlier.handle(p));
        }
    }

    // ---- the drinks card

    /** The fan's points and wallet money, as the wallet balance sync reads them. */
    private BackendServer.Reply balance(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Your session has ended. Please log in again.", null);
        }
        BackendServer.Reply reply = BackendServer.result(200, "1", "", null);
        JsonObject result = reply.body.getAsJsonObject("result");
        result.addProperty("total_points", fan.points);
        result.addProperty("total_money", fan.wallet);
        return reply;
    }

    /** Reserves a drinks card reward: its price comes off the fan's wallet money. */
    private BackendServer.Reply reserve(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Your session has ended. Please log in again.", null);
        }
        JsonObject reward = drinksReward(p.get("reward_id"));
        if (reward == null) {
            return BackendServer.result(404, "0", "This reward is no longer offered.", null);
        }
        double price = Double.parseDouble(reward.get("redemption_money").getAsString());
        if (fan.wallet < price) {
            return BackendServer.result(400, "0", "You need " + reward.get("redemption_money").getAsString()
                    + " Wallet Money to reserve " + reward.get("title").getAsString() + ".", null);
        }
        Held h = hold(fan.id, reward, false);
        server.money.addLine(fan, -price, "2", "Reserved " + reward.get("title").getAsString(), "Drinks card", h.code);
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", h.redeemId);
        data.addProperty("bar_code", h.code);
        return BackendServer.result(200, "1", reward.get("title").getAsString() + " is reserved for you.", data);
    }

    /** The fan's held drinks card rewards not consumed yet, each with its code. */
    private BackendServer.Reply reservedRewards(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Your session has ended. Please log in again.", null);
        }
        JsonArray list = new JsonArray();
        for (Held h : held.values()) {
            if (h.fanId.equals(fan.id) && h.consumedAt == null) {
                list.add(describe(h));
            }
        }
        JsonObject data = new JsonObject();
        data.add("reward_list", list);
        return BackendServer.result(200, "1", list.size() == 0 ? "Nothing reserved yet." : "", data);
    }

    /** Whether a held reward can still be consumed: quantity_remaining 1, or 0 with the reason. */
    private BackendServer.Reply rewardStatus(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Your session has ended. Please log in again.", null);
        }
        Held h = heldByCode(fan.id, p.get("reward_id"), p.get("reward_code"));
        JsonObject data = new JsonObject();
        data.addProperty("quantity_remaining", h == null || h.consumedAt != null ? 0 : 1);
        return BackendServer.result(200, "1", h == null ? "You don't hold this reward." : "", data);
    }

    /** A gift code gives the fan its reward (each code once); the app only logs a refusal. */
    private BackendServer.Reply applyGiftCode(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Your session has ended. Please log in again.", null);
        }
        String code = p.get("reward_code") == null ? "" : p.get("reward_code").trim().toUpperCase();
        if (fanGiftCodes.containsKey(code)) {
            Held h = hold(fan.id, fanGiftCodes.remove(code), true);
            h.locationId = "0";
            BackendServer.Reply reply = BackendServer.result(200, "1", "You got a " + h.reward.get("title").getAsString() + "!",
                    describe(h));
            reply.body.getAsJsonObject("result").addProperty("location_id", h.locationId);
            return reply;
        }
        for (JsonElement e : config.getAsJsonArray("brisavio_gift_codes")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("code").getAsString().equals(code)) {
                if (!usedGiftCodes.add(code)) {
                    return BackendServer.result(400, "0", "This gift code has already been used.", null);
                }
                Held h = hold(fan.id, drinksReward(gift.get("reward_id").getAsString()), true);
                h.locationId = gift.get("location_id").getAsString();
                BackendServer.Reply reply = BackendServer.result(200, "1", "You got a " + h.reward.get("title").getAsString() + "!",
                        describe(h));
                reply.body.getAsJsonObject("result").addProperty("location_id", h.locationId);
                return reply;
            }
        }
        return BackendServer.result(400, "0", "This gift code is not valid.", null);
    }

    /**
     * Consumes a held reward at an outlet's table, or gifts it on (avail_type "gift") as a code a
     * friend applies: either way it is no longer held.
     */
    private BackendServer.Reply consume(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "0", "Your session has ended. Please log in again.", null);
        }
        Held h = heldByCode(fan.id, p.get("reward_id"), p.get("reward_code"));
        if (h == null && p.containsKey("redeem_id")) {
            h = held.get(p.get("redeem_id"));
        }
        if (h == null || !h.fanId.equals(fan.id) || h.consumedAt != null) {
            return BackendServer.result(404, "0", "You don't hold this reward.", null);
        }
        if ("gift".equals(p.get("avail_type"))) {
            // gifted on: the fan no longer holds it, and a friend gets it with the code shown
            h.consumedAt = "gifted";
            String code = "GIFT" + h.redeemId;
            fanGiftCodes.put(code, h.reward);
            JsonObject data = new JsonObject();
            data.addProperty("redeem_id", code);
            return BackendServer.result(200, "1", h.reward.get("title").getAsString() + " is ready to gift.", data);
        }
        String outlet = server.places.locationName(p.get("location_id"));
        if (outlet == null) {
            return BackendServer.result(400, "0", "Please choose the outlet where you are.", null);
        }
        h.consumedAt = outlet + (p.get("table_id") == null ? "" : ", table " + p.get("table_id"));
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", h.redeemId);
        data.addProperty("bar_code", h.code);
        return BackendServer.result(200, "1", "Enjoy your " + h.reward.get("title").getAsString() + "!", data);
    }

    private Held hold(String fanId, JsonObject reward, boolean gift) {
        Held h = new Held();
        h.redeemId = String.valueOf(nextRedeemId++);
        h.fanId = fanId;
        h.reward = reward;
        h.gift = gift;
        h.code = "BV" + h.redeemId;
        held.put(h.redeemId, h);
        return h;
    }

    private Held heldByCode(String fanId, String rewardId, String code) {
        for (Held h : held.values()) {
            if (h.fanId.equals(fanId) && h.code.equals(code) && h.reward.get("id").getAsString().equals(rewardId)) {
                return h;
            }
        }
        return null;
    }

    /** A held reward as the reserved list reads it. */
    private JsonObject describe(Held h) {
        JsonObject o = server.withImageUrls(h.reward).getAsJsonObject().deepCopy();
        o.addProperty("reward_code", h.code);
        o.addProperty("redeem_id", h.redeemId);
        o.addProperty("urbar_item_type", h.gift ? 2 : 1);
        o.addProperty("source", h.gift ? "gift" : "reserve");
        o.addProperty("quantity_remaining", h.consumedAt == null ? 1 : 0);
        return o;
    }

    /** The drinks card reward of that id, from the drinks card tab's record. */
    private JsonObject drinksReward(String id) {
        for (JsonElement tab : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonObject card = tab.getAsJsonObject().getAsJsonObject("Card");
            if (card == null) {
                continue;
            }
            for (JsonElement category : card.getAsJsonArray("Category")) {
                for (JsonElement reward : category.getAsJsonObject().getAsJsonArray("Reward")) {
                    if (reward.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return reward.getAsJsonObject();
                    }
                }
            }
        }
        return null;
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
