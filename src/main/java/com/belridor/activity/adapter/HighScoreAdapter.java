/*
 * Turns a list of player rows, each a string map read through the KEY_ constants, into rows for a
 * high-score list. getView inflates a new row on each call and picks one of two layouts by whether
 * the position is even or odd. It then fills in a ranked name, a medal image, the score text and a
 * profile picture id.
 */
package com.belridor.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.belridor.typingchallenge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HighScoreAdapter extends BaseAdapter implements  OnClickListener{
	private Activity activity;
	private  ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater=null;
	
	/**
	 * Each row map must carry these keys, and the value under KEY_MEDAL must parse as an integer;
	 * KEY_TIME is never read here.
	 */
	public static String KEY_ID_FACEBOOK ="id_fackebook";
	public static String  KEY_NAME = "name";
	public static String  KEY_SCORE = "score";
	public static String  KEY_TIME = "time";
	public static String KEY_MEDAL = "medal";
	
	public HighScoreAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		 this.activity = a;
	        // Keeps the caller's list itself, so getCount and getView read whatever it holds when
	        // they run.
	        data=d;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map, so callers needing player data index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=null;
		// Position 0 is even, so the first row uses high_score_cellview and the _a medal image;
		// odd rows use the second layout and the _b image.
		if (position % 2 ==0) {

			vi=inflater.inflate(R.layout.high_score_cellview, null);
			HashMap<String, String> player = data.get(position);
			//set name
			TextView tv_name = (TextView) vi.findViewById(R.id.tv_name);
			// Rank is position plus one, so position 2 shows "3." followed by the name.
			tv_name.setText(String.format("%d.%s", position+1, player.get(KEY_NAME)));
			// set img metal
			ImageView img = (ImageView) vi.findViewById(R.id.high_score_img_metal_a);
			// Integer.parseInt throws NumberFormatException if the medal value is missing or not
			// numeric; 1 to 4 pick candy, bronze, silver and gold, and any other number leaves the
			// layout's image.
			if (Integer.parseInt(player.get(KEY_MEDAL)) == 0) {
				// no medal
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 1) {
				
				
				img.setImageResource(R.drawable.candy_reward);
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 2) {
				
				img.setImageResource(R.drawable.bronze_cup);
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 3) {
				
				img.setImageResource(R.drawable.silver_cup);
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 4)	{
				
				img.setImageResource(R.drawable.gold_cup);
			}
			//set score
			TextView tv_score = (TextView) vi.findViewById(R.id.tv_score);
			tv_score.setText(String.format("Score: %s", player.get(KEY_SCORE)));
			
			ProfilePictureView userPicture = (ProfilePictureView) vi.findViewById(R.id.userImage);
			userPicture.setProfileId(player.get(KEY_ID_FACEBOOK));

		}else {
			// Same filling as the even branch, against the second layout.
			vi=inflater.inflate(R.layout.high_score_cellview2, null);
			HashMap<String, String> player = data.get(position);
			//set name
			TextView tv_names = (TextView) vi.findViewById(R.id.tv_name);
			tv_names.setText(String.format("%d.%s", position+1, player.get(KEY_NAME)));
			//set img metal
			ImageView img = (ImageView) vi.findViewById(R.id.high_score_img_metal_b);
			if (Integer.parseInt(player.get(KEY_MEDAL)) == 0) {
				// no medal
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 1) {
				
				img.setImageResource(R.drawable.candy_reward);
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 2) {
				
				img.setImageResource(R.drawable.bronze_cup);
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 3) {
				
				img.setImageResource(R.drawable.silver_cup);
			}else if (Integer.parseInt(player.get(KEY_MEDAL)) == 4) {
				
				img.setImageResource(R.drawable.gold_cup);
			}
			
			TextView tv_score = (TextView) vi.findViewById(R.id.tv_score);
			tv_score.setText(String.format("Score: %s", player.get(KEY_SCORE)));
			
			ProfilePictureView userPicture = (ProfilePictureView) vi.findViewById(R.id.userImage);
			userPicture.setProfileId(player.get(KEY_ID_FACEBOOK));
		}
		return vi;
	}

	@Override
	public void onClick(View v) {

	}

}
