/*
 * Wraps one static AsyncHttpClient shared by every caller; each method starts an asynchronous
 * request and returns at once, and the result arrives only through the handler's callbacks.
 */
package com.lanneren.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/** The one HTTP client every screen sends its requests through. */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * Sends entity as the body with content type application/json; the context ties the request to
	 * that caller, as in put.
	 */
	public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, "application/json", handler);
	}

	public static void put(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
		client.put(context, url, entity, "application/json", handler);
	}

	/** Sends the params as a multipart form, with the files put in them. */
	public static void postFile(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// The same call as post: the client switches to multipart by itself when params hold
		// files.
		client.post(url, params, handler);
	}
}
