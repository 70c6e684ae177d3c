/*
 * Opens each story's find-the-spots game from the picker and plays it with taps on the scene view.
 * For the story at picker position p, the expected words and spot coordinates come from
 * comma-separated string resources keyed by 0 followed by p + 1. Each found spot turns its word
 * box cyan and draws a 46 x 57 marker at the spot. Sounds are checked on the SoundPool read out of
 * the activity's SoundManager.
 */
package com.evvomex.android.NewStoryClub0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class FindGameTest extends AppTestBase {
	/**
	 * The ARGB value a word box takes once its spot is found.
	 */
	private static final int CYAN = 0xff34fdff;
	private static final int[] BOXES = {R.id.wordbox1, R.id.wordbox2, R.id.wordbox3, R.id.wordbox4, R.id.wordbox5};

	/**
	 * Looks up a string resource by its name with # replaced by the key, so find_story#_name with
	 * key 02 becomes find_story02_name, and splits the value at commas.
	 */
	private String[] list(String name, String key) {
		return app.getString(app.getResources().getIdentifier(name.replace("#", key), "string", app.getPackageName())).split(",");
	}

	private ActivityController<Find_Activity> open(int position) {
		// (10, 200) on the scratched tile is the find button.
		return openGame(position, 10, 200, Find_Activity.class);
	}

	@Test
	public void everyStorysFiveSpotsAreFoundThenTheScreenClosesThreeSecondsLater() throws Exception {
		for (int position = 0; position < 6; position++) {
			String key = "0" + (position + 1);
			Find_Activity find = open(position).get();
			View scene = find.findViewById(R.id.findimg);
			String[] words = list("find_story#_name", key), xs = list("find_story_x#", key), ys = list("find_story_y#", key);
			for (int i = 0; i < 5; i++) {
				TextView box = find.findViewById(BOXES[i]);
				assertEquals(words[i], box.getText().toString());
				assertNotEquals(CYAN, box.getCurrentTextColor());
				int x = Integer.parseInt(xs[i]), y = Integer.parseInt(ys[i]);
				// Each marker must fit inside the 630 x 326 scene.
				assertTrue(x >= 0 && y >= 0 && x + 46 <= 630 && y + 57 <= 326);

				// Taps the marker's centre: 23 and 28 are half its width and height, rounded down.
				tap(scene, x + 23, y + 28);
				assertEquals(CYAN, box.getCurrentTextColor());
				assertTrue(drawn(scene).contains("drawable/find_answer scaled to 46 x 57 with filter true at (" + x + "," + y + ")"));
			}
			assertTrue(shadowOf(pool(find.mSoundManager)).wasResourcePlayed(R.raw.dap));
			assertTrue(shadowOf(pool(find.mSoundManager)).wasResourcePlayed(R.raw.great));
			assertEquals(View.VISIBLE, find.findViewById(R.id.great).getVisibility());
			// The screen closes 3000 ms after the last spot is found: at 2980 ms it is still open,
			// and 20 ms later it is finishing.
			idle(2980);
			assertFalse(find.isFinishing());
			idle(20);
			assertTrue(find.isFinishing());
		}
	}

	@Test
	public void tapsBesideTheSpotsOrOnAFoundOneChangeNothingAndCloseCloses() throws Exception {
		Find_Activity find = open(1).get();
		View scene = find.findViewById(R.id.findimg);
		TextView first = find.findViewById(R.id.wordbox1);
		// (5, 5) lies outside every spot of story 02.
		tap(scene, 5, 5);
		for (int box : BOXES) {
			assertNotEquals(CYAN, ((TextView) find.findViewById(box)).getCurrentTextColor());
		}
		assertFalse(drawn(scene).contains("find_answer"));
		assertFalse(shadowOf(pool(find.mSoundManager)).wasResourcePlayed(R.raw.dap));

		// (60, 200) is the first spot of story 02; a second tap on it must not play the sound
		// again.
		tap(scene, 60 + 23, 200 + 28);
		assertEquals(CYAN, first.getCurrentTextColor());
		shadowOf(pool(find.mSoundManager)).clearPlayed();
		tap(scene, 60 + 23, 200 + 28);
		assertFalse(shadowOf(pool(find.mSoundManager)).wasResourcePlayed(R.raw.dap));
		// With one spot of five found, the reward stays hidden.
		assertEquals(View.GONE, find.findViewById(R.id.great).getVisibility());

		find.findViewById(R.id.menu_off).performClick();
		assertTrue(find.isFinishing());
	}

	@Test
	public void pausingFreesThePicturesAndSoundsAndResumingLoadsThemAgain() throws Exception {
		ActivityController<Find_Activity> find = open(3);
		View scene = find.get().findViewById(R.id.findimg);
		SoundManager sounds = find.get().mSoundManager;
		find.pause();
		assertFalse(drawn(scene).contains("find_level0_04"));

		find.resume();
		assertTrue(drawn(scene).contains("drawable/find_level0_04 scaled to 630 x 326"));
		// Resuming makes a new SoundManager, whose pool plays the tap sound at the fourth story's
		// spot (80, 60).
		assertNotSame(sounds, find.get().mSoundManager);
		tap(scene, 80 + 23, 60 + 28);
		assertTrue(shadowOf(pool(find.get().mSoundManager)).wasResourcePlayed(R.raw.dap));
	}
}
