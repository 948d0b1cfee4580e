package com.am.adlib;

/**
 * Task that applies a banner on the UI thread
 */
class BannerLoadTask implements Runnable {
	final BannerWebView webView;
	private final BannerInfo ad;
	
	BannerLoadTask(final BannerWebView webView, final BannerInfo ad) {
		this.webView = webView;
		this.ad = ad;
	}

	@Override
	public void run() {
		// As showAd does without an activity, a failure retries after retryDelayMs.
		try {
			webView.applyAd(ad);
		} catch(Exception e) {
			// Any exception leads to the retry, and nothing is rethrown to the UI thread.
			webView.scheduleRefresh(webView.retryDelayMs);
		}
	}	
}
