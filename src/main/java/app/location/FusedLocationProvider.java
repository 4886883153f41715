/*
 * Shares one fused-location subscription among many ResultCallback listeners, which are held by
 * weak reference, and hands each live listener single location fixes. The location client, request
 * and callback are built only when both fine and coarse location permissions are granted.
 * requestLocationUpdates retries that setup if it failed, registers the listener once and restarts
 * the request. Each fix goes through notifyCallbacks to every live listener, while an
 * unavailable-location report stops updates and fails every live listener. removeCallback prunes
 * the list and stops the subscription once the list is empty.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import app.util.Logger;
import app.util.ResultCallback;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FusedLocationProvider {
  private static final String TAG = FusedLocationProvider.class.getSimpleName();
  private FusedLocationProviderClient fusedClient;
  private LocationRequest locationRequest;
  private LocationCallback fusedCallback;
  /**
   * Becomes true only after initLocationClient succeeds; while it is false, fusedClient,
   * locationRequest and fusedCallback are still null.
   */
  private boolean initialized = false;

  /**
   * Weak references let a listener that was never removed be collected; cleared entries are pruned
   * in removeCallback and skipped when notifying.
   */
  private List<WeakReference<ResultCallback>> callbacks = new ArrayList<>();

  public FusedLocationProvider(Context context) {
    initLocationClient(context);
  }

  /**
   * Drops the given listener and also every entry whose referent was collected, so passing null
   * removes only the collected ones.
   */
  public void removeCallback(ResultCallback callback) {
    Iterator<WeakReference<ResultCallback>> iterator = callbacks.iterator();
    while (iterator.hasNext()) {
      WeakReference<ResultCallback> next = iterator.next();
      if (next.get() == null || next.get() == callback) {
        Logger.logInfo(TAG, "removeMe: " + next.get());
        iterator.remove();
      }
    }
    // The shared subscription ends only when the last callback is removed; without the
    // permission no client was ever made.
    if (callbacks.isEmpty() && fusedClient != null) fusedClient.removeLocationUpdates(fusedCallback);
  }

  /**
   * Without both permissions it reports onFailure and registers nothing. A listener that is
   * already listed (same instance) is not added twice, but every call still reissues the request,
   * and with setNumUpdates(1) that asks for one more fix.
   */
  @SuppressWarnings("MissingPermission")
  public void requestLocationUpdates(Context context, ResultCallback callback) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
      Logger.logInfo(TAG, "requestLocationUpdate: called");
      boolean isNewCallback = true;
      for (WeakReference<ResultCallback> next : callbacks) {
        if (next.get() == callback) {
          isNewCallback = false;
          break;
        }
      }
      if (isNewCallback) callbacks.add(new WeakReference<>(callback));

      // Covers permission granted after construction, when the constructor's setup found no
      // permission and did nothing.
      if (!initialized) initLocationClient(context);

      fusedClient.requestLocationUpdates(locationRequest, fusedCallback, null);
      return;
    }
    // permission is not granted
    if (callback != null) callback.onFailure(new Exception("Location Permission Not Granted"));
  }

  /**
   * The request asks for high accuracy at a 1000 ms interval and fastest interval, with
   * setNumUpdates(1), so each issued request yields at most one onLocationResult.
   */
  private void initLocationClient(Context context) {

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {

      fusedClient = LocationServices.getFusedLocationProviderClient(context);
      locationRequest = LocationRequest.create();
      locationRequest.setInterval(1000L);
      locationRequest.setFastestInterval(1000L);
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest.setNumUpdates(1);
      fusedCallback =
          new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
              final Location mCurrentLocation = locationResult.getLastLocation();
              Logger.logInfo(TAG, "onLocationResult: " + mCurrentLocation.toString());
              notifyCallbacks(mCurrentLocation);
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
              Logger.logInfo(TAG, "onLocationAvailability: available ?" + locationAvailability.isLocationAvailable());
              if (!locationAvailability.isLocationAvailable()) {

                // Stops the subscription but keeps the listener list, so a later
                // requestLocationUpdates restarts for the same listeners.
                fusedClient.removeLocationUpdates(this);

                // Iterates over a copy so that an onFailure handler calling removeCallback cannot
                // modify the list being walked.
                List<WeakReference<ResultCallback>> callbacks =
                    new ArrayList<>(FusedLocationProvider.this.callbacks);

                // all registered callbacks are notified that location was not enabled
                for (WeakReference<ResultCallback> ref : callbacks) {
                  ResultCallback callback = ref.get();
                  if (callback != null)
                    callback.onFailure(new Exception("Location Was Not Enabled"));
                }
              }
            }
          };
      initialized = true;
      Logger.logInfo(TAG, "initLocationClient: success");
    }
  }

  /**
   * Uses a copy for the same reason. Listeners stay registered after a fix, and a null location is
   * passed to onFailure instead of onSuccess.
   */
  private void notifyCallbacks(Location mCurrentLocation) {
    List<WeakReference<ResultCallback>> callbacks =
        new ArrayList<>(FusedLocationProvider.this.callbacks);

    if (!callbacks.isEmpty()) {
      for (WeakReference<ResultCallback> ref : callbacks) {
        ResultCallback callback = ref.get();
        if (callback != null) {
          if (mCurrentLocation != null) callback.onSuccess(mCurrentLocation);
          else callback.onFailure(mCurrentLocation);
        }
      }
    } else { // nobody is listening anymore, stop the updates

      fusedClient.removeLocationUpdates(fusedCallback);
    }
  }
}
