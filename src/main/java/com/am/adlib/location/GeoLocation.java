/*
 * Holds the device's last coordinates and the address fields reverse-geocoded from them.
 * startLocationUpdates stores the context and hands this object to a LocationUpdater thread. That
 * thread writes latitude and longitude directly, then calls reverseGeocode and onLocationUpdated.
 * The getters return whatever has been written so far, which is zero coordinates and null text
 * before the first update.
 */
package com.am.adlib.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoLocation {

    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000; LocationUpdater uses it as the
     * age limit for the cached country code.
     */
    final long cacheIntervalMillis = 24 * 60 * 60 * 1000;
    double latitude;
    double longitude;

    private String locality;
    private String countryName;
    private String fullAddress;
    private String adminArea;
    private String postalCode;
    String countryCode;
    Context context;

    void onLocationUpdated() {

    }

    final void reverseGeocode() throws IOException {

        Geocoder gcd = new Geocoder(context, Locale.ENGLISH);
        // Asks for at most one match; when none comes back, the previous address fields are kept.
        List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);

        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            countryCode = address.getCountryCode();
            countryName = address.getCountryName();
            adminArea = address.getAdminArea();
            postalCode = address.getPostalCode();
            locality = address.getLocality();
            StringBuilder sb = new StringBuilder();
            // getMaxAddressLineIndex is -1 when there are no lines, leaving fullAddress empty;
            // otherwise every line, including the last, is followed by a space.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i)).append(" ");
            }
            fullAddress = sb.toString();
        }
    }


    public String getCountryName() {
        return countryName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public double getLongitude() {
        return longitude;
    }


    public String getLocality() {
        return locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void startLocationUpdates(Context context) {
        // Must be set before the thread starts, because LocationUpdater gets the location service
        // through this field.
        this.context = context;
        new Thread(new LocationUpdater(this, context)).start();
    }

    public String getCountryCode() {
        return countryCode;
    }
}
