/*
 * Robolectric tests of the main menu. The first test stores a best score of 42 and reward level 2
 * in shared preferences, then starts the menu. It checks the typeface, texts and reward image, and
 * the 14 texts loaded for typing. It then checks that the start, about and high-score buttons each
 * start the expected screen. The second test sets each reward level from 0 to 4 and checks the
 * image that a new menu shows for it.
 */
package com.belridor.activity;

import static com.belridor.activity.TestGame.click;
import static com.belridor.activity.TestGame.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belridor.typingchallenge.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher activity, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() {
		TestGame.reset();
	}

	@After
	public void tearDown() {
		TestGame.closeAll();
	}

	@Test
	public void menuStartsAndEachButtonReachesItsScreen() {
		// These values are written before the menu starts, because the menu reads them as it
		// opens: 42 must show as "Score 42" and level 2 as the bronze cup.
		RuntimeEnvironment.getApplication().getSharedPreferences(WelcomeGame.PRE_SCORE_TIME, Context.MODE_PRIVATE)
				.edit().putInt("UnlimitNum", 42).putInt("m_display", 2).commit();
		WelcomeGame menu = TestGame.menu();

		assertNotNull(WelcomeGame.typeface);
		for (int id : new int[] { R.id.mainmenu_tv_title, R.id.mainmenu_tv_start, R.id.mainmenu_tv_login })
			assertSame(WelcomeGame.typeface, ((TextView) menu.findViewById(id)).getTypeface());
		assertEquals("Typing Game", text(menu, R.id.mainmenu_tv_title));
		assertEquals("Score 42", text(menu, R.id.mainmenu_tv_Untiscore));
		assertEquals("Log in", text(menu, R.id.mainmenu_tv_login));
		assertReward(menu, R.drawable.bronze_cup);
		assertEquals(14, WelcomeGame.listText.length);
		assertEquals("hello world", WelcomeGame.listText[0]);
		assertEquals("high score", WelcomeGame.listText[13]);

		click(menu, R.id.welcome_btn_start);
		TestGame.follow(menu, SplashCount.class);
		click(menu, R.id.welcome_btn_about);
		About about = TestGame.follow(menu, About.class);
		// The content frame's first child is the about layout's root, whose first child holds the
		// about text.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about_text), ((TextView) page.getChildAt(0)).getText().toString());
		click(menu, R.id.welcome_btn_high_score);
		TestGame.follow(menu, HighScore.class);
	}

	@Test
	public void rewardImageFollowsTheStoredReward() {
		int[] rewards = { 0, R.drawable.candy_reward, R.drawable.bronze_cup, R.drawable.silver_cup, R.drawable.gold_cup };
		for (int m_display = 0; m_display < rewards.length; m_display++) {
			WelcomeGame.m_display = m_display;
			assertReward(TestGame.menu(), rewards[m_display]);
		}
	}

	static void assertReward(WelcomeGame menu, int drawable) {
		ImageView reward = (ImageView) menu.findViewById(R.id.mainmenu_img_reward);
		// Level 0 hides the image. Every other level must show the drawable created from the given
		// resource.
		if (drawable == 0) {
			assertEquals(View.INVISIBLE, reward.getVisibility());
		} else {
			assertEquals(View.VISIBLE, reward.getVisibility());
			assertEquals(drawable, shadowOf(reward.getDrawable()).getCreatedFromResId());
		}
	}
}
