/*
 * Feeds a list with sticky headers from a list of events. It keeps its own copy of the events.
 * getView builds a new row or reuses a recycled one for each position, and getHeaderId and
 * getHeaderView group the rows under month headers. Each row takes the hosting HolderActivity's
 * accent colours and loads a thumbnail through Glide. It formats the event's times with
 * Utility.getTimeBasedOnTimeZoneWithGMT in the event's own timezone. A tap on the row opens
 * EventDetailsFragment with the shared tabData, and a tap on the calendar button passes the event
 * to SocialUtils.
 */
package app.events.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EventsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Owned copy of the events. The constructor and updateEvents copy elements in, so later
     * changes to a caller's list reach the adapter only through another updateEvents call.
     */
    private final ArrayList<EventDataModel> events = new ArrayList<>();
    /**
     * Holder of the row being bound right now; getView reassigns it on every call, from a fresh
     * inflate or from the recycled view's tag, before any of its fields are used.
     */
    private ViewHolder holder;
    /**
     * Passed unchanged to EventDetailsFragment.open whenever a row is tapped.
     */
    private HomeTabData tabData;

    public EventsListAdapter(ArrayList<EventDataModel> events, HomeTabData tabData) {
        // A null list leaves the adapter empty, so getCount returns zero.
        if (events != null) {
            this.events.clear();
            this.events.addAll(events);
        }
        this.tabData = tabData;
    }

    @Override
    public EventDataModel getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id follows the position and not the event when
        // updateEvents reorders the list.
        return index;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    /**
     * Replaces the contents, then notifies so the list queries getCount and getView again; unlike
     * the constructor, this needs a non-null list because addAll rejects null.
     */
    public void updateEvents(ArrayList<EventDataModel> updatedList) {
        events.clear();
        events.addAll(updatedList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // The list must be hosted in a HolderActivity; the accent colours and activity.app used
        // below come from it.
        final HolderActivity activity = (HolderActivity) parent.getContext();

        // Inflates and looks up the child views only when no recycled row is given; the holder is
        // stored as the tag so reused rows skip the findViewById calls.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.events_list_item, (ViewGroup) null);

            holder = new ViewHolder();

            holder.monthText = view.findViewById(R.id.month_txt);
            holder.dateText = view.findViewById(R.id.date_txt);
            holder.titleText = view.findViewById(R.id.TextView_eventTitle);

            holder.timeText = view.findViewById(R.id.TextView_eventTime);

            holder.locationText = view.findViewById(R.id.TextView_eventLocation);

            holder.eventIcon = view.findViewById(R.id.eventIconImageView);

            holder.addCalendarLayout = view.findViewById(R.id.addCalendar);
            holder.addCalendarIcon = view.findViewById(R.id.addcal);

            holder.arrow = view.findViewById(R.id.arrow);
            holder.dateLayout = view.findViewById(R.id.dateLL);
            view.setTag(holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
        }

        int[] colors = {R.drawable.dark_gray_bg, R.drawable.light_gray_bg};

        // Alternates the row backgrounds: even positions get dark gray and odd positions get light
        // gray, e.g. position 5 gives 5 % 2 = 1.
        int colorPos = position % colors.length;
        try {
            view.setBackgroundResource(colors[colorPos]);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        int[] colors2 = {Color.parseColor("#" + activity.app.getSecondaryDataHelper().getBottomBarTheme().getSelectediconcolor()), Color.parseColor("#" + activity.app.getSecondaryDataHelper().getBottomBarTheme()
                .getIconcolor())};

        int[] textcolors = {Color.parseColor("#" + activity.app.getSecondaryDataHelper().getBottomBarTheme().getIconcolor()), Color.parseColor("#" + activity.app.getSecondaryDataHelper().getBottomBarTheme()
                .getSelectediconcolor())};

        int colorPos2 = position % colors2.length;
        try {
            // The date block, its two texts and the arrow all use the activity's accent colours,
            // on top of either alternating background.
            holder.dateLayout.setBackgroundColor(activity.getAccentColor());
            holder.monthText.setTextColor(activity.getAccentTextColor());
            holder.dateText.setTextColor(activity.getAccentTextColor());
            holder.arrow.setColorFilter(activity.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        //if image is there
        String image = getItem(position).getImg();

        // An empty string and the literal text "null" both count as no image; only other values
        // request a thumbnail.
        if (!(image.equalsIgnoreCase("") || image.equalsIgnoreCase("null"))) {

            // Asks for a 150 by 150 square thumbnail of the event image.
            String url = Utility.getSquareImageThumbPhotoURL(image, 150, 150);

            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.eventIcon).load(url);
            // Caches in every form Glide supports; no_image_logo is shown while loading and stays
            // if the load fails.
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo));
            requestBuilder.into(holder.eventIcon);

        } else {
            // Sets the default icon explicitly, so a recycled row doesn't keep the previous
            // event's picture.
            holder.eventIcon.setImageResource(R.drawable.icon);
        }

        try {
            // Both dates use the pattern "dd MMM yyyy, hh:mm aa", so characters 0 to 5 hold "dd
            // MMM" and characters 7 to 10 hold "yyyy".
            String startDate = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),
                    getItem(position).getTimezone(), "dd MMM yyyy, hh:mm aa");
            String endDate = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getEndDate(), getItem(position).getTimezone(),
                    "dd MMM yyyy, hh:mm aa");

            if (startDate != "null" && startDate != "") {
                // When the start and end days differ, the date box shows a range such as "dd
                // MMM-dd MMM"; otherwise it shows the start day alone.
                if (!(startDate.substring(0, 6).equalsIgnoreCase(endDate.substring(0, 6)))) {
                    holder.dateText.setText(startDate.substring(0, 6) + "-" + endDate.substring(0, 6));
                } else {
                    holder.dateText.setText(startDate.substring(0, 6));
                }
                holder.monthText.setText(startDate.substring(7, 11));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.titleText.setText(getItem(position).getTitle());

        try {
            if (getItem(position).getTimezone() != 0) {
                holder.timeText.setText(Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),
                        getItem(position).getTimezone(), "hh:mm aa"));
            } else {
                holder.timeText.setText(Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),
                        getItem(position).getTimezone(), "hh:mm aa"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String address = "";
        EventDataModel temp = getItem(position);

        // The venue, city and country short name are joined only when country data exists and the
        // latitude is null; in every other case the venue alone is used.
        if (temp.getCountryData() != null && temp.getLatitude() == null) {
            address = temp.getVenue() + ", " + temp.getCity() + ", " + temp.getCountryData().getShort_name();
        } else {
            address = temp.getVenue();
        }

        // A null address or the literal "null" shows " NA"; any other address is shown with a
        // leading space.
        if (address == null || address.equalsIgnoreCase("null")) {
            holder.locationText.setText(" NA");
        } else {
            holder.locationText.setText(" " + address);
        }

        // The listener is set again on every bind, so a recycled row always opens the event at its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDataModel event = getItem(position);
                String eventID = "";
                // Uses eventId when it is present; otherwise the id is turned into text by
                // appending it to the empty string.
                if (SnapTextUtil.isEmpty(event.getEventId())) {
                    eventID = eventID + event.getId();
                } else {
                    eventID = event.getEventId();
                }
                EventDetailsFragment.open(activity, tabData, eventID);
            }
        });

        //code for adding calendar
        holder.addCalendarIcon.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(activity, R.drawable.calicon),
                activity.getAccentTextColor()));

        // The calendar button gets an accent background with all four corners rounded by 10, and
        // its icon is tinted with the accent text colour.
        holder.addCalendarLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(10, 10, 10, 10,
                activity.getAccentColor(), activity.getAccentColor(), 1));
        // Reads the event at tap time and passes its title, start and end, description and venue
        // to SocialUtils.setCalenderEvent with the tapped view's context.
        holder.addCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDataModel event = getItem(position);
                SocialUtils.setCalenderEvent(view.getContext(), event.getTitle(), event.getStartDate(), event.getEndDate(),
                        event.getDescription(), event.getVenue());
            }
        });

        return view;
    }

    // Events are grouped by the month of their start date; falls back to blocks of ten positions
    @Override
    public long getHeaderId(int i) {
        try {
            String sectionDate = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(i).getStartDate(), getItem(i).getTimezone(), "yyyyMM");
            if (sectionDate != "null" && sectionDate != "") {
                // The "yyyyMM" pattern yields six digits, so the id combines year and month. The
                // same month in different years gets different ids.
                return Integer.parseInt(sectionDate.substring(0, 6));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fallback ids are small numbers, so for lists under a million rows they can't match a
        // six-digit year-month id.
        return i / 10;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {

        String header = "";
        // Reuses the recycled header as a TextView when one is given; otherwise it inflates
        // list_header with the parent's layout params but doesn't attach it.
        TextView eventMonthHeader = (TextView) view;

        if (eventMonthHeader == null) {
            eventMonthHeader = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_header, viewGroup, false);
        }
        eventMonthHeader.setBackgroundColor(ContextCompat.getColor(viewGroup.getContext(), R.color.subsection_list_item_unpressed));
        eventMonthHeader.setTextColor(Color.BLACK);
        try {
            // The "MMM yyyy" pattern puts the month in characters 0 to 2 and the year in
            // characters 4 to 7, and the header joins them as "MMM, yyyy".
            String headerText = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(i).getStartDate(),
                    getItem(i).getTimezone(), "MMM yyyy");
            if (headerText != "null" && headerText != "") {
                header = headerText.substring(0, 3);
                header = header + ", " + headerText.substring(4, 8);
            }
        } catch (Exception e) {
            // On failure the header stays empty, so a recycled header shows blank text and not a
            // stale month.
            e.printStackTrace();
        }

        eventMonthHeader.setText(header);

        return eventMonthHeader;
    }

    /**
     * Caches one row's child views; getView stores it as the row's tag and reads it back when the
     * row is recycled.
     */
    class ViewHolder {
        TextView monthText;
        TextView dateText;
        TextView titleText;
        TextView timeText;
        TextView locationText;
        ImageView eventIcon;
        LinearLayout addCalendarLayout;
        LinearLayout dateLayout;
        ImageView arrow;
        ImageView addCalendarIcon;
    }
}
