/*
 * Downloads a script file by GET and saves its text under "cjs" in "adlib_dt". Errors, timeouts
 * and null replies retry after one minute, counted toward the five-retry cap. Being offline calls
 * finish, which retries without counting.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.SharedPrefs;

public class ScriptConfigRequest extends RetryableRequest {
	private final String url = "http://adcontent.example/static/js/cb.js";

	private Context context;

	public ScriptConfigRequest(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onRetry() {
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
	public void onError(Exception e) {
		retryLater(false);
	}

	@Override
	public void onResult(String result) {
		if (result != null) {
			SharedPrefs.setString(context, "adlib_dt", "cjs", result);
		} else {
			// try again later
			retryLater(false);
		}
	}

	@Override
	public void retryLater(boolean delayFailCounter) {
		scheduleRetry(delayFailCounter);
	}

	@Override
	public void finish() {
		retryLater(true);
	}
}
