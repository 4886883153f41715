package app.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.util.DialogCallback;
import app.util.Logger;

/**
 * App-wide keeper of the device location. Screens start the updates with their activity; the
 * newest fix stays readable from anywhere, also after stop().
 */
public class LocationManager2 {
  private static final String TAG = "LocationManager2";
  // Not handled by HolderActivity's permission switch, so granting does not restart it.
  private static final int REQUEST_CODE_LOCATION = 4;
  private static LocationManager2 instance;

  private LocationManager locationManager;
  private Location lastLocation;
  // The permission is asked for once per run, so a screen that requests on every resume does not
  // ask again after a refusal.
  private boolean permissionRequested = false;

  private final LocationListener locationListener =
      new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          if (location != null) {
            Logger.logInfo(TAG, "onLocationChanged: " + location);
            lastLocation = location;
          }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
      };

  public static synchronized LocationManager2 getInstance() {
    if (instance == null) instance = new LocationManager2();
    return instance;
  }

  /** The newest fix, or null when none has been found yet. */
  public Location getLastLocation() {
    return lastLocation;
  }

  public boolean hasLocationPermission(Activity activity) {
    return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  /** True when the permission is granted and the GPS or network provider is switched on. */
  public boolean isLocationEnabled(Activity activity) {
    if (!hasLocationPermission(activity)) return false;
    LocationManager manager = getManager(activity);
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * Starts updates from every enabled provider, starting from their last known fixes. Without the
   * permission nothing starts; askUser then asks for it, the first time only.
   */
  @SuppressWarnings("MissingPermission")
  public void requestLocation(Activity activity, boolean askUser) {
    if (!hasLocationPermission(activity)) {
      if (askUser && !permissionRequested) {
        permissionRequested = true;
        ActivityCompat.requestPermissions(
            activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
      }
      return;
    }
    LocationManager manager = getManager(activity);
    String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    for (String provider : providers) {
      if (!manager.isProviderEnabled(provider)) continue;
      Location known = manager.getLastKnownLocation(provider);
      // The newer of two fixes wins.
      if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
        lastLocation = known;
      }
      manager.requestLocationUpdates(provider, 1000L, 0, locationListener);
    }
  }

  /**
   * Asks whether the location may be used. Accepting starts the location request (asking for the
   * permission if askUser) and calls onShow; declining calls onDismiss.
   */
  public void showLocationAccessDialog(
      final Activity activity,
      final boolean askUser,
      String message,
      String positiveLabel,
      String negativeLabel,
      final DialogCallback callback) {
    new AlertDialog.Builder(activity)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(
            positiveLabel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestLocation(activity, askUser);
                callback.onShow();
              }
            })
        .setNegativeButton(
            negativeLabel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onDismiss();
              }
            })
        .show();
  }

  /** Distance in km from the newest fix, or 0 when there is none. */
  public double getDistanceTo(Double latitude, Double longitude) {
    if (lastLocation == null) return 0;
    float[] results = new float[1];
    Location.distanceBetween(
        lastLocation.getLatitude(), lastLocation.getLongitude(), latitude, longitude, results);
    return results[0] / 1000d;
  }

  /** Stops the updates; the newest fix is kept. */
  public void stop() {
    if (locationManager != null) locationManager.removeUpdates(locationListener);
  }

  /** The location service of the application the screen runs in (a new one after a restart). */
  private LocationManager getManager(Context context) {
    locationManager =
        (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    return locationManager;
  }
}
