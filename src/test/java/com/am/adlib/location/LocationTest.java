/*
 * Robolectric test that a location fix, the geocoder's address, the screen size, the network
 * operator and the stored IP all reach the URL template filler. It also checks that without a
 * geocoded country the stored country is used while the server's country is fetched. The config
 * qualifiers give a 360x640 dp screen at xxhdpi, so the screen metrics are known numbers, and the
 * geocoder is shadowed so that it returns the test's address list.
 */
package com.am.adlib.location;

import static com.am.adlib.network.RequestsTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.am.adlib.AdWebView;
import com.am.adlib.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest {
	/**
	 * Static so the shadow, which the test never builds itself, can read it. It is cleared later
	 * so that geocoding finds nothing.
	 */
	static final List<Address> found = new ArrayList<Address>();

	/** The device's geocoder: answers what the test put in found */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return found;
		}
	}

	/**
	 * Starts updates on a new GeoLocation and waits, idling the main looper, until a country code
	 * is set.
	 */
	private GeoLocation locate(Activity activity) throws Exception {
		GeoLocation geo = new GeoLocation();
		geo.startLocationUpdates(activity);
		await(() -> geo.getCountryCode() != null);
		return geo;
	}

	@Test
	public void locationAndDeviceDataFillThePlaceholders() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(52.5);
		fix.setLongitude(13.25);
		shadowOf(activity.getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.ENGLISH);
		address.setCountryCode("DE");
		address.setCountryName("Germany");
		address.setAdminArea("Berlin");
		address.setPostalCode("10117");
		address.setLocality("Mitte");
		address.setAddressLine(0, "Unter den Linden 1");
		found.add(address);

		GeoLocation geo = locate(activity);
		// The geocoded country is also written to "cn" in "adlib_dt", but not at once, so the test
		// waits for it.
		await(() -> SharedPrefs.getString(activity, "adlib_dt", "cn").equals("DE"));

		DeviceInfo.updateScreenMetrics(activity);
		// At xxhdpi one dp is 3 px, so the 360 dp short side is 1080 px. 168 is the banner height
		// the test expects for that size.
		assertEquals(1080, DeviceInfo.getMinScreenSize());
		assertEquals(168, DeviceInfo.getBannerHeight());

		// As the expected string shows, the operator code splits into 310 and 260 for the MCC and
		// MNC placeholders.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
		SharedPrefs.setString(activity, "adlib_dt", "ip", "127.0.0.1");
		AdWebView web = new AdWebView(activity, 1, null);
		String template = "PLACE_FOR_LATITUDE,PLACE_FOR_LONGTITUDE,PLACE_FOR_COUNTRY_CODE,PLACE_FOR_COUNTRY_NAME,"
				+ "PLACE_FOR_ADMIN_AREA,PLACE_FOR_POSTAL_CODE,PLACE_FOR_LOCALITY,PLACE_FOR_FULL_ADDRESS,"
				+ "PLACE_FOR_MCC,PLACE_FOR_MNC,PLACE_FOR_IP,PLACE_FOR_DEVICE_API|PLACE_FOR_DEVICE_PRODUCT"
				+ "PLACE_FOR_DEVICE_LOCALE PLACE_FOR_DEVICE_OS_VERSION PLACE_FOR_DEVICE_MODEL"
				+ "PLACE_FOR_DEVICE_MANUFACTURER PLACE_FOR_USER_AGENT PLACE_FOR_ANDROID_ID";
		// With encoding on, spaces become + and each address line is followed by a space, so the
		// full address ends in +. 35 is the API level this test expects.
		String encoded = UrlTemplateFiller.fillPlaceholders(activity, geo, template, true, web);
		assertEquals("52.5,13.25,DE,Germany,Berlin,10117,Mitte,Unter+den+Linden+1+,310,260,127.0.0.1,35",
				encoded.substring(0, encoded.indexOf('|')));
		assertFalse(encoded.contains("PLACE_FOR_"));
		// Without encoding, the same spaces stay literal.
		assertTrue(UrlTemplateFiller.fillPlaceholders(activity, geo, template, false, web)
				.contains(",Unter den Linden 1 ,"));

		// no geocoded country: the stored one, and CountryRequest at most once a day
		found.clear();
		// Starts a local server on port 80 that serves the files of the given folder.
		// CountryRequest gets its answer from it.
		HttpServer server = AdServer.start(80, new File("stubs/adserver"));
		try {
			// The geocoder finds nothing, so the stored "DE" is returned while a country request
			// replaces "cn" with the server's "ZZ".
			assertEquals("DE", locate(activity).getCountryCode());
			await(() -> SharedPrefs.getString(activity, "adlib_dt", "cn").equals("ZZ"));
			SharedPrefs.setString(activity, "adlib_dt", "cn", "FR");
			// The hand-set "FR" is returned. The sleep and idle give any new country request time
			// to finish, and "cn" staying "FR" shows that none did.
			assertEquals("FR", locate(activity).getCountryCode());
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("FR", SharedPrefs.getString(activity, "adlib_dt", "cn"));
		} finally {
			server.stop(0);
		}
	}
}
