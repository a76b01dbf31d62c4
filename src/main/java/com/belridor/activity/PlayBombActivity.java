/*
 * Runs a timed typing round shown as a bomb with a burning fuse: the player must retype a randomly
 * chosen text before a 10-second countdown runs out. On each resume, init loads the shared bitmaps
 * and traces the fuse path, and playGame shows a text, attaches a TextWatcher that raises
 * isRightText or isWrongText, and starts the StartTimer AsyncTask. Its background loop advances
 * time_play, acts on those flags, restarts the countdown on a right text and ends it on a wrong
 * text or at the limit, then steps through the explosion frames. onProgressUpdate redraws the bomb
 * with getPageBitmap and updates score, timers and reward on the UI thread, and the round ends by
 * opening GameResult. State passes between the two threads through instance fields and through
 * static fields of WelcomeGame, which onStop writes to preferences.
 */
package com.belridor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Region;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.belridor.managerdata.ManagerData;
import com.belridor.managerdata.Sprite;
import com.belridor.typingchallenge.R;

import java.util.ArrayList;
import java.util.Random;

public class PlayBombActivity extends Activity {

	/**
	 * Explosion frames are static, so they are shared across instances; init loads them only while
	 * null and onDestroy recycles and nulls them.
	 */
	static Bitmap[] explosion = null;
	public static String WIN_LOSE = "win_lose";
	private String 	LOG = "BelriDor";
	private StartTimer startTimer = null;
	/**
	 * True during the countdown; once false, the background loop plays the explosion and
	 * getPageBitmap draws explosion frames instead of the fuse.
	 */
	private Boolean isGameRun = true;
	/**
	 * While false, the background loop keeps resetting time_begin, so paused time is not added to
	 * time_play or time_total.
	 */
	private Boolean isPlaying = true;
	
	static Bitmap bmp_make_wires = null;
	static Bitmap bmp_wires = null;
	static Bitmap bmp_bom_b = null;
	/**
	 * Frame handed to img_bomb; getPageBitmap recycles the previous frame before allocating the
	 * next.
	 */
	static Bitmap m_bitmap = null;
	private TextView txt_score;
	private TextView txt_timer;
	private TextView txt_timer_all_h;
	private TextView txt_timer_all_m;
	private TextView txt_timer_all_s;
	private ImageView img_bomb;
	private TextView txt_random;
	private EditText edt_user_text;
	private RelativeLayout screen_game_rl_icon;
	private RelativeLayout screen_game_ln_score_time;
	private RelativeLayout rl_imamge_user;
	private String textRandom;
	int count_text =0;
	Random random = new Random();
	Point fire_start_point = new Point(24, 7);
	/**
	 * Ordered fuse pixels in make_wires.png coordinates, built once per instance because init
	 * fills it only while it is empty.
	 */
	public ArrayList<Point> fire_point = new ArrayList<Point>();
	/**
	 * Current explosion frame, advanced by the background loop and read by getPageBitmap and
	 * onPostExecute.
	 */
	int index = 0; 
	Sprite sp_fire;
	long timeLimit = 10000; // 10 seconds for time limit
	/**
	 * time_begin is the timestamp up to which elapsed time has been counted; time_play is
	 * milliseconds into the current countdown; time_total is milliseconds over the whole round.
	 */
	long time_begin = -1;
	long time_play = 0; //current time is started
	long time_total = 0;
	private final int ID_ACTION_FIRE = 0;
	MediaPlayer mp= null;
	/**
	 * Set by the TextWatcher on the UI thread and consumed and cleared by the background loop.
	 */
	Boolean isRightText = false;
	Boolean isWrongText = false;
	Boolean isWin = false;
	/**
	 * Static score, read and raised by the background loop and shown by onProgressUpdate.
	 */
	public static int count = 0;
	private TextView tv_win;
	private ImageView img_win;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_game);
		setfullScreen(findViewById(R.id.rl_bg_app), PlayBombActivity.this);
		// Each round starts from no score, however the last one ended.
		count = 0;
		//Private preference Welcome Game
		WelcomeGame.preferences= getSharedPreferences(WelcomeGame.PRE_SCORE_TIME, Context.MODE_PRIVATE);
		// The stored best score and best time are loaded, and the current static value is kept as
		// the default when a key is absent.
		WelcomeGame.UnlimitNum = WelcomeGame.preferences.getInt("UnlimitNum", WelcomeGame.UnlimitNum);
		WelcomeGame.UnlimitTime = WelcomeGame.preferences.getInt("UnlimitTime", WelcomeGame.UnlimitTime);
		tv_win = (TextView)findViewById(R.id.tv_win);
		img_win = (ImageView)findViewById(R.id.img_win);
		// create txt_time
		txt_timer = (TextView)findViewById(R.id.txt_timer);
		txt_timer_all_h = (TextView)findViewById(R.id.txt_timer_all_h);
		txt_timer_all_m = (TextView)findViewById(R.id.txt_timer_all_m);
		txt_timer_all_s = (TextView)findViewById(R.id.txt_timer_all_s);
		// create txt_score
		txt_score = (TextView)findViewById(R.id.txt_score);
		
		rl_imamge_user = (RelativeLayout)findViewById(R.id.rl_imamge_user);
		screen_game_ln_score_time = (RelativeLayout)findViewById(R.id.screen_game_ln_score_time);
		if (WelcomeGame.profile_id != "user_id") {
			ProfilePictureView user_pics = (ProfilePictureView) findViewById(R.id.screen_game_userImage);
			user_pics.setProfileId(WelcomeGame.profile_id);
		}
		// bomb block
		img_bomb = (ImageView)findViewById(R.id.img_bomb);
		screen_game_rl_icon = (RelativeLayout)findViewById(R.id.screen_game_rl_icon);
		// get text random
		txt_random = (TextView)findViewById(R.id.txt_random);
		edt_user_text = (EditText)findViewById(R.id.edt_user_text);
		Log.d("TypingDebug", "Play screen ." +
				"profile_id"+WelcomeGame.profile_id +
				"\nPlay screen profile_name"+WelcomeGame.profile_name);
	}

	/**
	 * method to set layout receive screen resolution.
	 */
	public static void setfullScreen(View view, Activity mactivity) {
		// The view's layout params get the display's pixel width and height; the change shows at
		// the next layout pass.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mactivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
	}

	private void init() {
		Resources res = getResources();
		AssetManager mngr = getAssets();
		// ManagerData receives the asset manager before any LoadImgFromAssets call below uses it.
		ManagerData.init(mngr);
		String[] str_explosions = res.getStringArray(R.array.explosions);
		int i;
		// Static bitmaps load only while null, so a later resume reuses them, while a new instance
		// after onDestroy loads them again.
		if (explosion == null) {
			explosion = new Bitmap[str_explosions.length];
			for (i = 0; i < str_explosions.length; i++) {
				// Each name in R.array.explosions gets ".png" appended to form the asset file
				// name.
				explosion[i] = ManagerData.LoadImgFromAssets((str_explosions[i]) + ".png");
			}
		}
		
		if (bmp_wires == null) {
			bmp_wires = ManagerData.LoadImgFromAssets("wires.png");
		}
		
		if (bmp_bom_b == null) {
			bmp_bom_b = ManagerData.LoadImgFromAssets("bom_b.png");
		}
		
		if (fire_point.size() == 0) {
			if (bmp_make_wires == null) {
				bmp_make_wires = ManagerData.LoadImgFromAssets("make_wires.png");
			}
			
			// the wire path starts at the first magenta pixel
			fire_start_point = null;
			// The scan runs column by column, top to bottom, and the outer test stops at the first
			// hit, so the start is the leftmost magenta pixel, topmost within its column; with
			// magenta at (5,0), (3,10) and (3,2) it picks (3,2).
			for (i = 0; i < bmp_make_wires.getWidth() && fire_start_point == null; i++)
				for (int j = 0; j < bmp_make_wires.getHeight(); j++) {
					if (bmp_make_wires.getPixel(i, j) == Color.MAGENTA) {
						fire_start_point = new Point(i, j);
						break;
					}
				}
			
			// follow pixels of the same color to the right
			Point fire_next_point = fire_start_point;
			// The colour is read from the start pixel, so the path follows magenta pixels.
			int color = bmp_make_wires.getPixel(fire_next_point.x, fire_next_point.y);
			
			// Each step moves one column right, trying up-right, then right, then down-right, and
			// the path ends at the first column with no matching neighbour, or at the last column.
			while (fire_next_point != null) {
				fire_point.add(fire_point.size(), fire_next_point);
				
				if (fire_next_point.x < bmp_make_wires.getWidth() - 1) {
					// From (10,5) the path goes to (11,4) if it matches, else (11,5), else (11,6);
					// the y tests keep getPixel inside the bitmap on the top and bottom rows.
					if (fire_next_point.y > 0 && bmp_make_wires.getPixel(fire_next_point.x + 1, fire_next_point.y - 1) == color)
						fire_next_point = new Point(fire_next_point.x + 1, fire_next_point.y - 1);
					else if (bmp_make_wires.getPixel(fire_next_point.x + 1, fire_next_point.y) == color)
							fire_next_point = new Point(fire_next_point.x + 1, fire_next_point.y);
					else if (fire_next_point.y < bmp_make_wires.getHeight() - 1
							&& bmp_make_wires.getPixel(fire_next_point.x + 1, fire_next_point.y + 1) == color)
							fire_next_point = new Point(fire_next_point.x + 1, fire_next_point.y + 1);
					else
						fire_next_point = null;
				} else fire_next_point = null;
			}
		}
		
		// The sprite of an earlier resume is destroyed before a new one is made.
		if (sp_fire != null)
			sp_fire.destroy();
		Bitmap bmp_fire = ManagerData.LoadImgFromAssets("fire.png");
		// addAction below registers frames 0 to 3 of this sprite under ID_ACTION_FIRE.
		sp_fire = new Sprite(bmp_fire, 4, 1);
		int[] frame = new int[4];
		frame[0] = 0;
		frame[1] = 1;
		frame[2] = 2;
		frame[3] = 3;
		
		sp_fire.addAction(ID_ACTION_FIRE, frame);
	}
	
	public void stopCount(View v) {
		// Expects playGame to have created startTimer; cancel(true) makes the background loops
		// return at their next isCancelled check.
		startTimer.cancel(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the sound, cancels the timer and finishes, and the key event is still passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mp.stop();
			if(startTimer != null)
			if (startTimer.isCancelled() == false) {
				startTimer.cancel(true);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		Log.i("Bomb debug", "onDestroy !"); 
		// The task is cancelled first so its loop stops producing frames from the bitmaps recycled
		// below.
		if (startTimer != null) {
			if (startTimer.isCancelled() == false) {
				startTimer.cancel(true);
				startTimer = null;
			}
		}
		// Static bitmaps are recycled and nulled so the next instance's init loads fresh ones
		// instead of using recycled ones.
		if(explosion!=null){
			for (int i = 0; i < explosion.length; i++) {
				explosion[i].recycle();
			}
			explosion = null;
		}
		
		// m_bitmap is null while the round has drawn no frame yet.
		if (m_bitmap != null && !m_bitmap.isRecycled()) {
			m_bitmap.recycle();
		}
		m_bitmap = null;
		
		if (!bmp_make_wires.isRecycled()) {
			bmp_make_wires.recycle();
		}
		bmp_make_wires = null;
		
		if (!bmp_wires.isRecycled()) {
			bmp_wires.recycle();
		}
		bmp_wires = null;
		
		if (!bmp_bom_b.isRecycled()) {
			bmp_bom_b.recycle();
		}
		bmp_bom_b = null;
				
		sp_fire.destroy();
		
		super.onDestroy();
	}
	@Override
    protected void onPause(){
		super.onPause();
    	isPlaying = false;
    	mp.pause();
    	// Time since time_begin is added to the countdown and time_begin restarts, so the pause
    	// itself is not counted.
    	time_play += System.currentTimeMillis() - time_begin;
        time_begin = System.currentTimeMillis();
    }
    @Override
    protected void onResume(){
    	super.onResume();
        // onResume restarts the ticking sound, runs init and shows a new text with a relit fuse
        // each time the screen comes back; the timer task started first goes on.
        playMedia(R.drawable.tictac, true);
		isPlaying = true;
    	time_begin = System.currentTimeMillis();
    	init();
    	playGame();
	}
    /**
     * show result of the game.
     * @param time_all total playing time in seconds
     */
    private void result_game(int time_all){
    	// The timer is cancelled before leaving; GameResult receives total seconds under TIME_ALL
    	// and the lose message under WIN_LOSE, and finish removes this screen from the back stack.
    	if(startTimer != null)
		if(startTimer.isCancelled() == false) {
			startTimer.cancel(true);
			startTimer = null;
		}
		mp.stop();
		Intent i = new Intent(PlayBombActivity.this,GameResult.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TIME_ALL", time_all);
		bundle.putString(WIN_LOSE, "Game Over!!");
		i.putExtras(bundle);
		startActivity(i);
		finish();
    }
    
    /**
     * Shows the random text, timer and score, listens to the user's input
     * through a TextWatcher and starts the game timer.
     */

	private void playGame() {
		screen_game_rl_icon.setVisibility(View.VISIBLE);
		screen_game_ln_score_time.setVisibility(View.VISIBLE);
		// kiem tra gia tri trong txt_random va txt_user .
		// lay text trong danh sach ngau nhien .
		isPlaying = true;
		// time_play is reset to 0, so the fuse is drawn whole for the new text.
		time_play = 0;
		time_begin = System.currentTimeMillis();
		// nextInt needs a non-empty listText; it returns an index from 0 to length minus 1.
		int index = random.nextInt(WelcomeGame.listText.length);
		txt_random.setText(WelcomeGame.listText[index]);
		// su kien nhap chu khi nguoi dung nhap .
		// The listener and the timer task are started on the first call only.
		if (startTimer == null)
		edt_user_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The target is read from txt_random on every change, so it follows each new text.
				textRandom = txt_random.getText().toString().trim();

				// Shorter input is checked one character at a time, ignoring case; with target
				// "Cat", typing "cb" compares 'b' with 'a' and flags a wrong text.
				if (s.length() < textRandom.length()) {
					for (int i = 0; i < s.length(); i++) {
						if (!(String.valueOf(s.charAt(i)).trim()
								.equalsIgnoreCase(String.valueOf(textRandom
										.charAt(i)).trim()))) {
					 		isWrongText = true;
						}
					}
				} else if (s.length() == textRandom.length()) {
					// At full length the whole input is compared ignoring case; on a match a new
					// text is shown, and clearing the box fires this method again with empty
					// input, which takes the first branch and compares nothing.
					if (s.toString().trim().equalsIgnoreCase(textRandom.trim())) {
						// Neu gia tri bang nhau thi set gia tri moi cho
						// txt_random.
						int index = random.nextInt(WelcomeGame.listText.length);
						txt_random.setText(WelcomeGame.listText[index]);
						edt_user_text.setText("");
						isRightText = true;
					} else {

						isWrongText = true;
					}
				} else {
					isWrongText = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (startTimer == null) {
			startTimer = new StartTimer();
			startTimer.execute();
		}
	}
	
	private void playMedia(int idAudio, boolean isLoop){
		// The player before, such as the looping tick, is released so that it stops.
		if (mp != null)
			mp.release();
		// MediaPlayer.create returns a prepared player, so start can follow at once.
		mp = MediaPlayer.create(this, idAudio);
		mp.setLooping(isLoop);
		mp.start();
	}
	
  	private class StartTimer extends AsyncTask<Void, Integer, Void> {
		private static final int UPDATE_TIME_UI = 1;
		private int h = 0;
		private int m = 0;
		private int s = 0;
		/**
		 * ta_time holds total round seconds and tb_time the seconds left in the countdown; both
		 * are written in the background loop and read in onProgressUpdate.
		 */
		private int ta_time;
		private int tb_time;
		
		@Override
		protected Void doInBackground(Void... tmp) {
			while (isGameRun) {
				Log.i("Bomb debug", "Lap game!"); 
				// The inner loop makes a pass about every 100 ms until time_play reaches
				// timeLimit; then the outer loop ends because isGameRun becomes false.
				while (time_play < timeLimit) {
					if(isPlaying == false){
						time_begin = System.currentTimeMillis();
					} else {
						time_play += System.currentTimeMillis() - time_begin;
						time_total += System.currentTimeMillis() - time_begin;
						time_begin = System.currentTimeMillis();
						// Neu isRightText == true . set time_play = 1
						if (isRightText) {
							 // A correct text restarts the countdown: time_play goes back to 1 ms,
							 // the score goes up by one and the best score is raised if needed.
							 // The flag is cleared at once, so a text typed right meanwhile is kept.
							 isRightText = false;
							 time_play = 1;
							 count++;
							 WelcomeGame.UnlimitNum = Math.max(count, WelcomeGame.UnlimitNum);
							
						}
						// Publish time_play for timer
						tb_time = (int) (timeLimit - time_play) / 1000;
						ta_time = (int) (time_total) / 1000;
						//Neu nguoi choi nhap sai 1 tu --> game over ,true.
						if(isWrongText){
							isGameRun = false;
							tb_time = -1;
							isWrongText = false;
							time_play = 11000;
							
						}
						// A score above 500 sets isWin, and onProgressUpdate then opens GameResult
						// with the win message.
						if(count > 500){
							isWin = true;
						}
						publishProgress(UPDATE_TIME_UI);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					if (isCancelled())
						return null;
				}
				isGameRun = false;
				if (isCancelled())
					return null;
			}
			// Game over, ready to display animation.
			while (true) {
				// Animation
				index = (index + 1) % explosion.length;			
				if(index == 1){
					//Play Sound
					playMedia(R.drawable.bum, false);
				}
				// Value 0 matches no switch case, so only the bomb image and the hiding of the
				// panels are updated.
				publishProgress(0);
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				// The animation stops after the last frame; with 10 frames it shows 1 to 9 and
				// returns.
				if (isGameRun == false && index >= explosion.length - 1) {
					// Stop game
					isPlaying = false;
					return null;
				}
				if (isCancelled())
					return null;
			}
		}	  
 
		@Override
		protected void onProgressUpdate(Integer... values) {	    
			// Update bomb block image
			img_bomb.setImageBitmap(getPageBitmap());
			// Update timer
			// convert to h,m,s .
			h = ta_time / 3600;
			m = ta_time % 3600 / 60;
			s = ta_time % 60;
			switch (values[0]) {
			case UPDATE_TIME_UI:
				// Best time and reward level only rise, since each is taken as the max with the
				// stored value.
				WelcomeGame.UnlimitTime = Math.max(ta_time, WelcomeGame.UnlimitTime);
				txt_timer.setText(tb_time + "");
				txt_score.setText(count+"");
				img_win.setVisibility(View.VISIBLE);
				// Reward tiers: 200 gives level 4, 100 gives 3, 50 gives 2 and 20 gives 1; below
				// 20 the reward is hidden.
				if(count >= 200){
					WelcomeGame.m_display = Math.max(4, WelcomeGame.m_display);
					tv_win.setText("congratulation! you get a ");
					img_win.setImageResource(R.drawable.gold_cup);
				}
				else if(count >= 100){
					WelcomeGame.m_display = Math.max(3, WelcomeGame.m_display);
					tv_win.setText("congratulation! you get a ");
					img_win.setImageResource(R.drawable.silver_cup);
				}
				else if(count >= 50){
					WelcomeGame.m_display = Math.max(2, WelcomeGame.m_display);
					tv_win.setText("congratulation! you get a ");
					img_win.setImageResource(R.drawable.bronze_cup);
				}
				else if(count >= 20){
					WelcomeGame.m_display = Math.max(1, WelcomeGame.m_display);
					tv_win.setText("congratulation! you get a ");
					img_win.setImageResource(R.drawable.candy_reward);
				}
				else{
					WelcomeGame.m_display = Math.max(0, WelcomeGame.m_display);
					tv_win.setText("");	
					img_win.setVisibility(View.INVISIBLE);
				}
				
				// Hours always get a leading "0"; minutes and seconds get one only below 10, so
				// 1:02:05 shows "01", "02", "05".
				if (m < 10 && s < 10) {
					txt_timer_all_h.setText("0" + h);
					txt_timer_all_m.setText("0" + m);
					txt_timer_all_s.setText("0" + s);
				} else if (m >= 10 && s >= 10) {
				    txt_timer_all_h.setText("0"+h);
					txt_timer_all_m.setText(m+"");
					txt_timer_all_s.setText(s+"");
				}else if (m >= 10 && s < 10) {
				        txt_timer_all_h.setText("0"+h);
					txt_timer_all_m.setText(m+"");
					txt_timer_all_s.setText("0"+s);
				}else if (m < 10 && s >= 10) {
					txt_timer_all_h.setText("0"+h);
					txt_timer_all_m.setText("0"+m);
					txt_timer_all_s.setText(s+"");
				}
				break;
			}
			// After the countdown ends, the game panels are hidden so the explosion stands alone.
			if (isGameRun == false) {
				// hide layout playGame
				screen_game_rl_icon.setVisibility(View.INVISIBLE);
				rl_imamge_user.setVisibility(View.INVISIBLE);
				screen_game_ln_score_time.setVisibility(View.INVISIBLE);
			}			
			
			// A win stops the sound, cancels the task and opens GameResult with the total seconds
			// and the win message.
			if (isWin) {
				isPlaying = false;	
				mp.stop();
				
				if (startTimer.isCancelled() == false) {
					startTimer.cancel(true);
				}
				Intent i = new Intent(PlayBombActivity.this,GameResult.class);
				Bundle bundle = new Bundle();
				bundle.putInt("TIME_ALL", ta_time);
				bundle.putString(WIN_LOSE, "Congratulation!!");
				i.putExtras(bundle);
				startActivity(i);
				finish();
				isWin = false;
			}
		}
	    @Override
	    protected void onPostExecute(Void result) {
	    	super.onPostExecute(result);
			// The result opens only after the explosion reached its last frame; the labels are
			// cleared first.
			if (isGameRun == false && index >= explosion.length - 1) {
				txt_timer.setText("");
				txt_timer_all_h.setText("");
				txt_timer_all_m.setText("");
				txt_timer_all_s.setText("");
				txt_score.setText("");
				result_game(ta_time);
			}			
		}	  
	}
	private Bitmap getPageBitmap() {
		// Every frame is a fresh 512×512 bitmap.
		int bmp_width = 512;
		int bmp_height = 512;
		
		// Offset of the wire image from the bomb image's top-left corner.
		int bom_b_mk_x = -78;
		int bom_b_mk_y = -5;
		if (m_bitmap != null)
			m_bitmap.recycle();
		m_bitmap = Bitmap.createBitmap(bmp_width, bmp_height, Bitmap.Config.ARGB_8888);
		Canvas canvas_bom_b = new Canvas(m_bitmap);
		if (!isGameRun) {
			Bitmap bmp_explosion = explosion[index];
			// The bomb body is drawn under only the first 8 explosion frames.
			if (index < 8)
				canvas_bom_b.drawBitmap(bmp_bom_b, 168, 158, null);
			canvas_bom_b.drawBitmap(bmp_explosion, 0, 0, null);
		} else {
			// The bomb is centred; a 200-pixel-wide bomb gives x = (512 − 200) / 2 = 156.
			int bmp_bom_b_x = (bmp_width - bmp_bom_b.getWidth()) / 2;
			int bmp_bom_b_y = (bmp_height - bmp_bom_b.getHeight()) / 2;
			canvas_bom_b.drawBitmap(bmp_bom_b, bmp_bom_b_x, bmp_bom_b_y, null);

			// the burnt part of the wire is clipped away up to the fire position
			int pos = (int) Math.min(time_play * fire_point.size() / timeLimit, fire_point.size() - 1);
			Point point = fire_point.get(pos);
			// Clipping left of the fire's x hides the burnt part of the wire.
			canvas_bom_b.clipRect(bmp_bom_b_x + bom_b_mk_x + point.x, 0,
					bmp_width, bmp_height);
			canvas_bom_b.drawBitmap(bmp_wires, bmp_bom_b_x + bom_b_mk_x,
					bmp_bom_b_y + bom_b_mk_y, null);
			// REPLACE restores the full clip so the fire sprite is not cut off.
			canvas_bom_b.clipRect(0, 0, bmp_width, bmp_height, Region.Op.REPLACE);

			// The sprite is placed 32 pixels left of and above the fire point.
			sp_fire.setPosition(
					bmp_bom_b_x + bom_b_mk_x + point.x - 32, 
					bmp_bom_b_y + bom_b_mk_y + point.y - 32, 1);
			sp_fire.Draw(canvas_bom_b);
		}
		return m_bitmap;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Save Data to preference
		WelcomeGame.preferences=getSharedPreferences(WelcomeGame.PRE_SCORE_TIME,Context.MODE_PRIVATE);
		// Best score, best time and reward level are written, and commit writes them
		// synchronously.
		SharedPreferences.Editor editor= WelcomeGame.preferences.edit();
		editor.putInt("UnlimitNum", WelcomeGame.UnlimitNum);
		editor.putInt("UnlimitTime", WelcomeGame.UnlimitTime);
		editor.putInt("m_display", WelcomeGame.m_display);
		editor.commit();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Values come from onSaveInstanceState below; getInt gives 0 for a missing key.
		WelcomeGame.UnlimitNum = savedInstanceState.getInt("UnlimitNum");
		WelcomeGame.UnlimitTime = savedInstanceState.getInt("UnlimitTime");
		WelcomeGame.m_display = savedInstanceState.getInt("m_display");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the current values to the out state
		outState.putInt("UnlimitNum", WelcomeGame.UnlimitNum);
		outState.putInt("UnlimitTime", WelcomeGame.UnlimitTime);
		outState.putInt("m_display", WelcomeGame.m_display);
	}
}
