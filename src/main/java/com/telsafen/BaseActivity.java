/*
 * Base activity for screens with audio and ads: one MediaPlayer field, a playing flag set through
 * IsPoemPlay, and one-call banner and interstitial requests.
 */
package com.telsafen;

import android.app.Activity;
import android.media.MediaPlayer;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class BaseActivity extends Activity {
	MediaPlayer mMediaPlayer;
	boolean isPoemPlaying;

	public void stopAudio() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// Nulling the field makes a repeated stopAudio do nothing and lets callers test for a
			// live player.
			mMediaPlayer = null;
		}
	}

	public void IsPoemPlay(boolean playing) {
		isPoemPlaying = playing;
	}

	public void initializeAd(AdView adView) {
		adView.loadAd(new AdRequest());
	}

	public void initializeIntAd() {
		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.loadAd(new AdRequest());
		interstitial.show();
	}
}
