package com.galnevel.sections.catalog.entity.cataloghelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ListView;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening-hours checks for a location. Days passed in follow Calendar.DAY_OF_WEEK (1 is Sunday),
 * while the timing data counts days from 0 (Sunday), the same as Utility.getTimings.
 */
public class CatalogTimingUtility {

    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * A location without any timing data is never closed. Otherwise it is closed on a day that has
     * no timing entry.
     */
    public static boolean isStoreClosedToday(LocationDataModel location, int dayOfWeek) {
        List<LocationPropertyTimingData> timings = location.getLocationPropertyDataModel().getLocationPropertyTimingData();
        if (timings == null || timings.isEmpty()) {
            return false;
        }
        for (LocationPropertyTimingData timing : timings) {
            if (Integer.parseInt(timing.getDay()) == dayOfWeek - 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each slot is a {start, end} pair of "HH:mm:ss" strings from the day's entries for the order
     * type. Entries with an empty start or end are left out, and NONE gives no slots.
     */
    public static ArrayList<String[]> getSlotTimingsBasedOnOrderType(int dayOfWeek, CatalogFacade.OrderType orderType, LocationDataModel location) {
        ArrayList<String[]> slots = new ArrayList<>();
        List<LocationPropertyTimingData> timings = location.getLocationPropertyDataModel().getLocationPropertyTimingData();
        if (timings == null) {
            return slots;
        }
        for (LocationPropertyTimingData timing : timings) {
            if (Integer.parseInt(timing.getDay()) != dayOfWeek - 1) {
                continue;
            }
            String start = null;
            String end = null;
            switch (orderType) {
                case DELIVERY:
                    start = timing.getDelivery_hours_start();
                    end = timing.getDelivery_hours_end();
                    break;
                case PICKUP:
                    start = timing.getPickup_hours_start();
                    end = timing.getPickup_hours_end();
                    break;
                case DINE_IN:
                    start = timing.getDinein_hours_start();
                    end = timing.getDinein_hours_end();
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                slots.add(new String[]{start, end});
            }
        }
        return slots;
    }

    /**
     * The open state comes from the server's store_open flag for the type, as parsed into the
     * location. NONE counts as closed.
     */
    public static boolean isStoreOpenAtServerForThisType(CatalogFacade.OrderType orderType, LocationDataModel location) {
        switch (orderType) {
            case DELIVERY:
                return location.isStoreOpenforDeliveryAtServerTime();
            case PICKUP:
                return location.isStoreOpenforPickupAtServerTime();
            case DINE_IN:
                return location.isStoreOpenforDineINAtServerTime();
            default:
                return false;
        }
    }

    /**
     * Tells the user the store is closed now and shows its week of timings for the order type
     * (the pending type when orderType is null). "Order Later" calls onSuccess with the location,
     * and "Cancel" calls onFailure(null).
     */
    public static void initTimingDialog(HolderActivity activity, CatalogFacade.OrderType pendingOrderType, final LocationDataModel location,
                                        final ResultCallback callback, CatalogFacade.OrderType orderType) {
        CatalogFacade.OrderType type = orderType != null ? orderType : pendingOrderType;
        ArrayList<TimingTableRow> rows = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            TimingTableRow row = new TimingTableRow();
            row.setDay(DAY_NAMES[day - 1]);
            row.setDelieveryTiming(getTimings(day, Utility.Timings.delivery_start, Utility.Timings.delivery_end, location));
            row.setPickUpTiming(getTimings(day, Utility.Timings.pickup_start, Utility.Timings.pickup_end, location));
            row.setDineInTiming(getTimings(day, Utility.Timings.dinin_start, Utility.Timings.dinin_end, location));
            rows.add(row);
        }
        ListView timingsList = new ListView(activity);
        timingsList.setAdapter(new TimingAdapter(activity, R.layout.timings_list_item_new, R.id.TextView_title, rows, type));

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.label_store_closed_now, location.getName()))
                .setView(timingsList)
                .setPositiveButton(R.string.label_order_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(location);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure(null);
                    }
                }).show();
    }

    /**
     * null (shown as "Closed") when the location has no hours of this kind on the day.
     */
    private static ArrayList<LocationTiming> getTimings(int day, Utility.Timings startKind, Utility.Timings endKind, LocationDataModel location) {
        String start = Utility.getTimings(day, startKind, location);
        String end = Utility.getTimings(day, endKind, location);
        if (start.replace(",", "").isEmpty() || end.replace(",", "").isEmpty()) {
            return null;
        }
        return Utility.createTimings(start, end);
    }
}
