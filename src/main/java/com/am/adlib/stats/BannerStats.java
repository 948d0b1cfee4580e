/*
 * Holds the counters for one banner: an id, a company string, two error counts, and three growing
 * lists of event times in milliseconds for requests, impressions and clicks. The getters return
 * the live lists rather than copies, and the merge and encode code reads them that way.
 */
package com.am.adlib.stats;

import java.util.ArrayList;

public class BannerStats {

	/**
	 * Untyped list. Every element put here through addRequest, addImp or addClick is a boxed Long,
	 * and readers cast it back to Long.
	 */
	private ArrayList requests = new ArrayList();
	private ArrayList imps = new ArrayList();
	private ArrayList clicks = new ArrayList();

	private int requestErrors;
	private int impressionErrors;
	private int bannerId;
	private String company;

	/**
	 * Leaves all counts at zero and all three lists empty. The two-argument constructor runs this
	 * first.
	 */
	public BannerStats() {
	}
	
	public BannerStats(int bannerId, String company){
		this();
		this.bannerId = bannerId;
		this.company = company;
	}

	public int getImpressionErrors() {
		return impressionErrors;
	}

	public ArrayList getImps() {
		return imps;
	}

	public int getBannerId() {
		return bannerId;
	}

	public int getRequestErrors() {
		return requestErrors;
	}

	public void setImpressionErrors(int impressionErrors) {
		this.impressionErrors = impressionErrors;
	}

	public void addImp(long value) {
		this.imps.add(value);
	}

	public ArrayList getRequests() {
		return requests;
	}

	public String getCompany() {
		return company;
	}

	public ArrayList getClicks() {
		return clicks;
	}

	public void incrementRequestErrors() {
		this.requestErrors = this.requestErrors + 1;
	}

	public void setRequestErrors(int requestErrors) {
		this.requestErrors = requestErrors;
	}

	public void addRequest(long value) {
		this.requests.add(value);
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void incrementImpressionErrors() {
		this.impressionErrors = this.impressionErrors + 1;
	}

	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}

	public void addClick(long value) {
		this.clicks.add(value);
	}

}
