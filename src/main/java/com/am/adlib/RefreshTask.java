package com.am.adlib;

import java.util.TimerTask;

/**
 * Pending refresh set by scheduleRefresh: clears itself, then refreshes
 */
class RefreshTask extends TimerTask {
	final BannerWebView webView;
	
	RefreshTask(final BannerWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		// Timer and task are dropped before refresh runs, so a retry scheduled inside refresh is
		// not cancelled.
		webView.refreshTask.cancel();
		webView.refreshTask = null;
		webView.refreshTimer.cancel();
		webView.refreshTimer = null;
		
		webView.refresh();
	}
}
