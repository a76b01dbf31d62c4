/*
 * Stand-in for Google Mobile Ads' InterstitialAd (there is no ad server here): no ad ever
 * loads, so isLoaded() is false and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped here, so no ad event reaches it.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
