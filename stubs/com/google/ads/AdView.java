// Stand-in for the ad SDK's banner: it logs the request and fetches and draws nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The SDK fetches an ad asynchronously; this only logs.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner requested");
	}
}
