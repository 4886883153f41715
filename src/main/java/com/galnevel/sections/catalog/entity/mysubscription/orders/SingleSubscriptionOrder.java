/*
 * Holds one subscription order entry parsed by Gson, made of its Order, Item, FutureOrder and
 * Subscription parts, and derives display state from the future order's status string. getStatus
 * maps that string to an OrderStatus with a color resource. getStatusLabel picks a text label and,
 * for pushed or cancelled orders, falls back to the main order's numeric status through the shared
 * label map. isUpcoming compares the future order's date with the current clock. Both status
 * methods need orderDetail and its status to be non-null.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.smokinjoes.R;
import app.util.AppUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SingleSubscriptionOrder implements Cloneable,Serializable {

    /**
     * Pattern for future-order dates, read in the device's default time zone; a date string that
     * does not match it makes isUpcoming return false.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static map from a main-order status code to its label, shared by every instance. Both -3 and
     * -2 give "cancelled", and a code outside -3..3 gives null.
     */
    private static HashMap<Integer, String> lableMap = new HashMap<>();

    @Expose
    @SerializedName("Order")
    private MainOrder mainOrder;
    @Expose
    @SerializedName("Item")
    private Item item;
    @Expose
    @SerializedName("FutureOrder")
    private OrderDetail orderDetail;
    @Expose
    @SerializedName("Subscription")
    private Subscription subscription;

    /**
     * Each construction writes the same seven entries into the static map again. The labels are
     * present once any instance exists, including instances Gson builds through this no-arg
     * constructor.
     */
    public SingleSubscriptionOrder() {
        lableMap.put(-3, "cancelled");
        lableMap.put(-2, "cancelled");
        lableMap.put(-1, "rejected");
        lableMap.put(0, "pending");
        lableMap.put(1, "accepted");
        lableMap.put(2, "dispatched");
        lableMap.put(3, "delivered");
    }

    public Item getItem() {
        return item;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    /**
     * Matching ignores case, so "Paused" gives PAUSE; any other string returns null rather than a
     * default.
     */
    public OrderStatus getStatus() {
        String status = orderDetail.getOrderStatus();
        if (status.equalsIgnoreCase("active")) {
            return OrderStatus.ACTIVE;
        } else if (status.equalsIgnoreCase("pushed")) {
            return OrderStatus.PUSHED;
        } else if (status.equalsIgnoreCase("paused")) {
            return OrderStatus.PAUSE;
        } else if (status.equalsIgnoreCase("cancelled")) {
            return OrderStatus.CANCELLED;
        } else {
            return null;
        }
    }

    public String getStatusLabel() {
        String status = orderDetail.getOrderStatus();
        String mainOrderStatus = mainOrder != null ? mainOrder.getStatus() : null;
        String mainOrderId = mainOrder != null ? mainOrder.getId() : null;

        if (status.equalsIgnoreCase("active")) {
            return "Upcoming";
        } else if (status.equalsIgnoreCase("pushed")) {
            // For a pushed order the main order's status code picks the label, for example "2"
            // gives "dispatched". A missing main order gives "invalid", a non-numeric code throws
            // NumberFormatException, and a code not in the map returns null.
            return mainOrderStatus != null ? lableMap.get(Integer.parseInt(mainOrderStatus)) : "invalid";
        } else if (status.equalsIgnoreCase("paused")) {
            return "Paused";
        } else if (status.equalsIgnoreCase("cancelled")) {
            // A cancelled future order with no main order id or status shows "Cancelled".
            // Otherwise the main order's status code decides the label; for example, "-2" gives
            // "cancelled".
            return mainOrderId == null || mainOrderStatus == null ? "Cancelled" : lableMap.get(Integer.parseInt(mainOrderStatus));
        } else {
            return "invalid";
        }
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * True only when the order date parses and lies strictly after the current time. A
     * ParseException prints its stack trace and falls through to false.
     */
    public boolean isUpcoming() {
        String date = orderDetail.getOrderDate();
        try {
            Date orderDate = sdf.parse(date);
            long orderLongDate = orderDate.getTime();
            long currLongDate = System.currentTimeMillis();
            return orderLongDate > currLongDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public SingleSubscriptionOrder clone() throws CloneNotSupportedException {
        return (SingleSubscriptionOrder) AppUtils.deepCopy(this);
    }

    /**
     * Display state of a future order, each value carrying a color resource id: green for ACTIVE
     * and PUSHED, red for PAUSE and CANCELLED.
     */
    public enum OrderStatus {
        ACTIVE(R.color.green_500),
        PAUSE(R.color.red_500),
        PUSHED(R.color.green_500),
        CANCELLED(R.color.red_500);

        int color;

        OrderStatus(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

}
