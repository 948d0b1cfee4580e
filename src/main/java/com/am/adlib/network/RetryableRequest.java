/*
 * The base class for requests that reschedule themselves with a java.util.Timer. Subclasses send
 * onRetry, onError and finish into retryLater. A false flag counts toward a cap of five retries;
 * true schedules without counting. startTimer keeps at most one pending timer, so a retry
 * requested while one is waiting is dropped.
 */
package com.am.adlib.network;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RetryableRequest {
	public static final int TIMEOUT_MS = 30000;
	public static final int SOCKET_TIMEOUT_MS = 30000;

	private final int maxRetries = 5;

	private int retryCount;
	Timer timer = null;
	TimerTask timerTask = null;

	private void scheduleRetryAfter(boolean delayFailCounter, int delayMs) {
		if (delayFailCounter) {
			startTimer(delayMs);
		} else if (retryCount < maxRetries) {
			retryCount++;
			startTimer(delayMs);
		}
	}

	private void startTimer(int delayMs) {
		if (timer == null || timerTask == null) {
			timer = new Timer();
			timerTask = new RetryTask(this);
			timer.schedule(timerTask, delayMs);
		}
	}

	protected abstract void onRetry();

	// retry after the default delay of one minute
	protected void scheduleRetry(boolean delayFailCounter) {
		scheduleRetryAfter(delayFailCounter, 60000);
	}

	public abstract void start();

	protected abstract void onError(Exception e);

	protected abstract void onResult(String result);

	protected abstract void retryLater(boolean delayFailCounter);

	protected void reschedule(boolean delayFailCounter, int delayMs) {
		// A zero delay becomes 60000 ms, as happens before AppStatsRequest has parsed a config.
		scheduleRetryAfter(delayFailCounter, delayMs != 0 ? delayMs
				: 60000);
	}

	protected abstract void finish();
}
