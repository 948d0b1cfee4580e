/*
 * A Timer callback that clears the request's timer and task fields before calling start, so the
 * next startTimer can schedule again.
 */
package com.am.adlib.network;

import java.util.TimerTask;

class RetryTask extends TimerTask {
	final RetryableRequest request;

	RetryTask(RetryableRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.timerTask.cancel();
		request.timerTask = null;
		request.timer.cancel();
		request.timer = null;

		request.start();
	}
}
