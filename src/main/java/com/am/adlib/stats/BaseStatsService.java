/*
 * Base class for the background upload services. Each incoming intent stores the app_id extra and
 * creates an UploadCallback bound to this service. It then reads the ssf flag from the adlib_dt
 * group and calls the subclass's sendData. A subclass builds its JSON body with setBody before
 * starting the callback. The callback posts entity to endpointUrl and answers through onSent,
 * resetCounters or onFailure.
 */
package com.am.adlib.stats;

import android.app.IntentService;
import android.content.Intent;

import com.am.adlib.SharedPrefs;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public abstract class BaseStatsService extends IntentService {
	/**
	 * A failure counter below this value is incremented. A failure after it has reached this value
	 * clears the stored data instead.
	 */
	protected final int maxRetries = 5;
	protected int appId;
	/**
	 * Written by setBody and read by UploadCallback.start, so setBody must run before
	 * client.start.
	 */
	protected StringEntity entity = null;
	protected boolean enabled;
	protected UploadCallback client;
	String endpointUrl;
	
	public BaseStatsService(String name, String endpoint) {
		super(name);
		this.endpointUrl = endpoint;
	}
	
	protected abstract void resetCounters();
	protected abstract void onFailure();
	protected abstract void onSent();
	
	/**
	 * Replaces the entity and then overrides its content-type header with application/json.
	 */
	protected void setBody(String data) throws UnsupportedEncodingException {
		this.entity = new StringEntity(data);
		entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
				"application/json"));
	}	
	
	protected abstract void sendData();	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Any exception here, including one thrown by sendData, is swallowed, so a bad intent just
		// ends the work item.
		try{
			// Falls back to 0 when the intent carries no app_id.
			this.appId = intent.getIntExtra("app_id", 0);
			this.client = new UploadCallback(this);
			this.enabled = SharedPrefs.getBoolean(this, "adlib_dt", "ssf", false);
			this.sendData();
		}catch(Exception e){}
	}	
	
}
