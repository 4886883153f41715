/*
 * Fills a list with one row per day, showing the day name and that day's open time ranges for the
 * order type passed to the constructor. getView recycles row views through a ViewHolder stored in
 * the view's tag and stripes rows by position. It then picks delivery, pickup or dine-in timings
 * from the row's TimingTableRow. A day with no timing list for that order type shows Closed.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class TimingAdapter extends ArrayAdapter<TimingTableRow> {

    private Context mContext;
    /**
     * Set only in the constructor, so showing another order type needs a new adapter instance.
     */
    private CatalogFacade.OrderType mCurrentSelectedOption;

    public TimingAdapter(Context context, int resource, int textViewResourceId,
            ArrayList<TimingTableRow> objects, CatalogFacade.OrderType currentSelectedOption) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
        mCurrentSelectedOption = currentSelectedOption;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null v means no recycled row is available, so the layout is inflated and its two text
        // views are looked up once and kept in the holder. A recycled row reuses the holder from
        // its tag.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = View.inflate(mContext, R.layout.timings_list_item_new, null);
            viewHolder.TextView_noItem = v.findViewById(R.id.TextView_noItem);
            viewHolder.TextView_title = v.findViewById(R.id.TextView_title);

            v.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        LinearLayout LinearLayoutParent = v.findViewById(R.id.parentLayout);

        // Even positions get grey and odd ones white, so rows 0, 1 and 2 come out grey, white,
        // grey. Both branches set a color because a recycled view keeps the color from its last
        // position.
        if (position % 2 == 0) {
            LinearLayoutParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_200));
        } else {
            LinearLayoutParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        // title
        String strDay = getItem(position).getDay();
        viewHolder.TextView_title.setText(strDay);

        if (mCurrentSelectedOption == CatalogFacade.OrderType.DELIVERY) {
            if (getItem(position).getDelieveryTiming() != null) {
                ArrayList<LocationTiming> timingsList =
                        getItem(position).getDelieveryTiming();

                String strDisplayTimings = "";

                // Builds a string with a leading comma: ranges 10:00-14:00 and 18:00-22:00 give
                // ,10:00-14:00,18:00-22:00, and the replaceFirst below strips that first comma. An
                // empty list leaves an empty string, so the row shows blank text rather than
                // Closed.
                for (int i = 0; i < timingsList.size(); i++) {
                    strDisplayTimings = strDisplayTimings + ","
                            + timingsList.get(i).getStartTime() + "-"
                            + timingsList.get(i).getEndTime();
                }

                strDisplayTimings = strDisplayTimings.replaceFirst(",", "");

                viewHolder.TextView_noItem.setText(strDisplayTimings);
            } else {
                viewHolder.TextView_noItem.setText("Closed");
            }
        } else if (mCurrentSelectedOption == CatalogFacade.OrderType.PICKUP) {
            if (getItem(position).getPickUpTiming() != null) {
                ArrayList<LocationTiming> timingsList =
                        getItem(position).getPickUpTiming();

                String strDisplayTimings = "";

                for (int i = 0; i < timingsList.size(); i++) {
                    strDisplayTimings = strDisplayTimings + ","
                            + timingsList.get(i).getStartTime() + "-"
                            + timingsList.get(i).getEndTime();
                }

                strDisplayTimings = strDisplayTimings.replaceFirst(",", "");

                viewHolder.TextView_noItem.setText(strDisplayTimings);
            } else {
                viewHolder.TextView_noItem.setText("Closed");
            }
        }  else {
            if (getItem(position).getDineInTiming() != null) {
                ArrayList<LocationTiming> timingsList =
                        getItem(position).getDineInTiming();

                String strDisplayTimings = "";

                for (int i = 0; i < timingsList.size(); i++) {
                    strDisplayTimings = strDisplayTimings + ","
                            + timingsList.get(i).getStartTime() + "-"
                            + timingsList.get(i).getEndTime();
                }

                strDisplayTimings = strDisplayTimings.replaceFirst(",", "");

                viewHolder.TextView_noItem.setText(strDisplayTimings);
            } else {
                viewHolder.TextView_noItem.setText("Closed");
            }
        }

        return v;
    }

    /**
     * Caches the row's two text views so recycled rows skip findViewById for them.
     */
    private class ViewHolder {
        TextView TextView_noItem;
        TextView TextView_title;
    }

}
