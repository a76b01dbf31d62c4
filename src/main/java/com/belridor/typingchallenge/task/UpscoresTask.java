/*
 * Posts a score off the main thread and passes the reply, as JSON text, to an IDataHandler
 * afterwards. doInBackground URL-encodes the name before WSPost_Scores sends it. isConnected lets
 * a caller check for a network first.
 */
package com.belridor.typingchallenge.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.belridor.activity.my_webservice.WSPost_Scores;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UpscoresTask extends AsyncTask<Void, Void, String> {
	private IDataHandler<String> dataHandler;
	protected long time_limit = 15 * 1000;
	protected ProgressDialog progressDialog = null;
	private JSONObject j_scores = null;

	Context _context;
	String _score, _time, _id_fackebook, _name;

	public UpscoresTask(Context context, IDataHandler<String> dataHandler,
			String score, String time, String id_fackebook, String name) {
		_context = context;
		_score = score;
		_time = time;
		_id_fackebook = id_fackebook;
		_name = name;
		this.dataHandler = dataHandler;

	}

	@Override
	protected String doInBackground(Void... arg0) {
		String s_name = _name;
		try {
			 // If UTF-8 encoding fails, the raw name is sent, since s_name starts as _name.
			 s_name = URLEncoder.encode(_name, "utf-8");
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		j_scores = WSPost_Scores.get(_score, _time, _id_fackebook, s_name);
		return j_scores.toString();
	}

	@Override
	protected void onPostExecute(String result) {

		// A null handler or a cancelled task drops the result.
		if (dataHandler != null && !isCancelled()){
			dataHandler.onSuccess(result);
		}
	}

	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
			}
		}
		return false;

	}
}
