/*
 * Converts lists of BannerStats to and from the JSON string kept in preferences, and folds several
 * such lists into one. toJson writes an array with one object per banner: its id, company, both
 * error counts and raw millisecond arrays for requests, imps and clicks. parseStats reads that
 * same shape back. StatsTracker.flush uses all three methods to combine pending events with stored
 * data. StatisticsService uses parseStats and mergeStats before upload.
 */
package com.am.adlib.stats;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatsCodec {
	/**
	 * An empty list gives "[]". Any exception abandons the whole encoding and returns the empty
	 * string, which callers treat as nothing to save.
	 */
	public static String toJson(ArrayList statistics){
		String result = "";
		JSONArray banners = new JSONArray();
		JSONObject banner;
		JSONArray r, i, c;
		BannerStats stat;
		int bannerId, reqErrors, impErrors;
		String company;
		try{
			for(int bid=0; bid<statistics.size(); bid++){
				stat = (BannerStats)statistics.get(bid);
				bannerId = stat.getBannerId();
				company = stat.getCompany();
				reqErrors = stat.getRequestErrors(); 
				impErrors = stat.getImpressionErrors(); 
				
				banner = new JSONObject();			
				banner.put("banner_id", bannerId);
				banner.put("company", company);
				banner.put("request_errors", reqErrors);
				banner.put("impression_errors", impErrors);
				r = new JSONArray();
				i = new JSONArray();
				c = new JSONArray();
				
				ArrayList requests = stat.getRequests();
				for(int rid=0; rid<requests.size(); rid++){
					r.put(requests.get(rid));
				}
				banner.put("requests", r);			
				
				ArrayList imps = stat.getImps();
				for(int rid=0; rid<imps.size(); rid++){
					i.put(imps.get(rid));
				}
				banner.put("imps", i);	
				
				ArrayList clicks = stat.getClicks();
				for(int rid=0; rid<clicks.size(); rid++){
					c.put(clicks.get(rid));
				}
				banner.put("clicks", c);				
				
				banners.put(banner);		
			}
			result = banners.toString();
		}catch(Exception e1){}
		return result;
	}
	
	/**
	 * Reads objects in order until one is missing a key or has the wrong type. That exception is
	 * swallowed, and the banners completed before it are returned. Malformed input therefore
	 * yields a shorter or empty list rather than an exception.
	 */
	public static ArrayList parseStats(String s){
		ArrayList result = new ArrayList();
		JSONArray banners;
		JSONObject dic;
		int bannerId,reqErrors,impErrors;
		String company;
		JSONArray r, i, c;
		BannerStats banner;
		
		try{
			banners = new JSONArray(s);
			for(int sid=0; sid<banners.length(); sid++){
				dic = banners.getJSONObject(sid);
				
				bannerId = dic.getInt("banner_id");
				company = dic.getString("company");
				reqErrors = dic.getInt("request_errors");
				impErrors = dic.getInt("impression_errors");			
				
				banner = new BannerStats(bannerId,company);
				banner.setRequestErrors(reqErrors);
				banner.setImpressionErrors(impErrors);
				
				r = dic.getJSONArray("requests");	
				i = dic.getJSONArray("imps");	
				c = dic.getJSONArray("clicks");				
				
				for(int id=0; id<r.length(); id++){
					banner.addRequest(r.getLong(id));
				}
				
				for(int id=0; id<i.length(); id++){
					banner.addImp(i.getLong(id));
				}
				
				for(int id=0; id<c.length(); id++){
					banner.addClick(c.getLong(id));
				}				
				
				result.add(banner);
			}
		}catch(Exception e){}
		return result;
	}	
	
	/**
	 * The input is a list of lists of BannerStats. The first banner seen for each id becomes a new
	 * copy that keeps its company and error counts. Later banners with that id only append their
	 * event times. Output follows the order of first appearance. Example: [[id 7, requests t1],
	 * [id 7, requests t2, 3 request errors]] gives one id 7 entry with requests t1 and t2 and the
	 * first entry's error counts.
	 */
	public static ArrayList mergeStats(ArrayList statistics){
		ArrayList result = new ArrayList();
		BannerStats item;
		Boolean found;
		
		for(int i=0; i<statistics.size(); i++){
			ArrayList stat = (ArrayList)statistics.get(i);
			for(int i2=0; i2<stat.size(); i2++){
				item = (BannerStats)stat.get(i2);
				found = false;
				// Linear search by id over the result built so far.
				for(int i3=0; i3<result.size(); i3++){
					BannerStats banner = (BannerStats)result.get(i3);
					if(banner.getBannerId()==item.getBannerId()){
						found = true;
						for(int i4=0; i4<item.getRequests().size(); i4++){
							banner.addRequest((Long)item.getRequests().get(i4));
						}
						for(int i4=0; i4<item.getImps().size(); i4++){
							banner.addImp((Long)item.getImps().get(i4));
						}
						for(int i4=0; i4<item.getClicks().size(); i4++){
							banner.addClick((Long)item.getClicks().get(i4));
						}
						break;
					}
				}
				if(!found){
					// The new entry gets copies of the error counts and event times, so the input
					// objects are never changed.
					BannerStats banner = new BannerStats(item.getBannerId(),item.getCompany());
					banner.setRequestErrors(item.getRequestErrors());
					banner.setImpressionErrors(item.getImpressionErrors());
					for(int i4=0; i4<item.getRequests().size(); i4++){
						banner.addRequest((Long)item.getRequests().get(i4));
					}
					for(int i4=0; i4<item.getImps().size(); i4++){
						banner.addImp((Long)item.getImps().get(i4));
					}
					for(int i4=0; i4<item.getClicks().size(); i4++){
						banner.addClick((Long)item.getClicks().get(i4));
					}
					result.add(banner);
				}
			}
		}
		
		return result;
	}
	
}
