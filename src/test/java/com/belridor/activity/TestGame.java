package com.belridor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belridor.activity.my_webservice.ConfigApp;
import com.belridor.activity.my_webservice.WSGet_Scores;
import com.belridor.facebook.PostPhoto;
import com.belridor.typingchallenge.R;
import com.facebook.Session;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import scoreserver.ScoreServer;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plays the host's part for the tests: sounds, static state, and following the screens. */
class TestGame {
	/** Clears what the game keeps in statics, as a new process would, and registers the sounds. */
	static void reset() {
		// Only the tracking is dropped here, and closeAll in tearDown is what closes the screens.
		running.clear();
		WelcomeGame.UnlimitNum = 0;
		WelcomeGame.UnlimitTime = 0;
		WelcomeGame.m_display = 0;
		WelcomeGame.profile_id = "";
		WelcomeGame.profile_name = "";
		PlayBombActivity.count = 0;
		PostPhoto.isLogin = false;
		PostPhoto.user_id = "user_id";
		PostPhoto.user_name = "user_name";
		// No session is left from an earlier test, so PostPhoto.init builds a new one.
		Session.setActiveSession(null);
		// The shadow player needs media info for every source it plays: here 300 ms long, with no
		// preparation delay.
		for (int sound : new int[] { R.drawable.tictac, R.drawable.bum })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
					"android.resource://com.belridor.typingchallenge/" + sound),
					new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	private static final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		// Tracked so that close and closeAll can take the screen down later.
		running.add(controller);
		return controller.get();
	}

	static WelcomeGame menu() {
		return start(WelcomeGame.class, null);
	}

	/** Takes the screen through onPause, onStop and onDestroy, as leaving it does. */
	static void close(Activity activity) {
		for (ActivityController<?> controller : running)
			if (controller.get() == activity) {
				// Removing inside the loop throws no ConcurrentModificationException, because the
				// loop returns straight away.
				running.remove(controller);
				controller.pause().stop().destroy();
				return;
			}
	}

	/** Pauses the screen and brings it back, as leaving the app for a moment does. */
	static void pauseAndResume(Activity activity) {
		for (ActivityController<?> controller : running)
			if (controller.get() == activity)
				controller.pause().resume();
	}

	/** Closes every screen still open, newest first, so that no round keeps running. */
	static void closeAll() {
		// Newest first, so a round is closed before the screens under it.
		while (!running.isEmpty())
			close(running.get(running.size() - 1).get());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts the screen that from started last, checking that it is the expected one. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// This consumes the intent, so a second follow from the same screen sees the next one or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T next = start(expected, intent);
		// A screen that finished itself is destroyed once the next one shows, as on a device.
		if (from.isFinishing())
			close(from);
		return next;
	}

	/** Start on the main menu, then the countdown, up to the running round. */
	static PlayBombActivity startRound(WelcomeGame menu) {
		click(menu, R.id.welcome_btn_start);
		SplashCount splash = follow(menu, SplashCount.class);
		// Four seconds covers the three countdown ticks and the tick that starts the round.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		return follow(splash, PlayBombActivity.class);
	}

	/** The score server stand-in, on the port that ws.root names. */
	static ScoreServer startServer() {
		try {
			ScoreServer server = new ScoreServer(URI.create(ConfigApp.WS_ROOT).getPort());
			server.start();
			return server;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The entries that the score server lists, best first. */
	static JSONArray scores() {
		return WSGet_Scores.getData();
	}

	/** Waits until the latest dialog, a progress dialog, has closed. */
	static void waitForDialogToClose() {
		// A dialog must have been shown already, because the latest one is the one checked.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
	}

	/** Types into the round's field as a player would. */
	static void type(PlayBombActivity game, String text) {
		((TextView) game.findViewById(R.id.edt_user_text)).setText(text);
	}

	/** Runs the main looper while the background work goes on, until the condition holds. */
	static void waitUntil(BooleanSupplier condition, long millis) {
		// This waits on the wall clock, because uploads and fetches run on real threads, and
		// idle() runs what they post back.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				// The short sleep gives the background threads time between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Ends a round with a wrong letter and opens the result screen that the explosion leads to. */
	static GameResult loseRound(PlayBombActivity game) {
		// A single "#" is expected to be wrong for any text.
		type(game, "#");
		return result(game, 5000);
	}

	/** Waits until the round ends and opens the result screen that it leads to. */
	static GameResult result(PlayBombActivity game, long millis) {
		// peek leaves the intent in place for follow to consume.
		waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null, millis);
		return follow(game, GameResult.class);
	}
}
