/*
 * Sends form-encoded POST requests through one shared asynchronous HTTP client and reports each
 * result to a Handler the caller supplies, as a Message whose what is 1 with the response body on
 * success or -1 with the failure body on failure. postSDKData puts a fixed base URL in front of a
 * relative path, while post uses the URL it is given unchanged.
 */
package com.ixrabex.spirit.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AppClient {

	/**
	 * One client instance serves every request from both methods.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static final String baseURL = "http://api.example:10055/api/sys/";

	public static void postSDKData(String url, RequestParams params,
			final Handler handler) {
		client.post(baseURL + url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Message msg = new Message();
						msg.what = 1;
						// A null body becomes an empty string, so success handlers can call
						// toString on obj without a null check.
						msg.obj = content == null ? "" : content;
						// With a null handler the request is still sent and its result is dropped.
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Message msg = new Message();
						msg.what = -1;
						// Unlike the success path, the body is passed through as it is and may be
						// null.
						msg.obj = content;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

				});
	}

	public static void post(String url, RequestParams params, final Handler handler) {
		client.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = content == null ? "" : content;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Message msg = new Message();
						msg.what = -1;
						msg.obj = content;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

				});
	}
}
