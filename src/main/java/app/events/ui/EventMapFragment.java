/*
 * Shows one event's location on a Google map and opens directions to it from the device's current
 * position. onCreateView finds the embedded map fragment and requests the map asynchronously;
 * onMapReady stores it and calls initUI, which places the marker and wires the directions
 * triggers. Either trigger starts a one-second polling timer that waits for a last known location,
 * stores it in the static latitude and longitude, and posts to handler, which dismisses the
 * progress dialog and launches a view intent with a maps directions URL. onDestroy cancels any
 * polling still running.
 */
package app.events.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.location.LocationManager2;
import app.util.Logger;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.events.modals.eventdetails.EventDetails;
import com.galnevel.smokinjoes.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class EventMapFragment extends HolderPageFragment {

  private EventDetails eventDetails;

  private GoogleMap googleMap;

  private View rootView;

  /**
   * Static, so the last device position is shared by every instance; written on the timer thread
   * and read by handler.
   */
  public static double latitude, longitude;
  /**
   * Static dialog shared across instances; each fetch replaces it with a new one.
   */
  private static ProgressDialog progressDialog;

  private HomeTabData tabData;

  /**
   * Most recent polling timer, kept so a new fetch or onDestroy can cancel it.
   */
  private Timer locationTimer;

  /**
   * Receives the poll's message, dismisses the progress dialog if it still shows on an attached
   * fragment, and opens a directions URL from the stored device position to the event's
   * coordinates.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      if (progressDialog != null && isAdded() && !isRemoving() && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      if (message.getData() != null) {
        Logger.logVerbose("LATITUDE", latitude + "");
        Logger.logVerbose("LONGITUDE", longitude + "");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
            "http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr="
                + eventDetails.latitude
                + "," + eventDetails.longitude
        ));
        // The activity may be gone by the time the location arrives.
        if (getActivity() != null) {
          getActivity().startActivity(intent);
        }
      } else {
        Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
      }
    }
  };

  /**
   * Called from onMapReady, so the map is set when it runs.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void initUI() {
    LinearLayout directionLayout = rootView.findViewById(R.id.ll_google_direction);
    // Theme colors are stored without the leading '#', which Color.parseColor needs.
    directionLayout.setBackgroundColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color()));

    TextView directionTextView = rootView.findViewById(R.id.TextView_getDirections);
    directionTextView.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));

    directionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchCurrentLocation();
      }
    });
    if (googleMap != null) {
      double mLatitude = 0, mLongitude = 0;
      // Blank or unparsable coordinates leave the marker at 0,0.
      if (!eventDetails.latitude.equals("") && !eventDetails.longitude.equals("")) {
        try {
          mLatitude = Double.parseDouble(eventDetails.latitude);
          mLongitude = Double.parseDouble(eventDetails.longitude);
        } catch (NumberFormatException e) {
          // keep the default coordinates
        }
      }
      LatLng latLng = new LatLng(mLatitude, mLongitude);
      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      // The snippet is the venue cut to its first 40 characters, or empty when the venue is blank;
      // e.g. a 55-character venue shows characters 0 to 39. Hue 210 tints the default marker.
      Marker marker = googleMap.addMarker(
          new MarkerOptions().position(latLng).title(eventDetails.title)
              .snippet((eventDetails.venue.trim().equals("") ? ""
                  : eventDetails.venue.substring(0, (eventDetails.venue.length() <= 40) ? eventDetails.venue
                  .length() : 40)))
              .icon(BitmapDescriptorFactory.defaultMarker(210)));

      googleMap.getUiSettings().setMyLocationButtonEnabled(true);
      googleMap.getUiSettings().setScrollGesturesEnabled(true);
      // Zoom 15 replaces the zoom 10 set in onMapReady.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
      marker.showInfoWindow();
      // Tapping the info window starts the same directions flow as the button.
      googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker clickedMarker) {
          fetchCurrentLocation();
        }
      });
    }
  }

  /**
   * Shows a progress dialog only while the fragment is attached, then polls every second, starting
   * now, until LocationManager2 has a last location.
   */
  private void fetchCurrentLocation() {
    if (isAdded() && !isRemoving()) {
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setIndeterminate(true);
      progressDialog.setMessage(getResources().getString(R.string.please_wait));
      progressDialog.show();
    }
    // Poll every second until a location is available
    if (locationTimer != null) {
      // Cancelling the previous timer keeps repeated taps from leaving several polls running.
      locationTimer.cancel();
    }
    final Timer timer = new Timer();
    locationTimer = timer;
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (LocationManager2.getInstance().getLastLocation() != null) {
          Location location = LocationManager2.getInstance().getLastLocation();
          latitude = location.getLatitude();
          longitude = location.getLongitude();
          // The message carries no position; handler reads it from the static fields.
          handler.sendEmptyMessage(-1);
          // The local timer is cancelled rather than the field, so this run stops only its own
          // poll.
          timer.cancel();
        }
      }
    }, new Date(), 1000);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The event details must be in the arguments; initUI and handler read its coordinates, title
    // and venue.
    eventDetails = getArguments().getParcelable("DATA_BUNDLE_EVENTS_DETAILS");

    Bundle argument = getArguments();
    if (argument != null) {
      tabData = argument.getParcelable("HOME_TAB_DATA");
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((HolderActivity) getActivity()).showPushDialog(tabData.get_id());
    ((HolderActivity) getActivity()).navigationController.setTitle(
        tabData.getTabCustomName());
    rootView = inflater.inflate(R.layout.map_details_fragment, null, false);
    MapsInitializer.initialize(getActivity());
    if (googleMap == null) {

      new GalnevelSupportMapFragment();
      // The map fragment is looked up first among child fragments and then in the fragment
      // manager, so the layout can host it either way.
      GalnevelSupportMapFragment mapFragment = (GalnevelSupportMapFragment) getChildFragmentManager()
          .findFragmentById(R.id.map);

      if (mapFragment == null) {
        mapFragment = (GalnevelSupportMapFragment) getFragmentManager()
            .findFragmentById(R.id.map);
      }
      // The map fragment's onCreate is called directly with this fragment's saved state before the
      // map is requested.
      mapFragment.onCreate(savedInstanceState);
      mapFragment.getMapAsync(new OnMapReadyCallback() {

        @Override
        public void onMapReady(GoogleMap map) {
          googleMap = map;
          googleMap.getUiSettings().setScrollGesturesEnabled(true);
          googleMap.getUiSettings().setZoomGesturesEnabled(true);
          // These locals shadow the static latitude and longitude, which hold the device position,
          // not the event's.
          double latitude = 0, longitude = 0;
          try {
            latitude = Double.parseDouble(eventDetails.latitude);
            longitude = Double.parseDouble(eventDetails.longitude);
          } catch (Exception e) {
            // keep the default coordinates
          }

          // An initial zoom 10 view on the event; unparsable coordinates give 0,0.
          CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10);
          googleMap.moveCamera(update);

          initUI();
        }
      });
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Try to fetch the current location
    LocationManager2.getInstance().requestLocation(getActivity(), true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops polling so the timer thread no longer posts to handler after the fragment is
    // destroyed.
    if (locationTimer != null) {
      locationTimer.cancel();
    }
  }

}
