/*
 * An activity that plays one of seventeen raw audio clips, chosen by a view's numeric tag, and
 * swaps a play or pause image on that clip's state view, found by id name. playPoem either pauses
 * or resumes the clip already loaded, or releases the old player and creates a new one; the toggle
 * button's state decides whether clips loop. A screen-bright wake lock is acquired in onCreate,
 * released in onPause and onBackClick, and taken again in onResume. The static field points at the
 * live instance until onDestroy.
 */
package com.telsafen;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.seldario.R;

public class Poem extends BaseActivity {
	/**
	 * Index into mPoemArray of the clip last loaded; it starts at 0, so the first new selection
	 * clears the image on imgPoemState0.
	 */
	int mCurrentPoemIndex;
	boolean isToggled;
	boolean isPoemPlayed;
	static Poem poem;
	PowerManager pm;
	PowerManager.WakeLock wl;
	/**
	 * Counts fresh starts that were not seeks; it is reset to 0 once it reaches 4.
	 */
	int poemsStartedSinceAd = 0;
	
	/**
	 * A position in this array is the index parsed from a view's tag, so tags must be 0 to 16; a
	 * larger value throws inside playPoem's try block, which then sets the player to null.
	 */
	private int[] mPoemArray = {
			R.raw.poeem1,R.raw.poeem2,
			R.raw.poeem3,R.raw.poeem4,R.raw.poeem5
			,R.raw.poeem6,R.raw.poeem7,R.raw.poeem8
			,R.raw.poeem9,R.raw.poeem10,R.raw.poeem11,
			R.raw.poeem12,R.raw.poeem13,R.raw.poeem14,
			R.raw.poeem15,R.raw.poeem16
			,R.raw.poeem17
			
			
	};

	public void onBackClick(View view) {
		wl.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	public void onPlayPoemClick(View view) {
		// The tag must be a decimal string; for example, tag "3" plays the fourth clip, and false
		// with -1 means start from the beginning.
		int index = Integer.parseInt(view.getTag().toString());
		playPoem(index, false, -1);
	}

	public View getPoemStateView(int poemIndex) {
		// Builds an id name such as imgPoemState5 and resolves it at runtime; if no such id
		// exists, getIdentifier returns 0 and findViewById returns null.
		String poemIdName = "imgPoemState" + poemIndex;
		int ResourceID = getResources().getIdentifier(poemIdName, "id",
				getPackageName());
		return findViewById(ResourceID);
	}

	public void playPoem(final int poemIndex, boolean seekto, int length) {
		try {
			// The same clip is already loaded, so the call acts as a play or pause toggle on the
			// existing player instead of recreating it.
			if (this.mMediaPlayer != null && mCurrentPoemIndex == poemIndex) {

				if (this.mMediaPlayer.isPlaying()) {
					isPoemPlayed = true;
					this.mMediaPlayer.pause();
					getPoemStateView(poemIndex).setBackgroundResource(
							R.drawable.play);
				} else {
					if (isToggled) {
						isPoemPlayed = true;
						this.mMediaPlayer.setLooping(true);
						this.mMediaPlayer.start();
						getPoemStateView(poemIndex).setBackgroundResource(
								R.drawable.pause);
					} else {
						isPoemPlayed = true;
						this.mMediaPlayer.start();
						getPoemStateView(poemIndex).setBackgroundResource(
								R.drawable.pause);
					}

				}
			} else {
				// A different clip was chosen, or there is no player: the old clip's image is
				// cleared and the old player is released before the next one is created, so only
				// one player is held.
				getPoemStateView(mCurrentPoemIndex).setBackgroundResource(0);
				mCurrentPoemIndex = poemIndex;
				if (this.mMediaPlayer != null)
					this.mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create(this,
						mPoemArray[poemIndex]);

				if (this.mMediaPlayer != null) {
					this.mMediaPlayer.setScreenOnWhilePlaying(true);
					// On natural completion the player is stopped, released and set to null, so
					// the next tap on the same index goes through the create branch and starts
					// over.
					this.mMediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										getPoemStateView(mCurrentPoemIndex)
												.setBackgroundResource(0);
										mMediaPlayer.stop();
										mMediaPlayer.release();
										mMediaPlayer = null;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
					// Seeking resumes at length milliseconds and skips both the looping setup and
					// the ad counter.
					if (seekto) {
						this.mMediaPlayer.seekTo(length);
						this.mMediaPlayer.start();
					} else {
						
						IsPoemPlay(true);
						if (isToggled) {
							isPoemPlayed = true;
							this.mMediaPlayer.setLooping(true);
							this.mMediaPlayer.start();
						} else {
							isPoemPlayed = true;
							this.mMediaPlayer.start();
						}
						
						// show an interstitial ad every fourth poem started
						poemsStartedSinceAd++;
						if(poemsStartedSinceAd ==4){
						initializeIntAd();
						poemsStartedSinceAd =0;
						}
					}

					getPoemStateView(poemIndex).setBackgroundResource(
							R.drawable.pause);
				}
			}
		} catch (Exception ex) {
			// Any failure here, including a bad index, drops the player reference so the next call
			// builds a new one.
			mMediaPlayer = null;
			ex.printStackTrace();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.poem);
		poem = this;
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		// This replaces the partial lock, so only the screen-bright lock is acquired; onPause
		// releases it and onResume takes it again.
		wl = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK ), "My Tag");
		wl.acquire();

		initializeAd(findViewById(R.id.avUrduQaida));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Audio is stopped on every resume, and the current clip's image is reset to play.
		stopAudio();
		if (!wl.isHeld())
			wl.acquire();
		getPoemStateView(mCurrentPoemIndex).setBackgroundResource(
				R.drawable.play);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wl.isHeld())
			wl.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		poem = null;
	}

	public void onToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			isToggled = true;
			// Looping is applied to a live player only after a clip has been started; otherwise
			// the flag takes effect at the next start.
			if (isPoemPlayed && this.mMediaPlayer != null)
				this.mMediaPlayer.setLooping(true);
		} else {
			isToggled = false;
			if (isPoemPlayed && this.mMediaPlayer != null) {
				this.mMediaPlayer.setLooping(false);
			}
		}
	}
}
