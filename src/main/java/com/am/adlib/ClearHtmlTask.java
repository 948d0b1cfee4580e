package com.am.adlib;

/**
 * Task that clears the HTML of the page
 */
class ClearHtmlTask implements Runnable {
	final AdWebView webView;
	
	ClearHtmlTask(final AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		// Blanks the page in place through JavaScript, without loading a new page.
		webView.loadUrl("javascript: document.getElementsByTagName('html')[0].innerHTML = '';");
	}	
}
