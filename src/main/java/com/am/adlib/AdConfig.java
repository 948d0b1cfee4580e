package com.am.adlib;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.am.adlib.location.UrlTemplateFiller;

/**
 * Parses the config the ad server returns: a JSON object with the update interval, the
 * statistics flag, the failure limit, an optional backfill banner and the banners to show.
 */
public class AdConfig {
	private int updateIntervalMs;
	private boolean statisticsEnabled;
	private int maxFailures;
	private BannerInfo backfill;
	private ArrayList banners = new ArrayList();

	/**
	 * Throws on text that is not a config. Each banner's "cu" value is stored in "adlib_cu" under
	 * its script value, for the injected script.
	 */
	public void parseConfig(Context context, String text) throws Exception {
		JSONObject root = new JSONObject(text);
		// "banners" is required: a missing array throws here, before any field below has been
		// changed.
		JSONArray list = root.getJSONArray("banners");

		// Missing numeric and boolean keys read as 0 and false.
		updateIntervalMs = root.optInt("update_interval_ms");
		statisticsEnabled = root.optBoolean("statistics");
		maxFailures = root.optInt("max_failures");
		backfill = root.has("backfill") ? parseBanner(context, root.getJSONObject("backfill")) : null;

		// If a banner below throws, the fields above are already replaced and banners holds only
		// the ones parsed before it.
		banners = new ArrayList();
		for(int i = 0; i < list.length(); i++) {
			banners.add(parseBanner(context, list.getJSONObject(i)));
		}
	}

	private BannerInfo parseBanner(Context context, JSONObject item) throws Exception {
		// "id" and "text" are required and throw when absent; the other keys fall back to "",
		// false or 0.
		BannerInfo banner = new BannerInfo(item.optString("company"), item.getInt("id"));
		banner.setText(item.getString("text"));
		banner.setBaseUrl(item.optString("base_url"));
		banner.setUrlBased(item.optBoolean("url_based"));
		banner.setUseViewport(item.optBoolean("use_viewport"));
		banner.setScriptValue(item.optInt("script_value"));

		// Written for the backfill and for every listed banner. The backfill is parsed first, so a
		// listed banner with the same script value overwrites its entry, and among listed banners
		// the last one wins.
		SharedPrefs.setString(context, "adlib_cu", "" + banner.getScriptValue(), item.optString("cu"));
		return banner;
	}

	public int getUpdateIntervalMs() {
		return updateIntervalMs;
	}

	public boolean isStatisticsEnabled() {
		return statisticsEnabled;
	}

	public int getMaxFailures() {
		return maxFailures;
	}

	/**
	 * Whether a banner's text holds the IP placeholder
	 */
	public boolean hasIpPlaceholder() {
		for(int i = 0; i < banners.size(); i++) {
			if(((BannerInfo) banners.get(i)).getText().contains(UrlTemplateFiller.ipPlaceholder)) {
				return true;
			}
		}
		return false;
	}

	public BannerInfo getBackfill() {
		return backfill;
	}

	/**
	 * The banners to show, in turn
	 */
	public ArrayList pickBanners() {
		// A copy, so callers may reorder or drop entries without changing the config.
		return new ArrayList(banners);
	}
}
