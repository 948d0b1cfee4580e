/*
 * Runs one HTTP GET or POST on an AsyncTask background thread with 30-second connect and read
 * timeouts, and reports to the RetryableRequest that created it. get and post check connectivity
 * first and call finish instead of sending when offline. doInBackground returns the body as one
 * string or null. A socket timeout calls onRetry, and any other failure, including a non-200
 * status, calls onError. A non-null body reaches onResult on the main thread through
 * onPostExecute.
 */
package com.am.adlib.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTask extends AsyncTask<HttpUriRequest, Void, String> {
	private Context context;
	private RetryableRequest callback;

	public HttpTask(Context context, RetryableRequest callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * A null result is dropped because doInBackground already reported that failure.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		// deliver result
		if (result != null) {
			callback.onResult(result);
		}
	}

	@Override
	protected String doInBackground(HttpUriRequest... params) {
		String result = null;
		InputStream stream = null;
		BufferedReader reader = null;
		DefaultHttpClient client = null;

		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					RetryableRequest.TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParameters,
					RetryableRequest.SOCKET_TIMEOUT_MS);
			client = new DefaultHttpClient(httpParameters);

			// Only the first request is executed; get and post each pass exactly one.
			HttpResponse response = client.execute(params[0]);

			int statusCode = response.getStatusLine().getStatusCode();
			// Any other status, e.g. 404, is thrown so that the generic catch reports it through
			// onError.
			if (statusCode != 200) {
				throw new Exception("Status code: " + statusCode);
			}

			stream = response.getEntity().getContent();

			reader = new BufferedReader(new InputStreamReader(stream));
			StringBuilder builder = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a multi-line body is joined with no separator;
				// "a\nb" becomes "ab".
				builder.append(line);
			}

			result = builder.toString();

			// all is fine, result received
		} catch (SocketTimeoutException e) {
			// try again later, connection timed out
			callback.onRetry();
		} catch (Exception e) {
			callback.onError(e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				// ignore close errors
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				// ignore close errors
			}
			if (client != null) {
				// A new client is built for every task, so its connections are shut down each
				// time.
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}

	public void get(String url) {
		try {
			if (!NetworkUtil.isConnected(context)) {
				// try again later, internet not connected
				callback.finish();
			} else {
				HttpGet request = new HttpGet(url);
				// An AsyncTask runs only once, so each request creates a new HttpTask.
				execute(request);
			}
		} catch (Exception e) {
			callback.onError(e);
		}
	}

	public void post(String url, StringEntity entity) {
		try {
			if (!NetworkUtil.isConnected(context)) {
				// try again later, internet not connected
				callback.finish();
			} else {
				HttpPost request = new HttpPost(url);
				request.setEntity(entity);
				execute(request);
			}
		} catch (Exception e) {
			callback.onError(e);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
