/*
 * Sends name and value pairs, form-encoded, to an HTTP endpoint and parses the reply as a JSON
 * object. doGet appends the encoded pairs as a query string, and doPost sends them as a UTF-8
 * body. Both go through request, which sets 15-second connect and read timeouts, reads the whole
 * reply and parses it. Any exception on the way is printed and gives an empty JSONObject.
 */
package com.belridor.activity.my_webservice;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Calls the score server and returns its JSON answer; a failed call gives an empty JSONObject.
 */
public class RestfulWSHelper {
	private static final int TIMEOUT = 15000;

	public static JSONObject doGet(String url, List<NameValuePair> nameValuePairs) {
		String query = encode(nameValuePairs);
		// An empty pair list leaves the URL with no trailing question mark.
		return request(query.length() == 0 ? url : url + "?" + query, null);
	}

	public static JSONObject doPost(String url, List<NameValuePair> nameValuePairs) {
		return request(url, encode(nameValuePairs));
	}

	private static String encode(List<NameValuePair> nameValuePairs) {
		Uri.Builder builder = new Uri.Builder();
		for (NameValuePair pair : nameValuePairs)
			builder.appendQueryParameter(pair.getName(), pair.getValue());
		String query = builder.build().getEncodedQuery();
		// getEncodedQuery gives null when no parameter was appended, so an empty list encodes to
		// an empty string.
		return query == null ? "" : query;
	}

	private static JSONObject request(String url, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// A null form keeps the connection's default GET; writing a body through the output
			// stream makes it a POST.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			// readLine drops line breaks, so a reply spread over several lines is joined before
			// parsing.
			while ((line = reader.readLine()) != null)
				body.append(line);
			reader.close();
			return new JSONObject(body.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
