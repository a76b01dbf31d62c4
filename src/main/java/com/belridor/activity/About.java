/*
 * Shows the about page with no title bar; the title feature must be requested before
 * setContentView.
 */
package com.belridor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.belridor.typingchallenge.R;

public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
	}
}
