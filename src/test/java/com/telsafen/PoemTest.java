/*
 * Robolectric tests of the Poem screen, driven through clicks, lifecycle calls and the shadowed
 * MediaPlayer, log and power manager. Before each test, each raw poem audio is registered as one
 * second long and the activity is built and resumed. Ad behaviour is seen only through the "Ads"
 * log lines written by the stub ad classes.
 */
package com.telsafen;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import com.seldario.R;

@RunWith(RobolectricTestRunner.class)
public class PoemTest {
	ActivityController<Poem> controller;
	Poem poem;

	/**
	 * ShadowMediaPlayer keys media info and exceptions by this URI form.
	 */
	static DataSource source(int raw) {
		return DataSource.toDataSource("android.resource://com.seldario/" + raw);
	}

	@Before
	public void open() {
		// The host's part: each poem's audio is a second long. R numbers poeem1 to poeem9 in a row.
		for (int raw = R.raw.poeem1; raw <= R.raw.poeem9; raw++)
			ShadowMediaPlayer.addMediaInfo(source(raw), new MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(Poem.class).setup();
		poem = controller.get();
	}

	/**
	 * A poem's button is found by its zero-based index as a string tag, so tap(2) clicks the view
	 * tagged "2".
	 */
	void tap(int index) {
		poem.getWindow().getDecorView().findViewWithTag(String.valueOf(index)).performClick();
	}

	/**
	 * Gives the resource id the state view's background was made from, or 0 when there is no
	 * background, which the tests read as a cleared icon.
	 */
	int icon(int index) {
		Drawable background = poem.getPoemStateView(index).getBackground();
		return background == null ? 0 : shadowOf(background).getCreatedFromResId();
	}

	/**
	 * Also false when no player exists, as after a poem ends or audio is stopped.
	 */
	boolean playing() {
		return poem.mMediaPlayer != null && poem.mMediaPlayer.isPlaying();
	}

	boolean screenKeptOn() {
		return (poem.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
	}

	static boolean logged(String message) {
		return ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void opensTheScreen() {
		assertNotNull(poem.findViewById(R.id.avUrduQaida));
		assertTrue(screenKeptOn());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(logged("banner requested"));
		assertEquals(R.drawable.play, icon(0));
	}

	@Test
	public void tapPlaysThatPoemAndClearsThePrevious() {
		// Index 2 plays poeem3, because the indices start at 0 while the raw names start at 1.
		tap(2);
		assertEquals(R.raw.poeem3, shadowOf(poem.mMediaPlayer).getSourceResId());
		assertTrue(playing());
		assertEquals(R.drawable.pause, icon(2));
		assertEquals(0, icon(0));
		MediaPlayer first = poem.mMediaPlayer;
		// The shadow state of the first player is END, so switching poems released it and did not
		// just stop it.
		tap(16);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(R.raw.poeem17, shadowOf(poem.mMediaPlayer).getSourceResId());
		assertEquals(0, icon(2));
		assertEquals(R.drawable.pause, icon(16));
	}

	@Test
	public void tapOnThePlayingPoemPausesAndResumes() {
		tap(1);
		tap(1);
		assertFalse(playing());
		assertEquals(R.drawable.play, icon(1));
		tap(1);
		assertTrue(playing());
		assertEquals(R.drawable.pause, icon(1));
	}

	@Test
	public void repeatToggleLoopsTheLiveAndTheNextPoem() {
		View toggle = poem.findViewById(R.id.togglebutton);
		toggle.performClick(); // on before any poem: only the next start loops
		tap(0);
		assertTrue(poem.mMediaPlayer.isLooping());
		// Toggling while a poem plays changes looping on the live player at once.
		toggle.performClick();
		assertFalse(poem.mMediaPlayer.isLooping());
		toggle.performClick();
		assertTrue(poem.mMediaPlayer.isLooping());
	}

	@Test
	public void poemPlayedToItsEndIsDroppedAndStartsAfresh() {
		tap(3);
		// Two seconds of looper time runs past the one-second duration, so playback completes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(poem.mMediaPlayer);
		assertEquals(0, icon(3));
		tap(3);
		assertTrue(playing());
		assertEquals(R.drawable.pause, icon(3));
	}

	@Test
	public void everyFourthFreshStartShowsAnInterstitial() {
		// The fresh starts counted are taps 0, 1, 3 and 4, so the fourth is tap 4; the pause, the
		// resume and playPoem(2, true, 400) must not count, or the interstitial would already come
		// at tap 3.
		tap(0);
		tap(1);
		tap(1); // pause
		tap(1); // resume
		poem.playPoem(2, true, 400);
		// Runs pending main-looper work before the player is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(playing());
		assertEquals(400, poem.mMediaPlayer.getCurrentPosition());
		tap(3);
		assertFalse(logged("interstitial requested"));
		tap(4);
		assertTrue(logged("interstitial requested"));
		assertTrue(logged("interstitial shown"));
	}

	@Test
	public void leavingReleasesTheLockAndBackCloses() {
		controller.pause(); // home or system back
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		poem.findViewById(R.id.btnBackPoem).performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(screenKeptOn());
		assertTrue(poem.isFinishing());
		controller.pause().stop().destroy(); // the lock is released once only
	}

	@Test
	public void backOnTheScreenStopsTheAudio() {
		tap(5);
		MediaPlayer player = poem.mMediaPlayer;
		// Pausing and resuming with a poem playing releases its player and puts that poem's icon
		// back to play rather than clearing it.
		controller.pause().resume();
		assertNull(poem.mMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(R.drawable.play, icon(5));
	}

	@Test
	public void poemThatCannotBePreparedLeavesTheScreenWorking() {
		// Index 7 plays poeem8, which is made to throw when prepared; tapping it must still clear
		// index 1's player and icon.
		ShadowMediaPlayer.addException(source(R.raw.poeem8), new IOException("broken"));
		tap(1);
		tap(7);
		assertFalse(playing());
		assertEquals(0, icon(1));
		assertEquals(0, icon(7));
		tap(2);
		assertTrue(playing());
	}
}
