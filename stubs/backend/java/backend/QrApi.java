package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: the scanned codes. A QR code that is a URL is looked up among the
 * data file's "QrCodes" (what it opens: an HTML message, a web page or a tab and record); any other
 * code is a points code from the data file's "PointCodes", which adds its points to the signed-in
 * fan who scans it (in WalletApi's points ledger), once.
 */
class QrApi {

    private final BackendServer server;
    private final Set<String> usedCodes = new HashSet<>();

    QrApi(BackendServer server) {
        this.server = server;
        server.route("/qr_codes/get_qr_data.json", this::qrData);
        server.route("/v1/points/earn_points.json", this::earnPoints);
    }

    private BackendServer.Reply qrData(Map<String, String> params) {
        JsonObject qr = find("QrCodes", params.get("qr_code"));
        if (qr == null) {
            return BackendServer.result(200, "0", "This QR code is not recognised.", null);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"type", "tab_id", "section_id", "record_id", "custom"}) {
            data.addProperty(key, qr.get(key).getAsString());
        }
        return BackendServer.result(200, "1", "", data);
    }

    private BackendServer.Reply earnPoints(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return BackendServer.result(200, "0", "Please log in to earn points.", null);
        }
        String code = params.get("qr_code");
        JsonObject pointCode = find("PointCodes", code);
        if (pointCode == null) {
            return BackendServer.result(200, "0", "This code is not valid.", null);
        }
        if (!usedCodes.add(code)) {
            return BackendServer.result(200, "0", "This code has already been used.", null);
        }
        int earned = pointCode.get("points").getAsInt();
        server.wallet.earnPoints(fan, earned, "Scanned code", "Code " + code);
        BackendServer.Reply reply = BackendServer.result(200, "1", "You earned " + earned + " points!", null);
        JsonObject result = reply.body.getAsJsonObject("result");
        result.addProperty("points", String.valueOf(earned));
        result.addProperty("total_points", server.wallet.points(fan));
        return reply;
    }

    private JsonObject find(String list, String code) {
        if (code == null) {
            return null;
        }
        for (JsonElement e : server.appData.getAsJsonArray(list)) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
