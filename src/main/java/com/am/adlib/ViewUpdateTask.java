package com.am.adlib;

import android.view.View;

/**
 * Task that hides the close button and adds it again
 */
class ViewUpdateTask implements Runnable {
	final AdWebView webView;
	private final int minSize;
	private final int maxSize;
	
	ViewUpdateTask(final AdWebView webView, final int min, final int max) {
		this.webView = webView;
		this.minSize = min;
		this.maxSize = max;
	}

	@Override
	public void run() {
		// The button is hidden first, then added again with the new size limits.
		webView.closeButton.setVisibility(View.INVISIBLE);
		webView.addCloseButton(minSize, maxSize);
	}	
}
