/*
 * Uploads banner statistics that have been saved as a JSON string under key "s" in each group of
 * SharedPrefs.PREF_NAMES. sendData decodes every group and merges banners that share an id across
 * groups. It then builds a payload with times relative to the stored std value and starts the
 * upload. A successful post clears every group and the ssfc failure count. A failure adds to the
 * global ess counter and raises ssfc until maxRetries, after which all groups are cleared.
 */
package com.am.adlib.stats;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.am.adlib.SharedPrefs;

public class StatisticsService extends BaseStatsService {
	private final static String serviceName = "SSTread";	
	private final static String endpointUrl = StatsTracker.statisticsUrl; 
		
	public StatisticsService() {		
		super(serviceName, endpointUrl);		
	}
	
	/**
	 * Produces one object per banner with its id, company and error counts. A nested statistics
	 * object holds the three time arrays. The app id and the "cn" string from adlib_dt are added
	 * at the root.
	 */
	private String buildPayload(ArrayList stats) throws JSONException{
		long sstd = SharedPrefs.getLong(this, "adlib_dt", "std");
		long dtNow = System.currentTimeMillis();
		long tsinceLastSend = dtNow - sstd; 

		JSONObject root = new JSONObject();
		JSONArray banners = new JSONArray();
		JSONObject banner, stat;
		JSONArray r, i, c;
		BannerStats bannerStats;
		int bannerId;
		String company;
		
		for(int bid=0; bid<stats.size(); bid++){
			bannerStats = (BannerStats)stats.get(bid);
			bannerId = bannerStats.getBannerId();
			company = bannerStats.getCompany();
			
			r = new JSONArray();
			i = new JSONArray();
			c = new JSONArray();	
			
			banner = new JSONObject();
			stat = new JSONObject();
			
			banner.put("banner_id", bannerId);
			banner.put("company", company);
			banner.put("request_errors", bannerStats.getRequestErrors());
			banner.put("impression_errors", bannerStats.getImpressionErrors());
			
			// event times are sent in seconds relative to the stored start time
			ArrayList requests = bannerStats.getRequests();
			for(int i2=0; i2<requests.size(); i2++){
				long timestamp = (Long)requests.get(i2);
				// Reduces to timestamp minus sstd. For example, sstd 1,000,000 and an event at
				// 1,045,500 give 45,500 ms, which the integer division below sends as 45.
				long ts = tsinceLastSend - (dtNow - timestamp);  
				r.put(ts / 1000);
			}
			stat.put("requests", r);
			
			ArrayList imps = bannerStats.getImps();
			for(int i2=0; i2<imps.size(); i2++){
				long timestamp = (Long)imps.get(i2);
				long ts = tsinceLastSend - (dtNow - timestamp);  
				i.put(ts / 1000); 
			}
			stat.put("imps", i);
			
			ArrayList clicks = bannerStats.getClicks();
			for(int i2=0; i2<clicks.size(); i2++){
				long timestamp = (Long)clicks.get(i2);
				long ts = tsinceLastSend - (dtNow - timestamp);  
				c.put(ts / 1000); 
			}
			stat.put("clicks", c);
						
			banner.put("statistics", stat);				
			
			banners.put(banner);
		}
		
		String cntr = SharedPrefs.getString(this, "adlib_dt", "cn");	
		
		root.put("app_id", this.appId);		
		root.put("cntr", cntr);
		root.put("banners", banners);
		return root.toString();
	}

	@Override
	protected void resetCounters() {
		try{
			SharedPrefs.removeKey(this, "adlib_dt", "ssfc");
			// Every stats group is cleared, not only those that held data.
			for(int i=0; i<SharedPrefs.PREF_NAMES.length; i++)
				SharedPrefs.clearPrefs(this, SharedPrefs.PREF_NAMES[i]);
				
		}catch(Exception e){}
	}

	@Override
	protected void onFailure() {
		int failCounter = 0;
		try{
			StatsTracker.recordEssError(this);
			failCounter = SharedPrefs.getInt(this, "adlib_dt", "ssfc");
			// Example: ssfc at 4 becomes 5. The next failure finds 5 and clears all groups
			// instead.
			if(failCounter<this.maxRetries){
				failCounter = failCounter + 1;
				SharedPrefs.setInt(this, "adlib_dt", "ssfc", failCounter);
			}else
				resetCounters();
		}catch(Exception e){}
	}

	@Override
	protected void onSent() {
	}

	@Override
	protected void sendData() {
		try{
			if(enabled){
				ArrayList statistics = new ArrayList();
				boolean hasData = false;
				for(int i=0; i<SharedPrefs.PREF_NAMES.length; i++){
					String sstat = SharedPrefs.getString(this, SharedPrefs.PREF_NAMES[i], "s");
					// Groups with nothing saved are skipped. A string that fails to parse keeps
					// only the banners decoded before the error, and an empty result is skipped.
					if(!sstat.equals("")){
						ArrayList s = StatsCodec.parseStats(sstat);
						if(s.size()>0){
							hasData = true;
							statistics.add(s);
						}
					}					
				}
				if(hasData && statistics.size()>0){
					// Banners with the same id in different groups become one entry. Its company
					// and error counts come from the first group that listed it.
					ArrayList stats = StatsCodec.mergeStats(statistics);
					if(stats.size()!=0){
						String payload = this.buildPayload(stats);										
						super.setBody(payload);
						client.start();
					}
				}			
			}			
		}
		catch(Exception e){
			// Any exception while reading, building or starting counts as a failed upload.
			this.onFailure();
		}
	}	
		
}
