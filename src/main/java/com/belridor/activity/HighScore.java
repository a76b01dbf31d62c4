/*
 * Shows a leaderboard fetched from a web service and lets the player reset their own score.
 * onResume calls loadData, which creates and starts one Get_ScoresAsyncTask per activity instance.
 * The task shows a progress dialog with a timeout, fetches a JSON array in the background, and on
 * the UI thread turns each entry into a map of id, name, score and medal for a HighScoreAdapter.
 * Reset sends zero score and time through UpscoresTask and zeroes the best count and display value
 * in shared preferences.
 */
package com.belridor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belridor.activity.adapter.HighScoreAdapter;
import com.belridor.activity.my_webservice.WSGet_Scores;
import com.belridor.typingchallenge.R;
import com.belridor.typingchallenge.task.IDataHandler;
import com.belridor.typingchallenge.task.UpscoresTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighScore extends Activity implements View.OnClickListener {
	private String LOG = "AppLog";
	private ListView lstView = null;
	private TextView hight_score_top;
	private Get_ScoresAsyncTask get_ScoresAsyncTask = null;
	UpscoresTask upscoresTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.high_score);
		hight_score_top = (TextView) findViewById(R.id.hight_score_top);
		hight_score_top.setTypeface(WelcomeGame.typeface);
	}

	@Override
	protected void onResume() {
		loadData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a slow fetch from delivering results to a destroyed activity; its dialog
		// and timeout end with the screen.
		if (get_ScoresAsyncTask != null && !get_ScoresAsyncTask.isCancelled()) {
			get_ScoresAsyncTask.cancel(true);
			if (get_ScoresAsyncTask.progressDialog != null) {
				get_ScoresAsyncTask.progressDialog.dismiss();
			}
			get_ScoresAsyncTask.mHandler.removeCallbacks(get_ScoresAsyncTask.mUpdateTimeTask);
		}
		super.onDestroy();
	}

	private void loadData() {
		// Because the task is kept, returning to the screen does not fetch again; the list stays
		// as first loaded.
		if (get_ScoresAsyncTask == null) {
			get_ScoresAsyncTask = new Get_ScoresAsyncTask(this);
			get_ScoresAsyncTask.execute();
		}
	}

	public class Get_ScoresAsyncTask extends AsyncTask<String, Void, Void> {
		HighScore _activity;
		protected Handler mHandler = new Handler();
		protected long time_limit = 15000;
		protected ProgressDialog progressDialog = null;
		private JSONArray j_scores = null;

		public Get_ScoresAsyncTask(HighScore activity) {
			_activity = activity;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread and only stores the array for onPostExecute; the Void result
			// is always null.
			j_scores = WSGet_Scores.getData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mHandler != null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
			// Since result is always null, this branch runs whenever no network is connected; only
			// with a connection is a non-null array turned into rows.
			if (result == null && !isConnected()) {
				Toast.makeText(_activity, "Please connect internet",
						Toast.LENGTH_LONG).show();
			} else if (j_scores != null) {
				if (j_scores != null) {

					ArrayList<HashMap<String, String>> high_scores = new ArrayList<HashMap<String, String>>();

					// An entry missing any of the four keys throws JSONException and is skipped,
					// while the other entries are kept.
					for (int i = 0; i < j_scores.length(); i++) {
						JSONObject json = null;
						String id_facebook = "";
						String name = "";
						String score = "";
						String medal = "";
						try {
							json = j_scores.getJSONObject(i);
							id_facebook = json
									.getString(HighScoreAdapter.KEY_ID_FACEBOOK);
							name = json.getString(HighScoreAdapter.KEY_NAME);
							score = json.getString(HighScoreAdapter.KEY_SCORE);
							medal = json.getString(HighScoreAdapter.KEY_MEDAL);

							try {
								// Names are URL-decoded before display, so "A%20B" or "A+B"
								// becomes "A B".
								name = URLDecoder.decode(name, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							HashMap<String, String> map = new HashMap<String, String>();
							map.put(HighScoreAdapter.KEY_NAME, name);
							map.put(HighScoreAdapter.KEY_SCORE, score);
							map.put(HighScoreAdapter.KEY_ID_FACEBOOK,
									id_facebook);
							map.put(HighScoreAdapter.KEY_MEDAL, medal);
							high_scores.add(map);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs once per entry, each time building a new adapter over the rows
						// gathered so far; the last call shows them all.
						_activity.updateListView(high_scores);
					}
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// While the activity is finishing, neither the dialog nor the timeout is set up.
			if (!_activity.isFinishing()) {
				progressDialog = ProgressDialog.show(_activity, "In progress...",
						"Loading");
				mHandler.postDelayed(mUpdateTimeTask, time_limit);
			}
			super.onPreExecute();
		}

		/**
		 * Closes the dialog after time_limit without cancelling the fetch, so rows can still
		 * appear later.
		 */
		private Runnable mUpdateTimeTask = new Runnable() {

			public void run() {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				mHandler.removeCallbacks(this);
				if (!isConnected()) {
					Toast.makeText(_activity, "Please connect internet",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		/**
		 * Returns true if any network the platform reports is in the CONNECTED state.
		 */
		public boolean isConnected() {
			ConnectivityManager connMgr = (ConnectivityManager) _activity
					.getSystemService(Activity.CONNECTIVITY_SERVICE);

			if (connMgr != null) {
				NetworkInfo[] info = connMgr.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}

			return false;
		}
	}

	public void updateListView(ArrayList<HashMap<String, String>> high_scores) {
		// The list view is looked up once and reused on later updates.
		if (lstView == null) {
			lstView = (ListView) HighScore.this.findViewById(R.id.lv_Items);
		}

		HighScoreAdapter hightScoreAdapter = new HighScoreAdapter(HighScore.this,
				high_scores);
		lstView.setAdapter(hightScoreAdapter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resetScore() {
		// The dialog is local, and only the task's onSuccess callback closes it.
		final ProgressDialog progressDialog = ProgressDialog.show(
				HighScore.this, "In progress", "Your score is resetting...");
		// Sends "0" for score and "0" for time with the current profile id and name.
		upscoresTask = new UpscoresTask(HighScore.this,
				new IDataHandler<String>() {

					@Override
					public void onSuccess(String data) {
						if (upscoresTask.isConnected()) {
							Toast.makeText(HighScore.this,
									"Reset done",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(HighScore.this,
									"Please connect the internet",
									Toast.LENGTH_SHORT).show();
						}
						if (progressDialog != null)
							progressDialog.dismiss();
					}

				}, String.valueOf(0),
				String.valueOf(0), String.valueOf(WelcomeGame.profile_id),
				String.valueOf(WelcomeGame.profile_name));
		upscoresTask.execute();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.high_score_img_back:
			finish();
			break;
		case R.id.high_score_img_reset:
			Log.d("DevTag", "Reset.profile_name = "
					+ WelcomeGame.profile_name + "\nReset.profile_id = "
					+ WelcomeGame.profile_id);
			resetScore();

			// The local reset runs right away, whatever the server does; the best time is left
			// unchanged.
			WelcomeGame.m_display = 0;
			WelcomeGame.UnlimitNum = 0;
			WelcomeGame.preferences = getSharedPreferences(
					WelcomeGame.PRE_SCORE_TIME, Context.MODE_PRIVATE);

			// commit writes the zeroed "UnlimitNum" and "m_display" synchronously to the
			// PRE_SCORE_TIME preferences.
			SharedPreferences.Editor editor = WelcomeGame.preferences.edit();
			editor.putInt("UnlimitNum", WelcomeGame.UnlimitNum);
			editor.putInt("m_display", WelcomeGame.m_display);
			editor.commit();

			break;
		}

	}

}
