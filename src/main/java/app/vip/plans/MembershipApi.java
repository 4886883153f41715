/*
 * Static helpers for the membership network calls and for filtering plan data by location. Each
 * request method fills a RequestBuilder with the fan id and app id from the activity plus its own
 * parameters, runs it through the activity's app against a fixed endpoint, and hands a success
 * payload to the caller's callback unchanged. On failure each one parses the error body with one
 * shared Gson instance to get the server message for Toast.makeText, falls back to the raw text
 * when parsing fails, and then forwards the failure. A location model can be stored and read
 * through the static setter and getter.
 */
package app.vip.plans;

import android.widget.Toast;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Discount;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.MembershipData;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Privilege;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import app.util.ResultCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MembershipApi implements Keys {

    /**
     * Static, so one value is shared by every caller in the process; inside this class it is
     * written only by setLocationData.
     */
    private static LocationDataModel locationData;

    public static void handleMembershipData(MembershipData membershipData) {

    }

    public static void handleHomeTabData(HomeTabData tabData) {

    }


    /**
     * Reused by every failure handler below to parse error bodies.
     */
    private static Gson gson = new Gson();

    public static LocationDataModel getLocationData() {
        return locationData;
    }

    public static void setLocationData(LocationDataModel locationData) {
        MembershipApi.locationData = locationData;
    }

    /**
     * The success payload is forwarded undecoded; MembershipBuyPlanFragment turns it into a
     * PojoGetMembershipDetail itself.
     */
    public static void getMembershipDetails(final HolderActivity mActivity, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        // The activity is cast to ApiContext, so any HolderActivity passed to these methods must
        // also implement that interface or the cast throws ClassCastException.
        mActivity.app.execute((ApiContext) mActivity, APIs.SNP_V1_MEMBERSHIP_GET_DETAILS, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Object object) {
                try {
                    // Expects the failure payload to be a JSON string; malformed JSON or a missing
                    // result throws here and lands in the catch, which uses the raw text instead.
                    ResponseObjectData responseError = gson.fromJson((String) object, ResponseObjectData.class);
                    String mseString = responseError.getResult().getMessage();
                    Toast.makeText(mActivity, mseString, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    Toast.makeText(mActivity, (String) object, Toast.LENGTH_LONG);
                }
                // The caller's failure callback runs after either branch, whether or not a message
                // could be parsed.
                callback.onFailure(object);
            }
        }, requestBuilder);
    }

    public static void getPrivilegesHistory(final HolderActivity mActivity, String counter, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        // The counter string is sent unchanged as the "counter" parameter.
        requestBuilder.addParam("counter", counter);
        // This is the only request in this class that turns on the builder's debug flag.
        requestBuilder.setDebug(true);
        mActivity.app.execute((ApiContext) mActivity, APIs.SNP_V2_MEMBERSHIP_CLAIM_HISTORY, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Object object) {
                try {
                    ResponseObjectData responseError = gson.fromJson((String) object, ResponseObjectData.class);
                    String mseString = responseError.getResult().getMessage();
                    Toast.makeText(mActivity, mseString, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    Toast.makeText(mActivity, (String) object, Toast.LENGTH_LONG);
                }
                callback.onFailure(object);
            }
        }, requestBuilder);
    }

    public static void validateVoucher(final HolderActivity mActivity, String voucher, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        // The code is sent as given; the buy-plan fragment has already trimmed it, and the field's
        // AllCaps filter keeps it upper-case.
        requestBuilder.addParam("voucher", voucher);
        mActivity.app.execute((ApiContext) mActivity, APIs.SNP_V1_MEMBERSHIP_VALIDATE_VOUCHER, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Object object) {
                try {
                    ResponseObjectData responseError = gson.fromJson((String) object, ResponseObjectData.class);
                    String mseString = responseError.getResult().getMessage();
                    Toast.makeText(mActivity, mseString, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    Toast.makeText(mActivity, (String) object, Toast.LENGTH_LONG);
                }
                callback.onFailure(object);
            }
        }, requestBuilder);
    }

    /**
     * All four ids are strings and are sent as separate parameters next to the fan and app id.
     */
    public static void claimBenefits(final HolderActivity mActivity, String membershipId, String planId, String locationId, String privilegeId, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        requestBuilder.addParam("membership_id", membershipId);
        requestBuilder.addParam("location_id", locationId);
        requestBuilder.addParam("plan_id", planId);
        requestBuilder.addParam("privilege_id", privilegeId);
        mActivity.app.execute((ApiContext) mActivity, APIs.SNP_V1_MEMBERSHIP_CLAIM_BENEFITS, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Object object) {
                try {
                    ResponseObjectData responseError = gson.fromJson((String) object, ResponseObjectData.class);
                    String mseString = responseError.getResult().getMessage();
                    Toast.makeText(mActivity, mseString, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    Toast.makeText(mActivity, (String) object, Toast.LENGTH_LONG);
                }
                callback.onFailure(object);
            }
        }, requestBuilder);
    }

    public static void purchasePlanWithVoucher(final HolderActivity mActivity, PurchasablePlan selectedPlan, String voucherCode, boolean autoPay, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        requestBuilder.addParam("plan_id", selectedPlan.id);
        requestBuilder.addParam("voucher", voucherCode);
        // The amount comes from the plan's own getMembershipCost, not from any caller-supplied
        // value.
        requestBuilder.addParam("amount", selectedPlan.getMembershipCost());
        // membership_id is added only when autoPay is true; MembershipBuyPlanFragment passes
        // false, so its requests carry only fan, app, plan, voucher and amount.
        if (autoPay)
            requestBuilder.addParam("membership_id", selectedPlan.membershipId);
        mActivity.app.execute((ApiContext) mActivity, APIs.SNP_V1_MEMBERSHIP_PURCHASE_PLAN_VIA_VOUCHER, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Object object) {
                try {
                    ResponseObjectData responseError = gson.fromJson((String) object, ResponseObjectData.class);
                    String mseString = responseError.getResult().getMessage();
                    Toast.makeText(mActivity, mseString, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    Toast.makeText(mActivity, (String) object, Toast.LENGTH_LONG);
                }
                callback.onFailure(object);
            }
        }, requestBuilder);


    }

    /*
  To return privilege adapted to the location
   */
    public static List<Privilege> filterPrivilegesByLocation(int locationId, List<Privilege> privileges) {
        // Matching uses contains, not equality: for locationId 4, a privilege whose locationId is
        // "4,12" matches, and so does "14". Input order is kept, an empty input list gives an
        // empty result, and a privilege with a null locationId throws NullPointerException.
        List<Privilege> filteredPrivileges = new ArrayList<>();
        for (Privilege privilege : privileges) {
            String privieligeLocationId = privilege.locationId;
            if (privieligeLocationId.contains(String.valueOf(locationId))) {
                filteredPrivileges.add(privilege);
            }
        }
        return filteredPrivileges;
    }

    /*
   To return discount adapted to the location
    */
    public static List<Discount> filterDiscountsByLocation(int locationId, List<Discount> discounts) {
        // Follows the same substring rule as the privilege filter: "4" matches any discount whose
        // locationId text contains that digit sequence, and a null locationId throws.
        List<Discount> filteredDiscounts = new ArrayList<>();
        for (Discount discount : discounts) {
            String discountLocationId = discount.locationId;
            if (discountLocationId.contains(String.valueOf(locationId))) {
                filteredDiscounts.add(discount);
            }
        }
        return filteredDiscounts;
    }

    public static String formatDays(String membershipLife) {
        // The text is inserted as is, so "30" gives "30 Days" and null gives "null Days".
        return MessageFormat.format("{0} Days", membershipLife);
    }
}
