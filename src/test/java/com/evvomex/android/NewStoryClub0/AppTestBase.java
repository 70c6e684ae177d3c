package com.evvomex.android.NewStoryClub0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's side shared by the tests: an 800x480 device (robolectric.properties) that plays sound. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void host() {
		app = RuntimeEnvironment.getApplication();
		// Frames come only as the clock moves, so never-ending animations let the looper rest.
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	protected static void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// One frame lays the screen out.
		idle(20);
		return controller;
	}

	/** Presses the download screen's start button and waits, moving the clock, until it closes. */
	protected static void download(download screen) throws InterruptedException {
		screen.findViewById(R.id.down_start).performClick();
		for (int i = 0; i < 1200 && !screen.isFinishing(); i++) {
			Thread.sleep(25);
			idle(25);
		}
	}

	/** Opens the screen the app asked for last, checking that it is of the given type. */
	protected <T extends Activity> ActivityController<T> follow(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** Opens the story picker. */
	protected static ActivityController<Main_Activity> picker() {
		return launch(Main_Activity.class, null);
	}

	/** Brings the picker's tile at an adapter position on screen with the arrows. */
	protected static void select(Main_Activity picker, int position) {
		Gallery gallery = picker.findViewById(R.id.h_scroll);
		while (gallery.getSelectedItemPosition() < Math.min(position, 4)) {
			picker.findViewById(R.id.btn_next).performClick();
		}
		while (gallery.getSelectedItemPosition() > Math.max(position, 1)) {
			picker.findViewById(R.id.btn_per).performClick();
		}
		idle(20);
	}

	/** The picker's tile on screen at an adapter position. */
	protected static StoryImage tile(Main_Activity picker, int position) {
		Gallery gallery = picker.findViewById(R.id.h_scroll);
		return (StoryImage) gallery.getChildAt(position - gallery.getFirstVisiblePosition());
	}

	/** A finger stroke down the tile at x = 100 through the given rows. */
	protected static void scratch(StoryImage tile, int... rows) {
		touch(tile, MotionEvent.ACTION_DOWN, 100, rows[0]);
		for (int row : rows) {
			touch(tile, MotionEvent.ACTION_MOVE, 100, row);
		}
		touch(tile, MotionEvent.ACTION_UP, 100, rows[rows.length - 1]);
	}

	/** Scratches open the tile of a story (adapter position key - 1) and taps one of its menu buttons. */
	protected <T extends Activity> ActivityController<T> openGame(int position, float x, float y, Class<T> game) {
		Main_Activity picker = picker().get();
		select(picker, position);
		StoryImage tile = tile(picker, position);
		scratch(tile, 60, 110, 150, 190);
		tap(tile, x, y);
		return follow(game);
	}

	protected static SoundPool pool(SoundManager sounds) throws ReflectiveOperationException {
		Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(sounds);
	}

	/** A finger at view-local (x, y), dispatched to the view's window. */
	protected static void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** What the view draws, as the host's canvas records it. */
	protected static String drawn(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
	}
}
