/*
 * Stand-in for the Facebook SDK's WebDialog (Facebook cannot be reached here). The requests
 * dialog completes at once: sent, with a request id, when the session is open, and with a
 * FacebookException when it is not.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {
	private final Session session;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		if (session != null && session.isOpened()) {
			Bundle values = new Bundle();
			values.putString("request", UUID.randomUUID().toString());
			listener.onComplete(values, null);
		} else {
			listener.onComplete(null, new FacebookException("The session is not open"));
		}
	}

	public static class RequestsDialogBuilder {
		private final Session session;
		private OnCompleteListener listener;

		/**
		 * The context and parameters are ignored, unlike the SDK, which builds its requests dialog
		 * from them.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}
}
