/*
 * Runs the main menu of a typing game. On creation it loads a custom font and parses a bundled XML
 * asset into the shared listText array. It also restores a reward level and score from shared
 * preferences and shows them, then loads an ad. Buttons either open other activities or drive
 * Facebook login, logout and a friend-invite dialog, with login state kept in static fields of
 * PostPhoto. The activity forwards its start, stop, result and save callbacks to PostPhoto or the
 * Facebook Session, so the login state survives those lifecycle steps. Most state is public
 * static, so it outlives any single instance.
 */
package com.belridor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.android.Facebook;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.belridor.facebook.PostPhoto;
import com.belridor.managerdata.SitesList;
import com.belridor.managerdata.XMLHandler;
import com.belridor.typingchallenge.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WelcomeGame extends Activity implements View.OnClickListener {
	private String LOG = "BelriDor";

	private RelativeLayout rl_all_mainmenu;
	public static TextView mainmenu_tv_login;
	private TextView mainmenu_tv_title, mainmenu_tv_start, mainmenu_tv_high_score,
			mainmenu_tv_invite, mainmenu_tv_welcome_user,mainmenu_tv_Untiscore ;
	public static Typeface typeface;
	private ImageView mainmenu_img_reward;
	public static Facebook fb = null;
	public static String access_token = null;
	public static long expires = 0;
	public static int UnlimitNum, UnlimitTime;

	private SitesList sitesList;
	private ArrayList<String> texts;
	/**
	 * Holds the same strings as texts, in the same order; it is rebuilt on each successful
	 * onCreate.
	 */
	public static String[] listText;
	public static String deviceid;
	/**
	 * Opened on the "score_time" preferences file in private mode; it is null until the first
	 * onCreate that passes the task-root check.
	 */
	public static SharedPreferences preferences;
	public static String PRE_SCORE_TIME = "score_time";

	public static String profile_name = "", profile_id = "";
	/**
	 * Reward level from 0 to 4: 0 hides the reward image and 1 to 4 pick an image; any other value
	 * leaves the image visible with whatever it last showed.
	 */
	public static int m_display = 0;

	/**
	 * texts must exist before onCreate, because getTextfromXML appends to it.
	 */
	public WelcomeGame() {
		texts = new ArrayList<String>();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_btn_start:
			Intent start = new Intent(WelcomeGame.this, SplashCount.class);
			// The profile name and id are copied at the moment Start is pressed, so the values in
			// use are those current at that moment.
			profile_name = PostPhoto.user_name;
			profile_id = PostPhoto.user_id;
			startActivity(start);
			break;
		case R.id.welcome_btn_about:
			Intent about = new Intent(WelcomeGame.this, About.class);
			startActivity(about);
			break;
		case R.id.welcome_btn_high_score:
			Intent highScore = new Intent(WelcomeGame.this, HighScore.class);
			startActivity(highScore);

			break;
		case R.id.welcome_btn_login:
			// For logout, the Facebook session is closed first, and then the PostPhoto user fields
			// are reset to the placeholder strings "user_id" and "user_name". Finally the profile
			// picture and labels are cleared.
			if (PostPhoto.isLogin == true) {
				callFacebookLogout(WelcomeGame.this);
				PostPhoto.isLogin = false;
				
				PostPhoto.user_id = "user_id";
				
				PostPhoto.user_name = "user_name";
				 ProfilePictureView userPicture = (ProfilePictureView)findViewById(R.id.userImage);
			     userPicture.setProfileId(null);
				mainmenu_tv_login.setText("LOG IN");
				mainmenu_tv_welcome_user.setText("Welcome, Player");

			} else {
				// Login is handed to PostPhoto; this branch does not change the button label
				// itself.
				PostPhoto.login();

			}
			break;
		case R.id.welcome_btn_invite:

			// Invites need an active login, because the request dialog is built on the active
			// Facebook session.
			if (PostPhoto.isLogin == true) {
				
				sendRequestDialog();
			} else {
				Toast.makeText(WelcomeGame.this, "You must be Log in first",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the activity is not the root of its task, it finishes at once, and none of its
		// views or static fields are set up by this instance.
		if (!isTaskRoot()) {
			finish();
		} else {
			setContentView(R.layout.mainmenu);


				
			rl_all_mainmenu = (RelativeLayout) findViewById(R.id.rl_all_mainmenu);
			typeface = Typeface.createFromAsset(getAssets(),
					"fonts/KiloGram_KG.otf");
			// Appends the parsed strings to texts, which are then copied into listText further
			// down.
			getTextfromXML();
			mainmenu_tv_title = (TextView) findViewById(R.id.mainmenu_tv_title);
			mainmenu_tv_start = (TextView) findViewById(R.id.mainmenu_tv_start);
			mainmenu_tv_high_score = (TextView) findViewById(R.id.mainmenu_tv_high_score);
			mainmenu_tv_invite = (TextView) findViewById(R.id.mainmenu_tv_invite);
			mainmenu_tv_login = (TextView) findViewById(R.id.mainmenu_tv_login);
			mainmenu_tv_welcome_user = (TextView) findViewById(R.id.mainmenu_tv_welcome_user);
			mainmenu_tv_Untiscore = (TextView) findViewById(R.id.mainmenu_tv_Untiscore);
			
			mainmenu_img_reward = (ImageView) findViewById(R.id.mainmenu_img_reward);
			preferences = getSharedPreferences(PRE_SCORE_TIME, Context.MODE_PRIVATE);

			// Each stored value defaults to the current static value, so a missing key keeps the
			// value in memory (0 on a fresh process).
			m_display = preferences.getInt("m_display", m_display);
			UnlimitNum =  preferences.getInt("UnlimitNum", UnlimitNum);
			
			// The view is made visible first so that an earlier INVISIBLE state is undone. For
			// example, with m_display 3 the view becomes visible and shows the silver cup.
			mainmenu_img_reward.setVisibility(View.VISIBLE);
			if (m_display == 0)
				mainmenu_img_reward.setVisibility(View.INVISIBLE);
			else if (m_display == 1)
				mainmenu_img_reward.setImageResource(R.drawable.candy_reward);
			else if (m_display == 2)
				mainmenu_img_reward.setImageResource(R.drawable.bronze_cup);
			else if (m_display == 3)
				mainmenu_img_reward.setImageResource(R.drawable.silver_cup);
			else if (m_display == 4)
				mainmenu_img_reward.setImageResource(R.drawable.gold_cup);
			
			Log.d("HaiNguyen", "Main UnlimitNum = "+UnlimitNum);
			mainmenu_tv_Untiscore.setText("Score "+UnlimitNum);
			
			
			mainmenu_tv_title.setTypeface(typeface);
			mainmenu_tv_start.setTypeface(typeface);
			mainmenu_tv_high_score.setTypeface(typeface);
			mainmenu_tv_invite.setTypeface(typeface);
			mainmenu_tv_login.setTypeface(typeface);
			// PostPhoto is initialised before isLogin is read, so that the label can reflect a
			// session restored from savedInstanceState.
			PostPhoto.init(this, savedInstanceState);
			if (PostPhoto.isLogin == true)
				mainmenu_tv_login.setText("Log out");
			else
				mainmenu_tv_login.setText("Log in");

			// The array size equals the number of parsed strings, so it is empty when the XML gave
			// none.
			listText = new String[texts.size()];
			for (int i = 0; i < texts.size(); i++) {
				listText[i] = texts.get(i);

			}
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is used only for logging and to register this device as an ad test
			// device.
			deviceid = tm.getDeviceId();
			Log.d("HaiNguyen", "deviceid = " + deviceid);
			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) this.findViewById(R.id.adView);
			// Requests from the emulator and from this device are marked as test requests.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(deviceid)
					.build();

			adView.loadAd(adRequest);

		}

	}

	/**
	 * Parses the "hard_data.xml" asset with a SAX reader and XMLHandler, then reads the result
	 * from the static XMLHandler.sitesList.
	 */
	private void getTextfromXML() {
		// receiving XML object and passing to parser
		AssetManager assetManager;
		InputSource inStr = null;
		try {

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// receiving XML object
			assetManager = getAssets();
			inStr = new InputSource(assetManager.open("hard_data.xml"));
			// initializing our XMLHandler
			XMLHandler myXMLHandler = new XMLHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(inStr);

		} catch (Exception e) {
			// Parse failures are only printed, and the code still goes on to read
			// XMLHandler.sitesList afterwards.
			System.out.println("XML Pasing Excpetion = " + e);
		} finally {
			// The asset stream is closed whether or not parsing succeeded.
			try {
				// inStr stays null if creating the parser or opening the asset threw before it was
				// assigned.
				if (inStr != null)
					inStr.getByteStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sitesList = XMLHandler.sitesList;
		// Each string is appended without clearing texts first, so a second call on the same
		// instance would duplicate the entries.
		for (int i = 0; i < sitesList.getText().size(); i++) {
			texts.add(sitesList.getText().get(i));

		}

	}

	/**
	 * When an active session exists, it is closed only if it is still open. When there is no
	 * active session, a new one is created, made active and closed, which clears any cached token
	 * for the context.
	 */
	private void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {

			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {

			session = new Session(context);
			Session.setActiveSession(session);

			session.closeAndClearTokenInformation();

		}

	}

	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", "Join with us");
		
		params.putString("data", "I just scored "+UnlimitNum+" points! Can you beat it?");

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
				WelcomeGame.this, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					public void onComplete(Bundle values,
							FacebookException error) {
						// A cancellation error is shown as "Request cancelled", and every other
						// error is shown as "Network Error".
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(getApplicationContext(),
										"Request cancelled", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Network Error", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// A result with no error but without a "request" id is also treated as
							// a cancellation.
							final String requestId = values.getString("request");
							if (requestId != null) {
								Toast.makeText(getApplicationContext(),
										"Request sent", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Request cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

				}).build();
		requestsDialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Forwards the start and stop events so that PostPhoto can follow the activity's visible
		// lifetime.
		PostPhoto.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		PostPhoto.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes on back, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// This repeats the display logic from onCreate using the static m_display and UnlimitNum
		// values. It does not re-read preferences, so only changes made to those static fields
		// appear on return.
		mainmenu_img_reward.setVisibility(View.VISIBLE);
		if (m_display == 0)
			mainmenu_img_reward.setVisibility(View.INVISIBLE);
		else if (m_display == 1)
			mainmenu_img_reward.setImageResource(R.drawable.candy_reward);
		else if (m_display == 2)
			mainmenu_img_reward.setImageResource(R.drawable.bronze_cup);
		else if (m_display == 3)
			mainmenu_img_reward.setImageResource(R.drawable.silver_cup);
		else if (m_display == 4)
			mainmenu_img_reward.setImageResource(R.drawable.gold_cup);
		
		Log.d("HaiNguyen", "Main UnlimitNum = "+UnlimitNum);
		mainmenu_tv_Untiscore.setText("Score "+UnlimitNum);
		
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result goes to PostPhoto first, so that a login flow started by PostPhoto can
		// complete.
		PostPhoto.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The active Facebook session is stored in the bundle, which onCreate later passes on to
		// PostPhoto.init.
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

}
