/*
 * Uploads one score by posting four form pairs to upscore under WS_ROOT and returns the JSON
 * reply.
 */
package com.belridor.activity.my_webservice;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WSPost_Scores {

	public static JSONObject get(String score,String time, String id_fackebook, String name) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Pair names are sent exactly as written, including id_fackebook.
		nameValuePairs.add(new BasicNameValuePair("score", score));
		nameValuePairs.add(new BasicNameValuePair("time", time));
		nameValuePairs.add(new BasicNameValuePair("id_fackebook", id_fackebook));
		nameValuePairs.add(new BasicNameValuePair("name", name));

		return RestfulWSHelper.doPost(ConfigApp.WS_ROOT+"/upscore",
				nameValuePairs);
	}

}
