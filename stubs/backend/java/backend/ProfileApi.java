package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's account calls of a signed-in fan: codes to verify or change a phone
 * number or e-mail, the fan's details, address and photo, the locations it gets notifications for,
 * and merging another account (found by its e-mail and a code sent there) into this one. It works
 * on the fans of {@link FanApi}; the codes go out as FanApi's do ("OTP for <number>: <code>").
 */
class ProfileApi {

    /** A code sent for a fan: to which number or address, and what it allows. */
    private static final class Pending {
        String fanId;
        String phone;
        String countryCode;
        String email;
        String activity;
    }

    private final BackendServer server;
    private final FanApi fans;
    /** Codes waiting to be entered, by phone number or lower-cased e-mail. */
    private final Map<String, Pending> pending = new HashMap<>();
    /** The account each fan may merge next, found by its code: fan id to the other fan's id. */
    private final Map<String, String> mergeable = new HashMap<>();
    /** Uploaded photos by fan id. */
    private final Map<String, byte[]> photos = new HashMap<>();

    ProfileApi(BackendServer server) {
        this.server = server;
        this.fans = server.fans;
        server.route("/v2/fans/send_mobile_email_otp.json", this::sendOtp);
        server.route("/apis/retryotp_user.json", this::retryOtp);
        server.route("/v2/fans/account_key_update.json", this::updateAccount);
        server.route("/fans/aws_upload.json", this::uploadPhoto);
        server.route("/fans/add_groups.json", this::saveLocations);
        server.route("/v2/fans/get_mergeup_account_profile.json", this::mergeableAccount);
        server.route("/v2/fans/merge_account.json", this::merge);
    }

    private BackendServer.Reply sendOtp(Map<String, String> p) {
        Pending code = contact(p);
        if (code == null) {
            return BackendServer.result(400, "0", "Please enter your phone number or e-mail", null);
        }
        code.activity = p.get("activity");
        FanApi.Fan owner = owner(code);
        if ("forgot_password".equals(code.activity)) {
            if (owner == null) {
                return BackendServer.result(404, "0", "No account was found for " + shown(code), null);
            }
            code.fanId = owner.id;
        } else {
            FanApi.Fan fan = fans.signedIn(p);
            if (fan == null) {
                return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
            }
            code.fanId = fan.id;
            if ("merge_email".equals(code.activity)) {
                if (owner == null) {
                    return BackendServer.result(404, "0", "No account was found for " + shown(code), null);
                }
                if (owner == fan) {
                    return BackendServer.result(400, "0", shown(code) + " is already your account's e-mail", null);
                }
            } else if (owner != null && owner != fan) {
                return BackendServer.result(400, "0", shown(code) + " is already used by another account", null);
            }
        }
        pending.put(key(code), code);
        fans.sendCode(number(code));
        return BackendServer.result(200, "1", "We have sent a code to " + shown(code), new JsonObject());
    }

    private BackendServer.Reply retryOtp(Map<String, String> p) {
        Pending asked = contact(p);
        Pending code = asked == null ? null : pending.get(key(asked));
        if (code == null) {
            return BackendServer.result(400, "0", "Please ask for a code first", null);
        }
        fans.sendCode(number(code));
        String how = "voice".equals(p.get("retrytype")) ? "We are calling " : "We have sent a new code to ";
        return BackendServer.result(200, "1", how + shown(code), new JsonObject());
    }

    /** The fan's details, address, or (with verify=1 and the code sent there) a new phone number or e-mail. */
    private BackendServer.Reply updateAccount(Map<String, String> p) {
        FanApi.Fan fan = fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
        }
        String message = "Your profile has been updated";
        if ("1".equals(p.get("verify"))) {
            boolean byEmail = p.containsKey("email_otp");
            Pending asked = new Pending();
            if (byEmail) {
                asked.email = empty(p.get("email")) ? fan.email : p.get("email").trim();
            } else {
                asked.phone = empty(p.get("mobile_no")) ? fan.phone : p.get("mobile_no");
            }
            Pending code = asked.email == null && asked.phone == null ? null : pending.get(key(asked));
            String otp = byEmail ? p.get("email_otp") : p.get("mobile_otp");
            if (code == null || !fan.id.equals(code.fanId) || !otp.equals(fans.lastOtp(number(code)))) {
                return BackendServer.result(400, "0", "The code you entered is not correct", null);
            }
            pending.remove(key(code));
            if (byEmail) {
                fan.email = code.email;
                message = "Your e-mail address " + code.email + " is verified";
            } else {
                fan.phone = code.phone;
                fan.countryCode = code.countryCode != null ? code.countryCode : fan.countryCode;
                message = "Your phone number " + shown(code) + " is verified";
            }
        }
        if (p.containsKey("address_info")) {
            JsonObject address = JsonParser.parseString(p.get("address_info")).getAsJsonObject();
            if (empty(text(address, "address_line_1")) || empty(text(address, "city"))) {
                return BackendServer.result(400, "0", "Please enter your street address and city", null);
            }
            fan.address = address;
            message = "Your address has been saved";
        }
        if (p.containsKey("firstName")) {
            if (empty(p.get("firstName"))) {
                return BackendServer.result(400, "0", "Please enter your first name", null);
            }
            fan.firstName = p.get("firstName").trim();
        }
        if (p.containsKey("lastName")) {
            fan.lastName = empty(p.get("lastName")) ? null : p.get("lastName").trim();
        }
        if (p.containsKey("dob")) {
            fan.birthday = empty(p.get("dob")) ? null : p.get("dob");
        }
        if (p.containsKey("anniversary")) {
            fan.anniversary = empty(p.get("anniversary")) ? null : p.get("anniversary");
        }
        if (p.containsKey("gender")) {
            fan.gender = empty(p.get("gender")) ? null : p.get("gender");
        }
        return withFan(fan, message);
    }

    /** The photo arrives as a multipart file part; the answer gives the address the fan's photo now has. */
    private BackendServer.Reply uploadPhoto(Map<String, String> p) {
        FanApi.Fan fan = fans.byId(p.get("fan_id"));
        JsonObject result = new JsonObject();
        byte[] photo = empty(p.get("photo")) ? new byte[0] : Base64.getDecoder().decode(p.get("photo"));
        if (fan == null || fan.session == null) {
            result.addProperty("status", "0");
            result.addProperty("msg", "Your session has expired, please log in again");
        } else if (photo.length == 0) {
            result.addProperty("status", "0");
            result.addProperty("msg", "Please choose a photo");
        } else {
            photos.put(fan.id, photo);
            fan.photo = server.baseUrl() + "/img/fans/" + fan.id + "-" + photos.size() + ".jpg";
            result.addProperty("status", "1");
            result.addProperty("msg", "Your photo has been updated");
            result.addProperty("url", fan.photo);
        }
        return BackendServer.wrap(200, result);
    }

    /** The fan's notification locations: the ids in "enable" (the others in "disable" are turned off). */
    private BackendServer.Reply saveLocations(Map<String, String> p) {
        FanApi.Fan fan = fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(200, "403", "Your session has expired, please log in again", null);
        }
        List<String> known = new ArrayList<>();
        for (JsonElement e : server.appData.getAsJsonObject("data").getAsJsonArray("Locations")) {
            known.add(e.getAsJsonObject().get("id").getAsString());
        }
        List<String> enabled = new ArrayList<>();
        for (String id : (p.get("enable") == null ? "" : p.get("enable")).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (!known.contains(id.trim())) {
                return BackendServer.result(200, "0", "Location " + id + " is not one of ours", null);
            }
            enabled.add(id.trim());
        }
        fan.locations = String.join(",", enabled);
        return BackendServer.result(200, "1", enabled.isEmpty()
                ? "You will get no location notifications"
                : "You will get notifications for " + enabled.size() + " location" + (enabled.size() == 1 ? "" : "s"), null);
    }

    /** The other account, found by its e-mail and the code sent there (or by a linked social account's id). */
    private BackendServer.Reply mergeableAccount(Map<String, String> p) {
        FanApi.Fan fan = fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
        }
        FanApi.Fan other;
        if (!empty(p.get("email"))) {
            Pending asked = new Pending();
            asked.email = p.get("email").trim();
            Pending code = pending.get(key(asked));
            if (code == null || !"merge_email".equals(code.activity) || !fan.id.equals(code.fanId)
                    || !String.valueOf(p.get("otp")).equals(fans.lastOtp(code.email))) {
                return BackendServer.result(400, "0", "The code you entered is not correct", null);
            }
            pending.remove(key(code));
            other = fans.byEmail(code.email);
        } else {
            other = bySocial(!empty(p.get("fb_id")) ? "fb" : "twitter", !empty(p.get("fb_id")) ? p.get("fb_id") : p.get("twitter_id"));
        }
        if (other == null || other == fan || !"1".equals(other.status)) {
            return BackendServer.result(404, "0", "No other account was found to merge", null);
        }
        mergeable.put(fan.id, other.id);
        JsonObject data = new JsonObject();
        data.add("fan_data", fans.fanData(other));
        return BackendServer.result(200, "1", "We found " + other.firstName + "'s account with " + other.points
                + " points and " + money(other.wallet), data);
    }

    /** Moves the other account's points and wallet money to this fan; the other account is closed. */
    private BackendServer.Reply merge(Map<String, String> p) {
        FanApi.Fan fan = fans.signedIn(p);
        if (fan == null) {
            return BackendServer.result(403, "403", "Your session has expired, please log in again", null);
        }
        String otherId = p.get("secondary_fan_id");
        if (otherId == null || !otherId.equals(mergeable.get(fan.id))) {
            return BackendServer.result(400, "0", "Please verify the account to merge first", null);
        }
        mergeable.remove(fan.id);
        FanApi.Fan other = fans.byId(otherId);
        int points = other.points;
        double money = other.wallet;
        String from = "Merged from " + other.firstName + "'s account";
        server.wallet.earnPoints(fan, points, "Account merge", from);
        server.wallet.spendPoints(other, points, "Account merge", "Merged into " + fan.firstName + "'s account");
        server.money.addLine(fan, money, "1", "Account merge", from, "");
        server.wallet.spendMoney(other, money, "Account merge", "Merged into " + fan.firstName + "'s account", "");
        if (!empty(p.get("email"))) {
            fan.migratedEmail = other.email;
        }
        for (Map.Entry<String, String> social : other.social.entrySet()) {
            fan.social.putIfAbsent(social.getKey(), social.getValue());
        }
        other.social.clear();
        other.status = "0";
        other.statusMessage = "This account has been merged into " + fan.firstName + "'s account";
        other.session = null;
        return withFan(fan, "Your accounts are merged: " + points + " points and " + money(money) + " moved to your account");
    }

    // ---- helpers

    private BackendServer.Reply withFan(FanApi.Fan fan, String message) {
        JsonObject data = new JsonObject();
        data.add("fan_data", fans.fanData(fan));
        return BackendServer.result(200, "1", message, data);
    }

    private FanApi.Fan owner(Pending code) {
        return code.phone != null ? fans.byPhone(code.phone) : fans.byEmail(code.email);
    }

    private FanApi.Fan bySocial(String kind, String id) {
        for (FanApi.Fan fan : fans.all()) {
            if (id != null && id.equals(fan.social.get(kind))) {
                return fan;
            }
        }
        return null;
    }

    /** The phone number (with country code) or e-mail a request names, or null. */
    private static Pending contact(Map<String, String> p) {
        Pending code = new Pending();
        if (!empty(p.get("mobile_no"))) {
            code.phone = p.get("mobile_no").trim();
            code.countryCode = p.get("countrycode");
        } else if (!empty(p.get("email"))) {
            code.email = p.get("email").trim();
        } else {
            return null;
        }
        return code;
    }

    private static String key(Pending code) {
        return code.phone != null ? "phone:" + code.phone : "email:" + code.email.toLowerCase(Locale.ROOT);
    }

    private static String number(Pending code) {
        return code.phone != null ? code.phone : code.email;
    }

    private static String shown(Pending code) {
        return code.phone != null ? "+" + code.countryCode + " " + code.phone : code.email;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%.2f", amount);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
