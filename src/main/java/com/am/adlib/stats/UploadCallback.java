/*
 * Connects a stats service to RetryableRequest. start posts the service's current entity to its
 * endpoint through HttpTask. A result calls onSent and then resetCounters, while an error or
 * onRetry calls onFailure.
 */
package com.am.adlib.stats;

import com.am.adlib.network.HttpTask;
import com.am.adlib.network.RetryableRequest;

public class UploadCallback extends RetryableRequest {
	final BaseStatsService service;

	protected UploadCallback(BaseStatsService service) {
		this.service = service;
	}

	@Override
	protected void onRetry() {
		service.onFailure();
	}

	@Override
	public void start() {
		HttpTask task = new HttpTask(service, this);
		task.post(service.endpointUrl, service.entity);
	}

	@Override
	protected void onError(Exception e) {
		service.onFailure();
	}

	@Override
	protected void onResult(String response) {
		service.onSent();
		service.resetCounters();
	}

	@Override
	protected void retryLater(boolean connectionTimeout) {		
	}

	@Override
	protected void finish() {
	}

}
