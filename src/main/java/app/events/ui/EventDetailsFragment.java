/*
 * Shows the full details of one event and lets the user share it, call the venue, view a map, add
 * it to a calendar, open a ticket link or pick a reward ticket. onCreate reads the tab data and
 * record id from the arguments and starts the server request. On success the reply is parsed with
 * Gson, the upcoming flag is computed, and initUI fills the views; onResume repeats initUI once
 * the details are loaded. Other screens are opened by sending the hosting activity's handler a
 * Message whose arg1 is ACTION_OPEN_SECTION_CHILD_FRAGMENT and whose bundle names the target
 * fragment class. The static open method builds that same message to show this fragment.
 */
package app.events.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.reservation.ReservationFormFragment;
import app.util.ResultCallback;
import app.util.ToastHelper;
import app.wallet.itemsuccess.RewardDetailFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.events.modals.eventdetails.Country;
import com.galnevel.sections.events.modals.eventdetails.EventDetails;
import com.galnevel.sections.events.modals.eventdetails.PojoEventDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.ViewPDFFragment;
import com.galnevel.utilities.WebBrowserFragment;
import com.galnevel.utilities.AppConstants;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the loaded event in fields that the fetch callback writes and the view-building and click
 * code reads, so every click handler sees the latest loaded details.
 */
public class EventDetailsFragment extends HolderPageFragment {

    /**
     * Tab data from the arguments; it supplies the top bar title and background image id, and is
     * passed on to the map screen.
     */
    private HomeTabData homeTabData;
    /**
     * Null until the server reply is parsed; initUI and every click handler dereference it, so
     * they rely on a successful fetch first.
     */
    private EventDetails eventDetails;
    /**
     * Inflated in onCreateView; initUI looks up all its views through it.
     */
    private View rootView;
    /**
     * Set from isEventUpcoming before initUI runs, because initUI uses it to hide the reservation
     * button for past events.
     */
    private boolean isUpcomingNews = false;

    /**
     * Defaults to an empty string, so it is sent as "" when the fragment has no arguments.
     */
    private String recordId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are written by the static open method under the same "HOME_TAB_DATA" and
        // "record_id" keys read here.
        Bundle argumentBundle = getArguments();
        if (argumentBundle != null) {
            homeTabData = argumentBundle.getParcelable("HOME_TAB_DATA");
            // getString returns null when the key is absent; fetchEventDetails then sends the text
            // "null", because "" + null produces that string.
            recordId = argumentBundle.getString("record_id");
        }

        // The request starts here rather than in onCreateView, so it is made once per fragment
        // instance and not again each time the view is rebuilt.
        fetchEventDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title comes from the tab's custom name, which open sets to "Event" on the tab data
        // it passes in.
        mActivity.navigationController.setTitle(homeTabData.getTabCustomName());
        // Inflated with no parent and attachToRoot false, so the container does not apply layout
        // params from the XML root.
        rootView = inflater.inflate(R.layout.event_details_fragment, null, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1234 is the request code that dialPhone passes to requestPermissions; results for any
        // other code are ignored here.
        if (requestCode == 1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dials again after the grant; dialPhone now finds CALL_PHONE granted and starts
                // the call intent instead of asking again.
                dialPhone();
            } else {
                Toast.makeText(mActivity, "Permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the views when returning to the screen with details already loaded; before the
        // first reply arrives, initUI runs from the fetch callback instead.
        if (eventDetails != null) {
            initUI();
        }
    }

    /**
     * Posts the record id as the "id" parameter and expects a string body, which onSuccess casts
     * to String and parses with Gson.
     */
    private void fetchEventDetails() {
        com.galnevel.core.api.RequestBuilder method = new com.galnevel.core.api.RequestBuilder();
        method.setDataType(com.galnevel.core.api.RequestBuilder.BodyType.STRING);
        method.addParam("id", "" + recordId);

        String eventDetailsURL = APIs.SNP_V2_GET_EVENT_DETAIL;
        // Both outcomes that find no event show a toast and leave the screen with onBackPressed,
        // so the user is never left on an empty page.
        app.execute((Activity) mActivity, eventDetailsURL, new ResultCallback() {
            @Override
            public void onFailure(Object result) {
                ToastHelper.showLongToast(mActivity, "No event found!");
                mActivity.onBackPressed();
            }

            @Override
            public void onSuccess(Object result) {
                // The reply wraps the event under result.eventDetails; when that is null, the
                // server's result.message is shown instead.
                PojoEventDetails resultPojo = new Gson().fromJson((String) result, PojoEventDetails.class);
                eventDetails = resultPojo.result.eventDetails;
                if (eventDetails != null) {
                    // Computed before initUI so the ticket section already knows whether a
                    // reservation is still allowed.
                    isUpcomingNews = isEventUpcoming(eventDetails);
                    initUI();
                } else {
                    ToastHelper.showLongToast(mActivity, resultPojo.result.message);
                    mActivity.onBackPressed();
                }

            }

        }, method);

    }

    /**
     * Builds a share message from the current top bar title and the app name for the subject, and
     * the event fields for the body, then hands it to SocialUtils with the event's share address.
     */
    public void shareEvent() {
        String emailSubject = (((HolderActivity) getActivity()).navigationController.getTitle()) + " shared from " + app.getAppName() + " app";
        // Both times use the event's timezone field, parsed with Integer.valueOf, so a non-numeric
        // timezone throws NumberFormatException; Html.fromHtml turns the HTML description into
        // plain text for the body.
        String emailBody = "Event Name: " + eventDetails.title
                + "\nVenue: " + eventDetails.venue
                + "\nStart Time: " + Utility.getTimeBasedOnTimeZoneWithGMT(String.valueOf(eventDetails.startDate), Integer.valueOf(eventDetails.timezone), "dd MMM, hh:mm:aa")
                + "\nEnd Time: " + Utility.getTimeBasedOnTimeZoneWithGMT(String.valueOf(eventDetails.endDate), Integer.valueOf(eventDetails.timezone), "dd MMM, hh:mm:aa")
                + "\nDetails: " + Html.fromHtml(eventDetails.description);
        String eventShareURL = "https://api.events-platform.example/events/" + eventDetails.id;

        SocialUtils.shareContent(getActivity(), null, emailSubject, emailBody, true, eventShareURL, 0);
    }

    /**
     * Picks a target from the form of ticketURL: a ".pdf" ending opens the PDF viewer,
     * "#RESERVE,<location id>,<label>" opens the reservation form, "#URL,<label>,<address>" opens
     * the address in the web browser, and anything else opens ticketURL itself in the browser.
     */
    public void openTicketLink() {
        // The ".pdf" test comes first, so a value that both starts with "#URL" and ends with
        // ".pdf" goes to the PDF viewer.
        if (eventDetails.ticketURL.endsWith(".pdf")) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", eventDetails.ticketURL);
            TabNavigationHelper.sendFragmentMessage(mActivity, bundle, ViewPDFFragment.class);
        } else {
            if (eventDetails.ticketURL.startsWith("#RESERVE")) {
                // Example: "#RESERVE,42,Reserve a table" splits into ["#RESERVE", "42", "Reserve a
                // table"]; index 1 gives location id 42, and initUI shows index 2 as the button
                // label.
                String[] urlStr = eventDetails.ticketURL.split(",");
                List<String> aList = Arrays.asList(urlStr);

                if (aList != null) {

                    // parseInt throws on a non-numeric id, and get(1) throws when the value has no
                    // comma.
                    int selectedLoc = Integer.parseInt(aList.get(1));

                    DataManager dataManager = DataManager.getInstance();
                    dataManager.open();
                    // Each stored record is a JSON array string; setLocationData appends its
                    // locations to the list passed in and returns it, so the list grows across
                    // records.
                    ArrayList<String> arrLoc = dataManager.getTabStore().getTabRecords("19");
                    ArrayList<LocationDataModel> arrLocList = new ArrayList<>();

                    for (int i = 0; i < arrLoc.size(); i++) {
                        try {
                            // A record that is not valid JSON is logged and skipped, and the
                            // locations from the other records are still used.
                            arrLocList = app.getJsonParser().setLocationData(new JSONArray(arrLoc.get(i)), arrLocList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    LocationDataModel locationDataModel = null;

                    // Linear search that stops at the first location whose id equals the parsed
                    // id.
                    for (int i = 0; i < arrLocList.size(); i++) {
                        if (arrLocList.get(i).getId() == selectedLoc) {
                            locationDataModel = arrLocList.get(i);
                            break;
                        }
                    }

                    // Stops with a toast when no stored location has that id, so the reservation
                    // form is never opened without a location.
                    if (locationDataModel == null) {
                        ToastHelper.showShortToast(getActivity(), app.getString(R.string.toast_loc_not_exist));
                        return;
                    }

                    UserController uCtrl = UserController.getInstance(mActivity);
                    // A user who has not passed the login, verification and merge check is sent to
                    // the login section and the reservation is not opened.
                    if (!uCtrl.isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
                        mActivity.getUserController().openLoginSectionAsChild(mActivity);
                        return;
                    }

                    // The activity handler opens the class named under PROPERTY_FRAGMENT_NAME as a
                    // child screen and hands it the rest of the bundle.
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                    Bundle fragmentBundle = new Bundle();
                    fragmentBundle.putParcelable("LOCATION_DATA_MODEL", locationDataModel);
                    fragmentBundle.putString("EVENT_TITLE", eventDetails.title);
                    fragmentBundle.putString("EVENT_VENUE", eventDetails.venue);
                    fragmentBundle.putString("EVENT_START_DATE", String.valueOf(eventDetails.startDate));
                    fragmentBundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
                    // The reservation form gets the reservation section's tab data, looked up by
                    // section code, and not this event tab's data.
                    fragmentBundle.putParcelable("HOME_TAB_DATA", TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_RESERVATION));
                    msg.obj = fragmentBundle;
                    ((HolderActivity) getActivity()).messageHandler.sendMessage(msg);
                }


            } else if (eventDetails.ticketURL.startsWith("#URL")) {
                // For "#URL,<label>,<address>" the address is element 2; initUI hides the ticket
                // button when the split gives fewer than 3 parts.
                String[] urlStr = eventDetails.ticketURL.split(",");
                List<String> aList = Arrays.asList(urlStr);

                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                fragmentBundle.putString("DATA_BUNDLE_WEB_URL", aList.get(2));
                msg.obj = fragmentBundle;
                ((HolderActivity) getActivity()).messageHandler.sendMessage(msg);

            } else {
                // Any other value is treated as a plain address and opened unchanged in the in-app
                // browser.
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                fragmentBundle.putString("DATA_BUNDLE_WEB_URL", eventDetails.ticketURL);
                msg.obj = fragmentBundle;
                ((HolderActivity) getActivity()).messageHandler.sendMessage(msg);
            }

        }
    }

    // This is used to initialize the View.
    private void initUI() {
        // Share button

        ImageView mailButton = rootView.findViewById(R.id.n_mail_button);
        // The text-color filter applied further down replaces this white one on the same button.
        mailButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Parent LinearLayout view of share section.
        LinearLayout shareLayout = rootView.findViewById(R.id.news_share_layout);
        // Theme colors arrive as hex without '#', so one is prefixed; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        shareLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color())));

        final LinearLayout buyTicketLayout = rootView.findViewById(R.id.llBuyTicket);

        // The rewards button appears only when buy_ticket is exactly 1; any other value hides it.
        if (eventDetails.buy_ticket == 1) {
            buyTicketLayout.setVisibility(View.VISIBLE);

            final TextView tvBuyTicket = rootView.findViewById(R.id.tvBuyTicket);
            buyTicketLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color())));
            tvBuyTicket.setTextColor(mActivity.getTextColor());

            // The label comes from the first reward, and "Buy Tickets" is used when the list is
            // null or empty.
            final List<ZaltaVoGetRedeemsModel> rewards = eventDetails.listRewards;
            if (rewards != null && rewards.size() > 0) {
                tvBuyTicket.setText(rewards.get(0).getBuyTicketLabel());
            } else {
                tvBuyTicket.setText("Buy Tickets");
            }

            buyTicketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticket options open only after checkLoginAndVerification returns true; when
                    // it returns false, the user has already been sent to login.
                    if (checkLoginAndVerification()) {
                        showTicketOptions(rewards);
                    }
                }
            });
        } else {
            buyTicketLayout.setVisibility(View.GONE);
        }

        mailButton.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);

        // show Map if latitude and longitude present in json data.
        if (!((eventDetails.latitude.trim().equals("")) || (eventDetails.longitude.trim().equals("")))) {
            // Reached only when neither latitude nor longitude is blank after trimming; if either
            // is blank, the whole map button parent is hidden instead.
            ImageView mapsButton = rootView.findViewById(R.id.maps_btn);
            mapsButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            // show map about event's venue.
            LinearLayout mapLayout = rootView.findViewById(R.id.displayMap);
            mapLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color())));

            mapsButton.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);

            mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle fragmentBundle = new Bundle();
                    // The map screen gets this tab's data and the full event details, including
                    // the coordinates.
                    fragmentBundle.putString("PROPERTY_FRAGMENT_NAME", EventMapFragment.class.getName());
                    fragmentBundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragmentBundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", eventDetails);
                    msg.obj = fragmentBundle;
                    ((HolderActivity) getActivity()).messageHandler.sendMessage(msg);

                }
            });
        } else {
            LinearLayout mapButtonLinearLayoutParent = rootView.findViewById(R.id.mapButtonLinearLayoutParent);
            mapButtonLinearLayoutParent.setVisibility(View.GONE);

        }

        // A blank phone number hides the whole call button parent; otherwise a tap goes through
        // dialPhone, which asks for permission if needed.
        if (eventDetails.phone_number.trim().equals("")) {
            LinearLayout callButtonLinearLayoutParent = rootView.findViewById(R.id.callButtonLinearLayoutParent);
            callButtonLinearLayoutParent.setVisibility(View.GONE);
        } else {
            ImageView callButton = rootView.findViewById(R.id.call_btn);
            callButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            LinearLayout callLayout = rootView.findViewById(R.id.callBtn);
            callLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color())));

            callButton.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone();
                }
            });
        }

        // LinearLayout view of Ticket Buy button.
        final LinearLayout ticketLayout = rootView.findViewById(R.id.news_buy_tkt_layout);

        // TextView for ticket buy button
        TextView tv_buy_btn = rootView.findViewById(R.id.buy_tkt_url_btn);
        tv_buy_btn.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));

        ImageView tv_sym_btn = rootView.findViewById(R.id.addcal);
        tv_sym_btn.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);

        // Same rounded theme background as the other buttons, with an extra dark gray stroke
        // passed as the last two arguments.
        ticketLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(6, 6, 6, 6,
                Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color()), Color.DKGRAY, 1));

        // Image view
        final ImageView headerImage = rootView.findViewById(R.id.ImageView_newsHeaderImage);

        // The screen width in pixels sizes the thumbnail request below.
        int width = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        final RelativeLayout imageParent = rootView.findViewById(R.id.imageParentRL);
        String imgUrlMain = eventDetails.img;

        // Loads the main image into the header with disk caching and the wide placeholder, which
        // also serves as the error image.
        RequestBuilder<Drawable> builder = Glide.with(this).load(imgUrlMain
        );
        builder.apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.no_image_wide)
                .placeholder(R.drawable.no_image_wide)
        );

        builder.into(headerImage);

        //using thumb
        if (!(imgUrlMain != null && !imgUrlMain.equalsIgnoreCase(""))) {
            // With no image address, the image container is hidden and the parent layout is set to
            // fill its parent so the details take up the freed space.
            imageParent.setVisibility(View.GONE);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) rootView.findViewById(R.id.parentRelative)).setLayoutParams(param);
        } else {
            // Requests a thumbnail at half the screen width in height, for example 1080 wide and
            // 540 high on a 1080-pixel screen.
            String imgUrl = Utility.getSquareImageThumbPhotoURL(imgUrlMain, width, (int) ((float) 0.5 * width));
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(imgUrl);
            requestBuilder.apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.no_image_wide)
            );

            // Sets the bitmap directly once loaded; a null bitmap collapses the image area in the
            // same way as an empty address.
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource == null) {
                        imageParent.setVisibility(View.GONE);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ((RelativeLayout) rootView.findViewById(R.id.parentRelative)).setLayoutParams(param);
                    } else {
                        headerImage.setImageBitmap(resource);
                    }
                }
            });
        }

        // Opens the photo viewer with the large and thumbnail images, the description as caption
        // and the title as heading.
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                Bundle posBundle = new Bundle();

                PhotoDataModel teamMember = new PhotoDataModel();
                teamMember.setLargeImg(eventDetails.img);
                teamMember.setThumbImg(eventDetails.imgThumb);
                teamMember.setCaption(eventDetails.description);
                posBundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", teamMember);
                posBundle.putString("heading", eventDetails.title);
                mIntent.putExtras(posBundle);
                mIntent.setClass(getActivity(), PhotoViewerFragment.class);
                startActivity(mIntent);
            }
        });

        ScrollView scrollview = rootView.findViewById(R.id.scrollView1);
        scrollview.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg)));

        LinearLayout dateLL = rootView.findViewById(R.id.dateLL);
        dateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the timezone toast only when Utility returns a non-empty timezone text for
                // the start date and timezone.
                String timeZoneDef = Utility.getTimeZoneGMT(String.valueOf(eventDetails.startDate), Integer.valueOf(eventDetails.timezone));
                if (!timeZoneDef.equalsIgnoreCase("")) {
                    ToastHelper toastHelper = null;
                    toastHelper.showShortToast(getActivity(), app.getString(R.string.timezone));
                }
            }
        });
        // TextView of title,date,time and content
        ((TextView) rootView.findViewById(R.id.TextView_newsTitle)).setText(eventDetails.title);
        TextView eventStartDate = rootView.findViewById(R.id.TextView_eventStartDate);
        TextView eventEndDate = rootView.findViewById(R.id.TextView_eventEndDate);
        // Dates use the "dd MMM" pattern and times use "hh:mm aa", both converted with the event's
        // timezone field.
        eventStartDate.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.startDate), Integer.valueOf(eventDetails.timezone), "dd MMM"));
        eventEndDate.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.endDate), Integer.valueOf(eventDetails.timezone), "dd MMM"));

        TextView eventStartTime = rootView.findViewById(R.id.TextView_eventStartTime);
        TextView eventEndTime = rootView.findViewById(R.id.TextView_eventEndTime);
        eventStartTime.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.startDate), Integer.valueOf(eventDetails.timezone), "hh:mm aa"));
        eventEndTime.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.endDate), Integer.valueOf(eventDetails.timezone), "hh:mm aa"));

        ImageView calImg1 = rootView.findViewById(R.id.cal1);
        ImageView calImg2 = rootView.findViewById(R.id.cal2);
        calImg1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        calImg2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        LinearLayout calShare = rootView.findViewById(R.id.addCalendar);
        calShare.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(6, 6, 6, 6,
                Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color()), Color.DKGRAY, 1));

        calShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw start and end values as strings, with the title, description and
                // venue, to the calendar helper.
                SocialUtils.setCalenderEvent(mActivity, eventDetails.title, String.valueOf(eventDetails.startDate), String.valueOf(eventDetails.endDate), eventDetails.description, eventDetails.venue);
            }
        });

        TextView venueDetail = rootView.findViewById(R.id.TextView_eventVenueDetails);
        Country country1 = eventDetails.country;
        // City and country are added only when a country exists and the latitude is blank (no
        // map). Otherwise just the venue is shown.
        if (country1 != null && eventDetails.latitude.trim().isEmpty()) {
            venueDetail.setText(MessageFormat.format("{0}, {1}, {2}", eventDetails.venue, eventDetails.city, country1.short_name));
        } else {
            venueDetail.setText(eventDetails.venue);
        }

        TextView textViewContent = rootView.findViewById(R.id.TextView_newsContent);
        // The description is rendered from HTML, and LinkMovementMethod makes any links in it
        // respond to taps.
        textViewContent.setText(Html.fromHtml(eventDetails.description));
        textViewContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Click-Event of share button
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEvent();
            }
        });

        // if Ticket url available and not null.
        if (eventDetails.ticketURL != null && !eventDetails.ticketURL.equals("")) {
            // The literal text "null" in any case is treated like a missing ticket address and
            // hides the button.
            if (!eventDetails.ticketURL.equalsIgnoreCase("null")) {
                ticketLayout.setVisibility(View.VISIBLE);
                ticketLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTicketLink();
                    }
                });

                // For "#URL" the button label is element 1; with fewer than 3 parts the button and
                // its divider are hidden, because openTicketLink reads element 2.
                if (eventDetails.ticketURL.startsWith("#URL")) {
                    String[] urlStr = eventDetails.ticketURL.split(",");
                    List<String> aList = Arrays.asList(urlStr);
                    if (aList.size() < 3) {
                        ticketLayout.setVisibility(View.GONE);
                        rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
                    } else {
                        TextView textView = rootView.findViewById(R.id.buy_tkt_url_btn);
                        textView.setText(aList.get(1));
                    }
                } else if (eventDetails.ticketURL.startsWith("#RESERVE") && isUpcomingNews) {
                    // A "#RESERVE" button appears only for upcoming events, labelled with element
                    // 2; with fewer than 3 parts it and its divider are hidden.
                    String[] urlStr = eventDetails.ticketURL.split(",");
                    List<String> aList = Arrays.asList(urlStr);
                    if (aList.size() < 3) {
                        ticketLayout.setVisibility(View.GONE);
                        rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
                    } else {
                        TextView textView = rootView.findViewById(R.id.buy_tkt_url_btn);
                        textView.setText(aList.get(2));
                    }
                } else if (eventDetails.ticketURL.startsWith("#RESERVE") && !isUpcomingNews) {
                    // Past events cannot be reserved, so the button is hidden but the divider is
                    // left as it is.
                    ticketLayout.setVisibility(View.GONE);
                }
            } else {
                // Other forms, such as a plain address or a ".pdf" link, keep the button visible
                // with the layout's default label.
                ticketLayout.setVisibility(View.GONE);
            }
        } else {
            // remove ticket button when url unavailable.
            ticketLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the combined login, verification and merge check passes; otherwise it
     * sends the user to login and returns false only when any of the three conditions here holds,
     * and still returns true when none does.
     */
    private boolean checkLoginAndVerification() {
        UserController uCtrl = UserController.getInstance(mActivity);

        if (!uCtrl.isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
            if (!mActivity.isLoggedIn() || UserController.doVerificationNeeded(mActivity) || mActivity.getSettings().isSkipAndContinueEnabled()) {
                Utility.takeMeToLogin(mActivity);
                Toast.makeText(mActivity, mActivity.getString(R.string.str_need_login_toast), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * ACTION_CALL needs CALL_PHONE at runtime; without it the permission is requested with code
     * 1234 and onRequestPermissionsResult calls this method again after a grant.
     */
    private void dialPhone() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The number is placed after "tel:" as it is, with no trimming or formatting.
            callIntent.setData(Uri.parse("tel:" + eventDetails.phone_number));
            startActivity(callIntent);
        }
    }

    // Upcoming only when both dates are set and the end date lies in the future.
    private boolean isEventUpcoming(EventDetails eventDetails) {
        // endDate is in seconds; multiplying by 1000 compares it with the current time in
        // milliseconds, so an end 100 seconds from now counts as upcoming.
        boolean hasDates = eventDetails.startDate != null && eventDetails.endDate != null;

        if (eventDetails.endDate != null) {
            // An event whose end time equals the current millisecond counts as past, because the
            // comparison is strict.
            return hasDates && (eventDetails.endDate * 1000) > System.currentTimeMillis();
        }
        return false;
    }

    private void showTicketOptions(final List<ZaltaVoGetRedeemsModel> redeems) {
        // A single reward opens directly. Any larger count shows the selection dialog.
        if (redeems == null || redeems.isEmpty()) {
            // A null or empty list does nothing, so the button tap has no visible effect in that
            // case.
            return;
        }
        if (redeems.size() == 1) {
            openRedeemDetails(redeems.get(0));
        } else {
            // The dialog reports the tapped row's position, which indexes the same list passed in.
            TicketListingDialog dialog = new TicketListingDialog(mActivity, redeems, new TicketListingDialog.TicketSelectListener() {
                @Override
                public void onTicketSelected(int position) {
                    openRedeemDetails(redeems.get(position));
                }
            });

            dialog.show(mActivity.getSupportFragmentManager(), "EventTicketListingDialog");
        }
    }

    /**
     * Opens the reward detail screen for one reward, with the event title in the top bar and the
     * wallet money label from the settings.
     */
    private void openRedeemDetails(ZaltaVoGetRedeemsModel model) {
        UICommandBuilder commandBuilder = new UICommandBuilder();
        // Uses the activity's current tab data, not this fragment's homeTabData, both for the
        // command and for the "HOME_TAB_DATA" entry.
        commandBuilder.withHomeTabData(mActivity.getHomeTabData());
        commandBuilder.withPropertyFragmentName(RewardDetailFragment.class.getName());
        commandBuilder.withTopBarTitle(eventDetails.title);
        commandBuilder.putParcelable("HOME_TAB_DATA", mActivity.getHomeTabData());
        commandBuilder.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", model);
        commandBuilder.putString("BUNDLE_REDEMPTION_POINT_LABEL", mActivity.getSettings().getWalletMoneyLabel());
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = commandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Entry point for showing an event: sends the activity handler a message naming this fragment
     * with the tab data and record id that onCreate reads back.
     */
    public static void open(HolderActivity holderActivity, HomeTabData tabData, String recordId) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("PROPERTY_FRAGMENT_NAME", EventDetailsFragment.class.getName());
        try {
            // Renames a clone to "Event" instead of the passed object; if cloning throws, the
            // original tab data is sent without the new name.
            tabData = tabData.clone();
            tabData.setTabCustomName("Event");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        fragmentBundle.putParcelable("HOME_TAB_DATA", tabData);
        // A null recordId becomes the text "null" through the string concatenation.
        fragmentBundle.putString("record_id", "" + recordId);

        msg.obj = fragmentBundle;
        // The handler opens this fragment as a child screen, after which onCreate starts the fetch
        // for this record id.
        holderActivity.messageHandler.sendMessage(msg);
    }
}
