/*
 * Holds the VIP section's shared state and wraps its server calls. The selected location, one
 * shared Gson and two offer lists split from the last privilege fetch are static fields, so every
 * screen reads the same data and each fetchPrivileges replaces the lists. fetchSectionData goes
 * through TokenApiClient, which adds the access token and unwraps the reply. The other requests
 * are sent directly with executeAsync, and extractResult cuts their string replies down to the
 * result object before Gson maps them. Each proxy callback reports an unparsable reply through
 * onFailure with the raw reply, and tolerates a null caller callback.
 */
package app.vip;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.AppSectionTabData;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.sections.vip.entity.generic.ResultWithArrayData;
import com.galnevel.utilities.api.ResultWithObjectData;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import app.util.Logger;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRepository implements Keys {

    private static final String TAG = VipRepository.class.getSimpleName();
    /**
     * Read by OfferDetailDialog when redeeming, and null until setLocation is called.
     */
    private static LocationDataModel location;
    public static final Gson gson = new Gson();
    /**
     * The getters return these lists directly, so callers see later changes made by
     * partitionOffers in place.
     */
    private static final List<OfferItem> privileges = new ArrayList<>();
    private static final List<OfferItem> otherOffers = new ArrayList<>();

    public static List<OfferItem> getOtherOffers() {
        return otherOffers;
    }

    public static List<OfferItem> getPrivileges() {
        return privileges;
    }

    public static LocationDataModel getLocation() {
        return location;
    }

    public static void setHomeTabData(HomeTabData object) {
    }

    public static void fetchSectionData(final HolderActivity _activity, String appTabId, final ResultCallback _callback, final int _value) {

        RequestBuilder _builder = new RequestBuilder();
        _builder.setDataType(RequestBuilder.BodyType.JSON);

        _builder.addParam("mobapp_id", _activity.app.getAppId());
        _builder.addParam("apptab_id", appTabId);
        _builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(_activity));
        _builder.isDebug();

        final ResultCallback proxyCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (_callback != null) {
                    // 32: VIP lounge section, 33: wallet money section
                    if (_value == 32) {
                        // TokenApiClient has already unwrapped the object-data reply, so result
                        // here is the data JsonObject. Any _value other than 32 or 33 leaves the
                        // callback uncalled.
                        AppSectionTabData membershipSectionData = gson.fromJson((JsonObject) result, AppSectionTabData.class);
                        _callback.onSuccess(membershipSectionData);
                    } else if (_value == 33) {
                        WalletMoneyAppTabData membershipSectionData = gson.fromJson((JsonObject) result, WalletMoneyAppTabData.class);
                        _callback.onSuccess(membershipSectionData);
                    }

                }
            }

            @Override
            public void onFailure(Object errorMsg) {

                Logger.logInfo(TAG, "onFailure: getSectionData" + errorMsg);
                if (_callback != null) {
                    _callback.onFailure(errorMsg);
                }
            }
        };

        TokenApiClient client = new TokenApiClient();
        // useAlternate set to true sends the request through executeAsync. ResultWithObjectData
        // makes the parser pass on the result's data object when the status is 1.
        client.requestWithToken(_activity, proxyCallback, APIs.FETCH_APPTAB_DATA_URL, _builder, true, ResultWithObjectData.class);

    }

    public static void setLocation(LocationDataModel data) {
        location = data;
    }

    /**
     * Type 0 marks a privilege, and every other type goes to otherOffers. Clearing first makes
     * each call replace both lists instead of appending. For example, items of types 0, 2, 0 give
     * two privileges and one other offer.
     */
    public static void partitionOffers(List<OfferItem> items) {

        privileges.clear();
        otherOffers.clear();

        for (OfferItem offer : items) {
            if (offer.getType() == 0)
                privileges.add(offer);
            else
                otherOffers.add(offer);
        }
    }

    public static void fetchPrivileges(final HolderActivity _activity, String locationId, String fanId, final ResultCallback callback) {

        RequestBuilder _builder = new RequestBuilder();
        _builder.setDataType(RequestBuilder.BodyType.STRING);
        _builder.addParam("location_id", locationId);
        _builder.addParam("fan_id", fanId);
        _builder.addParam("mobapp_id", _activity.app.getAppId());
        _builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(_activity));

        ResultCallback proxyCallback = new ResultCallback() {

            @Override
            public void onSuccess(Object result) {

                // extractResult returns null for a reply that is not JSON or has no result object.
                // Gson then yields null, which the check below reports as a failure carrying the
                // raw reply.
                final ResultWithArrayData responseArrayData = gson.fromJson(extractResult(result), ResultWithArrayData.class);
                if (responseArrayData == null) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                    return;
                }
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // OfferItem objects rather than maps.
                java.lang.reflect.Type type = new TypeToken<List<OfferItem>>() {
                }.getType();
                List<OfferItem> offerItems = gson.fromJson(responseArrayData.getData(), type);

                for (OfferItem item : offerItems) {
                    Logger.logInfo(TAG, "onSuccess: offerItems" + item.getOfferName());
                }
                // Updates the shared lists before the caller is notified, so its callback can
                // already read getPrivileges and getOtherOffers.
                partitionOffers(offerItems);

                if (callback != null) {
                    callback.onSuccess(offerItems);
                }

            }

            @Override
            public void onFailure(Object errorMsg) {

                Logger.logInfo(TAG, "onFailure: privilegeItems" + errorMsg);
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }

            }
        };
        _activity.app.executeAsync(_activity, APIs.GET_VIP_PRIVILEGE_LIST, proxyCallback, _builder);
    }

    /**
     * Returns the JSON text of the top-level result object. It returns null when the reply is not
     * valid JSON or has no result object, and parse errors are printed rather than thrown.
     */
    private static String extractResult(Object result) {

        String resultOnly = null;
        JSONObject response;
        try {
            response = new JSONObject((String) result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {
            resultOnly = response.getJSONObject("result").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultOnly;
    }

    public static void availPrivilege(final HolderActivity _activity, String fanId, int locationId, final String offerId, final ResultCallback callback) {

        RequestBuilder _builder = new RequestBuilder();
        _builder.setDataType(RequestBuilder.BodyType.STRING);

        // The int id is sent as text, e.g. 12 becomes "12".
        _builder.addParam("location_id", locationId + "");
        _builder.addParam("privilege_id", offerId);
        _builder.addParam("mobapp_id", _activity.app.getAppId());
        _builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(_activity));
        _builder.addParam("fan_id", fanId);

        ResultCallback proxyCallback = new ResultCallback() {

            @Override
            public void onSuccess(Object result) {

                final ResultWithObjectData responseArrayData = gson.fromJson(extractResult(result), ResultWithObjectData.class);
                if (responseArrayData == null) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                    return;
                }
                final JsonObject data = responseArrayData.getData();
                Logger.logInfo(TAG, "onSuccess: " + data);
                if (callback != null) {

                    // A status of 0 is a refused redemption and passes on the server's message.
                    // Any other status counts as success, even when data is null.
                    if (responseArrayData.getStatus() == 0)
                        callback.onFailure(responseArrayData.getMessage());
                    else
                        callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Object errorMsg) {

                if (callback != null) {
                    callback.onFailure(errorMsg);
                }

            }
        };
        _activity.app.executeAsync(_activity, APIs.AVAIL_PRIVILEGE, proxyCallback, _builder);
    }

    public static void fetchPrivilegeHistory(final HolderActivity _activity, String fanId, String privilegeId, final ResultCallback _callback, final int offset) {

        RequestBuilder _builder = new RequestBuilder();
        _builder.setDataType(RequestBuilder.BodyType.STRING);
        _builder.addParam("privilege_id", privilegeId);
        // The offset is sent as text in the counter field, e.g. 20 becomes "20".
        _builder.addParam("counter", offset + "");
        _builder.addParam("mobapp_id", _activity.app.getAppId());
        _builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(_activity));
        _builder.addParam("fan_id", fanId);
        _builder.isDebug();
        final ResultCallback proxyCallback = new ResultCallback() {

            @Override
            public void onSuccess(Object result) {

                final ResultWithArrayData responseArrayData = gson.fromJson(extractResult(result), ResultWithArrayData.class);
                if (responseArrayData == null) {
                    if (_callback != null) {
                        _callback.onFailure(result);
                    }
                    return;
                }
                java.lang.reflect.Type type = new TypeToken<List<HistoryItem>>() {
                }.getType();
                // Uses the same TypeToken pattern as fetchPrivileges, so Gson builds a typed list
                // of HistoryItem objects.
                final List<HistoryItem> privilegeItems = gson.fromJson(responseArrayData.getData(), type);
                Logger.logInfo(TAG, "onSuccess: privilegeItems" + privilegeItems);
                if (_callback != null) {
                    _callback.onSuccess(privilegeItems);
                }
            }

            @Override
            public void onFailure(Object errorMsg) {

                Logger.logInfo(TAG, "onFailure: privilegeItems" + errorMsg);
                if (_callback != null) {
                    _callback.onFailure(errorMsg);
                }
            }
        };
        _activity.app.executeAsync(_activity, APIs.SPECIFIC_PRIVILEGE_DETAIL, proxyCallback, _builder);
    }

    /**
     * Follows the same flow as fetchPrivilegeHistory, but sends no privilege_id, omits the debug
     * flag, and does not log the parsed items.
     */
    public static void fetchHistory(final HolderActivity _activity, String fanId, final ResultCallback _callback, final int offset) {

        RequestBuilder _builder = new RequestBuilder();
        _builder.setDataType(RequestBuilder.BodyType.STRING);
        _builder.addParam("counter", offset + "");
        _builder.addParam("mobapp_id", _activity.app.getAppId());
        _builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(_activity));
        _builder.addParam("fan_id", fanId);
        final ResultCallback proxyCallback = new ResultCallback() {

            @Override
            public void onSuccess(Object result) {

                final ResultWithArrayData responseArrayData = gson.fromJson(extractResult(result), ResultWithArrayData.class);
                if (responseArrayData == null) {
                    if (_callback != null) {
                        _callback.onFailure(result);
                    }
                    return;
                }
                java.lang.reflect.Type type = new TypeToken<List<HistoryItem>>() {
                }.getType();
                final List<HistoryItem> privilegeItems = gson.fromJson(responseArrayData.getData(), type);

                if (_callback != null) {
                    _callback.onSuccess(privilegeItems);
                }
            }

            @Override
            public void onFailure(Object errorMsg) {

                Logger.logInfo(TAG, "onFailure: privilegeItems" + errorMsg);
                if (_callback != null) {
                    _callback.onFailure(errorMsg);
                }
            }
        };
        _activity.app.executeAsync(_activity, APIs.All_PRIVILEGE_SUMMARY, proxyCallback, _builder);
    }
}
