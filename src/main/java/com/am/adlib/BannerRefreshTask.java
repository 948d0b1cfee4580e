package com.am.adlib;

import java.util.TimerTask;

/**
 * Once-a-second countdown to the next banner
 */
class BannerRefreshTask extends TimerTask {
	final BannerWebView webView;
	private final double waitTime;
	
	BannerRefreshTask(final BannerWebView webView, final boolean adShown, final double waitTime) {
		this.webView = webView;
		this.waitTime = waitTime;
	}

	@Override
	public void run() {
		// At waitTime the countdown stops and the banner is refreshed on the UI thread.
		webView.elapsedSeconds++;
		// The count lives on the view, not on the task. Starting from 0 with waitTime 30, the 30th
		// tick refreshes; a waitTime of 1.5 fires on the 2nd tick.
		if(webView.elapsedSeconds >= waitTime) {
			cancel();
			webView.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					webView.refresh();
				}
			});
		}
	}
}
