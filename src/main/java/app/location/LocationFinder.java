/*
 * Finds one location by racing the enabled platform providers against a 2-second timeout.
 * requestLocation stores the context and callback, checks whether the GPS and network providers
 * are on, registers a listener for each enabled provider and schedules LocationTimeoutTask. A
 * listener delivers only if it manages to cancel the pending timeout task first. Otherwise the
 * task runs and answers from the providers' last known locations.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder {

  /**
   * Fetched on the first request and reused by later ones.
   */
  LocationManager locationManager;
  private Context context;
  Timer timer;
  /**
   * Each request makes a new Timer and task; timeoutTask.cancel() succeeds only once, and that is
   * what decides whether a listener or the timeout delivers.
   */
  LocationTimeoutTask timeoutTask;
  private LocationCallback callback;

  private boolean gpsEnabled = false;
  private boolean networkEnabled = false;
  private boolean passiveEnabled = false;

  /**
   * Returns false, with no listener registered and no timer started, when no provider flag is set.
   * Otherwise it returns true and the location arrives later on the callback; the timeout's answer
   * comes on the Timer's own thread.
   */
  public boolean requestLocation(Context context, LocationCallback callback) {
    this.context = context;
    this.callback = callback;

    if (locationManager == null) {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // If isProviderEnabled throws, the flag keeps its previous value, which is false on the first
    // call.
    try {
      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {
    }

    try {
      networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {
    }

    if (!gpsEnabled && !networkEnabled && !passiveEnabled) {
      return false;
    }

    // A minimum time and distance of 0 ask for every update; the first usable one ends the race.
    if (gpsEnabled) {
      locationManager.requestLocationUpdates(
          LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
    }

    if (networkEnabled) {
      locationManager.requestLocationUpdates(
          LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
    }

    if (passiveEnabled) {
      locationManager.requestLocationUpdates(
          LocationManager.PASSIVE_PROVIDER, 0, 0, passiveLocationListener);
    }

    // Cancels the earlier request's timer so that its timeout can no longer fire.
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    timeoutTask = new LocationFinder.LocationTimeoutTask();
    // After 2000 ms without a delivered fix, the timeout task answers from last known locations
    // instead.
    timer.schedule(timeoutTask, 2000);

    return true;
  }

  /**
   * Receives one location per successful request, which can be null when the timeout finds no fix
   * at all.
   */
  public static abstract class LocationCallback {
    public abstract void onLocation(Location location);
  }

  LocationListener gpsLocationListener =
      new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          if (location != null) {
            // Cancel the pending timeout before delivering this fix; skip it if the timeout already ran.
            if (!timeoutTask.cancel()) {
              return;
            }
            timer.cancel();
            callback.onLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkLocationListener);
          } else {
            // A null fix only shows a toast; the timeout is left pending, so it still delivers a
            // result later.
            Toast.makeText(
                    context,
                    "Due to some reason, your device is unable to send your location. Please try again later.",
                    Toast.LENGTH_SHORT)
                .show();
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

  LocationListener networkLocationListener =
      new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          // Uses the same one-shot guard as the GPS listener, but a null location is passed
          // straight to the callback.
          if (!timeoutTask.cancel()) {
            return;
          }
          timer.cancel();
          callback.onLocation(location);
          locationManager.removeUpdates(this);
          locationManager.removeUpdates(gpsLocationListener);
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

  LocationListener passiveLocationListener =
      new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          if (!timeoutTask.cancel()) {
            return;
          }
          timer.cancel();
          callback.onLocation(location);
          locationManager.removeUpdates(this);
          locationManager.removeUpdates(gpsLocationListener);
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

  /**
   * Runs on the Timer thread when no live fix has claimed the race. It stops the GPS and network
   * listeners, then picks the newer of the GPS and network last known fixes when both exist.
   * Otherwise it tries GPS, then network, then passive, and finally delivers null. Example: a GPS
   * time of 5000 and a network time of 7000 deliver the network fix, and equal times also pick
   * network.
   */
  class LocationTimeoutTask extends TimerTask {

    @Override
    public void run() {
      timer.cancel();
      locationManager.removeUpdates(gpsLocationListener);
      locationManager.removeUpdates(networkLocationListener);

      Location gpsLoc = null;
      Location networkLoc = null;
      Location passiveLoc = null;

      if (gpsEnabled) {
        gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      }

      if (networkEnabled) {
        networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }

      if (passiveEnabled) {
        passiveLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
      }

      // if there are both values use the latest one
      if (gpsLoc != null && networkLoc != null) {
        if (gpsLoc.getTime() > networkLoc.getTime()) {
          callback.onLocation(gpsLoc);
        } else {
          callback.onLocation(networkLoc);
        }

        return;
      }

      if (gpsLoc != null) {
        callback.onLocation(gpsLoc);
        return;
      } else if (networkLoc != null) {
        callback.onLocation(networkLoc);
        return;
      } else if (passiveLoc != null) {
        callback.onLocation(passiveLoc);
        return;
      }
      callback.onLocation(null);
    }
  }
}
