/*
 * Shows a location's name, address lines, phone and email next to a map with a marker, plus call
 * and map buttons. onCreate reads the location and tab parcelables. onCreateView replaces the root
 * view and, while no map is held, requests one asynchronously; onMapReady stores it and runs
 * initUI, which fills the views and places the marker. The map button and the marker's info window
 * request a device location; a timer task copies the last fix into static fields and posts to the
 * handler, which dismisses the shared dialog and opens directions or shows a toast. Calls go
 * through a CALL_PHONE permission check, and onDestroyView removes the map fragment and clears
 * map.
 */
package app.ui.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.location.LocationManager2;
import app.util.Logger;

import com.google.android.gms.maps.model.LatLng;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocationDetailsFragment extends HolderPageFragment
        implements View.OnClickListener {

    /**
     * Kept across view recreation; onCreateView detaches it from its old parent before replacing
     * it.
     */
    private View rootView;
    /**
     * Reset to null in onDestroyView; onCreateView requests a map only while this is null.
     */
    private com.google.android.gms.maps.GoogleMap map;

    /* Data Objects */
    private LocationDataModel locationData;
    private HomeTabData homeTabData;
    /**
     * Static, so one dialog reference is shared across instances; the click paths create it, and
     * the handler and onDestroyView clear it.
     */
    private static ProgressDialog progressDialog = null;
    /* Latitude Longitute */
    public static double latitude = 0.0;
    /**
     * Together with latitude, holds the last device fix written by the timer task; static and
     * shared across instances, both stay 0.0 until a first fix arrives.
     */
    public static double longitude = 0.0;

    /**
     * Created without a looper argument, so it handles messages on the thread that constructed
     * this fragment, not on the timer thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null) {
                // Dismissed whenever it is showing, and the shared reference is cleared.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }

            // Everything below needs getActivity(), so a detached fragment stops after the dialog
            // cleanup.
            if (!isAdded()) {
                return;
            }

            if (msg.getData() != null) {
                Logger.logVerbose("LATITUDE", latitude + "");
                Logger.logVerbose("LONGITUDE", longitude + "");
                // The what value is never read; both coordinates still 0.0 means no fix has ever
                // arrived, and that case gives the toast.
                if (latitude == 0 && longitude == 0) {
                    Toast.makeText(getActivity(), "Location Service is Disabled",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Directions from the device fix to the stored location, e.g.
                    // saddr=40.1,-74.2&daddr=40.7,-74.0 for device 40.1,-74.2 and stored "40.7"
                    // and "-74.0".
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
     * Called only from onMapReady, so the views are filled and the listeners set only once the map
     * is ready.
     */
    private void initUI() {
        // title
        TextView locationTV = rootView
                .findViewById(R.id.locationTV);

        // address line 1
        TextView addressLine1 = rootView
                .findViewById(R.id.addressLine1);
        //address
        TextView addressLine2 = rootView
                .findViewById(R.id.addressLine2);
        //city
        TextView addressLine3 = rootView
                .findViewById(R.id.addressLine3);

        //phone
        final TextView phoneTitileTV = rootView
                .findViewById(R.id.phoneTitleTV);
        // map button
        LinearLayout mapButton = rootView
                .findViewById(R.id.mapButton);
        if (mapButton != null) {

            mapButton.setOnClickListener(this);
            // Gives the map button a solid light-gray background with all four corner radii at 0.
            mapButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0f, 0f, 0f, 0f, ContextCompat.getColor(mActivity, R.color.light_gray_1)));
        }


        final LinearLayout callButton = rootView
                .findViewById(R.id.callButton);
        // GONE, unlike INVISIBLE, releases the button's space in the layout.
        if (!Utility.isTelephonyAvailable(getActivity())) {
            callButton.setVisibility(View.GONE);
        }
        //email
        final TextView emailTitileTV = rootView
                .findViewById(R.id.email);

        //location email
        final TextView locationEmailTV = rootView
                .findViewById(R.id.emailValueTV);
        final TextView locationPhoneTV = rootView
                .findViewById(R.id.phoneValueTV);
        // set data
        locationTV.setText(locationData.getName());
        addressLine1.setText(locationData.getAddress1());
        addressLine2.setText(locationData.getAddress2());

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
        if (!locationData.getCountryDataModel().getShort_name()
                .equalsIgnoreCase("")) {
            countryName = ", "
                    + locationData.getCountryDataModel().getShort_name();
            if (!locationData.getZipcode().equalsIgnoreCase("")) {
                zipcode = ", " + locationData.getZipcode();
            }
        }
        // Each later part carries its own ", " prefix and the zipcode needs a country:
        // Springfield, IL, US, 62701 gives "Springfield, IL, US, 62701", while an empty country
        // drops both country and zipcode.
        addressLine3.setText(cityName + stateName + countryName + zipcode);

        locationPhoneTV.setText(locationData.getPhone());
        // Turns recognised phone numbers in the text into tappable links.
        Linkify.addLinks(locationPhoneTV, Linkify.PHONE_NUMBERS);
        locationEmailTV.setText(locationData.getEmail());
        //hide empty list items
        if (locationData.getAddress2().equals("")) {
            // Empty address2, email or phone hide their rows with GONE so the remaining rows close
            // up.
            addressLine2.setVisibility(View.GONE);
        }
        if (locationData.getEmail().equals("")) {
            emailTitileTV.setVisibility(View.GONE);
            locationEmailTV.setVisibility(View.GONE);
        }
        // With no phone, the call button and separator are removed and the map button switches to
        // the full-width drawables.
        if (locationData.getPhone().equals("")) {
            phoneTitileTV.setVisibility(View.GONE);
            locationPhoneTV.setVisibility(View.GONE);
            View separatorVert = rootView.findViewById(R.id.seperatorVert);
            callButton.setVisibility(View.GONE);
            separatorVert.setVisibility(View.GONE);
            // StateListDrawable uses the first entry whose states match, so the empty state set,
            // which matches every state, has to be added last as the default.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(mActivity, R.drawable.location_map_full_pressed));
            background.addState(new int[]{android.R.attr.state_focused}, ContextCompat.getDrawable(mActivity, R.drawable.location_map_full));
            background.addState(new int[]{}, ContextCompat.getDrawable(mActivity, R.drawable.location_map_full));
            mapButton.setBackground(background);


        }
        // The listener and gray background are set even when the phone check above has hidden the
        // button.
        callButton.setOnClickListener(this);
        callButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0f, 0f, 0f, 0f, ContextCompat.getColor(mActivity, R.color.light_gray_1)));
        if (map != null) {
            /*
             * initialize latlang
			 */
            String latitude = "0";
            String longitude = "0";
            // Empty stored coordinates fall back to "0" so parseDouble never sees an empty string;
            // the map then centers on 0,0.
            if (!locationData.getLatitude().equals("")
                    && !locationData.getLongitude().equals("")) {
                latitude = locationData.getLatitude();
                longitude = locationData.getLongitude();
            }

            LatLng latLng = new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude));
            // CHANGE MAP TYPE
            map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
            // MAP MARKER
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            // MARKER
            markerOptions.position(latLng);
            // Title
            markerOptions.title(locationData.getName());

            // Snippet
            String snippet = "";
            // Example: branch " Downtown " and city "Austin" give "Downtown, Austin"; an empty or
            // blank branch gives just "Austin".
            if (!locationData.getBranch().trim().equals("")) {
                snippet = locationData.getBranch().trim() + ", ";
            }
            snippet += locationData.getCity()
                    + "";
            markerOptions.snippet(snippet);
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(210));
            // Places a single marker at the location, titled with its name; tapping its info
            // window starts the directions flow below.
            map.addMarker(markerOptions);
            // LOCATION ENABLE
            map.getUiSettings().setMyLocationButtonEnabled(true);
            // RESPONSIBLE UI MOVEMENT
            map.getUiSettings().setScrollGesturesEnabled(true);
            // SET CENTER
            map.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15));

            // Same tracking flow as the map button, except that both branches post what -1, which
            // the handler ignores.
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
                    // Scheduled to start now with a one-second period, but the task cancels the
                    // timer in both branches, so it runs exactly once.
                    final Timer t = new Timer();
                    //Set the schedule function and rate
                    t.schedule(new TimerTask() {

                                   @Override
                                   public void run() {
                                       // With no fix, the static coordinates keep their earlier
                                       // values, so the handler reuses an older fix or shows the
                                       // toast if both are still 0.
                                       if (LocationManager2.getInstance().getLastLocation() != null) {

                                           Location location = LocationManager2.getInstance()
                                                   .getLastLocation();
                                           LocationDetailsFragment.latitude = location
                                                   .getLatitude();
                                           LocationDetailsFragment.longitude = location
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
     * Places the call directly with ACTION_CALL, which needs CALL_PHONE; without the grant it
     * requests the permission with code 1234, and onRequestPermissionsResult calls this method
     * again on success.
     */
    private void callPhone(){
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Requesting through the fragment sends the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1234);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            String uri = "tel:" + locationData.getPhone();
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * Handles clicks on the call and map buttons.
     *
     * @param v - current view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callButton:
                callPhone();
                break;
            case R.id.mapButton:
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
                                       LocationDetailsFragment.latitude = location
                                               .getLatitude();
                                       LocationDetailsFragment.longitude = location
                                               .getLongitude();
                                       handler.sendEmptyMessage(-1);
                                       t.cancel();

                                   } else {
                                       // Posts what 0 where the other branch posts -1; both lead
                                       // to the same coordinate check in the handler.
                                       handler.sendEmptyMessage(0);
                                       t.cancel();
                                   }
                               }
                           },

                        // Start now and repeat every second
                        new Date(), 1000);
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
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The arguments must carry both parcelables; onCreateView and initUI use them without
            // null checks.
            locationData = arguments
                    .getParcelable("LOCATION_DATA_MODEL");
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes the host is a HolderActivity; the title is set on every view creation.
        HolderActivity activity = (HolderActivity) getActivity();
        // set title
        activity.navigationController.setTitle(homeTabData.getTabCustomName());

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A root kept from an earlier view may still sit in its old parent, so it is detached
            // before rootView is replaced.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }



        // Inflate rootViewFirst_Tab. Catch Inflate a lready inflated exception.
        try {
            // If inflation throws InflateException, the trace is printed and rootView keeps its
            // earlier value.
            rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.location_details_fragment, null, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // init param
        com.google.android.gms.maps.MapsInitializer.initialize(getActivity());
        // Because onDestroyView resets map to null, each new view requests the map again and
        // initUI runs once per map.
        if (map == null) {

            // check if map is created successfully or not
            com.google.android.gms.maps.SupportMapFragment mapFrgament = ((GalnevelSupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map));

            // Looks in the child manager first and falls back to the parent manager; onDestroyView
            // removes the fragment using the same order.
            if (mapFrgament == null) {
                mapFrgament = ((GalnevelSupportMapFragment) getFragmentManager()
                        .findFragmentById(R.id.map));
            }

            // The map fragment's onCreate is invoked by hand with this fragment's saved state
            // before the map is requested.
            mapFrgament.onCreate(savedInstanceState);
            // setOnMap
            mapFrgament.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {

                @Override
                public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {

                    // Assigned before initUI so its map branch places the marker and sets up the
                    // camera.
                    map = googleMap;
                    map.getUiSettings().setScrollGesturesEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    initUI();
                }
            });

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Skipped when the activity is finishing; otherwise the map fragment is removed from
        // whichever manager holds it, and commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        if (!mActivity.isFinishing()) {
            Fragment f = getChildFragmentManager()
                    .findFragmentById(R.id.map);
            FragmentTransaction ft;
            if (f != null) {
                ft = getChildFragmentManager().beginTransaction();
            } else {
                f = getFragmentManager()
                        .findFragmentById(R.id.map);
                ft = getFragmentManager().beginTransaction();
            }
            /**
             * remove map fragment
             */

            ft.remove(f);
            ft.commitAllowingStateLoss();

        }

        // Cleared so that the next onCreateView requests the map again.
        map = null;
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the call request code is handled: a grant retries callPhone, while a denial or an
        // empty result array, as from a cancelled request, shows a toast.
        if(requestCode == 1234)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callPhone();
            else   Toast.makeText(mActivity, "Permission not granted", Toast.LENGTH_SHORT).show();
        }

    }

}
