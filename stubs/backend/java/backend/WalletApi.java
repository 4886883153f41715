package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's points wallet: each fan's points kept as a ledger (every earn, spend,
 * gift, code and cancel a dated line), the rewards of the wallet tab (from the app data)
 * and the rewards fans hold, pay and gift codes with their state, promo codes and referral codes
 * (from wallet.json beside the app data file), the points history and the leaderboard.
 *
 * Balances are only ever computed from the ledger; FanApi's Fan.points follows it. Other area
 * files earn and spend through {@link #earnPoints} and {@link #spendPoints}. The wallet money pages
 * send the same calls with request_type=money: those act on the fan's money, MoneyApi's ledger
 * (money codes from wallet.json, paying at an outlet, money rewards of the wallet money tab). An
 * event's tickets are sold for wallet money too.
 *
 * Buying points or adding money goes through a payment page, a billing service that is not
 * rebuilt: its stand-in answers that the payment was not made, and the balance stays; paid, the
 * points or money are credited.
 */
class WalletApi {

    /** One ledger line: points in (positive) or out (negative) of a fan's wallet. */
    static final class Line {
        String fanId;
        int points;
        /** Epoch seconds. */
        long date;
        String label;
        String description;
        String location;
        String locationId;
        /** The pay or gift code this line took the points for, or null. */
        Code code;
        /** The reward redeemed, its redeem id and bar code, or null. */
        JsonObject reward;
        String redeemId;
        String barCode;
    }

    /** A pay ("D") or gift ("G") code: "unused" until used at an outlet or by a fan, or "cancelled". */
    static final class Code {
        String code;
        String fanId;
        String type;
        int points;
        String state = "unused";
        String locationId;
        /** A code to pay wallet money (points holds the amount), not points. */
        boolean money;
    }

    /** A reward a fan reserved and holds until redeemed at an outlet. */
    static final class Held {
        String redeemId;
        String fanId;
        JsonObject reward;
        String barCode;
        String state = "held";
    }

    private static final int HISTORY_PAGE = 30;

    private final BackendServer server;
    private final JsonObject config;
    private final List<Line> ledger = new ArrayList<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Held> held = new LinkedHashMap<>();
    /** Promo and money codes used, as "fanId:CODE". */
    private final List<String> promoUses = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextRedeemId = 5001;

    WalletApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File file = new File(dataFile.getParentFile(), "wallet.json");
        config = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        long opening = day(config.get("opening_balance_date").getAsString());
        for (FanApi.Fan fan : server.fans.all()) {
            if (fan.points != 0) {
                Line line = line(fan, fan.points, "Opening balance", "Points brought over");
                line.date = opening;
            }
        }
        server.route("/v1/points/get_points.json", this::getPoints);
        server.route("/v1/rewards/get_redemption_code.json", this::redemptionCode);
        server.route("/v1/points/wallet_payment.json", this::paymentPage);
        server.route("/v1/rewards/validate_redeem_code.json", this::validateCode);
        server.route("/v1/points/redeem_voucher.json", this::referralCode);
        server.route("/v1/rewards/reserve_reward.json", this::reserveReward);
        server.route("/v2/rewards/redeem_reward.json", this::redeemReward);
        server.route("/v1/rewards/get_reserved_reward.json", this::reservedRewards);
        server.route("/v1/rewards/redeem_reserved_reward.json", this::redeemReserved);
        server.route("/v1/points/point_trasaction_history.json", this::history);
        server.route("/v1/rewards/cancel_redeem_code.json", this::cancelCode);
        server.route("/fans/fan_leaderboard.json", this::leaderboard);
    }

    // ---- the ledger, for the other area files

    int points(FanApi.Fan fan) {
        int sum = 0;
        for (Line line : ledger) {
            if (line.fanId.equals(fan.id)) {
                sum += line.points;
            }
        }
        return sum;
    }

    /** The fan's wallet money: MoneyApi's ledger. */
    double money(FanApi.Fan fan) {
        return server.money.money(fan);
    }

    Line earnPoints(FanApi.Fan fan, int points, String label, String description) {
        return line(fan, points, label, description);
    }

    /** Takes the points, or returns null (and takes nothing) when the fan has fewer. */
    Line spendPoints(FanApi.Fan fan, int points, String label, String description) {
        return points > points(fan) ? null : line(fan, -points, label, description);
    }

    /** Takes the money from MoneyApi's ledger, or returns null (and takes nothing) when the fan has less. */
    MoneyApi.Line spendMoney(FanApi.Fan fan, double money, String title, String description, String code) {
        return money > money(fan) + 0.001 ? null : server.money.addLine(fan, -money, "2", title, description, code);
    }

    Code code(String code) {
        return codes.get(code);
    }

    List<String> held(FanApi.Fan fan) {
        List<String> titles = new ArrayList<>();
        for (Held h : held.values()) {
            if (h.fanId.equals(fan.id) && "held".equals(h.state)) {
                titles.add(h.reward.get("title").getAsString());
            }
        }
        return titles;
    }

    private Line line(FanApi.Fan fan, int points, String label, String description) {
        Line line = new Line();
        line.fanId = fan.id;
        line.points = points;
        line.date = System.currentTimeMillis() / 1000;
        line.label = label;
        line.description = description;
        ledger.add(line);
        fan.points = points(fan);
        return line;
    }

    // ---- handlers

    private BackendServer.Reply getPoints(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonObject use = config.getAsJsonObject("points_per_use");
        BackendServer.Reply reply = BackendServer.result(200, "1", use.get("message").getAsString(), null);
        JsonObject result = reply.body.getAsJsonObject("result");
        result.addProperty("total_points", points(fan));
        result.addProperty("total_money", money(fan));
        result.addProperty("min_use_points", use.get("min").getAsInt());
        result.addProperty("max_use_points", use.get("max").getAsInt());
        // each line of points earned or redeemed, oldest first (the loyalty points page lists them)
        JsonArray data = new JsonArray();
        for (Line line : ledger) {
            if (line.fanId.equals(fan.id) && line.points != 0) {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(ledger.indexOf(line) + 1));
                row.addProperty("order_id", line.code != null ? line.code.code : line.description);
                row.addProperty("point_id", String.valueOf(ledger.indexOf(line) + 1));
                row.addProperty("reward_id", line.reward == null ? "" : line.reward.get("id").getAsString());
                row.addProperty("points", String.valueOf(line.points));
                row.addProperty("created", String.valueOf(line.date));
                row.addProperty("redeem_id", line.redeemId == null ? "" : line.redeemId);
                row.addProperty("bar_code", line.barCode == null ? "" : line.barCode);
                if (line.reward != null) {
                    JsonObject reward = new JsonObject();
                    for (String key : new String[] {"id", "title", "description", "image", "redemption_points"}) {
                        reward.addProperty(key, line.reward.has(key) ? line.reward.get(key).getAsString() : "");
                    }
                    row.add("Reward", reward);
                }
                JsonObject location = server.places.location(line.locationId);
                if (location != null) {
                    JsonObject at = new JsonObject();
                    at.addProperty("id", location.get("id").getAsString());
                    at.addProperty("name", location.get("name").getAsString());
                    at.addProperty("branch", location.has("branch") ? location.get("branch").getAsString() : "");
                    row.add("Location", at);
                }
                data.add(row);
            }
        }
        result.add("data", data);
        return reply;
    }

    /** A code for points paid at an outlet (type "D") or given to another fan (type "G"). */
    private BackendServer.Reply redemptionCode(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        String type = p.get("type");
        int points = number(p.get("points"));
        JsonObject use = config.getAsJsonObject("points_per_use");
        if (!"D".equals(type) && !"G".equals(type)) {
            return refused("Unknown kind of code");
        }
        if ("money".equals(p.get("request_type"))) {
            return payWithMoney(fan, type, points, p.get("location_id"));
        }
        if (points < use.get("min").getAsInt() || points > use.get("max").getAsInt()) {
            return refused(use.get("message").getAsString());
        }
        Code code = new Code();
        code.code = newCode();
        code.fanId = fan.id;
        code.type = type;
        code.points = points;
        code.locationId = p.get("location_id");
        boolean gift = "G".equals(type);
        Line line = spendPoints(fan, points, gift ? "Gift code" : "Pay at outlet",
                (gift ? "Gift of " : "Payment of ") + points + " points");
        if (line == null) {
            return refused("You have only " + points(fan) + " points");
        }
        line.code = code;
        line.location = server.places.locationName(code.locationId);
        line.locationId = code.locationId;
        codes.put(code.code, code);
        BackendServer.Reply reply = BackendServer.result(200, "1", gift
                ? "Share this code: whoever enters it gets " + points + " points"
                : "Show this code at the counter to pay " + points + " points", null);
        reply.body.getAsJsonObject("result").addProperty("code", code.code);
        reply.body.getAsJsonObject("result").addProperty("points", points);
        return reply;
    }

    /**
     * A code to pay wallet money at an outlet (type "D" only): the amount comes off the fan's money
     * ledger, within the app data's limits (minAmtViaMoney, maxAmtViaMoney; "0" is no limit).
     */
    private BackendServer.Reply payWithMoney(FanApi.Fan fan, String type, int amount, String locationId) {
        JsonObject settings = server.appData.getAsJsonObject("data").getAsJsonObject("MobappSetting");
        String label = settings.get("walletMoneyLabel").getAsString();
        int min = number(settings.get("minAmtViaMoney").getAsString());
        int max = number(settings.get("maxAmtViaMoney").getAsString());
        if (!"D".equals(type)) {
            return refused(label + " can only be paid at an outlet");
        }
        if (amount <= 0 || amount < min || (max > 0 && amount > max)) {
            return refused("You can pay between " + min + " to " + max + " " + label + " using your wallet.");
        }
        String where = server.places.locationName(locationId);
        if (where == null) {
            return refused("Please choose the outlet where you pay");
        }
        Code code = new Code();
        code.code = newCode();
        code.fanId = fan.id;
        code.type = type;
        code.points = amount;
        code.locationId = locationId;
        code.money = true;
        MoneyApi.Line line = spendMoney(fan, amount, "Paid at " + where, "Payment of " + amount + " " + label, code.code);
        if (line == null) {
            return refused("You have only " + money(fan) + " " + label);
        }
        line.locationId = locationId;
        codes.put(code.code, code);
        BackendServer.Reply reply = BackendServer.result(200, "1", "Show this code at the counter to pay " + amount + " " + label, null);
        reply.body.getAsJsonObject("result").addProperty("code", code.code);
        reply.body.getAsJsonObject("result").addProperty("points", amount);
        return reply;
    }

    /**
     * The payment page of the billing service, which is not rebuilt: the amount is asked of
     * {@link BackendServer#billing} and the page hands the app the outcome through the page's
     * bridge (JSInterface). Paid, the money or the points bought (pointToCurrencyRate points to
     * the currency unit) go to the fan's ledger.
     */
    private BackendServer.Reply paymentPage(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
        }
        boolean money = "money".equals(p.get("request_type"));
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0 || !server.billing.charge("WP-" + (ledger.size() + 1), amount)) {
            return MembershipApi.bridgePage("PaymentFail", money
                    ? "The payment was not completed, no money was added"
                    : "The payment was not completed, no points were bought");
        }
        JsonObject settings = server.appData.getAsJsonObject("data").getAsJsonObject("MobappSetting");
        JsonObject paid = new JsonObject();
        paid.addProperty("status", 1);
        if (money) {
            String label = settings.get("walletMoneyLabel").getAsString();
            server.money.addLine(fan, amount, "1", "Added to Wallet", "Card top-up", "");
            paid.addProperty("amount", String.valueOf(amount));
            paid.addProperty("description", amount + " " + label + " added to your wallet");
        } else {
            int points = (int) Math.round(amount * Double.parseDouble(settings.get("pointToCurrencyRate").getAsString()));
            earnPoints(fan, points, "Bought", "Card payment of " + amount);
            paid.addProperty("points", String.valueOf(points));
            paid.addProperty("description", "You bought " + points + " points");
        }
        return MembershipApi.bridgePage("PaymentComplete", paid.toString());
    }

    /** A promo code from wallet.json, or a gift code another fan made. */
    private BackendServer.Reply validateCode(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        String text = p.get("code") == null ? "" : p.get("code").trim().toUpperCase();
        if ("money".equals(p.get("request_type"))) {
            return moneyCode(fan, text, "1".equals(p.get("is_scanned")));
        }
        Code gift = codes.get(text);
        if (gift != null && "G".equals(gift.type)) {
            if (gift.fanId.equals(fan.id)) {
                return refused("This is your own gift code, share it with a friend");
            }
            if (!"unused".equals(gift.state)) {
                return refused("This gift code was already " + gift.state);
            }
            gift.state = "used";
            FanApi.Fan giver = server.fans.byId(gift.fanId);
            earnPoints(fan, gift.points, "Gift received", "Gift code " + gift.code + " from " + giver.firstName);
            return earned(gift.points, giver.firstName + " gave you " + gift.points + " points");
        }
        for (JsonElement e : config.getAsJsonArray("promo_codes")) {
            JsonObject promo = e.getAsJsonObject();
            if (!promo.get("code").getAsString().equalsIgnoreCase(text)) {
                continue;
            }
            if (day(promo.get("ends").getAsString()) + 86400 < System.currentTimeMillis() / 1000) {
                return refused("This promo code has ended");
            }
            if (promoUses.contains(fan.id + ":" + text)) {
                return refused("You have already used this promo code");
            }
            promoUses.add(fan.id + ":" + text);
            int points = promo.get("points").getAsInt();
            earnPoints(fan, points, "Promo code", "Promo code " + text);
            return earned(points, promo.get("message").getAsString());
        }
        return refused("This code is not valid");
    }

    /**
     * A money code of wallet.json, typed or scanned: its money goes to the fan's money ledger, once
     * per fan, and a gift card ("single_use") once at all.
     */
    private BackendServer.Reply moneyCode(FanApi.Fan fan, String text, boolean scanned) {
        for (JsonElement e : config.getAsJsonArray("money_codes")) {
            JsonObject promo = e.getAsJsonObject();
            if (!promo.get("code").getAsString().equalsIgnoreCase(text)) {
                continue;
            }
            if (day(promo.get("ends").getAsString()) + 86400 < System.currentTimeMillis() / 1000) {
                return refused("This promo code has ended");
            }
            boolean once = promo.has("single_use") && promo.get("single_use").getAsBoolean();
            for (String use : promoUses) {
                if (use.equals(fan.id + ":" + text) || (once && use.endsWith(":" + text))) {
                    return refused(once ? "This gift card was already used" : "You have already used this promo code");
                }
            }
            promoUses.add(fan.id + ":" + text);
            double money = promo.get("money").getAsDouble();
            server.money.addLine(fan, money, "1", (scanned ? "Scanned code " : "Promo code ") + text,
                    promo.get("message").getAsString(), text);
            BackendServer.Reply reply = BackendServer.result(200, "1", promo.get("message").getAsString(), null);
            reply.body.getAsJsonObject("result").addProperty("money", promo.get("money").getAsString());
            return reply;
        }
        return refused("This code is not valid");
    }

    /** Another fan's referral code: the fan who enters it and the fan who shared it both earn. */
    private BackendServer.Reply referralCode(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        String text = p.get("code") == null ? "" : p.get("code").trim();
        FanApi.Fan referrer = null;
        for (FanApi.Fan other : server.fans.all()) {
            if (text.equalsIgnoreCase(other.referralCode)) {
                referrer = other;
            }
        }
        if (referrer == null) {
            return refused("This referral code is not valid");
        }
        if (referrer == fan) {
            return refused("This is your own code, share it with your friends");
        }
        if (fan.referredBy != null) {
            return refused("You have already applied a referral code");
        }
        fan.referredBy = referrer.referralCode;
        JsonObject referral = server.appData.getAsJsonObject("referral_rewards");
        int points = referral.get("reference_points").getAsInt();
        earnPoints(fan, points, "Referral", "Referred by " + referrer.firstName);
        earnPoints(referrer, referral.get("referral_points").getAsInt(), "Referral", fan.firstName + " used your code");
        BackendServer.Reply reply = earned(points, "Thanks for joining through " + referrer.firstName + "!");
        reply.body.getAsJsonObject("result").addProperty("money", "0");
        return reply;
    }

    /** A reward of type 3: its points are taken now and the fan holds it until redeemed at an outlet. */
    private BackendServer.Reply reserveReward(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonObject reward = reward(p.get("reward_id"));
        if (reward == null || !"3".equals(reward.get("reward_type").getAsString())) {
            return BackendServer.result(404, "0", "This reward can't be reserved", null);
        }
        int cost = reward.get("redemption_points").getAsInt();
        if (spendPoints(fan, cost, "Reserved", reward.get("title").getAsString()) == null) {
            return BackendServer.result(400, "0", "You need " + cost + " points for this reward", null);
        }
        Held h = new Held();
        h.redeemId = String.valueOf(nextRedeemId++);
        h.fanId = fan.id;
        h.reward = reward;
        h.barCode = newCode();
        held.put(h.redeemId, h);
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", h.redeemId);
        data.addProperty("bar_code", h.barCode);
        data.add("reward", reward);
        return BackendServer.result(200, "1", reward.get("title").getAsString() + " is held for you", data);
    }

    /** Redeems a reward at an outlet, or buys an event's tickets in a quantity: its points or wallet money are taken. */
    private BackendServer.Reply redeemReward(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonObject reward = reward(p.get("reward_id"));
        if (reward == null) {
            return refused("This reward is no longer offered");
        }
        int quantity = Math.max(1, number(p.get("quantity")));
        int cost = reward.get("redemption_points").getAsInt() * quantity;
        String title = reward.get("title").getAsString();
        String redeemId = String.valueOf(nextRedeemId++);
        String barCode = newCode();
        long date;
        if (reward.has("redemption_via") && reward.get("redemption_via").getAsInt() == 1) {
            // a reward of the wallet money tab or an event's ticket: paid with wallet money
            MoneyApi.Line paid = spendMoney(fan, cost, "Redeemed " + title, (quantity > 1 ? quantity + " x " : "") + title, barCode);
            if (paid == null) {
                return refused("You need " + cost + " Wallet Money for " + title + ", you have " + money(fan));
            }
            paid.locationId = p.get("location_id");
            date = paid.date;
        } else {
            Line line = spendPoints(fan, cost, "Redeemed", (quantity > 1 ? quantity + " x " : "") + title);
            if (line == null) {
                return refused("You need " + cost + " points for " + title + ", you have " + points(fan));
            }
            line.location = server.places.locationName(p.get("location_id"));
            line.locationId = p.get("location_id");
            line.reward = reward;
            line.redeemId = redeemId;
            line.barCode = barCode;
            date = line.date;
        }
        BackendServer.Reply reply = BackendServer.result(200, "1", "Enjoy your " + title + "!", null);
        JsonObject result = reply.body.getAsJsonObject("result");
        result.addProperty("redeem_id", redeemId);
        result.addProperty("bar_code", barCode);
        result.add("reward", reward);
        JsonObject bought = new JsonObject();
        bought.addProperty("redeem_id", redeemId);
        bought.addProperty("redemption_code", barCode);
        bought.addProperty("code", barCode);
        bought.addProperty("bar_code", barCode);
        bought.addProperty("quantity", String.valueOf(quantity));
        bought.addProperty("total_amount", cost);
        bought.addProperty("purchase_date", date);
        bought.add("reward", reward);
        result.add("data", bought);
        return reply;
    }

    /** The rewards the fan holds and has not redeemed yet. */
    private BackendServer.Reply reservedRewards(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonArray list = new JsonArray();
        for (Held h : held.values()) {
            if (h.fanId.equals(fan.id) && "held".equals(h.state)) {
                JsonObject reward = h.reward.deepCopy();
                reward.addProperty("redeem_id", h.redeemId);
                list.add(reward);
            }
        }
        JsonObject data = new JsonObject();
        data.add("reward_list", list);
        return BackendServer.result(200, "1", "", data);
    }

    /** A held reward redeemed at an outlet: nothing more is taken, the reward is no longer held. */
    private BackendServer.Reply redeemReserved(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        Held h = null;
        for (Held each : held.values()) {
            if (each.fanId.equals(fan.id) && "held".equals(each.state)
                    && each.reward.get("id").getAsString().equals(p.get("reward_id"))) {
                h = each;
                break;
            }
        }
        if (h == null) {
            return BackendServer.result(404, "0", "You don't hold this reward", null);
        }
        h.state = "redeemed";
        Line line = earnPoints(fan, 0, "Redeemed", h.reward.get("title").getAsString());
        line.location = server.places.locationName(p.get("location_id"));
        JsonObject data = new JsonObject();
        data.addProperty("redeem_id", h.redeemId);
        data.addProperty("bar_code", h.barCode);
        data.add("reward", h.reward);
        return BackendServer.result(200, "1", "Enjoy your " + h.reward.get("title").getAsString() + "!", data);
    }

    /**
     * The fan's ledger, newest first, a page at a time: "added" (type 1), "used" (type 2), "unused"
     * (type 3: codes not used or cancelled yet) or "all".
     */
    private BackendServer.Reply history(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        String tab = p.get("tab");
        List<JsonObject> rows = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        for (Line line : ledger) {
            if (line.fanId.equals(fan.id) && line.points != 0) {
                lines.add(line);
            }
        }
        lines.sort(Comparator.comparingLong((Line l) -> l.date).reversed());
        for (Line line : lines) {
            int type = line.points > 0 ? 1 : line.code != null && "unused".equals(line.code.state) ? 3 : 2;
            if ("all".equals(tab) || ("added".equals(tab) && type == 1) || ("used".equals(tab) && type == 2)
                    || ("unused".equals(tab) && type == 3)) {
                JsonObject row = new JsonObject();
                row.addProperty("type", type);
                row.addProperty("used", type == 3 ? 0 : 1);
                row.addProperty("code", line.code == null ? "" : line.code.code);
                row.addProperty("points", String.valueOf(line.points));
                row.addProperty("label", line.code != null && !"unused".equals(line.code.state)
                        ? line.label + " (" + line.code.state + ")" : line.label);
                row.addProperty("location", line.location);
                row.addProperty("description", line.description);
                row.addProperty("created", line.date);
                rows.add(row);
            }
        }
        int page = Math.max(1, number(p.get("counter")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * HISTORY_PAGE; i < Math.min(rows.size(), page * HISTORY_PAGE); i++) {
            data.add(rows.get(i));
        }
        BackendServer.Reply reply = BackendServer.result(200, "1", "", null);
        reply.body.getAsJsonObject("result").add("data", data);
        return reply;
    }

    /** Cancels one of the fan's unused codes: its points come back. */
    private BackendServer.Reply cancelCode(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        Code code = codes.get(p.get("code"));
        if (code == null || !code.fanId.equals(fan.id) || code.money) {
            return refused("No such code");
        }
        if (!"unused".equals(code.state)) {
            return refused("This code was already " + code.state);
        }
        code.state = "cancelled";
        earnPoints(fan, code.points, "Code cancelled", "Points back from code " + code.code);
        return BackendServer.result(200, "1", "Code " + code.code + " is cancelled, your " + code.points
                + " points are back", null);
    }

    /**
     * The fans ranked by points: for "ALL" their balance, otherwise the points they earned today
     * ("DAILY"), in the last 7 days ("WEEKLY") or the last 30 ("MONTHLY").
     */
    private BackendServer.Reply leaderboard(Map<String, String> p) {
        FanApi.Fan me = server.fans.signedIn(p);
        if (me == null) {
            return expired();
        }
        String interval = p.get("interval") == null ? "ALL" : p.get("interval");
        long now = System.currentTimeMillis() / 1000;
        long since;
        switch (interval) {
            case "DAILY":
                since = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
                break;
            case "WEEKLY":
                since = now - 7 * 86400;
                break;
            case "MONTHLY":
                since = now - 30 * 86400;
                break;
            case "ALL":
                since = Long.MIN_VALUE;
                break;
            default:
                return refused("Unknown interval " + interval);
        }
        Map<FanApi.Fan, Integer> scores = new LinkedHashMap<>();
        for (FanApi.Fan fan : server.fans.all()) {
            int score = 0;
            if (since == Long.MIN_VALUE) {
                score = points(fan);
            } else {
                for (Line line : ledger) {
                    if (line.fanId.equals(fan.id) && line.points > 0 && line.date >= since) {
                        score += line.points;
                    }
                }
            }
            if (score > 0) {
                scores.put(fan, score);
            }
        }
        List<Map.Entry<FanApi.Fan, Integer>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort(Map.Entry.<FanApi.Fan, Integer>comparingByValue().reversed());
        JsonArray data = new JsonArray();
        String rank = "";
        for (int i = 0; i < ranked.size(); i++) {
            FanApi.Fan fan = ranked.get(i).getKey();
            JsonObject row = new JsonObject();
            row.addProperty("id", fan.id);
            row.addProperty("name", fan.name());
            row.addProperty("points", String.valueOf(ranked.get(i).getValue()));
            row.addProperty("photo", fan.photo == null ? "" : fan.photo);
            data.add(row);
            if (fan == me) {
                rank = String.valueOf(i + 1);
            }
        }
        BackendServer.Reply reply = BackendServer.result(200, "1", "", null);
        reply.body.getAsJsonObject("result").addProperty("rank", rank);
        reply.body.getAsJsonObject("result").add("data", data);
        return reply;
    }

    // ---- helpers

    /**
     * A reward of the wallet tab (tab type 26), the wallet money tab (33) or a ticket of an event of
     * an events tab (10) in the app data, or null.
     */
    private JsonObject reward(String id) {
        JsonArray rewards = new JsonArray();
        for (JsonElement e : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            JsonObject tab = e.getAsJsonObject();
            if (tab.get("tab_id").getAsInt() == 26 && tab.has("rewards")) {
                rewards.addAll(tab.getAsJsonArray("rewards"));
            } else if (tab.get("tab_id").getAsInt() == 33 && tab.has("WalletMoney")) {
                rewards.addAll(tab.getAsJsonObject("WalletMoney").getAsJsonArray("Reward"));
            }
        }
        for (JsonObject event : server.content.allEvents()) {
            if (event.has("Reward")) {
                rewards.addAll(event.getAsJsonArray("Reward"));
            }
        }
        for (JsonElement r : rewards) {
            if (r.getAsJsonObject().get("id").getAsString().equals(id)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                b.append(letters.charAt(random.nextInt(letters.length())));
            }
            code = b.toString();
        } while (codes.containsKey(code));
        return code;
    }

    private static BackendServer.Reply earned(int points, String message) {
        BackendServer.Reply reply = BackendServer.result(200, "1", message, null);
        reply.body.getAsJsonObject("result").addProperty("points", String.valueOf(points));
        return reply;
    }

    /** A refusal the app shows: the app reads the status and message of an answer that arrived. */
    private static BackendServer.Reply refused(String message) {
        return BackendServer.result(200, "0", message, null);
    }

    private static BackendServer.Reply expired() {
        return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long day(String isoDate) {
        return LocalDate.parse(isoDate).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }
}
