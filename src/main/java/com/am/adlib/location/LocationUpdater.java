/*
 * Runs once on a background thread to fill a GeoLocation from the last network-provider fix,
 * reverse-geocode it, and keep a country code cached in shared preferences. Any exception,
 * including a failed geocode, ends the run silently.
 */
package com.am.adlib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.am.adlib.SharedPrefs;
import com.am.adlib.network.CountryRequest;

class LocationUpdater implements Runnable {

    final GeoLocation geoLocation;
    private final Context context;

    LocationUpdater(GeoLocation geoLocation, Context context) {
        this.geoLocation = geoLocation;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            LocationManager locationManager = (LocationManager) geoLocation.context.getSystemService(Context.LOCATION_SERVICE);

            // Only a cached fix is read and no new updates are requested, so a null result leaves
            // the GeoLocation untouched.
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (lastKnownLocation != null) {
                geoLocation.latitude = lastKnownLocation.getLatitude();
                geoLocation.longitude = lastKnownLocation.getLongitude();
                // If this throws, the outer catch skips onLocationUpdated and all the country code
                // handling below.
                geoLocation.reverseGeocode();
                geoLocation.onLocationUpdated();

                if (geoLocation.countryCode == null) {
                    // Fall back to the cached country code and refresh it once it is older than a day
                    geoLocation.countryCode = SharedPrefs.getString(context, "adlib_dt", "cn");
                    long crTime = SharedPrefs.getLong(context, "adlib_dt", "cnr");
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - crTime > geoLocation.cacheIntervalMillis)
                        new CountryRequest(context).start();
                } else {
                    // Caching a known code lets later runs fall back to it when geocoding yields
                    // no country.
                    SharedPrefs.setString(context, "adlib_dt", "cn", geoLocation.countryCode);
                }
            }


        } catch (Exception e) {
        }

    }

}
