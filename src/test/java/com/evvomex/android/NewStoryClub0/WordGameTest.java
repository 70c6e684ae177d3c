/*
 * Plays the word game. Each story has word cards in a gallery, and on each card a picture is
 * dragged onto a target to reveal the answer and play its sound. Card state is read back from what
 * the card draws, by parsing the picture's position and size out of the canvas description. open
 * takes the test because openGame is an instance method of AppTestBase. (160, 60) on the scratched
 * tile is the word button.
 */
package com.evvomex.android.NewStoryClub0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

public class WordGameTest extends AppTestBase {

	private static ActivityController<Word_Activity> open(AppTestBase test, int position) {
		return test.openGame(position, 160, 60, Word_Activity.class);
	}

	/** Where the card draws its word picture: x, y, width, height. */
	private static int[] picture(View card) {
		// Groups 1 and 2 are the width and height, and groups 3 and 4 the possibly negative x and
		// y; they are returned reordered as x, y, width, height.
		Matcher m = Pattern.compile("_qu1_img scaled to (\\d+) x (\\d+) with filter true at \\((-?\\d+),(-?\\d+)\\)").matcher(drawn(card));
		assertTrue(m.find());
		return new int[] {Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
	}

	private static void drag(View card, int fromX, int fromY, int toX, int toY) {
		touch(card, MotionEvent.ACTION_DOWN, fromX, fromY);
		// A first move under the 4 px tolerance is not lost.
		touch(card, MotionEvent.ACTION_MOVE, fromX + 3, fromY);
		// The midpoint step gives the drag a position between start and end before the final one.
		touch(card, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(card, MotionEvent.ACTION_MOVE, toX, toY);
		touch(card, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void theArrowsMoveBetweenTheStorysWordsAndHideAtTheEnds() {
		// The sixth story has four words.
		Word_Activity word = open(this, 5).get();
		Gallery gallery = word.findViewById(R.id.h_scroll);
		View per = word.findViewById(R.id.btn_per), next = word.findViewById(R.id.btn_next);
		assertEquals(4, gallery.getAdapter().getCount());
		// The first card is selected, so only the next arrow shows.
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(View.GONE, per.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		// Building a neighbouring card leaves the arrows as the selected card wants them.
		gallery.getAdapter().getView(3, null, gallery);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(View.GONE, per.getVisibility());
		// Six clicks on four cards stop at the last card, index 3.
		for (int i = 0; i < 6; i++) {
			next.performClick();
		}
		assertEquals(3, gallery.getSelectedItemPosition());
		assertEquals(View.GONE, next.getVisibility());
		assertEquals(View.VISIBLE, per.getVisibility());
		for (int i = 0; i < 6; i++) {
			per.performClick();
		}
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(View.GONE, per.getVisibility());
	}

	@Test
	public void droppingTheWordOnItsTargetShowsTheAnswerAndPlaysItsSound() throws Exception {
		ActivityController<Word_Activity> word = open(this, 1);
		View card = ((Gallery) word.get().findViewById(R.id.h_scroll)).getSelectedView();
		// The target's top-left corner on the card.
		int targetX = 100, targetY = 300;
		int[] at = picture(card);
		int w = at[2], h = at[3];
		// The picture must start outside the drop window, which reaches half the picture's size
		// past each edge: with w = 120 and targetX = 100, any x from 40 to 280 counts.
		assertFalse(at[0] >= targetX - w / 2 && at[0] <= targetX + w + w / 2
				&& at[1] >= targetY - h / 2 && at[1] <= targetY + h + h / 2);

		// Let go away from the target: the picture moves with the finger and stays a question.
		int awayX = at[0] < 400 ? 700 : 350;
		// Grabbing 10 px inside the picture's corner makes the corner land 10 px up and left of
		// the release point, as the next assertions check.
		drag(card, at[0] + 10, at[1] + 10, awayX, 60);
		int[] moved = picture(card);
		assertEquals(awayX - 10, moved[0]);
		assertEquals(60 - 10, moved[1]);
		ShadowSoundPool sounds = shadowOf(pool(word.get().mSoundManager));
		assertFalse(sounds.wasResourcePlayed(R.raw.l0_02_1));

		// Releasing at the target plus 10 puts the corner exactly on the target, inside the
		// window, so the answer image fills the 800 x 480 card and its sound plays.
		drag(card, awayX, 60, targetX + 10, targetY + 10);
		assertTrue(drawn(card).contains("drawable/wlevel0_s02_an1 scaled to 800 x 480"));
		assertTrue(sounds.wasResourcePlayed(R.raw.l0_02_1));

		// Sounds are freed on pause and loaded again on resume; a tap on the answer plays it.
		word.pause().resume();
		// The tap goes to the new pool made on resume, and it plays the answer's sound again.
		tap(card, 5, 5);
		assertTrue(shadowOf(pool(word.get().mSoundManager)).wasResourcePlayed(R.raw.l0_02_1));

		// The close button finishes the screen.
		word.get().findViewById(R.id.menu_off).performClick();
		assertTrue(word.get().isFinishing());
	}
}
