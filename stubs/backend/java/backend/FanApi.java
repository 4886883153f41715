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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's fan accounts: sign-up, sign-in by password or one-time code, forgotten
 * passwords, social accounts linked to a phone or e-mail, referral codes and the fan status check.
 * It keeps the fans in memory (seeded from fans.json beside the app data file), and sends each
 * one-time code as the SMS or mail stand-in: the last code per number or address is kept and
 * printed as "OTP for <number>: <code>".
 *
 * The other area files find the signed-in fan of a request with {@link #signedIn(Map)}.
 */
class FanApi {

    /** One fan account. Points and wallet money are here for the areas that spend or earn them. */
    static final class Fan {
        String id;
        String phone;
        String countryCode;
        String email;
        String password;
        String firstName;
        String lastName;
        String photo;
        String gender;
        String birthday;
        String anniversary;
        String referralCode;
        String referredBy;
        String group = "1";
        /** "1" active; anything else is refused at sign-in with {@link #statusMessage}. */
        String status = "1";
        String statusMessage;
        int points;
        double wallet;
        JsonObject address = JsonParser.parseString("{\"address_line_1\":\"\",\"address_line_2\":\"\",\"address_line_3\":\"\","
                + "\"city\":\"\",\"country\":\"\",\"pincode\":\"\"}").getAsJsonObject();
        /** The location ids the fan gets notifications for, comma separated. */
        String locations;
        /** The e-mail of another account merged into this one. */
        String migratedEmail;
        /** Social accounts linked to this fan: "fb", "twitter", "google" to the account's id. */
        final Map<String, String> social = new LinkedHashMap<>();
        /** The session of the last sign-in, sent back by the app as s_id; null once it ended. */
        String session;

        String name() {
            return lastName == null || lastName.isEmpty() ? firstName : firstName + " " + lastName;
        }
    }

    /** A code sent and the step it allows. */
    private static final class Txn {
        String txnId;
        String action;
        String phone;
        String countryCode;
        String email;
        String code;
        boolean verified;
        /** For a social account: its kind ("fb", "twitter", "google") and id. */
        String socialKind;
        String socialId;
        String referredBy;
    }

    private static final Map<String, String> SOCIAL_KINDS = new HashMap<>();

    static {
        SOCIAL_KINDS.put("1", "fb");
        SOCIAL_KINDS.put("2", "twitter");
        SOCIAL_KINDS.put("6", "google");
    }

    private final BackendServer server;
    private final Map<String, Fan> fans = new LinkedHashMap<>();
    private final Map<String, Txn> txns = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    /** Phone numbers and addresses whose code was entered at sign-up, waiting for the fan's details. */
    private final Map<String, Txn> verified = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 2001;

    FanApi(BackendServer server, File dataFile) throws IOException {
        this.server = server;
        File seed = new File(dataFile.getParentFile(), "fans.json");
        if (seed.exists()) {
            JsonArray list = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                Fan fan = new Fan();
                fan.id = o.get("fan_id").getAsString();
                fan.phone = text(o, "mobile_no");
                fan.countryCode = text(o, "countrycode");
                fan.email = text(o, "email");
                fan.password = text(o, "password");
                fan.firstName = text(o, "firstName");
                fan.lastName = text(o, "lastName");
                fan.photo = text(o, "photo");
                fan.gender = text(o, "gender");
                fan.birthday = text(o, "dob");
                fan.referralCode = text(o, "referral_code");
                fan.group = o.has("group") ? o.get("group").getAsString() : "1";
                fan.points = o.has("points") ? o.get("points").getAsInt() : 0;
                fan.wallet = o.has("amount") ? o.get("amount").getAsDouble() : 0;
                if (o.has("address_info")) {
                    fan.address = o.getAsJsonObject("address_info");
                }
                for (String kind : SOCIAL_KINDS.values()) {
                    if (o.has(kind + "_id")) {
                        fan.social.put(kind, o.get(kind + "_id").getAsString());
                    }
                }
                fans.put(fan.id, fan);
            }
        }
        server.route("/v3/fans/validate_request.json", this::validateRequest);
        server.route("/v3/fans/verify_otp.json", this::verifyOtp);
        server.route("/v3/fans/retry_otp.json", this::retryOtp);
        server.route("/v3/fans/request_otp.json", this::requestOtp);
        server.route("/v3/fans/forgot_password.json", this::forgotPassword);
        server.route("/v3/fans/verify_password.json", this::verifyPassword);
        server.route("/v4/fans/update_password.json", this::updatePassword);
        server.route("/v3/fans/complete_account.json", this::completeAccount);
        server.route("/v3/fans/validate_referral.json", this::validateReferral);
        server.route("/v3/fans/check_account.json", this::checkAccount);
        server.route("/v3/fans/link_account.json", this::linkAccount);
        server.route("/v2/fans/fan_status.json", this::fanStatus);
    }

    // ---- the store, for the other area files

    Fan byId(String fanId) {
        return fanId == null ? null : fans.get(fanId);
    }

    Fan bySession(String session) {
        if (session == null) {
            return null;
        }
        for (Fan fan : fans.values()) {
            if (session.equals(fan.session)) {
                return fan;
            }
        }
        return null;
    }

    /** The signed-in fan a request comes from: by its session (s_id), else by its fan_id while signed in. */
    Fan signedIn(Map<String, String> params) {
        Fan fan = bySession(params.get("s_id"));
        if (fan == null) {
            fan = byId(params.get("fan_id"));
        }
        if (fan == null || fan.session == null) {
            return null;
        }
        server.subscriptions.charge(fan);
        return fan;
    }

    Fan byPhone(String phone) {
        for (Fan fan : fans.values()) {
            if (phone != null && phone.equals(fan.phone)) {
                return fan;
            }
        }
        return null;
    }

    Fan byEmail(String email) {
        for (Fan fan : fans.values()) {
            if (email != null && email.equalsIgnoreCase(fan.email)) {
                return fan;
            }
        }
        return null;
    }

    Iterable<Fan> all() {
        return fans.values();
    }

    String lastOtp(String number) {
        return lastOtp.get(number);
    }

    /** A new one-time code for that phone number or e-mail address, kept and "sent" as every code is. */
    String sendCode(String number) {
        String code = String.format("%04d", random.nextInt(10000));
        lastOtp.put(number, code);
        System.out.println("OTP for " + number + ": " + code);
        return code;
    }

    /** Ends the fan's session, as the backend does when it signs a fan out. */
    void endSession(String fanId) {
        Fan fan = byId(fanId);
        if (fan != null) {
            fan.session = null;
        }
    }

    /** The fan as the app reads it (FanModel's keys). */
    JsonObject fanData(Fan fan) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1".equals(fan.status) ? 1 : 0);
        if (!"1".equals(fan.status)) {
            o.addProperty("message", fan.statusMessage);
            return o;
        }
        o.addProperty("fan_id", fan.id);
        o.addProperty("s_id", fan.session);
        o.addProperty("firstName", fan.firstName);
        o.addProperty("lastName", fan.lastName == null ? "" : fan.lastName);
        o.addProperty("name", fan.name());
        o.addProperty("email", fan.email);
        o.addProperty("mobile_no", fan.phone);
        o.addProperty("countrycode", fan.countryCode);
        o.addProperty("photo", fan.photo == null ? "" : fan.photo);
        o.addProperty("gender", fan.gender);
        o.addProperty("dob", fan.birthday);
        o.addProperty("anniversary", fan.anniversary);
        o.addProperty("locations", fan.locations);
        o.addProperty("migrated_email_id", fan.migratedEmail);
        // the referral rewards of this app: what a referrer and the fan it brings each get
        for (Map.Entry<String, JsonElement> reward : server.appData.getAsJsonObject("referral_rewards").entrySet()) {
            o.add(reward.getKey(), reward.getValue());
        }
        o.addProperty("info_id", java.util.Base64.getEncoder().encodeToString(fan.id.getBytes(StandardCharsets.UTF_8)));
        o.addProperty("referral_code", fan.referralCode);
        o.addProperty("reference_code", fan.referredBy);
        o.addProperty("group", fan.group);
        o.addProperty("points", fan.points);
        o.addProperty("amount", fan.wallet);
        o.add("address_info", fan.address);
        o.addProperty("email_verified", fan.email != null ? "1" : "0");
        o.addProperty("mobile_verified", fan.phone != null ? "1" : "0");
        o.addProperty("fb_id", fan.social.get("fb"));
        o.addProperty("twitter_id", fan.social.get("twitter"));
        o.addProperty("google_id", fan.social.get("google"));
        o.addProperty("bar_code", fan.id);
        JsonObject qr = new JsonObject();
        qr.addProperty("fan_id", fan.id);
        o.add("qr_string", qr);
        if (server.money != null) {
            server.money.addReferral(o);
        }
        if (server.membership != null) {
            server.membership.addTo(fan.id, o);
        }
        return o;
    }

    // ---- handlers

    private BackendServer.Reply validateRequest(Map<String, String> p) {
        String via = p.get("request_via");
        JsonObject data = new JsonObject();
        String kind = SOCIAL_KINDS.get(via);
        if (kind != null) {
            if (empty(p.get("social_id")) || empty(p.get("social_auth"))) {
                return BackendServer.result(400, "0", "The sign-in was not completed, please try again", null);
            }
            Fan fan = bySocial(kind, p.get("social_id"));
            if (fan == null) {
                // a new social account: the app asks for the phone number or e-mail to link it to
                data.addProperty("user_exists", 0);
                return BackendServer.result(200, "1", "Please verify your phone number or e-mail to continue", data);
            }
            return signIn(fan, data, "Welcome back, " + fan.firstName + "!");
        }
        Txn contact = contact(p);
        if (contact == null) {
            return BackendServer.result(400, "0", "Please enter your phone number or e-mail", null);
        }
        Fan fan = find(contact);
        if (fan == null) {
            contact.action = "signup";
            send(contact);
            data.addProperty("user_exists", 0);
            data.addProperty("action", "signup");
            data.addProperty("txn_id", contact.txnId);
            return BackendServer.result(200, "1", "We have sent a code to " + shown(contact), data);
        }
        data.addProperty("user_exists", 1);
        data.addProperty("signup_status", 1);
        if (!empty(fan.password)) {
            data.addProperty("is_password_set", 1);
            return BackendServer.result(200, "1", "Please enter your password", data);
        }
        contact.action = "signin";
        send(contact);
        data.addProperty("is_password_set", 0);
        data.addProperty("action", "signin");
        data.addProperty("txn_id", contact.txnId);
        return BackendServer.result(200, "1", "We have sent a code to " + shown(contact), data);
    }

    private BackendServer.Reply verifyOtp(Map<String, String> p) {
        Txn txn = txns.get(p.get("txn_id"));
        if (txn == null) {
            return BackendServer.result(400, "0", "This code has expired, please ask for a new one", null);
        }
        if (!txn.code.equals(p.get("otp"))) {
            return BackendServer.result(400, "0", "The code you entered is not correct", null);
        }
        txns.remove(txn.txnId);
        JsonObject data = new JsonObject();
        Fan fan = find(txn);
        if ("forgot_pwd".equals(txn.action)) {
            // the code allows one new password for this fan
            txn.verified = true;
            txn.txnId = UUID.randomUUID().toString();
            txns.put(txn.txnId, txn);
            data.addProperty("txn_id", txn.txnId);
            data.addProperty("update_password", 1);
            return BackendServer.result(200, "1", "Your code is verified, please set a new password", data);
        }
        if (txn.socialKind != null) {
            if (fan == null) {
                fan = newFan(txn, p.get("firstName"), p.get("lastName"), txn.referredBy);
                fan.photo = p.get("photo");
            }
            fan.social.put(txn.socialKind, txn.socialId);
            return signIn(fan, data, "Your account is linked, welcome " + fan.firstName + "!");
        }
        if (fan == null) {
            // the number is theirs: the fan's details come next
            verified.put(key(txn), txn);
            data.addProperty("signup_status", 0);
            return BackendServer.result(200, "1", "Verified! Tell us a little about yourself", data);
        }
        data.addProperty("signup_status", 1);
        return signIn(fan, data, "Welcome back, " + fan.firstName + "!");
    }

    private BackendServer.Reply retryOtp(Map<String, String> p) {
        Txn txn = txns.get(p.get("txn_id"));
        if (txn == null) {
            return BackendServer.result(400, "0", "This code has expired, please start again", null);
        }
        send(txn);
        String how = "voice".equals(p.get("retrytype")) ? "We are calling " : "We have sent a new code to ";
        return BackendServer.result(200, "1", how + shown(txn), null);
    }

    private BackendServer.Reply requestOtp(Map<String, String> p) {
        return codeFor(p, "signin");
    }

    private BackendServer.Reply forgotPassword(Map<String, String> p) {
        return codeFor(p, "forgot_pwd");
    }

    private BackendServer.Reply codeFor(Map<String, String> p, String action) {
        Txn contact = contact(p);
        if (contact == null || find(contact) == null) {
            return BackendServer.result(404, "0", "No account was found for this number or e-mail", null);
        }
        contact.action = action;
        send(contact);
        JsonObject data = new JsonObject();
        data.addProperty("action", action);
        data.addProperty("txn_id", contact.txnId);
        return BackendServer.result(200, "1", "We have sent a code to " + shown(contact), data);
    }

    private BackendServer.Reply verifyPassword(Map<String, String> p) {
        Txn contact = contact(p);
        Fan fan = contact == null ? null : find(contact);
        if (fan == null) {
            return BackendServer.result(404, "0", "No account was found for this number or e-mail", null);
        }
        if (empty(fan.password) || !fan.password.equals(p.get("password"))) {
            return BackendServer.result(400, "0", "The password you entered is not correct", null);
        }
        return signIn(fan, new JsonObject(), "Welcome back, " + fan.firstName + "!");
    }

    private BackendServer.Reply updatePassword(Map<String, String> p) {
        Txn txn = txns.get(p.get("txn_id"));
        if (txn == null || !txn.verified) {
            return BackendServer.result(400, "0", "Please verify the code sent to you first", null);
        }
        String password = p.get("password");
        if (empty(password) || password.length() < 6) {
            return BackendServer.result(400, "0", "Your password needs at least 6 characters", null);
        }
        Fan fan = find(txn);
        if (fan == null) {
            return BackendServer.result(404, "0", "No account was found for this number or e-mail", null);
        }
        txns.remove(txn.txnId);
        fan.password = password;
        return BackendServer.result(200, "1", "Your password has been updated, please log in", new JsonObject());
    }

    private BackendServer.Reply completeAccount(Map<String, String> p) {
        Txn contact = contact(p);
        Txn txn = contact == null ? null : verified.get(key(contact));
        if (txn == null) {
            return BackendServer.result(400, "0", "Please verify your phone number or e-mail first", null);
        }
        if (find(txn) != null) {
            return BackendServer.result(400, "0", "An account already exists for " + shown(txn), null);
        }
        if (empty(p.get("firstName"))) {
            return BackendServer.result(400, "0", "Please enter your first name", null);
        }
        String reference = p.get("reference_code");
        if (!empty(reference) && byReferralCode(reference) == null) {
            return BackendServer.result(400, "0", "This referral code is not valid", null);
        }
        verified.remove(key(txn));
        Fan fan = newFan(txn, p.get("firstName"), p.get("lastName"), reference);
        if (!empty(p.get("photo"))) {
            fan.photo = server.baseUrl() + "/img/fans/" + fan.id + ".jpg";
        }
        return signIn(fan, new JsonObject(), "Welcome to Smokin Joes, " + fan.firstName + "!");
    }

    private BackendServer.Reply validateReferral(Map<String, String> p) {
        Fan referrer = byReferralCode(p.get("reference_code"));
        JsonObject data = new JsonObject();
        if (referrer == null) {
            data.addProperty("is_valid", 0);
            return BackendServer.result(200, "1", "This referral code is not valid", data);
        }
        data.addProperty("is_valid", 1);
        JsonObject detail = new JsonObject();
        detail.addProperty("firstName", referrer.firstName);
        detail.addProperty("lastName", referrer.lastName);
        data.add("reference_detail", detail);
        return BackendServer.result(200, "1", "Referral code applied", data);
    }

    private BackendServer.Reply checkAccount(Map<String, String> p) {
        String kind = SOCIAL_KINDS.get(p.get("request_via"));
        Txn contact = contact(p);
        if (kind == null || empty(p.get("social_id")) || contact == null) {
            return BackendServer.result(400, "0", "Please sign in with your social account again", null);
        }
        Fan fan = find(contact);
        JsonObject data = new JsonObject();
        if (fan == null) {
            data.addProperty("existing", 0);
            data.addProperty("merged", 0);
            return BackendServer.result(200, "1", "", data);
        }
        data.addProperty("existing", 1);
        if (fan.social.containsKey(kind)) {
            data.addProperty("merged", 0);
            return BackendServer.result(200, "1", shown(contact) + " is already linked to another account", data);
        }
        data.addProperty("merged", 1);
        return BackendServer.result(200, "1", shown(contact) + " belongs to an account of "
                + fan.firstName + ". Merge your social account into it?", data);
    }

    private BackendServer.Reply linkAccount(Map<String, String> p) {
        String kind = SOCIAL_KINDS.get(p.get("request_via"));
        Txn contact = contact(p);
        if (kind == null || empty(p.get("social_id")) || contact == null) {
            return BackendServer.result(400, "0", "Please sign in with your social account again", null);
        }
        if (bySocial(kind, p.get("social_id")) != null) {
            return BackendServer.result(400, "0", "This social account is already linked", null);
        }
        String reference = p.get("reference_code");
        if (!empty(reference) && byReferralCode(reference) == null) {
            return BackendServer.result(400, "0", "This referral code is not valid", null);
        }
        contact.action = "signup";
        contact.socialKind = kind;
        contact.socialId = p.get("social_id");
        contact.referredBy = reference;
        send(contact);
        JsonObject data = new JsonObject();
        data.addProperty("user_exists", find(contact) != null ? 1 : 0);
        data.addProperty("action", "signup");
        data.addProperty("txn_id", contact.txnId);
        return BackendServer.result(200, "1", "We have sent a code to " + shown(contact), data);
    }

    private BackendServer.Reply fanStatus(Map<String, String> p) {
        Fan fan = byId(p.get("fan_id"));
        String session = p.get("s_id");
        if (fan == null || fan.session == null || (session != null && !session.equals(fan.session))) {
            return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
        }
        JsonObject data = new JsonObject();
        data.add("fan_data", fanData(fan));
        return BackendServer.result(200, "1", "", data);
    }

    // ---- helpers

    private BackendServer.Reply signIn(Fan fan, JsonObject data, String message) {
        if ("1".equals(fan.status)) {
            fan.session = UUID.randomUUID().toString();
        }
        data.add("fan_data", fanData(fan));
        return BackendServer.result(200, "1", "1".equals(fan.status) ? message : fan.statusMessage, data);
    }

    private Fan newFan(Txn txn, String firstName, String lastName, String reference) {
        Fan fan = new Fan();
        fan.id = String.valueOf(nextId++);
        fan.phone = txn.phone;
        fan.countryCode = txn.countryCode;
        fan.email = txn.email;
        fan.firstName = firstName;
        fan.lastName = empty(lastName) ? null : lastName;
        fan.referredBy = empty(reference) ? null : reference.toUpperCase();
        String base = (firstName == null ? "FAN" : firstName.replaceAll("[^A-Za-z]", "")).toUpperCase() + "XXXX";
        fan.referralCode = base.substring(0, 4) + fan.id.substring(fan.id.length() - 2);
        Fan referrer = byReferralCode(fan.referredBy);
        fans.put(fan.id, fan);
        if (referrer != null) {
            // both earn the fan data's referral rewards: the new fan its reference points, the referrer its referral points
            JsonObject rewards = server.appData.getAsJsonObject("referral_rewards");
            server.wallet.earnPoints(fan, rewards.get("reference_points").getAsInt(), "Referral", "Referred by " + referrer.firstName);
            server.wallet.earnPoints(referrer, rewards.get("referral_points").getAsInt(), "Referral", firstName + " used your code");
        }
        return fan;
    }

    private Fan bySocial(String kind, String id) {
        for (Fan fan : fans.values()) {
            if (id != null && id.equals(fan.social.get(kind))) {
                return fan;
            }
        }
        return null;
    }

    private Fan byReferralCode(String code) {
        for (Fan fan : fans.values()) {
            if (code != null && code.equalsIgnoreCase(fan.referralCode)) {
                return fan;
            }
        }
        return null;
    }

    /** The phone number (with country code) or e-mail a request names, or null. */
    private Txn contact(Map<String, String> p) {
        Txn txn = new Txn();
        if (!empty(p.get("mobile_no"))) {
            txn.phone = p.get("mobile_no");
            txn.countryCode = p.get("countrycode");
        } else if (!empty(p.get("email"))) {
            txn.email = p.get("email").trim();
        } else {
            return null;
        }
        return txn;
    }

    private Fan find(Txn contact) {
        return contact.phone != null ? byPhone(contact.phone) : byEmail(contact.email);
    }

    private static String key(Txn contact) {
        return contact.phone != null ? "phone:" + contact.phone : "email:" + contact.email.toLowerCase();
    }

    private static String shown(Txn contact) {
        return contact.phone != null ? "+" + contact.countryCode + " " + contact.phone : contact.email;
    }

    /** A new code for the contact: kept as its last code and "sent" by the SMS or mail stand-in. */
    private void send(Txn txn) {
        if (txn.txnId == null) {
            txn.txnId = UUID.randomUUID().toString();
            txns.put(txn.txnId, txn);
        }
        txn.code = String.format("%04d", random.nextInt(10000));
        String number = txn.phone != null ? txn.phone : txn.email;
        lastOtp.put(number, txn.code);
        System.out.println("OTP for " + number + ": " + txn.code);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
