/*
 * Collects ad events in memory per banner and writes them as JSON into one preferences group under
 * key "s". StatisticsService later uploads them from there. recordRequest creates a banner's
 * entry. Impressions, clicks and per-banner errors are recorded only for banners already in the
 * pending list. If ssf is set at construction, a timer calls flush every 50 seconds, and
 * flush(true) stops that timer. The static error methods count into the adlib_er group, which
 * ErrorReportService reads.
 */
package com.am.adlib.stats;

import android.content.Context;
import android.content.Intent;

import com.am.adlib.Ad;
import com.am.adlib.SharedPrefs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StatsTracker {
	private Context context;
	private String prefGroup;
	private ArrayList pending;
	/**
	 * Static, so it is shared by every instance and the static methods. Each constructor
	 * overwrites it from the ssf preference.
	 */
	public static boolean enabled;	
	/**
	 * Used as both the initial delay and the period, so the first flush runs 50 seconds after
	 * construction.
	 */
	private final int flushIntervalMs = 50000;
	private Timer timer = null;
	private TimerTask flushTask = null;
	public static final String statisticsUrl = "http://adserver.example/statistics";
	public static final String errorsUrl = "http://adserver.example/errors";
	public static final String usageUrl = "http://adserver.example/usage";	
	
	public StatsTracker(Context context, String prefGroup){
		this.context = context;		
		this.prefGroup = prefGroup;			
		this.pending = new ArrayList();		
		enabled = SharedPrefs.getBoolean(context, "adlib_dt", "ssf", false);	
		if(enabled)
			this.startTimer();
	}
	
	private void startTimer(){
		this.timer = new Timer();
		this.flushTask= new FlushTask(this);
		timer.schedule(this.flushTask, this.flushIntervalMs, this.flushIntervalMs);
	}	
	
	/**
	 * Read, add one, write. Synchronizing on the class keeps concurrent calls to the three static
	 * counters from losing increments.
	 */
	public static synchronized void recordEpjError(Context ctx){
		if (enabled) {
			int error = SharedPrefs.getInt(ctx,
					"adlib_er", "epj");
			error = error + 1;
			SharedPrefs.setInt(ctx, "adlib_er",
					"epj", error);
		}
	}
	
	private void stopTimer(){
		// Both references are nulled after cancelling, so a second stop does nothing and no timer
		// is left running.
		if(this.timer!=null && this.flushTask!=null){
			this.flushTask.cancel();
			this.flushTask=null;
			this.timer.cancel();
			this.timer=null;
		}
	}
	
	public static synchronized void recordError(Context ctx){
		if (enabled) {
			int error = SharedPrefs.getInt(ctx,
					"adlib_er", "er");
			error = error + 1;
			SharedPrefs.setInt(ctx, "adlib_er",
					"er", error);			
		}
	}
	
	public static synchronized void recordEssError(Context ctx){
		if (enabled) {
			int error = SharedPrefs.getInt(ctx,
					"adlib_er", "ess");
			error = error + 1;
			SharedPrefs.setInt(ctx, "adlib_er",
					"ess", error);			
		}
	}	
	
	private boolean hasPending(){
		return this.pending.size()>0;
	}
	
	/**
	 * Banners with no entry in the pending list are ignored, including banners whose entries a
	 * flush has already cleared.
	 */
	public synchronized void recordImpressionError(int orgId, int bannerId, String imageEncoded){
		if(bannerId!=0 && enabled){
			BannerStats banner = null;
			for(int i=0; i<this.pending.size(); i++){
				banner = (BannerStats)this.pending.get(i);
				if(banner.getBannerId()==bannerId){
					banner.incrementImpressionErrors();
				}
			}
		}
	}
	
	public synchronized void recordImpression(int orgId, int bannerId, String imageEncoded){
		if(bannerId!=0 && enabled){
			BannerStats banner = null;
			for(int i=0; i<this.pending.size(); i++){
				banner = (BannerStats)this.pending.get(i);
				if(banner.getBannerId()==bannerId){
					banner.addImp(System.currentTimeMillis());
				}
			}
		}
	}
	
	/**
	 * The first request for an id creates its entry with the given company. Later requests only
	 * append a time, so the first company stays.
	 */
	public synchronized void recordRequest(int orgId, int bannerId, String company){
		if(bannerId!=0 && enabled){
			BannerStats banner = null;
			Boolean found = false;
			for(int i=0; i<this.pending.size(); i++){
				banner = (BannerStats)this.pending.get(i);
				if(banner.getBannerId()==bannerId){
					found = true;
					banner.addRequest(System.currentTimeMillis());
				}
			}
			if(!found){
				BannerStats newBanner = new BannerStats(bannerId,company);
				newBanner.addRequest(System.currentTimeMillis());
				this.pending.add(newBanner);
			}
		}
	}
	
	public synchronized void recordClick(int organizationId, int bannerId, String company, String imageEncoded){
		if(bannerId!=0 && enabled){
			// relaunch the registered activity and close the current one
			if(Ad.targetClass!=null && Ad.currentActivity != null)
			{
				Ad.currentActivity.startActivity(new Intent(Ad.currentActivity, Ad.targetClass));
				Ad.currentActivity.finish();
			}		
			// As with impressions, the click is stored only when the banner already has a pending
			// entry.
			BannerStats banner = null;
			for(int i=0; i<this.pending.size(); i++){
				banner = (BannerStats)this.pending.get(i);
				if(banner.getBannerId()==bannerId){
					banner.addClick(System.currentTimeMillis());
				}
			}
		}
	}
	
	/**
	 * Synchronized like the record methods, so the pending list does not change while the timer
	 * thread encodes and clears it.
	 */
	public synchronized void flush(boolean stop){		
		if(this.hasPending()){
			// Data saved by earlier flushes is read back and merged so that it is not overwritten.
			// Pending is listed first, so for a banner in both, the pending company and error
			// counts win.
			String currentData = SharedPrefs.getString(context, this.prefGroup, "s");
			if(currentData.equals("")){
				currentData = StatsCodec.toJson(this.pending);
			}else{
				ArrayList toMerge = StatsCodec.parseStats(currentData);
				ArrayList tmp = new ArrayList();
				tmp.add(this.pending);
				tmp.add(toMerge);
				ArrayList merged = StatsCodec.mergeStats(tmp);					
				currentData = StatsCodec.toJson(merged);
			}
			// Pending is cleared only after a non-empty encoding was saved. If encoding failed,
			// the events stay for the next flush.
			if(!currentData.equals("")){
				SharedPrefs.setString(context, this.prefGroup, "s", currentData);
				pending.clear();
			}
		}
		if(stop)
			this.stopTimer();
	}
	
	public synchronized void recordRequestError(int orgId, int bannerId, String company){
		if(bannerId!=0 && enabled){
			BannerStats banner = null;
			for(int i=0; i<this.pending.size(); i++){
				banner = (BannerStats)this.pending.get(i);
				if(banner.getBannerId()==bannerId){
					banner.incrementRequestErrors();
				}
			}
		}
	}	
	
}
