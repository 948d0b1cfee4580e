/*
 * Robolectric tests of the network requests against a local server on port 80. They cover the app
 * config request and what it stores, the country, time, script config and external IP requests,
 * and rescheduling when offline or after failures. The server is started before each test and
 * stopped after it, and the static await helper is shared with the other test classes.
 */
package com.am.adlib.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.am.adlib.SharedPrefs;
import com.am.adlib.stats.StatsTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = AdServer.start(80, new File("stubs/adserver"));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Polls every 20 ms for up to 10 seconds and idles the main looper each round, so callbacks
	 * posted to it run. Running out of time fails the test with "timed out".
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String dt(String key) {
		return SharedPrefs.getString(app, "adlib_dt", key);
	}

	@Test
	public void configIsStoredAndFetchesTheIp() throws Exception {
		AppStatsRequest request = new AppStatsRequest(app, 1);
		request.start();
		await(() -> !dt("ip").equals(""));

		String shipped = Files.readString(new File("stubs/adserver/config-1.json").toPath());
		// The stored config is the file's text with its line breaks removed.
		assertEquals(shipped.replace("\n", ""), dt("b"));
		// Values taken from the answer are also stored on their own, under "ssf", "smf" and "ip".
		assertTrue(SharedPrefs.getBoolean(app, "adlib_dt", "ssf", false));
		assertEquals(5, SharedPrefs.getInt(app, "adlib_dt", "smf"));
		assertEquals("127.0.0.1", dt("ip"));

		// a body that is not a config counts an epj error and retries
		new StatsTracker(app, SharedPrefs.PREF_NAMES[0]);
		request.onResult("<html>busy</html>");
		assertEquals(1, SharedPrefs.getInt(app, "adlib_er", "epj"));
		// A set timerTask means a retry is scheduled. Cancelling the timer keeps it from firing
		// after the test.
		assertNotNull(request.timerTask);
		request.timer.cancel();
	}

	@Test
	public void serverValuesAreStored() throws Exception {
		long before = System.currentTimeMillis();
		new CountryRequest(app).start();
		new TimeRequest(app).start();
		new ScriptConfigRequest(app).start();
		new ExternalIpRequest(app).start();
		await(() -> !dt("cn").equals("") && !dt("cjs").equals("") && !dt("ip").equals("")
				&& !SharedPrefs.getBoolean(app, "adlib_dt", "stir", true));

		assertEquals("ZZ", dt("cn"));
		// "cnr" holds when the country was fetched, so it is no earlier than the time read before
		// the requests.
		assertTrue(SharedPrefs.getLong(app, "adlib_dt", "cnr") >= before);
		long offset = SharedPrefs.getLong(app, "adlib_dt", "std");
		// "std" is the offset to the server's clock. With the server on the same machine it stays
		// under 2000 ms.
		assertTrue("offset " + offset, offset >= 0 && offset < 2000);
		assertTrue(dt("cjs").startsWith("if (cb) {"));
		assertEquals("127.0.0.1", dt("ip"));
	}

	@Test
	public void offlineReschedulesAndFailuresRetryAtMostMaxRetries() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		// With no active network the request reschedules itself and does not run, so no offset is
		// stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		TimeRequest offline = new TimeRequest(app);
		offline.start();
		assertNotNull(offline.timerTask);
		assertEquals(0, SharedPrefs.getLong(app, "adlib_dt", "std"));
		offline.timer.cancel();
		shadowOf(cm).setActiveNetworkInfo(connected);

		// app 2 has no config: each try fails and counts an "er" error
		StatsTracker.enabled = true;
		final AppStatsRequest failing = new AppStatsRequest(app, 2);
		failing.start();
		// In each of five rounds the test waits for the retry timer, checks that one more "er"
		// error was counted, and runs the retry at once instead of waiting for its delay.
		for (int i = 1; i <= 5; i++) {
			await(() -> failing.timerTask != null);
			assertEquals(i, SharedPrefs.getInt(app, "adlib_er", "er"));
			failing.timerTask.run();
		}
		// The sixth failure is still counted, but no retry follows it, so retries stop after five.
		await(() -> SharedPrefs.getInt(app, "adlib_er", "er") == 6);
		Thread.sleep(200);
		assertNull(failing.timerTask);
	}
}
