/*
 * Keeps the Facebook sign-in state in statics that the main menu shares. init must run first. It
 * stores the activity, takes the active session, or one restored from the saved bundle, or a new
 * one, and makes it active. If that session is already open, it fills the user at once. login
 * opens the active session with the shared callback, which fills user_id, user_name and the menu
 * views when the session reports open. onStart, onStop and onActivityResult forward to the active
 * session, so they need the session that init set.
 */
package com.belridor.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belridor.activity.WelcomeGame;
import com.belridor.typingchallenge.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.ProfilePictureView;

/**
 * Signs the player in with Facebook and keeps who is signed in.
 */
public class PostPhoto {
	public static boolean isLogin = false;
	/**
	 * These placeholder values stay until onLogin replaces them with the session's id and name.
	 */
	public static String user_id = "user_id";
	public static String user_name = "user_name";
	private static Activity activity;

	private static Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only an open session fills the user; any other state changes nothing here.
			if (session.isOpened())
				onLogin(session);
		}
	};

	public static void init(Activity mactivity, Bundle savedInstanceState) {
		activity = mactivity;
		Session session = Session.getActiveSession();
		// The saved bundle is used only when no session is already active.
		if (session == null && savedInstanceState != null)
			session = Session.restoreSession(activity, statusCallback, savedInstanceState);
		if (session == null)
			session = new Session(activity);
		Session.setActiveSession(session);
		isLogin = session.isOpened();
		if (isLogin)
			onLogin(session);
	}

	public static void login() {
		Session.openActiveSession(activity, true, statusCallback);
	}

	/** Fills the user and shows it on the main menu, the mirror of WelcomeGame's log-out. */
	private static void onLogin(Session session) {
		isLogin = true;
		user_id = session.getUserId();
		user_name = session.getUserName();
		// The activity given to init must hold the welcome text and picture views that are filled
		// below.
		WelcomeGame.mainmenu_tv_login.setText("Log out");
		((TextView) activity.findViewById(R.id.mainmenu_tv_welcome_user)).setText("Welcome, " + user_name);
		((ProfilePictureView) activity.findViewById(R.id.userImage)).setProfileId(user_id);
	}

	public static void onStart() {
		Session.getActiveSession().addCallback(statusCallback);
	}

	public static void onStop() {
		Session.getActiveSession().removeCallback(statusCallback);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}
}
