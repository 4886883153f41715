package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * For the tests only: what the replacement's VIP club and membership plans hold.
 */
public final class Memberships {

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

    /** Records that the fan availed the privilege at that outlet a day ago, as its staff would have. */
    public static void availedYesterday(BackendServer server, String fanId, String privilegeId, int locationId) {
        MembershipApi.Use use = new MembershipApi.Use();
        use.id = "y" + server.membership.availed.size();
        use.fanId = fanId;
        use.privilegeId = privilegeId;
        use.locationId = locationId;
        use.time = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        synchronized (server) {
            server.membership.availed.add(use);
        }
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
}
