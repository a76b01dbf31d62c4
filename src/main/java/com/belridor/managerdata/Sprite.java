package com.belridor.managerdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.HashMap;

/**
 * A sheet of equal frames (columns x rows) played as named sequences of frames.
 */
public class Sprite {
	private Bitmap bitmap;
	private int frameWidth, frameHeight, columns;
	private HashMap<Integer, int[]> actions = new HashMap<Integer, int[]>();
	private int actionId;
	private int step = 0;
	private int x = 0, y = 0;
	private float scale = 1;

	public Sprite(Bitmap bitmap, int columns, int rows) {
		this.bitmap = bitmap;
		this.columns = columns;
		// Integer division: a sheet 100 pixels wide with 3 columns gives 33-pixel frames, and the
		// last pixel column is never drawn.
		frameWidth = bitmap.getWidth() / columns;
		frameHeight = bitmap.getHeight() / rows;
	}

	/** Names a sequence of frames; the first action added is the one drawn. */
	public void addAction(int id, int[] frames) {
		if (actions.isEmpty())
			actionId = id;
		actions.put(id, frames);
	}

	/** Places the frame's top left corner at x, y, drawn at scale times its size. */
	public void setPosition(int x, int y, float scale) {
		this.x = x;
		this.y = y;
		this.scale = scale;
	}

	/** Draws the current frame of the action and steps to the next one. */
	public void Draw(Canvas canvas) {
		int[] action = actions.get(actionId);
		// Drawing before any addAction fails here, because no action is set.
		int frame = action[step];
		step = (step + 1) % action.length;
		// Frames are counted row by row: with 4 columns, frame 6 is column 2 of row 1.
		int left = (frame % columns) * frameWidth;
		int top = (frame / columns) * frameHeight;
		Rect src = new Rect(left, top, left + frameWidth, top + frameHeight);
		// The int cast truncates the scaled size, so 33 pixels at scale 1.5 draws 49 wide.
		Rect dst = new Rect(x, y, x + (int) (frameWidth * scale), y + (int) (frameHeight * scale));
		canvas.drawBitmap(bitmap, src, dst, null);
	}

	public void destroy() {
		// This check lets destroy be called more than once.
		if (!bitmap.isRecycled())
			bitmap.recycle();
	}
}
