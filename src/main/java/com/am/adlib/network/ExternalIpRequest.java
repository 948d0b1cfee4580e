/*
 * Fetches the external IP by GET and saves it under "ip", the key AppStatsRequest checks before
 * starting this request. Errors, timeouts and null replies retry after one minute, counted toward
 * the five-retry cap. Being offline calls finish, which retries without counting.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.SharedPrefs;

public class ExternalIpRequest extends RetryableRequest {
	private String url = "http://api.externalip.net/ip";
	private Context context;

	public ExternalIpRequest(Context context) {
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
			// save external ip
			SharedPrefs.setString(context, "adlib_dt", "ip", result);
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
