/*
 * Checks the splash screen and the story picker. It covers the splash's delayed start of the
 * picker and its refusal without storage. It also checks the picker's six tiles, its clamped
 * selection, and that background music and a wake lock live only between resume and pause. Time
 * moves only through idle, so every delay is measured in looper milliseconds.
 */
package com.evvomex.android.NewStoryClub0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class PickerTest extends AppTestBase {

	@Test
	public void splashOpensThePickerHalfASecondLater() {
		mount();
		loading splash = launch(loading.class, null).get();
		// launch has already idled 20 ms, so at 490 ms nothing has started, and at 500 ms the
		// splash has finished and asked for the picker.
		idle(470);
		assertNull(shadowOf(app).peekNextStartedActivity());
		idle(10);
		assertTrue(splash.isFinishing());
		follow(Main_Activity.class);
	}

	@Test
	public void splashWithoutStorageToastsAndCloses() {
		// Storage is not mounted here, so onCreate toasts and finishes at once.
		loading splash = Robolectric.buildActivity(loading.class).create().get();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("USB가 연결되어 있으면"));
		assertTrue(splash.isFinishing());
		// A full second later the picker has still not been asked for, so no delayed start was
		// left pending.
		idle(1000);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void pickerShowsSixStoriesWithTheSecondSelectedAndAsksForABanner() {
		Main_Activity picker = picker().get();
		// The picker records the 800 x 480 screen from robolectric.properties in the shared
		// AppManager.
		assertEquals(800, AppManager.getInstance().getWidth());
		assertEquals(480, AppManager.getInstance().getHeight());
		Gallery gallery = picker.findViewById(R.id.h_scroll);
		assertEquals(6, gallery.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// Tile numbers are two-digit strings, 01 to 06 in adapter order.
			assertEquals("0" + (i + 1), ((StoryImage) gallery.getAdapter().getView(i, null, gallery)).m_img_number);
		}
		assertEquals(1, gallery.getSelectedItemPosition());
		// The banner view received an ad request.
		assertNotNull(((AdView) picker.findViewById(R.id.adView)).lastRequest);
		// The figures run their frame animations.
		assertTrue(((AnimationDrawable) ((ImageView) picker.findViewById(R.id.ani_main_girl)).getDrawable()).isRunning());
	}

	@Test
	public void arrowsKeepTheSelectionWithinOneToFour() {
		Main_Activity picker = picker().get();
		Gallery gallery = picker.findViewById(R.id.h_scroll);
		for (int i = 0; i < 5; i++) {
			picker.findViewById(R.id.btn_next).performClick();
		}
		assertEquals(4, gallery.getSelectedItemPosition());
		picker.findViewById(R.id.btn_per).performClick();
		assertEquals(3, gallery.getSelectedItemPosition());
		for (int i = 0; i < 5; i++) {
			picker.findViewById(R.id.btn_per).performClick();
		}
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void musicLoopsAndTheWakeLockIsHeldOnlyWhileInFront() {
		ActivityController<Main_Activity> picker = picker();
		MediaPlayer music = picker.get().m_Sound_BG;
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(music.isLooping());
		assertTrue(music.isPlaying());
		assertTrue(lock.isHeld());

		picker.pause();
		// Pausing releases the player, so its shadow reports END, and it also releases the lock.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertFalse(lock.isHeld());

		picker.resume();
		// Resuming builds a new player rather than restarting the old one.
		assertNotSame(music, picker.get().m_Sound_BG);
		assertTrue(picker.get().m_Sound_BG.isPlaying());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
