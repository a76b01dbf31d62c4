/*
 * Robolectric tests of Facebook sign-in as the main menu drives it. Each test resets the game's
 * statics, starts the score server and the menu, and sets the facebook.user.id and
 * facebook.user.name system properties that the assertions expect back as the user (1001, Ann
 * Lee). Teardown clears those properties, stops the server and closes every screen. The tests
 * cover the menu after log-in and log-out, the user carried into a posted score, a log-in with no
 * id, the invite toast and a session restored from a bundle.
 */
package com.belridor.activity;

import static com.belridor.activity.TestGame.click;
import static com.belridor.activity.TestGame.scores;
import static com.belridor.activity.TestGame.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belridor.facebook.PostPhoto;
import com.belridor.typingchallenge.R;
import com.facebook.Session;
import com.facebook.widget.ProfilePictureView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private ScoreServer server;
	private WelcomeGame menu;

	@Before
	public void setUp() {
		TestGame.reset();
		server = TestGame.startServer();
		menu = TestGame.menu();
		System.setProperty("facebook.user.id", "1001");
		System.setProperty("facebook.user.name", "Ann Lee");
	}

	@After
	public void tearDown() {
		System.clearProperty("facebook.user.id");
		System.clearProperty("facebook.user.name");
		server.stop();
		TestGame.closeAll();
	}

	private String picture(android.app.Activity activity, int id) {
		return ((ProfilePictureView) activity.findViewById(id)).getProfileId();
	}

	/** Plays a round that ends at once and waits for its score to be posted. */
	private JSONObject playAndPost() throws Exception {
		// The round ends on a wrong letter. The helper waits for the upload dialog to close before
		// reading the server's list, and takes its last entry.
		GameResult result = TestGame.loseRound(TestGame.startRound(menu));
		TestGame.waitForDialogToClose();
		TestGame.close(result);
		return scores().getJSONObject(scores().length() - 1);
	}

	@Test
	public void logInCarriesTheUserIntoTheGameAndLogOutResetsIt() throws Exception {
		click(menu, R.id.welcome_btn_login);
		assertEquals("Log out", text(menu, R.id.mainmenu_tv_login));
		assertEquals("Welcome, Ann Lee", text(menu, R.id.mainmenu_tv_welcome_user));
		assertEquals("1001", picture(menu, R.id.userImage));

		JSONObject posted = playAndPost();
		assertEquals("1001", posted.getString("id_fackebook"));
		// The asserted name has its space as a plus, as form encoding writes it.
		assertEquals("Ann+Lee", posted.getString("name"));

		click(menu, R.id.welcome_btn_login);
		assertEquals("LOG IN", text(menu, R.id.mainmenu_tv_login));
		assertEquals("Welcome, Player", text(menu, R.id.mainmenu_tv_welcome_user));
		assertNull(picture(menu, R.id.userImage));
		assertFalse(PostPhoto.isLogin);

		WelcomeGame.UnlimitNum = 0;
		posted = playAndPost();
		// With no one signed in, the posted id is the default user_id followed by a timestamp, as
		// ScoresTest's pattern spells out; the 2 is the first digit of its year.
		assertTrue(posted.getString("id_fackebook").startsWith("user_id2"));
		assertEquals("user_name", posted.getString("name"));
	}

	@Test
	public void withNoUserNamedLogInIsCancelled() {
		System.clearProperty("facebook.user.id");
		click(menu, R.id.welcome_btn_login);
		// The label keeps its initial "Log in", not the "LOG IN" that log-out writes, because the
		// cancelled log-in never reached onLogin.
		assertEquals("Log in", text(menu, R.id.mainmenu_tv_login));
		assertFalse(PostPhoto.isLogin);
		assertEquals("user_id", PostPhoto.user_id);
	}

	@Test
	public void inviteNeedsALogIn() {
		click(menu, R.id.welcome_btn_invite);
		assertEquals("You must be Log in first", ShadowToast.getTextOfLatestToast());
		click(menu, R.id.welcome_btn_login);
		click(menu, R.id.welcome_btn_invite);
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSavedSessionIsRestored() {
		click(menu, R.id.welcome_btn_login);
		Bundle saved = new Bundle();
		menu.onSaveInstanceState(saved);
		// reset clears the active session and the login flag, so the checks below can pass only if
		// the bundle is restored.
		TestGame.reset();

		WelcomeGame restored = Robolectric.buildActivity(WelcomeGame.class).setup(saved).get();
		assertTrue(PostPhoto.isLogin);
		assertEquals("Log out", text(restored, R.id.mainmenu_tv_login));
		assertEquals("Welcome, Ann Lee", text(restored, R.id.mainmenu_tv_welcome_user));
		assertTrue(Session.getActiveSession().isOpened());
	}
}
