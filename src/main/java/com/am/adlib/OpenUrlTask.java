/*
 * Opens a banner's target after following its HTTP redirects through the client's web view, then
 * starts a VIEW intent for the final URL; if no activity can handle it, the text after the first
 * "=" is used as an app id on a store details page.
 */
package com.am.adlib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Task that resolves the redirects of the banner URL and opens it
 */
class OpenUrlTask implements Runnable {
	final AdWebViewClient client;
	private final String bannerUrl;
	private final Context appContext;
	
	OpenUrlTask(final AdWebViewClient client, final String bannerUrl, final Context context) {
		this.client = client;
		this.bannerUrl = bannerUrl;
		this.appContext = context;
	}

	@Override
	public void run() {
		// Follows at most MAX_REDIRECTS hops; a network failure yields the last URL reached.
		String redirectedURL = client.webView.resolveRedirect(bannerUrl, BannerWebView.MAX_REDIRECTS);
		try {
			appContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(redirectedURL)));
		} catch (ActivityNotFoundException actNotFound) {
			try {
				// With no "=", indexOf gives -1, so the whole URL is used; "x?id=y" gives "y".
				String appName = redirectedURL.substring(redirectedURL.indexOf("=") + 1);

				appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id=" + appName)));    
			} catch (Exception e) {
				//ignored
			}
		}
	}	
}
