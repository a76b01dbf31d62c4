package com.belridor.managerdata;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's images from the assets folder.
 */
public class ManagerData {
	private static AssetManager assetManager;

	public static void init(AssetManager mngr) {
		assetManager = mngr;
	}

	/**
	 * init must run first. Null is returned when the asset cannot be opened.
	 */
	public static Bitmap LoadImgFromAssets(String name) {
		try {
			InputStream in = assetManager.open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
