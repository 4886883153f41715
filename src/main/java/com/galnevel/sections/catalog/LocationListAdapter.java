/*
 * Binds a list of store locations to RecyclerView rows and reports the tapped location to a
 * ResultCallback through onSuccess. The row layout depends on one app setting: with location
 * background images enabled every row uses the background-image layout, otherwise the white
 * rounded default layout. Each bind uses the order type given at construction to pick which
 * distance to show and to ask CatalogTimingUtility whether the store is open for that type, while
 * temporary order stops and order-later availability toggle labels. Default rows also read the
 * shared ShoppingCart: once a slot is booked they are tinted by whether the location has any
 * pre-order catalog.
 */
package com.galnevel.sections.catalog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setLocations clears this list and copies the given items into it; positions used by binding
     * and clicks index into it.
     */
    final List<LocationDataModel> locations = new ArrayList<>();
    private ResultCallback listener;
    private HolderActivity activity;
    /**
     * Fixed at construction; selects the distance field and the opening-hours check used for every
     * row.
     */
    private CatalogFacade.OrderType orderType;

    LocationListAdapter(HolderActivity holderActivity, CatalogFacade.OrderType orderType) {
        this.activity = holderActivity;
        this.orderType = orderType;
    }

    private LocationDataModel getLocation(int position) {
        return locations.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the background-image layout; any other type inflates the default layout
        // with a white background whose four corners are rounded by 12.
        final RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalogue_new_location_filter_list_item_with_background_image, parent, false);
            viewHolder = new BackgroundLocationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalogue_new_location_filter_list_item, parent, false);
            view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12f, 12f, 12f, 12f, Color.WHITE));
            viewHolder = new DefaultLocationViewHolder(view);
        }

        // The position is read when clicked because the holder can be rebound; taps are ignored
        // while no listener is set or while the position is NO_POSITION.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    listener.onSuccess(locations.get(pos));
                }
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (!activity.app.showLocationBackgroundImages())
            return 1;
        else
            return 0;
    }

    public void setOnLocationSelectedListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the adapter empty; a full notifyDataSetChanged follows since the whole
     * content may differ.
     */
    public void setLocations(List<LocationDataModel> locations) {
        this.locations.clear();
        if (locations != null) {
            this.locations.addAll(locations);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * Starts true, so a location with no catalogs counts as having pre-order. Otherwise the loop
     * stops at the first catalog whose pre-order flag is exactly "1", and if none matches the last
     * catalog's false result is returned. Example: flags "0", "1", "0" give true after the second
     * catalog; flags "", "0" give false.
     */
    boolean hasPreOrder(LocationDataModel locationDataModel) {
        boolean hasPreOrder = true;
        for (CatalogDataModel catalogDataModel : locationDataModel.getCatalogDataModels()) {
            hasPreOrder = !TextUtils.isEmpty(catalogDataModel.getPreOrderEnabled()) && catalogDataModel.getPreOrderEnabled().equals("1");
            if (hasPreOrder)
                break;
        }
        return hasPreOrder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationDataModel location = getLocation(position);
        if (holder instanceof BackgroundLocationViewHolder) {
            BackgroundLocationViewHolder holder1 = (BackgroundLocationViewHolder) holder;
            holder1.name.setText(location.getName());
            holder1.tag.setText(location.getTags());
            holder1.timeLayout.setVisibility(View.VISIBLE);
            // getDistance returns 0 for order types without a distance, which hides the text; a
            // positive double is appended as is, so 2.5 shows as "2.5 Km".
            if (getDistance(orderType, location) > 0){
                holder1.distanceText.setVisibility(View.VISIBLE);
                holder1.distanceText.setText(getDistance(orderType, location) + " Km");
            } else {
                holder1.distanceText.setVisibility(View.GONE);
            }

            // Delivery time is shown only for DELIVERY orders with a non-empty value, e.g. "30"
            // shows as "30 min".
            if (orderType != CatalogFacade.OrderType.DELIVERY || TextUtils.isEmpty(location.getLocationPropertyDataModel().getDelivery_time())) {
                holder1.timeText.setVisibility(View.GONE);
            } else {
                holder1.timeText.setVisibility(View.VISIBLE);
                holder1.timeText.setText(location.getLocationPropertyDataModel().getDelivery_time() + " min");
            }
            // This first pass on the overlay is redone below, where the not-accepting check
            // decides it again.
            if (CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, location)) {
                holder1.closingOverlay.setVisibility(View.GONE);
                holder1.closedText.setVisibility(View.GONE);
            } else {
                holder1.closingOverlay.setVisibility(View.VISIBLE);
                holder1.closedText.setVisibility(View.VISIBLE);
            }
            RequestBuilder<Drawable> glide = Glide.with(holder1.backgroundImage).load(location.getLocationImage());
            glide.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
            glide.into(holder1.backgroundImage);

            // A temporary stop takes precedence over the open/closed state: the overlay shows the
            // stop reason instead of the closed text, and the order-later label is hidden with
            // INVISIBLE so the row keeps its space.
            if (location.isTempNotAcceptingOrders()) {
                holder1.closedText.setVisibility(View.GONE);
                holder1.closingOverlay.setVisibility(View.VISIBLE);
                holder1.notAcceptingLabel.setVisibility(View.VISIBLE);
                holder1.orderLaterLabel.setVisibility(View.INVISIBLE);
                holder1.notAcceptingLabel.setText(location.getReasonForNotAcceptingOrders());
            } else {
                // Recomputes the overlay from the open check, while closedText keeps the
                // visibility set above.
                holder1.closingOverlay.setVisibility(CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, location) ? View.GONE : View.VISIBLE);
                holder1.notAcceptingLabel.setVisibility(View.GONE);
                // Order later is offered only for DELIVERY orders when isOrderLaterAvailable() is
                // true.
                if (orderType == CatalogFacade.OrderType.DELIVERY && location.isOrderLaterAvailable()) {
                    holder1.orderLaterLabel.setVisibility(View.VISIBLE);
                } else {
                    holder1.orderLaterLabel.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof DefaultLocationViewHolder) {
            DefaultLocationViewHolder holder1 = (DefaultLocationViewHolder) holder;
            holder1.name.setText(location.getName());
            // A blank or whitespace-only branch is dropped: branch " North " with city "Lakeside"
            // gives "North, Lakeside", while branch "  " gives just "Lakeside".
            String address =
                    (!location.getBranch().trim().equals("") ? location.getBranch().trim() + ", " : "")
                    + location.getCity();
            holder1.address.setText(address);

            if (getDistance(orderType, location) > 0){
                holder1.distance.setVisibility(View.VISIBLE);
                holder1.distance.setText(getDistance(orderType, location) + " Km");
            } else {
                holder1.distance.setVisibility(View.GONE);
            }

            boolean isPreOrder = hasPreOrder(location);
            // In pre-order mode, locations without pre-order are greyed out
            if (ShoppingCart.getInstance(activity).isSlotBooked()) {
                // In this branch only the name colour and the two image tints are set; the label
                // and closed-state views are not changed.
                if (isPreOrder) {
                    holder1.name.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    holder1.pinImage.setColorFilter(activity.getTextColor());
                    holder1.circleImage.setColorFilter(activity.getBackgroundColor());
                } else {
                    holder1.name.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text));
                    holder1.pinImage.setColorFilter(ContextCompat.getColor(activity, R.color.grey_400));
                    holder1.circleImage.setColorFilter(ContextCompat.getColor(activity, R.color.grey_200));
                }
            } else {
                holder1.name.setTextColor(ContextCompat.getColor(activity, R.color.black));
                holder1.pinImage.setColorFilter(activity.getTextColor());
                holder1.circleImage.setColorFilter(activity.getBackgroundColor());
                // The colour comes from the checkout primary button colour string;
                // Color.parseColor throws IllegalArgumentException when that string is not a
                // parsable colour.
                holder1.orderLaterLabel.setTextColor(Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));
                if (location.isTempNotAcceptingOrders()) {
                    holder1.notAcceptingLabel.setVisibility(View.VISIBLE);
                    holder1.orderLaterLabel.setVisibility(View.INVISIBLE);
                    holder1.notAcceptingLabel.setText(location.getReasonForNotAcceptingOrders());
                } else {
                    holder1.notAcceptingLabel.setVisibility(View.GONE);
                    if (orderType == CatalogFacade.OrderType.DELIVERY && location.isOrderLaterAvailable()) {
                        holder1.orderLaterLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder1.orderLaterLabel.setVisibility(View.INVISIBLE);
                    }
                }

                // Runs after the colours set above, so a closed store turns the black name
                // grey_500 and greys the address too; closedLabel uses INVISIBLE when open so its
                // space is kept.
                if (CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, location)) {
                    holder1.closedLabel.setVisibility(View.INVISIBLE);
                    holder1.name.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    holder1.address.setTextColor(ContextCompat.getColor(activity, R.color.black));
                } else {
                    holder1.closedLabel.setVisibility(View.VISIBLE);
                    holder1.name.setTextColor(ContextCompat.getColor(activity, R.color.grey_500));
                    holder1.address.setTextColor(ContextCompat.getColor(activity, R.color.grey_500));
                }
            }
            // A location image replaces the pin: the pin is hidden and both colour filters are
            // cleared so the loaded image is not tinted, overriding the tints set above. The load
            // uses the same placeholder and error drawable as background rows and caches all data
            // on disk.
            if (!TextUtils.isEmpty(location.getLocationImage())) {
                holder1.pinImage.setVisibility(View.GONE);
                holder1.pinImage.clearColorFilter();
                holder1.circleImage.clearColorFilter();
                RequestBuilder<Drawable> glide = Glide.with(holder1.circleImage).load(location.getLocationImage());
                glide.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
                glide.into(holder1.circleImage);
            } else {
                // Restores the default pin and circle drawables, since a recycled holder may still
                // show a previous location's image, and tints them with the activity's text and
                // background colours.
                holder1.pinImage.setVisibility(View.VISIBLE);
                holder1.pinImage.setImageResource(R.drawable.catalog_location__list_pin);
                holder1.circleImage.setImageResource(R.drawable.location_circle);
                holder1.pinImage.setColorFilter(activity.getTextColor());
                holder1.circleImage.setColorFilter(activity.getBackgroundColor());

            }
        }
    }

    /**
     * Picks the distance field that matches the order type; any other type returns 0, which the
     * callers treat as no distance to show.
     */
    private static double getDistance(CatalogFacade.OrderType orderType, LocationDataModel location) {
        switch (orderType) {
            case DELIVERY:
                return location.getActualDistanceDelivery();
            case DINE_IN:
                return location.getActualDistanceDineIn();
            case PICKUP:
                return location.getActualDistancePickup();
            default:
                return 0;
        }
    }

    /**
     * Holds the views of the background-image row layout, looked up once when the row is inflated.
     */
    static class BackgroundLocationViewHolder extends RecyclerView.ViewHolder {
        private TextView name, tag, timeText, distanceText, closedText, orderLaterLabel, notAcceptingLabel;
        private ImageView backgroundImage;
        private LinearLayout timeLayout;
        private View closingOverlay;

        public BackgroundLocationViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.locationNameTV);
            tag = itemView.findViewById(R.id.locationTag);
            backgroundImage = itemView.findViewById(R.id.im_background);
            timeLayout = itemView.findViewById(R.id.ll_time);
            timeText = itemView.findViewById(R.id.tv_time);
            distanceText = itemView.findViewById(R.id.tv_km);
            closedText = itemView.findViewById(R.id.tv_outlet_closed);
            closingOverlay = itemView.findViewById(R.id.close_timing_overlay);
            orderLaterLabel = itemView.findViewById(R.id.tvOrderLaterAvailable);
            notAcceptingLabel = itemView.findViewById(R.id.tvNotAcceptingOrder);
        }
    }

    /**
     * Holds the views of the default row layout, looked up once when the row is inflated.
     */
    static class DefaultLocationViewHolder extends RecyclerView.ViewHolder {

        private TextView name, address, distance, orderLaterLabel, notAcceptingLabel, closedLabel;
        private ImageView circleImage, pinImage;

        public DefaultLocationViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvLocationName);
            address = itemView.findViewById(R.id.tvLocationAddress);
            circleImage = itemView.findViewById(R.id.ivCircle);
            pinImage = itemView.findViewById(R.id.pin);
            TextView locationTag = itemView.findViewById(R.id.locationTag);
            ImageView backgroundImage = itemView.findViewById(R.id.im_background);
            distance = itemView.findViewById(R.id.tvDistance);
            orderLaterLabel = itemView.findViewById(R.id.tvOrderLaterAvailable);
            notAcceptingLabel = itemView.findViewById(R.id.tvNotAcceptingOrder);
            closedLabel = itemView.findViewById(R.id.tvClosedLabel);

        }
    }
}
