/*
 * Robolectric tests of the banner view as an app uses it: placing it in a container, the order the
 * stored banners are shown in, the built-in banner when there is no config or no network, the
 * close button, click handling with statistics, and redirect resolution against a local HTTP
 * server. Each test gets a fresh activity whose content is a RelativeLayout, and a stored IP, so
 * templates with the IP placeholder can be filled without asking the network.
 */
package com.am.adlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.RelativeLayout;

import com.am.adlib.network.RequestsTest;
import com.am.adlib.stats.BannerStats;
import com.am.adlib.stats.StatsCodec;
import com.am.adlib.stats.StatsTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
	private Activity activity;
	private RelativeLayout container;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new RelativeLayout(activity);
		activity.setContentView(container);
		// The first expected URL below shows this stored "ip" value filled into the banner
		// template.
		SharedPrefs.setString(activity, "adlib_dt", "ip", "127.0.0.1");
	}

	/**
	 * Stores the config file's text under "b" in "adlib_dt". The first test stores it after show,
	 * so it calls restart to make the view read the config.
	 */
	private void storeConfig() throws Exception {
		SharedPrefs.setString(activity, "adlib_dt", "b",
				Files.readString(new File("stubs/adserver/config-1.json").toPath()));
	}

	@Test
	public void bannersShowInTurnThenDefaultAndClose() throws Exception {
		AdWebView view = new AdWebView(activity, 1, null);
		ShadowWebView web = shadowOf(view);
		view.show(container, HAlign.CENTER, VAlign.BOTTOM);
		assertSame(container, view.getParent());
		// nothing stored: the built-in banner, its image from the assets
		assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("src=\"banner.jpg\""));

		storeConfig();
		// The first banner of the config is URL based. Its template gets the IP, the device model
		// and an empty country code, because no "cn" is stored. It is loaded with a referer
		// header.
		view.restart();
		assertEquals("http://adcontent.example/ad/11?ip=127.0.0.1&model=" + Build.MODEL + "&cc=",
				web.getLastLoadedUrl());
		assertEquals("referrer.example", web.getLastAdditionalHttpHeaders().get("referer"));

		// The countdown runs on a timer thread and posts the refresh to the UI handler. await
		// idles the main looper until that posted refresh has run.
		view.startCountdown(1, true);
		RequestsTest.await(() -> web.getLastLoadDataWithBaseURL().baseUrl.startsWith("http://adcontent"));
		assertEquals("http://adcontent.example/ad/12/", web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("api " + Build.VERSION.SDK_INT + " "));

		// Each refresh moves to the next banner. The third one is plain HTML, loaded without a
		// base URL.
		view.refresh();
		assertEquals("<a href=\"http://adcontent.example/click/13\">Initech for " + Build.MANUFACTURER + "</a>",
				web.getLastLoadData().data);

		// With no active network, the refresh falls back to the built-in banner from the assets.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		view.refresh();
		assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);

		// The click runs the script with cb true at once. The page clear is only posted, so it
		// shows up after the looper idles.
		view.closeButton.performClick();
		assertTrue(web.getLastLoadedUrl().contains("var cb = true;"));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("javascript: document.getElementsByTagName('html')[0].innerHTML = '';", web.getLastLoadedUrl());
		Object shown = web.getLastLoadDataWithBaseURL();
		// Once the view is closed, refresh returns early, so the last loaded data is still the
		// very same object.
		view.refresh();
		assertSame(shown, web.getLastLoadDataWithBaseURL());
	}

	@Test
	public void clickIsCountedResolvedAndOpened() throws Exception {
		storeConfig();
		// Stores the statistics flag as on before the tracker and the view are built.
		SharedPrefs.setBoolean(activity, "adlib_dt", "ssf", true);
		StatsTracker tracker = new StatsTracker(activity, SharedPrefs.PREF_NAMES[0]);
		// The click is expected to start Activity.class and to finish this activity, as the
		// asserts after it check.
		Ad.targetClass = Activity.class;
		Ad.currentActivity = activity;
		AdWebView view = new AdWebView(activity, 1, tracker);
		view.show(container, HAlign.LEFT, VAlign.TOP);

		// Port 0 lets the system pick a free port. Every path answers with a 302 to a market link.
		HttpServer redirect = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		redirect.createContext("/", ex -> {
			ex.getResponseHeaders().set("Location", "market://details?id=com.example.target");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		redirect.start();
		try {
			String link = "http://localhost:" + redirect.getAddress().getPort() + "/click/11";
			// true means the WebView does not load the link itself. The redirect is resolved on a
			// background thread, so the test waits for the second started activity.
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
			assertEquals(Activity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
			RequestsTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		} finally {
			redirect.stop(0);
			// Closing cancels the banner's refresh countdown, so no timer keeps firing after the
			// test.
			view.closeButton.performClick();
		}
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.example.target", open.getDataString());

		// flush(true) writes the tracker's events to the group's "s" entry, and StatsCodec reads
		// that entry back as a list of per-banner stats.
		tracker.flush(true);
		BannerStats stats = (BannerStats) StatsCodec.parseStats(
				SharedPrefs.getString(activity, SharedPrefs.PREF_NAMES[0], "s")).get(0);
		assertEquals(11, stats.getBannerId());
		assertEquals(1, stats.getClicks().size());
	}

	@Test
	public void redirectsFollowRelativeLocationsAndEnd() throws Exception {
		// /rel redirects to a relative location and /loop redirects to itself. /app answers 200,
		// and any other path gets a 302 with no Location header.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/rel")) ex.getResponseHeaders().set("Location", "/app?id=7");
			if (path.equals("/loop")) ex.getResponseHeaders().set("Location", "loop");
			ex.sendResponseHeaders(path.equals("/app") ? 200 : 302, -1);
			ex.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			AdWebView view = new AdWebView(activity, 1, null);
			// The relative Location is resolved against the request URL. A 302 without a Location
			// ends at the requested URL, and the self-redirect ends at /loop instead of failing.
			assertEquals(base + "/app?id=7", view.resolveRedirect(base + "/rel", BannerWebView.MAX_REDIRECTS));
			assertEquals(base + "/none", view.resolveRedirect(base + "/none", BannerWebView.MAX_REDIRECTS));
			assertEquals(base + "/loop", view.resolveRedirect(base + "/loop", BannerWebView.MAX_REDIRECTS));
		} finally {
			server.stop(0);
		}
	}
}
