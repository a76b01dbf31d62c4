/*
 * Shows the end-of-round screen. It reads the win/lose text and total seconds from the launching
 * intent, compares the round's count in PlayBombActivity with the best count and best time kept in
 * static fields of WelcomeGame, and then resets the round count to zero. When the count reaches
 * the best, postScore shows a progress dialog, arms a timeout on mHandler and runs an
 * UpscoresTask. Whichever of the task callback or the timeout runs first closes the dialog, and
 * onDestroy clears both. An interstitial ad is requested at creation and shown as soon as it
 * loads.
 */
package com.belridor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.widget.ProfilePictureView;
import com.belridor.activity.my_webservice.WSPost_Scores;
import com.belridor.typingchallenge.R;
import com.belridor.typingchallenge.task.IDataHandler;
import com.belridor.typingchallenge.task.UpscoresTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GameResult extends Activity implements View.OnClickListener {
	private String LOG = "AppLog";
	private ImageView game_result_img_play_again;
	private TextView tv_text_result; // contain text: win or lose
	private TextView game_result_tv_title, game_result_tv_play_again,
			game_result_tv_user_score_title, game_result_tv_user_score,
			game_result_tv_time_highest_title, game_result_tv_highest_score,
			game_result_tv_time_user_title, game_result_tv_highest_score_title,
			game_result_tv_time_highest, game_result_tv_time;
	// "win" or "lose" text, read from the intent extras
	private String title = "win_lose";
	/**
	 * Total seconds of the round from the "TIME_ALL" extra; formatted for display and sent by
	 * postScore.
	 */
	private int time = 0;
	public WSPost_Scores wsPost = new WSPost_Scores();
	private UpscoresTask upscoresTask = null;
	protected Handler mHandler = new Handler();
	/**
	 * Null until postScore runs; shared by the upload callback, the timeout runnable and
	 * onDestroy.
	 */
	protected ProgressDialog progressDialog = null;
	/**
	 * Milliseconds the upload dialog may stay open before mRunnable closes it.
	 */
	protected long time_limit = 15000;
	private AdRequest adRequest = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_result);
		game_result_img_play_again = (ImageView) findViewById(R.id.game_result_img_play_again);
		tv_text_result = (TextView) findViewById(R.id.tv_text_result);
		game_result_tv_title = (TextView) findViewById(R.id.game_result_tv_title);
		
		game_result_tv_play_again = (TextView) findViewById(R.id.game_result_tv_play_again);
		game_result_tv_user_score_title = (TextView) findViewById(R.id.game_result_tv_user_score_title);
		game_result_tv_user_score = (TextView) findViewById(R.id.game_result_tv_user_score);
		game_result_tv_time_highest_title = (TextView) findViewById(R.id.game_result_tv_time_highest_title);
		game_result_tv_highest_score = (TextView) findViewById(R.id.game_result_tv_highest_score);
		
		game_result_tv_time_user_title = (TextView) findViewById(R.id.game_result_tv_time_user_title);
		game_result_tv_highest_score_title = (TextView) findViewById(R.id.game_result_tv_highest_score_title);
		
		game_result_tv_time_highest = (TextView) findViewById(R.id.game_result_tv_time_highest);
		game_result_tv_time = (TextView) findViewById(R.id.game_result_tv_time);
		tv_text_result.setTypeface(WelcomeGame.typeface);
		game_result_tv_time_user_title.setTypeface(WelcomeGame.typeface);
		game_result_tv_highest_score_title.setTypeface(WelcomeGame.typeface);
		game_result_tv_time_highest.setTypeface(WelcomeGame.typeface);
		game_result_tv_time.setTypeface(WelcomeGame.typeface);
		game_result_tv_title.setTypeface(WelcomeGame.typeface);
		game_result_tv_play_again.setTypeface(WelcomeGame.typeface);// play again
		game_result_tv_user_score_title.setTypeface(WelcomeGame.typeface);// Your score is
		game_result_tv_user_score.setTypeface(WelcomeGame.typeface);// [ count ]
		game_result_tv_time_highest_title.setTypeface(WelcomeGame.typeface);// Best time
		game_result_tv_highest_score.setTypeface(WelcomeGame.typeface);// [UnlimitNum]
		if (WelcomeGame.profile_id != "user_id" ) {
			ProfilePictureView user_pics = (ProfilePictureView) findViewById(R.id.game_result_userImage);
			user_pics.setProfileId(WelcomeGame.profile_id);
	
		}
		Log.d("DevTag", "PlayBombActivity.count = " + PlayBombActivity.count
				+ "\nWelcomeGame.UnlimitNum = " + WelcomeGame.UnlimitNum);
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when "TIME_ALL" is absent, which displays as "0 seconds".
		title = extras.getString(PlayBombActivity.WIN_LOSE);
		time = extras.getInt("TIME_ALL");
		// post the score, with this round's time, when it reaches the high score
		if (PlayBombActivity.count >= WelcomeGame.UnlimitNum) {
			postScore();
		}
		// Example: 150 gives 150/60 = 2, so "2 minutes 30 seconds"; 75 gives "1 minute 15
		// seconds"; 45 gives "45 seconds".
		if (time / 60 > 1) {
			game_result_tv_time.setText(time / 60 + " minutes " + time % 60
					+ " seconds");
		} else if (time / 60 == 1) {
			game_result_tv_time.setText(time / 60 + " minute " + time % 60
					+ " seconds");
		} else {
			game_result_tv_time.setText(time % 60 + " seconds");
		}

		// The count is shown here before it is zeroed below, so the next round starts from 0.
		game_result_tv_user_score.setText(String.valueOf(PlayBombActivity.count));// count
		game_result_tv_highest_score.setText(String.valueOf(WelcomeGame.UnlimitNum));// UnlimitNum

		// set score to 0

		PlayBombActivity.count = 0;

		// Example: UnlimitTime 75 gives "1 minute 15 seconds" and 130 gives "2 minutes 10
		// seconds".
		if (WelcomeGame.UnlimitTime < 60) {
			game_result_tv_time_highest.setText(String.valueOf(WelcomeGame.UnlimitTime) + " seconds");

		} else if (WelcomeGame.UnlimitTime >= 60
				&& WelcomeGame.UnlimitTime < 120) {
			game_result_tv_time_highest.setText("1 minute "
					+ WelcomeGame.UnlimitTime % 60 + " seconds");

		} else {
			game_result_tv_time_highest.setText(WelcomeGame.UnlimitTime / 60
					+ " minutes " + WelcomeGame.UnlimitTime % 60 + " seconds");
		}

		// get text win or lose from PlayBombActivity
		tv_text_result.setText(title);

		// Starts a new round and finishes this screen, so back from the new round does not return
		// here.
		game_result_img_play_again.setOnClickListener(new View.OnClickListener() {
			/**
			 * play again
			 */
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GameResult.this, PlayBombActivity.class);
				startActivity(i);
				finish();
			}
		});

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// Both the emulator and WelcomeGame.deviceid are marked as test devices for this request.
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(WelcomeGame.deviceid).build();

		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);

		// The ad is shown from onAdLoaded, so it appears over the result as soon as loading
		// completes; a failed load only reaches the default handling and nothing is shown.
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The upload goes on, but its dialog and timeout end with the screen.
		mHandler.removeCallbacks(mRunnable);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/*
	 * Add ADS to GameResultActivity
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Back finishes the activity and still passes the key on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * send score to server
	 */
	private void postScore() {
		Calendar datetime = Calendar.getInstance();
		// Pattern gives year-month-day, then a colon, then 12-hour hour-minute-second.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd:hh-mm-ss");
		String date = df.format(datetime.getTime());
		// players without a profile get an id made unique by the current date
		if(WelcomeGame.profile_id.equals("user_id")){
			// WelcomeGame.profile_id is static, so after this suffix later posts in the same
			// process reuse the suffixed id instead of making a new one.
			WelcomeGame.profile_id = WelcomeGame.profile_id + date;
			Log.d("DevTag", "post id = " + WelcomeGame.profile_id);
			Log.d("DevTag", "post name = " + WelcomeGame.profile_name);
		}
		
		Log.d("DevTag", "date = " + date);

		// The dialog must exist before the timeout is posted, because mRunnable reads it without a
		// null check.
		progressDialog = ProgressDialog.show(GameResult.this,
				"In progress", "Please wait while posting your score...");
		mHandler.postDelayed(mRunnable, time_limit);
		// Arguments go in this order: best count, this round's seconds, profile id, profile name,
		// all as strings.
		upscoresTask = new UpscoresTask(GameResult.this,
				new IDataHandler<String>() {

					@Override
					public void onSuccess(String data) {
						// onSuccess is the only callback handled, so a missing connection is
						// reported from here.
						if (!upscoresTask.isConnected()) {
							Toast.makeText(GameResult.this,
									"Please connect the internet",
									Toast.LENGTH_SHORT).show();
						}
						if(progressDialog != null) {
							progressDialog.dismiss();
						}
					}

				}, String.valueOf(WelcomeGame.UnlimitNum), String.valueOf(time), String.valueOf(WelcomeGame.profile_id),
				String.valueOf(WelcomeGame.profile_name));
		upscoresTask.execute();
	}

	/**
	 * Acts only while the dialog is still showing, so it does nothing once onSuccess has closed
	 * it; removing itself clears any other pending copy.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				mHandler.removeCallbacks(this);
				if (!upscoresTask.isConnected()) {
					Toast.makeText(GameResult.this, "Please connect the internet",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The back image closes the screen; other ids are ignored.
		case R.id.game_result_img_back:
			finish();
			break;
		}

	}
}
