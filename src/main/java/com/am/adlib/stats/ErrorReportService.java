/*
 * Uploads the three global error counters kept in the adlib_er group as a list of code and count
 * pairs: code 0 for er, 1 for epj and 2 for ess. Nothing is sent when the ssf flag is off or all
 * three counts are zero. A successful post clears the counters and the essfc failure count. A
 * failure adds one to ess and raises essfc until it reaches maxRetries, after which everything is
 * cleared.
 */
package com.am.adlib.stats;

import org.json.JSONArray;
import org.json.JSONObject;

import com.am.adlib.SharedPrefs;

public class ErrorReportService extends BaseStatsService{
	private final static String serviceName = "ESSTread";	
	private final static String endpointUrl = StatsTracker.errorsUrl; 
	private String payload;
	private int requestErrors, epjErrors, essErrors;
	
	public ErrorReportService() {		
		super(serviceName, endpointUrl);
	}

	@Override
	protected void resetCounters() {
		try{
			SharedPrefs.removeKey(this, "adlib_dt", "essfc");
			SharedPrefs.clearPrefs(this, "adlib_er");
		}catch(Exception e){}
	}

	@Override
	protected void onFailure() {
		int failCounter = 0;
		try{
			StatsTracker.recordEssError(this);
			// Example: after five earlier failures essfc is 5, which is not below maxRetries. This
			// failure therefore clears the counters instead of storing 6.
			failCounter = SharedPrefs.getInt(this, "adlib_dt", "essfc");
			if(failCounter<this.maxRetries){
				failCounter = failCounter + 1;
				SharedPrefs.setInt(this, "adlib_dt", "essfc", failCounter);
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
				requestErrors = SharedPrefs.getInt(this, "adlib_er", "er");
				epjErrors = SharedPrefs.getInt(this, "adlib_er", "epj");
				essErrors = SharedPrefs.getInt(this, "adlib_er", "ess");
				// All three entries are sent whenever at least one count is nonzero, so zero
				// counts can appear in the payload.
				if(requestErrors!=0 || epjErrors!=0 ||essErrors!=0){
					JSONObject root = new JSONObject();
					JSONArray errors = new JSONArray();
					JSONObject error;
					
					error = new JSONObject();
					error.put("code", 0);
					error.put("count",requestErrors);
					errors.put(error);
					
					error = new JSONObject();
					error.put("code", 1);
					error.put("count",epjErrors);
					errors.put(error);
					
					error = new JSONObject();
					error.put("code", 2);
					error.put("count",essErrors);
					errors.put(error);
					
					String cntr = SharedPrefs.getString(this, "adlib_dt", "cn");	
					
					root.put("app_id", this.appId);		
					root.put("cntr", cntr);			
					root.put("errors", errors);					
					payload = root.toString();					
					super.setBody(payload);
					client.start();
				}			
			}			
		}
		catch(Exception e){
			// Both a JSON error and a failure to start the upload count as a failed send.
			this.onFailure();
		}
		
	}
}
