package com.am.adlib;

/**
 * One banner of the config: its HTML or URL template and how to load it
 */
public class BannerInfo {
	/**
	 * Empty rather than null, so hasIpPlaceholder can call contains on a banner whose text was
	 * never set.
	 */
	private String text = "";
	private String baseUrl = "";
	private boolean urlBased;
	private boolean useViewport;
	/**
	 * From the config: the company falls back to "" when absent, but the id must be present.
	 */
	private String company;
	private int id;
	// Key of the banner's "adlib_cu" value, passed to the injected script
	private int scriptValue;

	public BannerInfo(String company, int id) {
		this.company = company;
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isUrlBased() {
		return urlBased;
	}

	public void setUrlBased(boolean urlBased) {
		this.urlBased = urlBased;
	}

	public boolean isUseViewport() {
		return useViewport;
	}

	public void setUseViewport(boolean useViewport) {
		this.useViewport = useViewport;
	}

	public String getCompany() {
		return company;
	}

	public int getId() {
		return id;
	}

	public int getScriptValue() {
		return scriptValue;
	}

	public void setScriptValue(int scriptValue) {
		this.scriptValue = scriptValue;
	}
}
