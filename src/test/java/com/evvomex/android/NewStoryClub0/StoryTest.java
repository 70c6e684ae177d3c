/*
 * Exercises the picker's scratch tiles and the story video screen. A scratch is a touch stroke
 * down a tile. Once the strokes reach far enough, the tile draws its menu and records its story
 * number in AppManager. Three spots on that menu start the find, story and word screens. The video
 * test checks the raw resource played and the subtitle shown for each position, then ends playback
 * by calling the completion listener.
 */
package com.evvomex.android.NewStoryClub0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class StoryTest extends AppTestBase {

	@Test
	public void scratchingAcrossAllThreeLinesOpensTheMenuAndCoversTheTileBefore() {
		Main_Activity picker = picker().get();
		// Position 1 is the selected tile at start, and position 2 is its neighbour.
		StoryImage second = tile(picker, 1);
		StoryImage third = tile(picker, 2);
		assertTrue(drawn(second).contains("drawable/paint_level0_02 scaled"));

		scratch(second, 60, 110, 150);
		// The stroke is erased into the gray layer above the coloured picture; two lines keep the menu hidden.
		assertTrue(drawn(second).contains("Point(100.0,60.0,MOVE_TO), Point(100.0,110.0,LINE_TO)"));
		assertFalse(drawn(second).contains("menu_find"));
		// A second stroke from 150 to 190 completes the first, so strokes add up across separate
		// gestures.
		scratch(second, 150, 190);
		assertTrue(drawn(second).contains("drawable/menu_find"));
		assertEquals("02", AppManager.getInstance().getStory());

		// Opening another tile covers the one opened before, so only one menu shows at a time.
		scratch(third, 60, 110, 150, 190);
		assertEquals("03", AppManager.getInstance().getStory());
		assertTrue(drawn(third).contains("drawable/menu_word"));
		assertFalse(drawn(second).contains("menu_find"));
	}

	@Test
	public void theMenuStartsFindStoryAndWordForTheOpenedStory() {
		Main_Activity picker = picker().get();
		StoryImage tile = tile(picker, 1);
		scratch(tile, 60, 110, 150, 190);
		// (10, 200), (90, 20) and (160, 60) hit the find, story and word buttons.
		tap(tile, 10, 200);
		assertEquals(Find_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(tile, 90, 20);
		assertEquals(Story_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(tile, 160, 60);
		assertEquals(Word_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * xhdpi doubles the density, so the screen is 1600 x 960 px, and the strokes and the tap use
	 * larger coordinates.
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
	public void onATwiceAsLargeScreenTheWholeStoryButtonStartsTheVideo() {
		StoryImage tile = tile(picker().get(), 1);
		scratch(tile, 60, 238, 310, 382);
		tap(tile, 180, 150);
		assertEquals(Story_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theVideoPlaysWithTimedSubtitlesAndClosesWhenDone() {
		mount();
		ActivityController<Story_Activity> story = openGame(2, 90, 20, Story_Activity.class);
		VideoView video = story.get().findViewById(R.id.vodplayer);
		ShadowVideoView shadow = shadowOf(video);
		// The third story's video plays from its raw resource.
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.story0_03, shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		TextView subtitles = story.get().findViewById(R.id.Subtitles);
		// The first subtitle shows within 150 ms; the 250 ms idle after each seek lets the
		// subtitle timer catch up with the new position.
		idle(150);
		assertEquals(View.VISIBLE, subtitles.getVisibility());
		assertEquals("과수원에 가을이 왔어요.", subtitles.getText().toString());
		video.seekTo(3500);
		idle(250);
		assertEquals("사과가 빨갛게 익었어요.", subtitles.getText().toString());
		video.seekTo(5500);
		idle(250);
		// At 5500 ms no subtitle applies, and seeking back to 3500 ms shows the box again.
		assertEquals(View.GONE, subtitles.getVisibility());
		video.seekTo(3500);
		idle(250);
		assertEquals(View.VISIBLE, subtitles.getVisibility());

		// Completion is simulated by calling the listener the screen registered, which finishes
		// the screen.
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(story.get().isFinishing());
		// Driven through to destroy so the screen's teardown runs.
		story.pause().stop().destroy();
	}

	@Test
	public void withoutStorageTheVideoDoesNotPlayAndCloses() {
		// Without mounted storage, onCreate toasts not_play and finishes.
		ActivityController<Story_Activity> story = Robolectric.buildActivity(Story_Activity.class).create();
		assertEquals(app.getString(R.string.not_play), ShadowToast.getTextOfLatestToast());
		assertTrue(story.get().isFinishing());
		story.destroy();
	}
}
