package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.SharedPrefs;

/**
 * Fetches a value by GET and saves it under "cn" in "adlib_dt" with the time it was saved;
 * AppStatsRequest sends that value. Errors, timeouts and null replies retry after one minute,
 * counted toward the cap. Being offline calls finish, which retries without counting.
 */
public class CountryRequest extends RetryableRequest {
	private final String url = "http://adserver.example/system/geo/cntr/get";

	private Context context;

	public CountryRequest(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onRetry() {
		retryLater(false);
	}

	@Override
	public void start() {
		if (context != null) {
			HttpTask task = new HttpTask(context, this);
			task.get(url);
		}
	}

	@Override
	protected void onError(Exception e) {
		retryLater(false);
	}

	@Override
	protected void onResult(String result) {
		if (result != null) {
			//update country
			SharedPrefs.setString(context, "adlib_dt", "cn", result);
			//updated last time
			SharedPrefs.setLong(context, "adlib_dt", "cnr", System.currentTimeMillis());
		} else {
			// try again later
			retryLater(false);
		}
	}

	@Override
	protected void retryLater(boolean delayFailCounter) {
		scheduleRetry(delayFailCounter);
	}

	@Override
	protected void finish() {
		retryLater(true);
	}

}
