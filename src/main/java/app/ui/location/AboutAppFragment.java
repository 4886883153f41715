/*
 * Shows the app icon, optional about text, the location's name and address, a map centered on the
 * location, and call, mail and directions buttons. onCreate reads the parcelable arguments.
 * onCreateView inflates the layout, loads the icon, finds the map fragment and requests the map
 * asynchronously; onMapReady stores the map and calls initUI, which fills the texts, tints the
 * buttons and wires the listeners. A directions tap requests a device location, and a timer task
 * copies the last fix into static fields and posts to the handler. The handler then dismisses the
 * shared progress dialog and either opens a maps URL or shows a toast. onDestroyView removes the
 * map fragment and dismisses the dialog.
 */
package app.ui.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.location.LocationManager2;
import app.util.AppUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Shows the app icon, optional about text, the location address and a map preview
 * with call, mail and directions actions.
 */
public class AboutAppFragment extends HolderPageFragment
		implements View.OnClickListener {
    /**
     * Assigned only in onMapReady; initUI, which runs from there, uses it to center the camera and
     * attach the info window listener.
     */
    private com.google.android.gms.maps.GoogleMap map;
    /**
     * Read from the LOCATION_DATA_MODEL argument in onCreate; initUI and the handler dereference
     * it without a null check, so the argument must be supplied.
     */
    private LocationDataModel locationData;
    private HomeTabData homeTabData;
    /* Latitude Longitude */
    public static double latitude = 0.0;
    /**
     * Together with latitude, holds the device coordinates written by the timer task and read by
     * the handler; being static, both are shared by every instance and keep the last fix, and they
     * stay 0.0 until a first fix arrives.
     */
    public static double longitude = 0.0;
    /**
     * Static, so one dialog reference is shared across instances; the click paths create it, and
     * the handler and onDestroyView dismiss it and reset it to null.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Taken from the from_info_screen argument; when true, initUI also fills the about text from
     * stored bio data.
     */
    private boolean fromInfoScreen;

    /**
     * Created without a looper argument, so messages are handled on the thread that constructed
     * this fragment rather than on the timer thread that posts them.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null) {
                // The dialog is dismissed here only while the fragment is attached and not being
                // removed; otherwise it is left for onDestroyView to dismiss.
                if (isAdded() && !isRemoving()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            }

            // Everything below needs getActivity(), so a detached fragment stops here.
            if (!isAdded()) {
                return;
            }

            if (msg.getData() != null) {
                Logger.logVerbose("LATITUDE", latitude + "");
                Logger.logVerbose("LONGITUDE", longitude + "");
                // The message's what value is never consulted; the choice rests on the static
                // coordinates, and both still at 0.0 (no fix has ever arrived) gives the disabled
                // toast.
                if (latitude == 0 && longitude == 0) {
                    Toast.makeText(getActivity(), "Location Service is Disabled",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Directions run from the device to the stored location: device 40.1,-74.2
                    // with stored "40.7" and "-74.0" gives saddr=40.1,-74.2&daddr=40.7,-74.0,
                    // opened by whatever app handles ACTION_VIEW for that URL.
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr="
                                    + latitude + "," + longitude + "&daddr="
                                    + locationData.getLatitude() + ","
                                    + locationData.getLongitude()));
                    getActivity().startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(),
                        R.string.error_msg_something_went_wrong,
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Called only from onMapReady, so the views are filled and the buttons get listeners only
     * after the map is ready.
     */
    private void initUI() {
        // title
        TextView locationTV = rootView
                .findViewById(R.id.frag_abt_title);
        // location address
        TextView addressTV = rootView
                .findViewById(R.id.frag_abt_address);

        TextView  mapButton = rootView
                .findViewById(R.id.frag_abt_btn_map);
        mapButton.setOnClickListener(this);

        final Button callButton = (AppCompatButton) rootView
                .findViewById(R.id.frag_abt_btn_call);

        Button mailButton = (AppCompatButton) rootView
                .findViewById(R.id.frag_abt_btn_mail);


        // The phone check further down sets this button's visibility again and also applies this
        // telephony check.
        if(!Utility.isTelephonyAvailable(getActivity())){
            callButton.setVisibility(View.INVISIBLE);
        }

        // Only this variant fills the about text: it loads the JSON stored for the tab returned by
        // getTabDataById(4) and parses its first element as bio data.
        if (fromInfoScreen) {
            TextView tvAbout = rootView
                    .findViewById(R.id.frag_abt_about_text);
            BioDataModel bioDataModel = null;
            DataManager dataManager = DataManager.getInstance();
            dataManager.open();
            try {
                final HomeTabData bioTabData = TabNavigationHelper.getTabDataById(4);
                JSONArray aboutArray = new JSONArray(dataManager.getTabStore().getTabJson(bioTabData.get_id()));
                bioDataModel = app.getJsonParser().setBioData(aboutArray).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bioDataModel != null && !TextUtils.isEmpty(bioDataModel.getContent())) {
                String label = bioDataModel.getContent();
                String result;
                // From API 24 the flag-taking overload is used; toString drops the markup spans so
                // only plain text is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(label, Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    result = Html.fromHtml(label).toString();
                }
                tvAbout.setText(result);
            }
        }

        int buttonColor;
        // When the activity's text color is white, the background color tints the buttons instead,
        // so the buttons are never tinted white.
        if (mActivity.getTextColor() == ContextCompat.getColor(mActivity, R.color.white)) {
            buttonColor = mActivity.getBackgroundColor();
        } else {
            buttonColor = mActivity.getTextColor();
        }
        callButton.setTextColor(buttonColor);
        mailButton.setTextColor(buttonColor);
        mapButton.setTextColor(buttonColor);

        // Index 2 of getCompoundDrawables is the right-hand drawable; each button's icon is tinted
        // with the same color as its text.
        Drawable buttonIcon = callButton.getCompoundDrawables()[2];
        Utility.reColorIt(buttonIcon, buttonColor);
        buttonIcon = mailButton.getCompoundDrawables()[2];
        Utility.reColorIt(buttonIcon, buttonColor);
        buttonIcon = mapButton.getCompoundDrawables()[2];
        Utility.reColorIt(buttonIcon, buttonColor);

        // The strip behind the map preview is given the same color as the buttons.
        View mapBackgroundView = rootView.findViewById(R.id.frag_abt_bottom_bg);
        mapBackgroundView.setBackgroundColor(buttonColor);

        String phone = locationData.getPhone();
        String email = locationData.getEmail();
        String title = locationData.getName();


        // address1, address2 (when there is one) and the city line each take a line. Example:
        // "12 Main St", "", "Springfield", "IL" gives "12 Main St\nSpringfield, IL".
        String address = locationData.getAddress1() + "\n" + (TextUtils.isEmpty(locationData.getAddress2()) ? "" : locationData.getAddress2() + "\n");

        // Empty parts add nothing, and each later part carries its own ", " prefix, so an empty
        // city leaves a leading separator: city "" with state "IL" gives ", IL".
        String cityName = "";
        if (!locationData.getCity().equalsIgnoreCase("")) {
            cityName = locationData.getCity();
        }
        /*
        state
         */
        String stateName = "";
        if (!locationData.getState().equalsIgnoreCase("")) {
            stateName = ", " + locationData.getState();
        }
        /**
         * country name, followed by the zipcode only when a country is present
         */
        String countryName = "";
        String zipcode = "";
        // The zipcode is appended only inside this branch, so city "Springfield", state "IL",
        // country "" and zip "62701" yield "Springfield, IL" with no zipcode.
        if (!locationData.getCountryDataModel().getShort_name()
                .equalsIgnoreCase("")) {
            countryName = ", "
                    + locationData.getCountryDataModel().getShort_name();
            if (!locationData.getZipcode().equalsIgnoreCase("")) {
                zipcode = ", " + locationData.getZipcode();
            }
        }
        address += cityName + stateName + countryName + zipcode;

        addressTV.setText(address);
        // address always holds at least one newline, so trim is what detects that every part was
        // empty.
        if(TextUtils.isEmpty(address.trim())){
            addressTV.setVisibility(View.INVISIBLE);
        }
        // The mail and call buttons get listeners only when shown; INVISIBLE keeps their space in
        // the layout.
        if(TextUtils.isEmpty(email)){
            mailButton.setVisibility(View.INVISIBLE);
        } else {
            mailButton.setVisibility(View.VISIBLE);
            mailButton.setOnClickListener(this);
        }
        if(TextUtils.isEmpty(title)){
            locationTV.setVisibility(View.INVISIBLE);
        } else {
            locationTV.setText(locationData.getName());
        }
        if(TextUtils.isEmpty(phone) || !Utility.isTelephonyAvailable(getActivity())){
            callButton.setVisibility(View.INVISIBLE);
        } else {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(this);
        }

        // Always non-null here, because initUI runs only after onMapReady assigns map.
        if (map != null) {
            /*
             * initialize latlang
			 */
            String latitude = "0";
            String longitude = "0";
            // Empty stored coordinates fall back to "0" so parseDouble never sees an empty string;
            // the camera then centers on 0,0 at zoom 15.
            if (!locationData.getLatitude().equals("")
                    && !locationData.getLongitude().equals("")) {
                latitude = locationData.getLatitude();
                longitude = locationData.getLongitude();
            }

            LatLng latLng = new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude));
            // CHANGE MAP TYPE
            map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
            // SET CENTER
            map.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15));
            // Tapping an info window starts the same directions flow as the map button, except
            // that both branches post what -1, which the handler ignores anyway.
            map.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(
                        com.google.android.gms.maps.model.Marker selectedMarker) {

                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setIndeterminate(true);
                    progressDialog
                            .setMessage("Please wait. Tracking your location.");

                    progressDialog.show();
                    // StartLocation
                    LocationManager2.getInstance().requestLocation(getActivity(), true);
                    // The task runs immediately and cancels the timer in both branches, so despite
                    // the one-second period it runs once, reading whatever last location exists at
                    // that moment.
                    final Timer t = new Timer();
                    //Set the schedule function and rate
                    t.schedule(new TimerTask() {

                                   @Override
                                   public void run() {
                                       // With no fix, the static coordinates keep their earlier
                                       // values, so the handler reuses an older fix or shows the
                                       // disabled toast if both are still 0.
                                       if (LocationManager2.getInstance().getLastLocation() != null) {

                                           Location location = LocationManager2.getInstance()
                                                   .getLastLocation();
                                           AboutAppFragment.latitude = location
                                                   .getLatitude();
                                           AboutAppFragment.longitude = location
                                                   .getLongitude();
                                           handler.sendEmptyMessage(-1);
                                           t.cancel();

                                       } else {
                                           handler.sendEmptyMessage(-1);
                                           t.cancel();
                                       }
                                   }
                               },

                            // Start now and repeat every second
                            new Date(), 1000);

                }
            });

        }

    }

    /**
     * Handles clicks on the call, mail and map buttons.
     *
     * @param v - current view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //call
            case R.id.frag_abt_btn_call:
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String uri = "tel:" + locationData.getPhone();
                intent.setData(Uri.parse(uri));
                startActivity(intent);

                break;
            //email
            case R.id.frag_abt_btn_mail:
                AppUtils.sendEmail(mActivity, locationData.getEmail());
                break;
            //map
            case R.id.frag_abt_btn_map:
                // The dialog is shown only while attached, but the location request and the timer
                // start regardless.
                if (isAdded() && !isRemoving()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setIndeterminate(true);
                    progressDialog
                            .setMessage("Please wait. Tracking your location.");

                    progressDialog.show();
                }
                // StartLocation
                LocationManager2.getInstance().requestLocation(getActivity(), true);

                final Timer t = new Timer();
                //Set the schedule function and rate
                t.schedule(new TimerTask() {

                               @Override
                               public void run() {
                                   if (LocationManager2.getInstance().getLastLocation() != null) {

                                       Location location = LocationManager2.getInstance()
                                               .getLastLocation();
                                       AboutAppFragment.latitude = location
                                               .getLatitude();
                                       AboutAppFragment.longitude = location
                                               .getLongitude();
                                       handler.sendEmptyMessage(-1);
                                       t.cancel();

                                   } else {
                                       // Posts what 0 where the other branch posts -1; the handler
                                       // ignores what, so both reach the same coordinate check.
                                       handler.sendEmptyMessage(0);
                                       t.cancel();
                                   }
                               }
                           },

                        // Start now and repeat every second
                        new Date(), 1000);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry both parcelables, because onCreateView and initUI dereference
        // them without checking.
        Bundle arguments = getArguments();
        if (arguments != null) {
            locationData = arguments.getParcelable("LOCATION_DATA_MODEL");
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
            fromInfoScreen = arguments.getBoolean("from_info_screen");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(LayoutInflater,
     * ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigns the inherited rootView that initUI reads once the map is ready.
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.frag_about_app, null, false);

        /**
         * Displaying the app icon
         */
        ImageView aboutImageView = rootView.findViewById(R.id.frag_abt_about_logo);
        // Glide loads the configured icon URL into the logo view and shows the bundled icon until
        // the load completes.
        String url = app.getHolderDataHelper().getIngredients().getApp_icon();
        RequestBuilder<Drawable> requestBuilder= Glide.with(this).load(url);
        requestBuilder.apply(new RequestOptions().placeholder(R.drawable.icon));
        requestBuilder.into(aboutImageView);



        // Assumes the host is a HolderActivity; the cast throws otherwise.
        HolderActivity activity = (HolderActivity) getActivity();
        // set title
        activity.navigationController.setTitle(homeTabData.getTabCustomName());

        // init param
        com.google.android.gms.maps.MapsInitializer.initialize(getActivity());

        // check if map is created successfully or not
        com.google.android.gms.maps.SupportMapFragment mapFrgament = ((GalnevelSupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.frag_abt_map_preview));

        // The map fragment is looked up in the child manager first, then in the parent manager;
        // onDestroyView removes it using the same order.
        if (mapFrgament == null) {
            mapFrgament = ((GalnevelSupportMapFragment) getFragmentManager()
                    .findFragmentById(R.id.frag_abt_map_preview));
        }

        // The map fragment's onCreate is invoked by hand with this fragment's saved state before
        // the map is requested.
        mapFrgament.onCreate(savedInstanceState);
        // setOnMap
        mapFrgament.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {

            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {

                // map is assigned before initUI so that initUI's map check passes and the camera
                // and listener get configured.
                map = googleMap;
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setZoomGesturesEnabled(true);
                initUI();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Skipped when the activity is finishing; otherwise the map fragment is removed from
        // whichever manager holds it, and commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        if (!mActivity.isFinishing()) {
            Fragment f = getChildFragmentManager()
                    .findFragmentById(R.id.frag_abt_map_preview);
            FragmentTransaction ft;
            if (f != null) {
                ft = getChildFragmentManager().beginTransaction();
            } else {
                f = getFragmentManager()
                        .findFragmentById(R.id.frag_abt_map_preview);
                ft = getFragmentManager().beginTransaction();
            }
            /**
             * remove map fragment
             */

            ft.remove(f);
            ft.commitAllowingStateLoss();

        }

        // Dismisses the shared dialog so it does not outlive the view.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        super.onDestroyView();
    }
}
