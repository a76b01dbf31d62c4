/*
 * Fetches the scores with a GET to get_scores under WS_ROOT, with no parameters, and returns the
 * reply's "return" array.
 */
package com.belridor.activity.my_webservice;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSGet_Scores {

	public static JSONArray getData(){
		 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 JSONArray jsonArray = null;
		 Log.i("WS debug", "--->"+ConfigApp.WS_ROOT+"/get_scores");

			try {
				JSONObject json = RestfulWSHelper.doGet(ConfigApp.WS_ROOT+"/get_scores",nameValuePairs);
				Log.i("WS debug", "-->"+json);
				// If the reply has no "return" array, the JSONException is caught and null is
				// returned.
				jsonArray = json.getJSONArray("return");

			} catch (JSONException e) {
				e.printStackTrace();
			}

		return jsonArray;
	}
}
