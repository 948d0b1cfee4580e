/*
 * Posts the app id, a fixed build string and the stored "cn" value as a form to the ad server,
 * parses the reply into an AdConfig and saves several of its fields and the raw reply in the
 * "adlib_dt" preferences. Errors, timeouts and null replies go through retryLater. Before a config
 * is parsed, retryLater waits the one-minute default; afterwards it waits the config's update
 * interval.
 */
package com.am.adlib.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.am.adlib.AdConfig;
import com.am.adlib.SharedPrefs;
import com.am.adlib.stats.StatsTracker;

public class AppStatsRequest extends RetryableRequest {
	private final String defaultUrl = "http://adserver.example/handler/1/1/get";

	private int appId;
	private Context context;
	/**
	 * Stays zero until a config is parsed, and reschedule turns zero into 60000 ms.
	 */
	private int delay;
	private String url;

	public AppStatsRequest(Context context, int appId) {
		super();
		this.context = context;
		this.appId = appId;

		url = defaultUrl;
	}

	@Override
	public void onRetry() {
		StatsTracker.recordError(context);
		retryLater(false);
	}

	@Override
	public void start() {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			nvps.add(new BasicNameValuePair("app_id", appId + ""));
			nvps.add(new BasicNameValuePair("b_version", "1.2.0.2"));
			// "cn" is the value CountryRequest saves; "cn" is also the default if nothing is
			// stored yet.
			nvps.add(new BasicNameValuePair("cntr", SharedPrefs.getString(
					context, "adlib_dt", "cn")));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);

			HttpTask task = new HttpTask(context, this);
			task.post(url, entity);
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(Exception e) {
		StatsTracker.recordError(context);
		retryLater(false);
	}

	@Override
	public void onResult(String result) {
		try {
			// received configuration
			if (result != null) {
				AdConfig config = new AdConfig();
				config.parseConfig(context, result);

				// interval used for later retries
				delay = config.getUpdateIntervalMs();

				SharedPrefs.setBoolean(context, "adlib_dt", "ssf",
						config.isStatisticsEnabled());
				SharedPrefs.setInt(context, "adlib_dt", "smf",
						config.getMaxFailures());
				SharedPrefs.setString(context, "adlib_dt", "b", result);

				// The external IP is fetched only once, while no "ip" value has been saved.
				if (config.hasIpPlaceholder()
						&& SharedPrefs.getString(context, "adlib_dt", "ip")
								.equals("")) {
					// fetch external ip
					ExternalIpRequest request = new ExternalIpRequest(context);
					request.start();
				}
			} else {
				// try again later
				retryLater(false);
			}
		} catch (Exception e) {
			StatsTracker.recordEpjError(context);
			retryLater(false);
		}
	}

	@Override
	public void retryLater(boolean delayFailCounter) {
		reschedule(delayFailCounter, delay);
	}

	@Override
	public void finish() {
		// HttpTask calls finish when offline; true schedules a retry that does not count toward
		// the five-retry cap.
		retryLater(true);
	}
}
