/*
 * Robolectric tests of the two upload services. Statistics that trackers keep in the groups of
 * SharedPrefs.PREF_NAMES are merged, sent in one body and cleared, and error counters are sent and
 * reset. A disabled flag or an unreachable server leaves the data in place while failures are
 * counted. Each test runs a service synchronously through handleIntent with app id 1, against a
 * local server whose received bodies collect in AdServer's lists, which are cleared before each
 * test.
 */
package com.am.adlib.stats;

import static com.am.adlib.network.RequestsTest.await;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.am.adlib.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] groups = SharedPrefs.PREF_NAMES;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start(80, new File("stubs/adserver"));
		AdServer.statistics.clear();
		AdServer.errors.clear();
		SharedPrefs.setBoolean(app, "adlib_dt", "ssf", true);
		// Sent as "cntr" in every upload body.
		SharedPrefs.setString(app, "adlib_dt", "cn", "ZZ");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void run(Class<? extends IntentService> service) {
		Robolectric.buildIntentService(service, new Intent().putExtra("app_id", 1)).create().handleIntent();
	}

	/**
	 * Builds the stored JSON for one banner with a single request time and no impressions or
	 * clicks, in the layout found under "s".
	 */
	private static String stored(int id, long request) {
		return "[{\"banner_id\":" + id + ",\"company\":\"c" + id + "\",\"request_errors\":0,"
				+ "\"impression_errors\":0,\"requests\":[" + request + "],\"imps\":[],\"clicks\":[]}]";
	}

	@Test
	public void statisticsAreFlushedMergedUploadedAndCleared() throws Exception {
		SharedPrefs.setString(app, groups[1], "s", stored(11, 1000));
		SharedPrefs.setString(app, groups[2], "s", stored(12, 2000));
		StatsTracker tracker = new StatsTracker(app, groups[1]);
		tracker.recordRequest(0, 11, "acme");
		tracker.recordImpression(0, 11, null);
		tracker.recordImpressionError(0, 11, null);
		tracker.recordRequestError(0, 11, "acme");
		tracker.recordClick(0, 11, "acme", null);
		// flush merges the new events into the entry stored in groups[1]: two requests in all, the
		// stored 1000 second, and the company taken from the new events.
		tracker.flush(true);

		BannerStats flushed = (BannerStats) StatsCodec.parseStats(SharedPrefs.getString(app, groups[1], "s")).get(0);
		assertEquals("acme", flushed.getCompany());
		assertEquals(2, flushed.getRequests().size());
		assertEquals(1000L, flushed.getRequests().get(1));
		assertEquals(1, flushed.getImps().size());
		assertEquals(1, flushed.getClicks().size());
		assertEquals(1, flushed.getImpressionErrors());
		assertEquals(1, flushed.getRequestErrors());

		// The service sends the entries of both groups in one body and empties each group's "s"
		// once the upload is done.
		run(StatisticsService.class);
		await(() -> SharedPrefs.getString(app, groups[1], "s").equals("")
				&& SharedPrefs.getString(app, groups[2], "s").equals(""));
		JSONObject sent = new JSONObject(AdServer.statistics.get(0));
		assertEquals(1, sent.getInt("app_id"));
		assertEquals("ZZ", sent.getString("cntr"));
		assertEquals(2, sent.getJSONArray("banners").length());
		JSONObject banner = sent.getJSONArray("banners").getJSONObject(0);
		assertEquals(11, banner.getInt("banner_id"));
		assertEquals(1, banner.getInt("impression_errors"));
		assertEquals(2, banner.getJSONObject("statistics").getJSONArray("requests").length());
		assertEquals(1, banner.getJSONObject("statistics").getJSONArray("clicks").length());
	}

	@Test
	public void errorCountersAreUploadedAndCleared() throws Exception {
		// Builds a tracker for groups[0]; the static error recorders below take only the context.
		new StatsTracker(app, groups[0]);
		StatsTracker.recordError(app);
		StatsTracker.recordEpjError(app);
		StatsTracker.recordEpjError(app);
		StatsTracker.recordEssError(app);

		// As the expected body shows, codes 0, 1 and 2 carry the "er", "epj" and "ess" counts, in
		// that order.
		run(ErrorReportService.class);
		await(() -> SharedPrefs.getInt(app, "adlib_er", "epj") == 0);
		assertEquals("{\"app_id\":1,\"cntr\":\"ZZ\",\"errors\":[{\"code\":0,\"count\":1},"
				+ "{\"code\":1,\"count\":2},{\"code\":2,\"count\":1}]}", AdServer.errors.get(0));
		assertEquals(0, SharedPrefs.getInt(app, "adlib_er", "er"));
	}

	@Test
	public void disabledSendsNothingAndFailuresCountUntilCleared() throws Exception {
		SharedPrefs.setString(app, groups[0], "s", stored(11, 1000));
		// With the flag off nothing is sent. The sleep gives a request time to arrive if one were
		// made.
		SharedPrefs.setBoolean(app, "adlib_dt", "ssf", false);
		run(StatisticsService.class);
		Thread.sleep(300);
		assertTrue(AdServer.statistics.isEmpty());

		// With the server stopped the upload fails, so "ssfc" rises from 4 to 5 and the stored
		// statistics stay.
		server.stop(0);
		SharedPrefs.setBoolean(app, "adlib_dt", "ssf", true);
		SharedPrefs.setInt(app, "adlib_dt", "ssfc", 4);
		run(StatisticsService.class);
		await(() -> SharedPrefs.getInt(app, "adlib_dt", "ssfc") == 5);
		assertEquals(stored(11, 1000), SharedPrefs.getString(app, groups[0], "s"));
		// After five failures the next run, with the server still stopped, clears the statistics
		// and resets "ssfc" to 0.
		run(StatisticsService.class);
		await(() -> SharedPrefs.getString(app, groups[0], "s").equals(""));
		assertEquals(0, SharedPrefs.getInt(app, "adlib_dt", "ssfc"));

		// A failed error upload keeps the "er" count and raises "essfc".
		SharedPrefs.setInt(app, "adlib_er", "er", 1);
		run(ErrorReportService.class);
		await(() -> SharedPrefs.getInt(app, "adlib_dt", "essfc") == 1);
		assertEquals(1, SharedPrefs.getInt(app, "adlib_er", "er"));
	}
}
