/*
 * Blocking HTTP helpers that send GET, POST or PUT requests and return the whole response body as
 * one string. GET builds a query string from a map, while POST and PUT write a JSON string as the
 * body. Each call opens its own connection, reads the body line by line, logs it, and always
 * disconnects and closes the reader in finally. Any failure is swallowed after printing the stack
 * trace, so callers must treat a null return as an error.
 */
package com.lanneren.http;

import android.util.Log;

import com.lanneren.app.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyHttpUtil {

	/**
	 * Percent-encodes one query value as UTF-8 after String.valueOf, so a null value becomes the
	 * text null; if UTF-8 were unsupported the raw text is used.
	 */
	private static String encodeQueryValue(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	// Httpget方式
	public static String executeHttpGet(String path,
			Map<String, Object> datas) {

		HttpURLConnection httpURLConnection = null;
		InputStreamReader inputStreamReader = null;
		String result = null;
		// With a null map the path is used unchanged; otherwise each entry adds key=value& with
		// only the value encoded, in the map's iteration order.
		if (datas != null) {
			path += "?";
			Set<Map.Entry<String, Object>> entrySet = datas.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = entrySet
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> next = iterator.next();
				path += next.getKey() + "=" + encodeQueryValue(next.getValue()) + "&";
			}
			// Drops the last character: for {a=1, b=x y} the path becomes path?a=1&b=x+y, and for
			// an empty map it removes the lone question mark.
			path = path.substring(0, path.length() - 1);
		}

		Log.i("path", path);

		try {
			URL url = new URL(path);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			inputStreamReader = new InputStreamReader(
					httpURLConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			// Lines are appended without separators, so a multi-line body comes back joined on one
			// line.
			StringBuffer strBuffer = new StringBuffer();
			String str = "";
			while ((str = bufferedReader.readLine()) != null) {
				strBuffer.append(str);
			}
			result = strBuffer.toString();

			Log.i("result", App.decodeUnicode(result));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();

				} catch (IOException e) {
					e.printStackTrace();

				}
			}

		}
		return result;
	}

	// Http post方式
	public static String executeHttpPost(String path, String jsonParams) {
		HttpURLConnection httpURLConnection = null;
		InputStreamReader inputStreamReader = null;
		String result = null;
		try {
			URL url = new URL(path);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");

			httpURLConnection.setRequestProperty("Content-Type",
					"application/json");

			httpURLConnection.setRequestProperty("Charset", "utf-8");

			// The write must come before getInputStream, which completes the request and waits for
			// the reply; a null jsonParams throws here and yields a null result.
			final byte[] bytes = jsonParams.getBytes();
			httpURLConnection.getOutputStream().write(bytes);

			inputStreamReader = new InputStreamReader(
					httpURLConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			StringBuffer strBuffer = new StringBuffer();
			String str = "";
			while ((str = bufferedReader.readLine()) != null) {
				strBuffer.append(str);
			}
			result = strBuffer.toString();

			Log.i("result", App.decodeUnicode(result));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();

				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}
		return result;
	}

	/**
	 * Same flow as the POST helper but with method PUT, and it logs the raw body without passing
	 * it through App.decodeUnicode.
	 */
	public static String executeHttpPut(String path, String jsonParams) {
		HttpURLConnection httpURLConnection = null;
		InputStreamReader inputStreamReader = null;
		String result = null;
		try {
			URL url = new URL(path);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("PUT");

			httpURLConnection.setRequestProperty("Content-Type",
					"application/json");

			httpURLConnection.setRequestProperty("Charset", "utf-8");

			final byte[] bytes = jsonParams.getBytes();
			httpURLConnection.getOutputStream().write(bytes);

			inputStreamReader = new InputStreamReader(
					httpURLConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			StringBuffer strBuffer = new StringBuffer();
			String str = "";
			while ((str = bufferedReader.readLine()) != null) {
				strBuffer.append(str);
			}
			result = strBuffer.toString();

			Log.i("result", result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();

				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}
		return result;
	}

}
