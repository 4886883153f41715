/*
 * Each route checks the signed-in fan through server.fans, then reads or changes the in-memory
 * lists and answers through BackendServer's result, wrap or page helpers. Seeded times are stored
 * as days before the moment the server starts, so seeded dates move along with the clock. New use
 * ids, membership ids and transaction numbers all come from one counter that starts at 9001.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the backend's VIP club and paid membership plans. It keeps in memory (seeded from
 * membership.json beside the app data file): the VIP club's accounts (registered at the venue by
 * phone number, joined to an app fan when the fan enters the club), its privileges and the
 * privileges each member availed; the plans with their prices and benefits, the at-store voucher
 * codes, each fan's plans and the benefits each fan claimed. Every answer is computed from that
 * state.
 *
 * Online plan payment goes through a payment page of a billing service that is not rebuilt here:
 * the page asks {@link BackendServer#billing} for the plan's price, whose stand-in always answers
 * unpaid, so nothing is bought; paid, the plan is bought through {@link #planPaid}.
 */
class MembershipApi {

    private static final long DAY = 24L * 3600 * 1000;

    /** A VIP club account; fanId is set once an app fan has entered the club with it. */
    static final class VipAccount {
        String phone;
        String fanId;
        String group;
        String membershipId;
        long start;
        long end;
        List<Integer> locations = new ArrayList<>();
    }

    /** One privilege availed by a VIP member (or a plan benefit claimed by a plan member). */
    static final class Use {
        String id;
        String fanId;
        String privilegeId;
        int locationId;
        long time;
        String membershipId;
        String status;
        String statusChanged;
    }

    /** A plan a fan bought. */
    static final class FanPlan {
        String fanId;
        String planId;
        String membershipId;
        String txnId;
        String source;
        String voucher;
        long activated;
        long expires;
    }

    private final BackendServer server;
    private final JsonArray groups;
    private final List<VipAccount> accounts = new ArrayList<>();
    private final JsonArray privileges;
    final List<Use> availed = new ArrayList<>();
    private final Map<String, JsonObject> plans = new LinkedHashMap<>();
    /** Voucher code to the plan it buys; a code is gone once used. */
    final Map<String, String> vouchers = new LinkedHashMap<>();
    final List<FanPlan> fanPlans = new ArrayList<>();
    final List<Use> claims = new ArrayList<>();
    private int nextId = 9001;

    MembershipApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dataFile.getParentFile(), "membership.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        JsonObject vip = data.getAsJsonObject("vip");
        groups = vip.getAsJsonArray("groups");
        privileges = vip.getAsJsonArray("privileges");
        for (JsonElement e : vip.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            VipAccount a = new VipAccount();
            a.phone = o.get("mobile_no").getAsString();
            a.fanId = o.has("fan_id") ? o.get("fan_id").getAsString() : null;
            a.group = o.get("group").getAsString();
            a.membershipId = o.get("membership_id").getAsString();
            a.start = now - o.get("start_days_ago").getAsLong() * DAY;
            a.end = a.start + o.get("valid_days").getAsLong() * DAY;
            for (JsonElement l : o.getAsJsonArray("locations")) {
                a.locations.add(l.getAsInt());
            }
            accounts.add(a);
        }
        for (JsonElement e : vip.getAsJsonArray("availed")) {
            JsonObject o = e.getAsJsonObject();
            availed.add(use(o.get("fan_id").getAsString(), o.get("privilege_id").getAsString(),
                    o.get("location_id").getAsInt(), now - o.get("days_ago").getAsLong() * DAY));
        }
        for (JsonElement e : data.getAsJsonArray("plans")) {
            plans.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            vouchers.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("plan_id").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("fan_plans")) {
            JsonObject o = e.getAsJsonObject();
            FanPlan p = new FanPlan();
            p.fanId = o.get("fan_id").getAsString();
            p.planId = o.get("plan_id").getAsString();
            p.membershipId = o.get("membership_id").getAsString();
            p.txnId = "TXN" + p.membershipId;
            p.source = o.get("source").getAsString();
            p.activated = now - o.get("activated_days_ago").getAsLong() * DAY;
            p.expires = p.activated + plans.get(p.planId).get("membership_life").getAsLong() * DAY;
            fanPlans.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("claims")) {
            JsonObject o = e.getAsJsonObject();
            Use c = use(o.get("fan_id").getAsString(), o.get("privilege_id").getAsString(),
                    o.get("location_id").getAsInt(), now - o.get("days_ago").getAsLong() * DAY);
            c.id = o.get("id").getAsString();
            c.membershipId = o.get("membership_id").getAsString();
            c.status = o.get("status").getAsString();
            c.statusChanged = "1".equals(c.status) ? utc(c.time + 600000) : null;
            claims.add(c);
        }
        server.route("/v1/fans/get_vip_account_data.json", this::vipAccount);
        server.route("/v2/fans/get_privilege_list.json", this::privilegeList);
        server.route("/v2/fans/avail_privilege.json", this::availPrivilege);
        server.route("/v2/fans/privileges_history.json", this::vipHistory);
        server.route("/v2/fans/privilege_details_history.json", this::vipPrivilegeHistory);
        server.route("/v1/memberships/get_details.json", this::details);
        server.route("/v1/memberships/claim_benefits.json", this::claimBenefit);
        server.route("/v2/memberships/privileges_history.json", this::claimHistory);
        server.route("/v1/memberships/privilege_details.json", this::claimDetails);
        server.route("/v1/memberships/validate_voucher.json", this::validateVoucher);
        server.route("/v1/memberships/purchase_plan_voucher.json", this::purchaseWithVoucher);
        server.route("/v1/memberships/purchase_plan_payment.json", this::paymentPage);
    }

    // ---- for FanApi and the tests

    /** Adds the fan's VIP club membership and paid membership status to the fan data the app reads. */
    void addTo(String fanId, JsonObject fan) {
        VipAccount a = accountOf(fanId);
        if (a != null) {
            fan.add("VipGroup", group(a.group));
            JsonArray locations = new JsonArray();
            for (int id : a.locations) {
                JsonObject l = new JsonObject();
                l.addProperty("id", id);
                locations.add(l);
            }
            fan.add("VipLocation", locations);
            fan.addProperty("membership_id", a.membershipId);
            fan.addProperty("start_date", String.valueOf(a.start / 1000));
            fan.addProperty("end_date", String.valueOf(a.end / 1000));
            fan.addProperty("membership_status", a.end > System.currentTimeMillis());
        }
        JsonObject paid = new JsonObject();
        paid.addProperty("status", paidStatus(fanId));
        fan.add("paid_membership_details", paid);
    }

    /** "active" with a plan running, "expired" when all the fan's plans ran out, else "non-active". */
    String paidStatus(String fanId) {
        String status = "non-active";
        for (FanPlan p : plansOf(fanId)) {
            if (p.expires > System.currentTimeMillis()) {
                return "active";
            }
            status = "expired";
        }
        return status;
    }

    /** The VIP club account the fan entered the club with, or null. */
    VipAccount accountOf(String fanId) {
        for (VipAccount a : accounts) {
            if (fanId != null && fanId.equals(a.fanId)) {
                return a;
            }
        }
        return null;
    }

    List<FanPlan> plansOf(String fanId) {
        List<FanPlan> list = new ArrayList<>();
        for (FanPlan p : fanPlans) {
            if (p.fanId.equals(fanId)) {
                list.add(p);
            }
        }
        return list;
    }

    /** What the billing service reports once a fan paid a plan's price online: the plan is bought. */
    private synchronized FanPlan planPaid(String fanId, String planId, String txnId) {
        return buy(fanId, plans.get(planId), "online", txnId, null);
    }

    // ---- VIP club

    private BackendServer.Reply vipAccount(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        VipAccount account = accountOf(fan.id);
        if (account == null) {
            for (VipAccount a : accounts) {
                if (a.fanId == null && a.phone.equals(fan.phone)) {
                    account = a;
                }
            }
        }
        if (account == null) {
            return BackendServer.result(200, "0", "We could not find a VIP membership for " + fan.phone
                    + ". Ask our staff at any Smokin Joes to join the VIP Club.", null);
        }
        if (account.end <= System.currentTimeMillis()) {
            return BackendServer.result(200, "0", "Your VIP membership ended, ask our staff to renew it", null);
        }
        account.fanId = fan.id;
        JsonObject data = server.fans.fanData(fan);
        data.addProperty("login_id", fan.phone);
        data.addProperty("authentication_required", "0");
        return BackendServer.result(200, "1", "Welcome to the VIP Club, " + fan.firstName + "!", data);
    }

    private BackendServer.Reply privilegeList(Map<String, String> p) {
        VipAccount a = member(p);
        if (a == null) {
            return server.fans.signedIn(p) == null ? expired() : notMember();
        }
        int location = number(p.get("location_id"));
        if (!a.locations.contains(location)) {
            return BackendServer.result(400, "0", "Your VIP membership is not valid at this outlet", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : privileges) {
            JsonObject o = e.getAsJsonObject();
            if (has(o.get("location_id").getAsString(), location) && has(o.get("groups").getAsString(), number(a.group))) {
                list.add(o);
            }
        }
        return array("", list);
    }

    private BackendServer.Reply availPrivilege(Map<String, String> p) {
        VipAccount a = member(p);
        if (a == null) {
            return server.fans.signedIn(p) == null ? expired() : notMember();
        }
        JsonObject privilege = privilege(p.get("privilege_id"));
        int location = number(p.get("location_id"));
        if (privilege == null || !has(privilege.get("location_id").getAsString(), location)) {
            return BackendServer.result(200, "0", "This privilege is not available at this outlet", null);
        }
        long today = System.currentTimeMillis() / DAY;
        for (Use u : availed) {
            if (u.fanId.equals(a.fanId) && u.privilegeId.equals(privilege.get("id").getAsString()) && u.time / DAY == today) {
                return BackendServer.result(200, "0", "You have already availed " + privilege.get("privilege_name").getAsString()
                        + " today. Come back tomorrow!", null);
            }
        }
        Use u = use(a.fanId, privilege.get("id").getAsString(), location, System.currentTimeMillis());
        availed.add(u);
        JsonObject data = new JsonObject();
        data.addProperty("date_time", String.valueOf(u.time / 1000));
        data.addProperty("transaction_id", u.id);
        data.addProperty("message", privilege.get("privilege_name").getAsString() + " availed. Show this screen to our staff.");
        data.addProperty("location", locationName(location));
        return BackendServer.result(200, "1", "Privilege availed", data);
    }

    /** The privileges the member availed, newest first, one row each with its last use. */
    private BackendServer.Reply vipHistory(Map<String, String> p) {
        VipAccount a = member(p);
        if (a == null) {
            return server.fans.signedIn(p) == null ? expired() : notMember();
        }
        Map<String, Use> last = new LinkedHashMap<>();
        for (int i = availed.size() - 1; i >= 0; i--) {
            Use u = availed.get(i);
            if (u.fanId.equals(a.fanId)) {
                last.putIfAbsent(u.privilegeId, u);
            }
        }
        JsonArray rows = new JsonArray();
        for (Use u : last.values()) {
            JsonObject row = historyRow(u);
            row.addProperty("id", u.privilegeId);
            rows.add(row);
        }
        return array("", page(rows, p.get("counter")));
    }

    /** Each time the member availed one privilege, newest first. */
    private BackendServer.Reply vipPrivilegeHistory(Map<String, String> p) {
        VipAccount a = member(p);
        if (a == null) {
            return server.fans.signedIn(p) == null ? expired() : notMember();
        }
        JsonArray rows = new JsonArray();
        for (int i = availed.size() - 1; i >= 0; i--) {
            Use u = availed.get(i);
            if (u.fanId.equals(a.fanId) && u.privilegeId.equals(p.get("privilege_id"))) {
                rows.add(historyRow(u));
            }
        }
        return array("", page(rows, p.get("counter")));
    }

    // ---- paid membership plans

    private BackendServer.Reply details(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonArray current = new JsonArray();
        JsonArray expired = new JsonArray();
        for (FanPlan fp : plansOf(fan.id)) {
            (fp.expires > System.currentTimeMillis() ? current : expired).add(planDetails(fp));
        }
        JsonArray purchasable = new JsonArray();
        for (JsonObject plan : plans.values()) {
            purchasable.add(purchasable(plan));
        }
        JsonObject data = new JsonObject();
        data.add("current_plans", current);
        data.add("purchasable_plans", purchasable);
        data.add("expired_plans", expired);
        return BackendServer.result(200, "1", "", data);
    }

    private BackendServer.Reply claimBenefit(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        FanPlan fp = null;
        for (FanPlan f : plansOf(fan.id)) {
            if (f.membershipId.equals(p.get("membership_id"))) {
                fp = f;
            }
        }
        if (fp == null || fp.expires <= System.currentTimeMillis()) {
            return BackendServer.result(400, "0", "This plan is not active, please renew it to claim its benefits", null);
        }
        JsonObject plan = plans.get(fp.planId);
        JsonObject benefit = benefit(plan, p.get("privilege_id"));
        int location = number(p.get("location_id"));
        if (benefit == null || !has(benefit.get("location_id").getAsString(), location)) {
            return BackendServer.result(400, "0", "This benefit is not available at " + locationName(location), null);
        }
        if (used(fp) >= plan.get("claims").getAsInt()) {
            return BackendServer.result(400, "0", "You have used all the claims of your " + plan.get("plan_name").getAsString(), null);
        }
        Use c = use(fan.id, benefit.get("id").getAsString(), location, System.currentTimeMillis());
        c.membershipId = fp.membershipId;
        c.status = "0";
        claims.add(c);
        JsonObject data = claimed(c);
        return BackendServer.result(200, "1", "Your claim is sent to " + locationName(location), data);
    }

    private BackendServer.Reply claimHistory(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonArray rows = new JsonArray();
        for (int i = claims.size() - 1; i >= 0; i--) {
            Use c = claims.get(i);
            if (c.fanId.equals(fan.id)) {
                FanPlan fp = fanPlan(c.membershipId);
                JsonObject plan = plans.get(fp.planId);
                JsonObject benefit = benefit(plan, c.privilegeId);
                JsonObject row = new JsonObject();
                row.addProperty("id", c.id);
                row.addProperty("privilege_name", benefit.get("name").getAsString());
                row.addProperty("icon", benefit.get("icon").getAsString());
                row.addProperty("short_description", benefit.get("short_desc").getAsString());
                row.addProperty("created", utc(c.time));
                row.addProperty("customer_membership_availed", c.status);
                row.addProperty("status_changed_date", c.statusChanged);
                row.addProperty("transaction_id", c.id);
                row.addProperty("location_name", locationName(c.locationId));
                row.addProperty("qr_code", server.baseUrl() + "/img/claims/" + c.id + ".png");
                row.addProperty("membership_name", plan.get("plan_name").getAsString());
                row.addProperty("membership_id", fp.planId);
                row.addProperty("customer_membership_id", fp.membershipId);
                rows.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("message", "");
        result.add("data", page(rows, p.get("counter")));
        return BackendServer.wrap(200, result);
    }

    /** The claim a push names (privilege_log_id), as the claim screen shows it. */
    private BackendServer.Reply claimDetails(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        for (Use c : claims) {
            if (c.id.equals(p.get("privilege_log_id")) && c.fanId.equals(fan.id)) {
                return BackendServer.result(200, "1", "", claimed(c));
            }
        }
        return BackendServer.result(404, "0", "This claim could not be found", null);
    }

    private BackendServer.Reply validateVoucher(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        String planId = vouchers.get(code(p));
        if (planId == null) {
            return BackendServer.result(400, "0", "This code is not valid or was already used", null);
        }
        JsonObject data = new JsonObject();
        data.add("plan", purchasable(plans.get(planId)));
        return BackendServer.result(200, "1", "Code applied", data);
    }

    private BackendServer.Reply purchaseWithVoucher(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        String code = code(p);
        String planId = vouchers.get(code);
        if (planId == null) {
            return BackendServer.result(400, "0", "This code is not valid or was already used", null);
        }
        if (!planId.equals(p.get("plan_id"))) {
            return BackendServer.result(400, "0", "This code is for the " + plans.get(planId).get("plan_name").getAsString(), null);
        }
        vouchers.remove(code);
        FanPlan fp = buy(fan.id, plans.get(planId), "voucher", "TXN" + (nextId++), code);
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("message", "Welcome to the " + plans.get(planId).get("plan_name").getAsString() + "!");
        result.addProperty("order_id", fp.txnId);
        result.add("data", purchased(fp));
        return BackendServer.wrap(200, result);
    }

    /**
     * The billing service's payment page, which is not rebuilt: the plan's price is asked of
     * {@link BackendServer#billing} (its stand-in takes no payment) and the page hands the app the
     * outcome through the page's bridge; paid, the plan is bought.
     */
    private BackendServer.Reply paymentPage(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        if (fan == null) {
            return expired();
        }
        JsonObject plan = plans.get(p.get("membership_plan_id"));
        if (plan == null) {
            return bridgePage("PaymentFail", "This plan is no longer available");
        }
        String txnId = "TXN" + (nextId++);
        if (!server.billing.charge(txnId, plan.get("membership_cost").getAsDouble())) {
            return bridgePage("PaymentFail", "The payment was not completed, no money was taken");
        }
        JsonObject data = new JsonObject();
        data.add("plan", purchased(planPaid(fan.id, plan.get("id").getAsString(), txnId)));
        JsonObject paid = new JsonObject();
        paid.addProperty("status", 1);
        paid.addProperty("message", "Payment received");
        paid.addProperty("amount", plan.get("membership_cost").getAsString());
        paid.addProperty("description", "Payment received, welcome to the " + plan.get("plan_name").getAsString() + "!");
        paid.add("data", data);
        return bridgePage("PaymentComplete", paid.toString());
    }

    /** A payment page that hands its outcome to the app through the page's bridge (JSInterface). */
    static BackendServer.Reply bridgePage(String call, String data) {
        return BackendServer.page(200, "<html><body><script>JSInterface." + call + "('"
                + data.replace("\\", "\\\\").replace("'", "\\'") + "');</script></body></html>");
    }

    // ---- helpers

    private FanPlan buy(String fanId, JsonObject plan, String source, String txnId, String voucher) {
        long now = System.currentTimeMillis();
        long start = now;
        for (FanPlan f : plansOf(fanId)) {
            if (f.planId.equals(plan.get("id").getAsString()) && f.expires > start) {
                start = f.expires; // a renewal starts when the running plan ends
            }
        }
        FanPlan fp = new FanPlan();
        fp.fanId = fanId;
        fp.planId = plan.get("id").getAsString();
        fp.membershipId = String.valueOf(nextId++);
        fp.txnId = txnId;
        fp.source = source;
        fp.voucher = voucher;
        fp.activated = start;
        fp.expires = start + plan.get("membership_life").getAsLong() * DAY;
        fanPlans.add(fp);
        return fp;
    }

    private JsonObject purchased(FanPlan fp) {
        JsonObject plan = plans.get(fp.planId);
        JsonObject o = new JsonObject();
        o.addProperty("voucher_code", fp.voucher);
        o.addProperty("name", plan.get("plan_name").getAsString());
        o.addProperty("description", plan.get("short_desc").getAsString());
        o.addProperty("color_background", plan.get("color_background").getAsString());
        o.addProperty("color_text", plan.get("color_text").getAsString());
        o.addProperty("txn_id", fp.txnId);
        o.addProperty("amount", plan.get("membership_cost").getAsString());
        o.addProperty("created_date", utc(System.currentTimeMillis()));
        o.addProperty("valid_till", utc(fp.expires));
        o.addProperty("payment_method", fp.source);
        return o;
    }

    private JsonObject purchasable(JsonObject plan) {
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("id", "plan_name", "plan_subtitle", "membership_cost", "membership_life",
                "short_desc", "long_desc", "term_of_use")) {
            o.add(key, plan.get(key));
        }
        o.addProperty("purchasable", "1");
        o.add("plan_theme", theme(plan));
        o.add("benefits", benefits(plan));
        return o;
    }

    private JsonObject planDetails(FanPlan fp) {
        JsonObject plan = plans.get(fp.planId);
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("id", "plan_name", "membership_cost", "membership_life", "short_desc",
                "long_desc", "term_of_use")) {
            o.add(key, plan.get(key));
        }
        o.addProperty("membership_id", fp.membershipId);
        o.add("plan_theme", theme(plan));
        o.add("benefits", benefits(plan));
        JsonObject summary = new JsonObject();
        summary.addProperty("txn_id", fp.txnId);
        summary.addProperty("activation_time", utc(fp.activated));
        summary.addProperty("purchase_time", utc(Math.min(fp.activated, System.currentTimeMillis())));
        summary.addProperty("expiry_time", utc(fp.expires));
        summary.addProperty("source", fp.source);
        o.add("plan_status_summary", summary);
        int total = plan.get("claims").getAsInt();
        JsonObject claimCount = new JsonObject();
        claimCount.addProperty("total", String.valueOf(total));
        claimCount.addProperty("used", String.valueOf(used(fp)));
        claimCount.addProperty("left", String.valueOf(total - used(fp)));
        o.add("claims", claimCount);
        o.addProperty("can_renew", true);
        return o;
    }

    private static JsonObject theme(JsonObject plan) {
        JsonObject theme = new JsonObject();
        theme.add("color_background", plan.get("color_background"));
        theme.add("color_text", plan.get("color_text"));
        return theme;
    }

    private static JsonObject benefits(JsonObject plan) {
        JsonObject benefits = new JsonObject();
        benefits.add("privileges", plan.get("privileges"));
        benefits.add("discounts", plan.get("discounts"));
        return benefits;
    }

    private static JsonObject benefit(JsonObject plan, String id) {
        for (String kind : new String[] {"privileges", "discounts"}) {
            for (JsonElement e : plan.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private int used(FanPlan fp) {
        int used = 0;
        for (Use c : claims) {
            if (fp.membershipId.equals(c.membershipId) && !"-1".equals(c.status)) {
                used++;
            }
        }
        return used;
    }

    private FanPlan fanPlan(String membershipId) {
        for (FanPlan f : fanPlans) {
            if (f.membershipId.equals(membershipId)) {
                return f;
            }
        }
        return null;
    }

    private JsonObject claimed(Use c) {
        JsonObject benefit = benefit(plans.get(fanPlan(c.membershipId).planId), c.privilegeId);
        JsonObject o = new JsonObject();
        o.addProperty("bar_code", server.baseUrl() + "/img/claims/" + c.id + ".png");
        o.addProperty("message", "Show this code at the counter to get your " + benefit.get("name").getAsString());
        o.addProperty("date_time", c.time / 1000);
        o.addProperty("date_time_full", utc(c.time));
        o.addProperty("location", locationName(c.locationId));
        o.addProperty("auto_accepted", false);
        o.addProperty("store_message", "The staff at " + locationName(c.locationId) + " will accept your claim");
        o.addProperty("privilege_name", benefit.get("name").getAsString());
        o.addProperty("customer_membership_availed", c.status);
        o.addProperty("status_changed_date", c.statusChanged);
        o.addProperty("transaction_id", c.id);
        return o;
    }

    private JsonObject historyRow(Use u) {
        JsonObject privilege = privilege(u.privilegeId);
        JsonObject row = new JsonObject();
        row.addProperty("created", String.valueOf(u.time / 1000));
        row.addProperty("icon", privilege.get("icon").getAsString());
        row.addProperty("id", u.id);
        row.addProperty("location_name", locationName(u.locationId));
        row.addProperty("privilege_name", privilege.get("privilege_name").getAsString());
        row.addProperty("short_description", privilege.get("short_description").getAsString());
        row.addProperty("status", "1");
        row.addProperty("transaction_id", u.id);
        return row;
    }

    private Use use(String fanId, String privilegeId, int location, long time) {
        Use u = new Use();
        u.id = String.valueOf(nextId++);
        u.fanId = fanId;
        u.privilegeId = privilegeId;
        u.locationId = location;
        u.time = time;
        return u;
    }

    /** The VIP club account of the signed-in fan of the request, or null. */
    private VipAccount member(Map<String, String> p) {
        FanApi.Fan fan = server.fans.signedIn(p);
        return fan == null ? null : accountOf(fan.id);
    }

    private JsonObject privilege(String id) {
        for (JsonElement e : privileges) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject group(String id) {
        for (JsonElement e : groups) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String locationName(int id) {
        String name = server.places.locationName(String.valueOf(id));
        return name == null ? "" : name;
    }

    /** Ten rows a page; counter is the 1-based page. */
    private static JsonArray page(JsonArray rows, String counter) {
        int page = Math.max(1, number(counter));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static BackendServer.Reply array(String message, JsonArray data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("message", message);
        result.add("data", data);
        return BackendServer.wrap(200, result);
    }

    private static BackendServer.Reply expired() {
        return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
    }

    private static BackendServer.Reply notMember() {
        return BackendServer.result(400, "0", "You are not a member of the VIP Club", null);
    }

    private static String code(Map<String, String> p) {
        return p.get("voucher") == null ? "" : p.get("voucher").trim().toUpperCase();
    }

    private static boolean has(String list, int id) {
        return Arrays.asList(list.split(",")).contains(String.valueOf(id));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
