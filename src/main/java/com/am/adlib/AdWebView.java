package com.am.adlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.am.adlib.location.DeviceInfo;
import com.am.adlib.stats.StatsTracker;

/**
 * The banner an app creates: shows the stored banners in turn, with a close button
 */
public class AdWebView extends BannerWebView {
	// Seconds each banner is shown before the next one
	private final double refreshSeconds = 30;
	
	// Limits of the close button's side, in pixels
	private final int closeMinSize = 24, closeMaxSize = 72;
	
	View closeButton;
	
	// Set by the close button, cleared on restart
	private boolean closed;

	/**
	 * @param statsCollector may be null, then nothing is recorded
	 */
	public AdWebView(Activity activity, int slotId, StatsTracker statsCollector) {
		super(activity, slotId, statsCollector);
		setWebViewClient(new AdWebViewClient(this));
		
		Button button = new Button(activity);
		button.setText("X");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the banner's script it is closed, blanks the page and stops the refresh until
				// the next restart
				closed = true;
				cancelRefresh();
				// The scale is the banner width over 320, for example 480 px gives 1.5.
				runScript(true, bannerWidth / 320.0);
				// Posted, so the page is blanked on a later pass of the UI thread and not inside
				// the click.
				uiHandler.post(new ClearHtmlTask(AdWebView.this));
			}
		});
		closeButton = button;
	}
	
	/**
	 * Places the banner in the container (a RelativeLayout) and starts it
	 */
	public void show(ViewGroup container, HAlign xA, VAlign yA) {
		// Updated first, so the layout step works from the current screen.
		DeviceInfo.updateScreenMetrics(activity);
		layoutInContainer(container, xA, yA);
		container.addView(this);
		restart();
	}

	@Override
	protected void onBannerLoaded() {
		// A newly loaded banner clears closed, so a close only lasts until the next load.
		closed = false;
		refresh();
	}

	@Override
	protected void refresh() {
		// Once closed, neither the countdown nor a scheduled retry shows another banner.
		if(closed) {
			return;
		}
		activeAd = nextAd();
		
		if(statsCollector != null) {
			statsCollector.recordRequest(0, activeAd.getId(), activeAd.getCompany());
		}
		showAd(activeAd);
		// Each shown banner starts a new countdown, which calls refresh again after
		// refreshSeconds.
		startCountdown(refreshSeconds, true);
	}
	
	/**
	 * Puts the close button in the top right corner, its side a third of the banner height within
	 * the given limits
	 */
	void addCloseButton(int minSize, int maxSize) {
		// A third of the height, clamped: 168 px high gives 56, 50 px gives 16 raised to 24, and
		// 300 px gives 100 cut to 72.
		int size = Math.max(minSize, Math.min(maxSize, getHeight() / 3));
		
		// Removed first, because adding a view that already has a parent throws.
		removeView(closeButton);
		addView(closeButton, new AbsoluteLayout.LayoutParams(size, size, getWidth() - size, 0));
		closeButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted to the UI handler, so the button is placed after this callback returns, from the
		// new width and height.
		uiHandler.post(new ViewUpdateTask(this, closeMinSize, closeMaxSize));
	}
}
