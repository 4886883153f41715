package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * For the tests only: what the replacement's VIP club and membership plans hold, and the billing
 * service's answer set to paid (its stand-in in the replacement always answers unpaid).
 */
public final class Memberships {

    private static final String PAYMENT_PAGE = "/v1/memberships/purchase_plan_payment.json";

    private Memberships() {
    }

    /** The ids of the VIP privileges the fan availed, oldest first. */
    public static List<String> availed(BackendServer server, String fanId) {
        List<String> ids = new ArrayList<>();
        for (MembershipApi.Use use : server.membership.availed) {
            if (use.fanId.equals(fanId)) {
                ids.add(use.privilegeId);
            }
        }
        return ids;
    }

    /** The ids of the plan benefits the fan claimed, oldest first. */
    public static List<String> claimed(BackendServer server, String fanId) {
        List<String> ids = new ArrayList<>();
        for (MembershipApi.Use claim : server.membership.claims) {
            if (claim.fanId.equals(fanId)) {
                ids.add(claim.privilegeId);
            }
        }
        return ids;
    }

    /** The ids of the plans the fan bought. */
    public static List<String> plans(BackendServer server, String fanId) {
        List<String> ids = new ArrayList<>();
        for (MembershipApi.FanPlan plan : server.membership.plansOf(fanId)) {
            ids.add(plan.planId);
        }
        return ids;
    }

    public static boolean voucherUnused(BackendServer server, String code) {
        return server.membership.vouchers.containsKey(code);
    }

    /**
     * The billing service takes the payment: its page buys the plan named in the request and hands
     * the app the purchase through the page's bridge. Undone by {@link #billingUnpaid}.
     */
    public static void billingPaid(BackendServer server) {
        server.route(PAYMENT_PAGE, params -> {
            FanApi.Fan fan = server.fans.signedIn(params);
            MembershipApi.FanPlan plan = server.membership.planPaid(fan.id, params.get("membership_plan_id"), "PAY" + params.get("ts"));
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.add("plan", server.membership.purchased(plan));
            com.google.gson.JsonObject paid = new com.google.gson.JsonObject();
            paid.addProperty("status", 1);
            paid.addProperty("message", "Payment received");
            paid.addProperty("amount", params.get("amount"));
            paid.addProperty("description", "Payment received, welcome to your plan!");
            paid.add("data", data);
            return MembershipApi.bridgePage("PaymentComplete", paid.toString());
        });
    }

    public static void billingUnpaid(BackendServer server) {
        server.route(PAYMENT_PAGE, server.membership::paymentPage);
    }
}
