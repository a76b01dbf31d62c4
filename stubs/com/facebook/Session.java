/*
 * Stand-in for the Facebook SDK's Session (its sign-in service cannot be reached here, so it is
 * not rebuilt). Signing in opens a session for the user that the system properties
 * facebook.user.id and facebook.user.name name; with none named the sign-in is cancelled, as
 * when a user backs out of the real dialog.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final String KEY_USER_ID = "com.facebook.stand-in.user_id";
	private static final String KEY_USER_NAME = "com.facebook.stand-in.user_name";
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String userId, userName;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Signs in the user named by the system properties, and makes the session active. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		// allowLoginUI is ignored, and the callback runs before this returns, unlike the SDK,
		// where a sign-in through its login screen finishes later.
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.userId = System.getProperty("facebook.user.id");
		session.userName = System.getProperty("facebook.user.name");
		if (session.userId != null && session.userName != null)
			session.setState(SessionState.OPENED, null);
		else
			session.setState(SessionState.CLOSED_LOGIN_FAILED,
					new FacebookOperationCanceledException("Log in cancelled"));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.isOpened()) {
			bundle.putString(KEY_USER_ID, session.userId);
			bundle.putString(KEY_USER_NAME, session.userName);
		}
	}

	/** The session that saveSession put in the bundle, or null when it saved none. */
	public static Session restoreSession(Context context, StatusCallback callback, Bundle bundle) {
		if (bundle.getString(KEY_USER_ID) == null)
			return null;
		Session session = new Session(context);
		session.userId = bundle.getString(KEY_USER_ID);
		session.userName = bundle.getString(KEY_USER_NAME);
		session.state = SessionState.OPENED;
		session.addCallback(callback);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/** The signed-in user's id and name: the stand-in's answer to a request for the user. */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void closeAndClearTokenInformation() {
		userId = null;
		userName = null;
		setState(SessionState.CLOSED, null);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** The stand-in signs in without a login screen, so no result is ever its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, exception);
	}
}
