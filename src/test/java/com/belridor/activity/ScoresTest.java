/*
 * Robolectric tests of the exchange with the score server; a local server is started before each
 * test and stopped after it. The tests check the entry posted when a round ends with a new best,
 * and the high-score list in order, best first, with its medals. They also check an empty list
 * when the server is down, and that progress dialogs close when screens are left while a
 * connection hangs. The last test covers the reset that posts a zero score and clears the local
 * best.
 */
package com.belridor.activity;

import static com.belridor.activity.TestGame.click;
import static com.belridor.activity.TestGame.scores;
import static com.belridor.activity.TestGame.text;
import static com.belridor.activity.TestGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belridor.activity.my_webservice.ConfigApp;
import com.belridor.typingchallenge.R;
import com.belridor.typingchallenge.task.UpscoresTask;
import com.facebook.widget.ProfilePictureView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
	private ScoreServer server;
	private WelcomeGame menu;

	@Before
	public void setUp() {
		TestGame.reset();
		server = TestGame.startServer();
		menu = TestGame.menu();
	}

	@After
	public void tearDown() {
		server.stop();
		TestGame.closeAll();
	}

	private void post(String score, String id, String name) throws Exception {
		// Waiting on the task's result means each entry is stored before the next post or the next
		// check.
		new UpscoresTask(menu, null, score, "30", id, name).execute().get();
	}

	@Test
	public void aNewBestScoreIsPostedFromTheResultScreen() throws Exception {
		PlayBombActivity game = TestGame.startRound(menu);
		// Scoring 1 beats the reset best of 0, so the result screen uploads the score behind an
		// "In progress" dialog.
		waitUntil(() -> text(game, R.id.txt_timer).equals("8"), 3000);
		TestGame.type(game, text(game, R.id.txt_random));
		waitUntil(() -> text(game, R.id.txt_score).equals("1"), 2000);
		GameResult result = TestGame.loseRound(game);
		assertEquals("In progress", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		TestGame.waitForDialogToClose();

		JSONObject entry = scores().getJSONObject(0);
		// With no one signed in, the id is the default user_id followed by digits grouped as the
		// pattern shows.
		assertTrue(entry.getString("id_fackebook").matches("user_id\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d-\\d\\d"));
		assertEquals("user_name", entry.getString("name"));
		assertEquals(1, entry.getInt("score"));
		assertTrue(entry.getInt("time") > 0);
		// The posted time is the round's time that was passed to the result screen as TIME_ALL.
		assertEquals(result.getIntent().getIntExtra("TIME_ALL", -1), entry.getInt("time"));
	}

	@Test
	public void highScoreListsTheEntriesBestFirstWithTheirMedals() throws Exception {
		post("60", "id_b", "Bob");
		// A name with a space and a non-ASCII letter must come back unchanged from the server.
		post("250", "id_a", "Zoë Ann");
		post("5", "id_d", "Dee");
		post("120", "id_c", "Cy Young");
		post("20", "id_e", "Eve");
		HighScore highScore = TestGame.start(HighScore.class, null);
		ListView list = (ListView) highScore.findViewById(R.id.lv_Items);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 5000);

		String[] names = { "Zoë Ann", "Cy Young", "Bob", "Eve", "Dee" };
		String[] scores = { "250", "120", "60", "20", "5" };
		String[] ids = { "id_a", "id_c", "id_b", "id_e", "id_d" };
		// The expected medals follow the reward thresholds: 250 gold, 120 silver, 60 bronze, 20
		// candy and no medal for 5.
		int[] medals = { R.drawable.gold_cup, R.drawable.silver_cup, R.drawable.bronze_cup, R.drawable.candy_reward, 0 };
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals((i + 1) + "." + names[i], text(row, R.id.tv_name));
			assertEquals("Score: " + scores[i], text(row, R.id.tv_score));
			assertEquals(ids[i], ((ProfilePictureView) row.findViewById(R.id.userImage)).getProfileId());
			// Rows alternate between the two medal views: even positions use metal_a, odd ones
			// metal_b.
			ImageView medal = (ImageView) row.findViewById(i % 2 == 0 ? R.id.high_score_img_metal_a : R.id.high_score_img_metal_b);
			if (medals[i] == 0)
				assertNull(medal.getDrawable());
			else
				assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void withTheServerStoppedTheListStaysEmpty() {
		// With nothing listening, the fetch fails, its dialog still closes and no adapter is set.
		server.stop();
		HighScore highScore = TestGame.start(HighScore.class, null);
		TestGame.waitForDialogToClose();
		assertNull(((ListView) highScore.findViewById(R.id.lv_Items)).getAdapter());
		// Back still finishes the screen when the list is empty.
		click(highScore, R.id.high_score_img_back);
		assertTrue(highScore.isFinishing());
	}

	@Test
	public void leavingAScreenWhileTheServerHasNotAnsweredClosesItsDialog() throws Exception {
		server.stop();
		// A server that takes the connection and never answers.
		try (ServerSocket silent = new ServerSocket(URI.create(ConfigApp.WS_ROOT).getPort(), 1,
				InetAddress.getLoopbackAddress())) {
			HighScore highScore = TestGame.start(HighScore.class, null);
			Dialog loading = ShadowDialog.getLatestDialog();
			// A result screen with a time posts a score, which opens a second dialog.
			GameResult result = TestGame.start(GameResult.class, new Intent(menu, GameResult.class).putExtra("TIME_ALL", 3));
			Dialog posting = ShadowDialog.getLatestDialog();
			// Both requests are still waiting on the silent socket.
			assertTrue(loading.isShowing() && posting.isShowing());
			// A round whose timer waits behind the upload can be left before its first frame.
			TestGame.close(TestGame.start(PlayBombActivity.class, null));
			TestGame.close(result);
			TestGame.close(highScore);
			// Closing the screens must dismiss their dialogs even though neither request was
			// answered.
			assertFalse(posting.isShowing());
			assertFalse(loading.isShowing());
		}
	}

	@Test
	public void resetPostsZeroForTheProfileAndClearsTheLocalBest() throws Exception {
		// Reset replaces this profile's entry of 80 with 0, so the server keeps one entry.
		post("80", "p1", "Ann");
		WelcomeGame.profile_id = "p1";
		WelcomeGame.profile_name = "Ann";
		WelcomeGame.UnlimitNum = 80;
		WelcomeGame.m_display = 2;
		HighScore highScore = TestGame.start(HighScore.class, null);
		TestGame.waitForDialogToClose();

		click(highScore, R.id.high_score_img_reset);
		waitUntil(() -> "Reset done".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// Reset must clear the best in memory and in the preferences, and the reward level as
		// well.
		assertEquals(1, scores().length());
		assertEquals(0, scores().getJSONObject(0).getInt("score"));
		assertEquals(0, WelcomeGame.UnlimitNum);
		assertEquals(0, WelcomeGame.m_display);
		assertEquals(0, highScore.getSharedPreferences(WelcomeGame.PRE_SCORE_TIME, Context.MODE_PRIVATE)
				.getInt("UnlimitNum", -1));
	}
}
