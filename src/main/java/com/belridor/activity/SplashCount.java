/*
 * Counts down on the main thread before a round. onCreate calls the count task once directly, and
 * the task then reposts itself every second through the handler. When the count reaches zero, the
 * task starts PlayBombActivity and finishes. onDestroy removes the pending task, so a closed
 * screen neither updates its text nor starts a round.
 */
package com.belridor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.belridor.typingchallenge.R;

/**
 * Counts down before a round, then starts PlayBombActivity.
 */
public class SplashCount extends Activity {
	private TextView splash_tv_count_number;
	private int count_number = 3;
	private Handler mHandler = new Handler();

	private Runnable mCountTask = new Runnable() {
		public void run() {
			// With count_number at 3, the task shows 3, 2 and 1 at 0, 1 and 2 seconds, then starts
			// the round at 3 seconds.
			if (count_number == 0) {
				startActivity(new Intent(SplashCount.this, PlayBombActivity.class));
				finish();
			} else {
				splash_tv_count_number.setText(String.valueOf(count_number));
				count_number--;
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		TextView splash_tv_line1 = (TextView) findViewById(R.id.splash_tv_line1);
		splash_tv_count_number = (TextView) findViewById(R.id.splash_tv_count_number);
		splash_tv_line1.setTypeface(WelcomeGame.typeface);
		splash_tv_count_number.setTypeface(WelcomeGame.typeface);
		// Running the task here puts 3 on screen at once instead of after a one-second delay.
		mCountTask.run();
	}

	@Override
	protected void onDestroy() {
		// Leaving with the back key stops the countdown, so no round starts.
		mHandler.removeCallbacks(mCountTask);
		super.onDestroy();
	}
}
