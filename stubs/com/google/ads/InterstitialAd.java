// Stand-in for the ad SDK's interstitial: it logs what is asked and fetches and shows nothing.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
	/**
	 * The activity is ignored, unlike in the SDK.
	 */
	public InterstitialAd(Activity activity) {
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial requested");
	}

	public void show() {
		Log.i("Ads", "interstitial shown");
	}
}
