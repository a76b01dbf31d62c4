/*
 * Robolectric tests of a round, from the countdown to the result screen. Setup resets the statics
 * and sets a best of 5 points in 75 seconds before opening the menu; the result screen shows these
 * as the highest. The tests cover losing on a wrong letter or a burnt-out fuse, and scoring by
 * typing the shown text. They also cover the fuse path traced from the wire image, winning past
 * 500, reward levels, pause and resume, the time format, and leaving the countdown or a round.
 */
package com.belridor.activity;

import static com.belridor.activity.TestGame.click;
import static com.belridor.activity.TestGame.text;
import static com.belridor.activity.TestGame.type;
import static com.belridor.activity.TestGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belridor.typingchallenge.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	private WelcomeGame menu;

	@Before
	public void setUp() {
		TestGame.reset();
		WelcomeGame.UnlimitNum = 5;
		WelcomeGame.UnlimitTime = 75;
		menu = TestGame.menu();
	}

	@After
	public void tearDown() {
		TestGame.closeAll();
	}

	@Test
	public void wrongLetterExplodesTheBombAndShowsGameOver() {
		PlayBombActivity game = TestGame.startRound(menu);
		assertTrue(Arrays.asList(WelcomeGame.listText).contains(text(game, R.id.txt_random)));
		waitUntil(() -> text(game, R.id.txt_timer).length() > 0, 2000);
		assertEquals("0", text(game, R.id.txt_score));
		// The tick player is kept before the round ends, so its state can be checked after the
		// explosion.
		MediaPlayer tick = game.mp;

		GameResult result = TestGame.loseRound(game);
		// The tick must have stopped once the bomb explodes.
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tick).getState());
		assertEquals("Game Over!!", text(result, R.id.tv_text_result));
		assertEquals("0", text(result, R.id.game_result_tv_user_score));
		assertEquals("5", text(result, R.id.game_result_tv_highest_score));
		// The round lasts under ten seconds here, so its time is a single digit of seconds.
		assertTrue(text(result, R.id.game_result_tv_time).matches("\\d seconds"));
		// The stored best time of 75 seconds is shown as 1 minute 15 seconds.
		assertEquals("1 minute 15 seconds", text(result, R.id.game_result_tv_time_highest));

		click(result, R.id.game_result_img_play_again);
		assertEquals(PlayBombActivity.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		// Play again starts the next round directly, and the result screen finishes itself.
		assertTrue(result.isFinishing());
	}

	@Test
	public void typingTheTextScoresRelightsTheFuseAndIsSavedAsTheBest() {
		// With a best of 0, the point scored below is a new best, which is checked in the
		// preferences later.
		WelcomeGame.UnlimitNum = 0;
		PlayBombActivity game = TestGame.startRound(menu);
		// The fuse path starts at pixel (0, 3) of the wire image and ends at x 160.
		assertEquals(new Point(0, 3), game.fire_point.get(0));
		assertEquals(160, game.fire_point.get(game.fire_point.size() - 1).x);

		// Waiting for 8 means that the 9 read after scoring can only come from the timer being
		// raised by the correct text.
		waitUntil(() -> text(game, R.id.txt_timer).equals("8"), 3000);
		type(game, text(game, R.id.txt_random));
		// A correct text empties the field, and a new text from the list is shown.
		assertEquals("", text(game, R.id.edt_user_text));
		waitUntil(() -> text(game, R.id.txt_score).equals("1"), 2000);
		assertEquals("9", text(game, R.id.txt_timer));
		assertTrue(Arrays.asList(WelcomeGame.listText).contains(text(game, R.id.txt_random)));

		// Closing the round saves the best of 1 in the preferences. The static is zeroed next, so
		// the menu can only show "Score 1" by reading it back from there.
		TestGame.close(game);
		assertEquals(1, game.getSharedPreferences(WelcomeGame.PRE_SCORE_TIME, Context.MODE_PRIVATE)
				.getInt("UnlimitNum", -1));
		WelcomeGame.UnlimitNum = 0;
		assertEquals("Score 1", text(TestGame.menu(), R.id.mainmenu_tv_Untiscore));
	}

	@Test
	public void aWireThatRunsToTheLastColumnIsFollowedToItsEnd() {
		// A 4 by 3 image with one magenta row at y 1; the path must follow it to the last column,
		// x 3.
		Bitmap wires = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 4; x++)
			wires.setPixel(x, 1, Color.MAGENTA);
		// The image is set before the round starts, so the round traces this image.
		PlayBombActivity.bmp_make_wires = wires;
		PlayBombActivity game = TestGame.startRound(menu);
		assertEquals(Arrays.asList(new Point(0, 1), new Point(1, 1), new Point(2, 1), new Point(3, 1)), game.fire_point);
	}

	@Test
	public void fuseBurningDownExplodesTheBomb() {
		PlayBombActivity game = TestGame.startRound(menu);
		// With no typing, waiting up to 14 seconds lets the fuse burn out, and the result shows a
		// round of 10 seconds.
		GameResult result = TestGame.result(game, 14000);
		assertEquals("Game Over!!", text(result, R.id.tv_text_result));
		assertEquals("10 seconds", text(result, R.id.game_result_tv_time));
	}

	@Test
	public void passing500Wins() {
		PlayBombActivity game = TestGame.startRound(menu);
		// With count at 500, the next correct text scores 501, which ends the round as a win.
		PlayBombActivity.count = 500;
		type(game, text(game, R.id.txt_random));
		GameResult result = TestGame.result(game, 2000);
		assertEquals("Congratulation!!", text(result, R.id.tv_text_result));
		assertEquals("501", text(result, R.id.game_result_tv_user_score));
	}

	@Test
	public void rewardsRiseAtTheirThresholdsAndTheMenuShowsThem() {
		PlayBombActivity game = TestGame.startRound(menu);
		// Each row holds the score reached, the reward level expected and the drawable shown.
		int[][] thresholds = { { 20, 1, R.drawable.candy_reward }, { 50, 2, R.drawable.bronze_cup },
				{ 100, 3, R.drawable.silver_cup }, { 200, 4, R.drawable.gold_cup } };
		for (int[] threshold : thresholds) {
			scoreTo(game, threshold[0]);
			assertEquals(threshold[1], WelcomeGame.m_display);
			ImageView win = (ImageView) game.findViewById(R.id.img_win);
			assertEquals(View.VISIBLE, win.getVisibility());
			assertEquals(threshold[2], shadowOf(win.getDrawable()).getCreatedFromResId());
		}
		// Below 20 shows no reward, and the one already won is kept.
		scoreTo(game, 19);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.img_win).getVisibility());
		assertEquals(4, WelcomeGame.m_display);

		TestGame.close(game);
		// Zeroing the static level makes the menu's gold cup come from what the round saved when
		// it closed.
		WelcomeGame.m_display = 0;
		MainMenuTest.assertReward(TestGame.menu(), R.drawable.gold_cup);
	}

	@Test
	public void aRoundPausedAndResumedGoesOnAsOne() {
		PlayBombActivity game = TestGame.startRound(menu);
		// Pause and resume happen before any score; the single watcher checked below shows that
		// resuming added no second listener to the field.
		TestGame.pauseAndResume(game);
		scoreTo(game, 1);
		assertEquals("9", text(game, R.id.txt_timer));
		assertEquals(1, shadowOf((TextView) game.findViewById(R.id.edt_user_text)).getWatchers().size());

		// The round ends with a win, and the next one runs.
		PlayBombActivity.count = 500;
		type(game, text(game, R.id.txt_random));
		GameResult result = TestGame.result(game, 2000);
		click(result, R.id.game_result_img_play_again);
		// A new round after a win must start and run its timer.
		PlayBombActivity next = TestGame.follow(result, PlayBombActivity.class);
		waitUntil(() -> text(next, R.id.txt_timer).length() > 0, 2000);
	}

	private static void scoreTo(PlayBombActivity game, int score) {
		// count is set one below the target, so the correct text brings the score to it; a target
		// of 20 sets count to 19.
		PlayBombActivity.count = score - 1;
		type(game, text(game, R.id.txt_random));
		waitUntil(() -> text(game, R.id.txt_score).equals(String.valueOf(score)), 2000);
	}

	@Test
	public void resultShowsTimesInMinutesAndSeconds() {
		// Each case holds the round's time and the stored best time, in seconds. For example, 125
		// shows as 2 minutes 5 seconds, and 60 as "1 minute 0 seconds", with minute in the
		// singular.
		int[][] cases = { { 59, 45 }, { 60, 60 }, { 125, 130 } };
		String[][] shown = { { "59 seconds", "45 seconds" }, { "1 minute 0 seconds", "1 minute 0 seconds" },
				{ "2 minutes 5 seconds", "2 minutes 10 seconds" } };
		for (int i = 0; i < cases.length; i++) {
			WelcomeGame.UnlimitTime = cases[i][1];
			Intent intent = new Intent(menu, GameResult.class).putExtra("TIME_ALL", cases[i][0])
					.putExtra(PlayBombActivity.WIN_LOSE, "Game Over!!");
			GameResult result = TestGame.start(GameResult.class, intent);
			assertEquals(shown[i][0], text(result, R.id.game_result_tv_time));
			assertEquals(shown[i][1], text(result, R.id.game_result_tv_time_highest));
		}
	}

	@Test
	public void countdownRunsThenBackLeavesTheScreens() {
		click(menu, R.id.welcome_btn_start);
		SplashCount splash = TestGame.follow(menu, SplashCount.class);
		// The countdown shows 3 at once and 2 after one second.
		assertEquals("3", text(splash, R.id.splash_tv_count_number));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2", text(splash, R.id.splash_tv_count_number));
		// Closing the countdown before it ends and running five more seconds must start no round.
		TestGame.close(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());

		PlayBombActivity game = TestGame.startRound(menu);
		scoreTo(game, 1);
		// Back finishes the round and leaves the menu open underneath it.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
		assertFalse(menu.isFinishing());

		// The next round starts from no score.
		TestGame.close(game);
		PlayBombActivity next = TestGame.startRound(menu);
		waitUntil(() -> text(next, R.id.txt_score).length() > 0, 2000);
		assertEquals("0", text(next, R.id.txt_score));
	}
}
