package com.am.adlib;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Records the banner's impressions, load errors and clicks, and opens the links followed from it
 */
class AdWebViewClient extends WebViewClient {
	final AdWebView webView;
	
	AdWebViewClient(final AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// activeAd is read without a null check, so these callbacks expect refresh to have picked
		// a banner already.
		if(webView.statsCollector != null) {
			webView.statsCollector.recordImpression(0, webView.activeAd.getId(), null);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if(webView.statsCollector != null) {
			webView.statsCollector.recordImpressionError(0, webView.activeAd.getId(), null);
		}
		// A load error retries after retryDelayMs instead of waiting for the countdown.
		webView.scheduleRefresh(webView.retryDelayMs);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(webView.statsCollector != null) {
			webView.statsCollector.recordClick(0, webView.activeAd.getId(),
					webView.activeAd.getCompany(), null);
		}
		// Resolving the redirects goes to the network, so it runs off the UI thread.
		new Thread(new OpenUrlTask(this, url, webView.appContext)).start();
		// Returning true means the WebView never follows a banner link itself.
		return true;
	}
}
