/*
 * Fetches the server time and saves the device-minus-server offset in milliseconds under "std".
 * The "stir" flag is set before sending and cleared once a reply arrives, so it stays true until a
 * request succeeds. Failures retry after one minute, like the other GET requests.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.SharedPrefs;

public class TimeRequest extends RetryableRequest {
	private final String url = "http://adserver.example/system/time/get";

	private Context context;

	public TimeRequest(Context context) {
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
			// require time recalculation
			SharedPrefs.setBoolean(context, "adlib_dt", "stir", true);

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
			SharedPrefs.setBoolean(context, "adlib_dt", "stir", false);

			long serverTime = System.currentTimeMillis();
			try {
				// The reply is read as seconds; a reply of 1000 gives 1,000,000 ms. A reply that
				// is not a number leaves serverTime at the current time, so the offset comes out
				// near zero.
				serverTime = Long.valueOf(result) * 1000;
			} catch (Exception e) {
			}

			long timeOffset = System.currentTimeMillis() - serverTime;

			// save server-device time offset
			SharedPrefs.setLong(context, "adlib_dt", "std", timeOffset);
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
