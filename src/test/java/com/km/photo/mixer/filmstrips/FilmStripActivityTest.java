/*
 * Checks the film strip screen under Robolectric with native graphics. Each test writes
 * solid-colour pictures, starts the screen with their paths, and inspects either the strip's items
 * or the picture written by Save. AsyncTasks run inline before every test. The static mode and
 * border style are put back after every test, because they outlive the activity. The shared way to
 * read a result is to click Save, drain the main looper and decode the file named in the intent
 * sent to ImageDisplayScreen.
 */
package com.km.photo.mixer.filmstrips;

import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.picture;
import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.ImageDisplayScreen;
import com.km.textartlib.TextArtLibActivity;
import com.today.tour.photo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilmStripActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void reset() {
		// These static fields survive from one test to the next in the same process. Without this
		// reset, a test that switched mode or border style would change how the next test's strip
		// is built.
		FilmStripView.currentMode = 21;
		StorageConfig.borderStyle = 111;
	}

	private ArrayList<String> pictures(int count) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// The colours differ only in red: picture i is rgb(60*i, 200, 90). Three pictures
			// therefore have red 0, 60 and 120, which later checks use to tell the cells apart.
			paths.add(picture(folder, Color.rgb(60 * i, 200, 90), 120, 80));
		}
		return paths;
	}

	private FilmStripActivity start(ArrayList<String> paths) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.today.tour.photo", FilmStripActivity.class.getName());
		// A null list leaves the extra out, which is the case where the screen closes itself.
		if (paths != null)
			intent.putExtra("arrayImage", paths);
		FilmStripActivity activity = Robolectric.buildActivity(FilmStripActivity.class, intent).setup().get();
		// Drains what setup posted so the strip holds its pictures before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks Save and returns the saved picture. */
	private Bitmap save(FilmStripActivity activity) {
		activity.findViewById(R.id.image_view_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Save must have started ImageDisplayScreen; its imgPath extra names the written file,
		// which is decoded from disk. If nothing was started, this throws.
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
		return BitmapFactory.decodeFile(shown.getStringExtra("imgPath"));
	}

	@Test
	public void threePicturesMakeAVerticalStripOfThreeCellsAndSaveWritesIt() throws Exception {
		FilmStripActivity activity = start(pictures(3));
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		assertEquals(3, view.getImages().size());
		RectF first = ((StickerImage) view.getImages().get(0)).getFrameBounds();
		RectF second = ((StickerImage) view.getImages().get(1)).getFrameBounds();
		// A shared left edge, and the first cell's bottom meeting the second cell's top, mean the
		// cells are stacked vertically with no gap.
		assertEquals(first.left, second.left, 0.5f);
		assertEquals(first.bottom, second.top, 0.5f);

		Bitmap saved = save(activity);
		// Three cells one above another make the picture taller than wide. The next check looks
		// two cell heights below the first cell's centre, where the third picture, rgb(120, 200,
		// 90), should be.
		assertTrue(saved.getHeight() > saved.getWidth());
		// the last cell is in the picture although the view shows only about three
		assertEquals(Color.rgb(120, 200, 90), saved.getPixel((int) first.centerX(), (int) (first.centerY() + 2 * first.height())));
	}

	@Test
	public void horizontalModeSavesAWiderThanTallPicture() throws Exception {
		FilmStripActivity activity = start(pictures(3));
		activity.findViewById(R.id.image_view_change_mode).performClick();
		// The new strip is applied through the main looper, so the looper is drained before the
		// strip is read.
		shadowOf(Looper.getMainLooper()).idle();
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		assertEquals(3, view.getImages().size());

		Bitmap saved = save(activity);
		assertTrue(saved.getWidth() > saved.getHeight());
	}

	@Test
	public void theModeSwitchChangesTheStripOnlyOnTheUiThread() throws Exception {
		FilmStripActivity activity = start(pictures(3));
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		ArrayList<Object> before = new ArrayList<Object>(view.getImages());
		// This executor runs each task's background work on a real second thread and waits for it.
		// The background step therefore finishes, but anything it posts to the UI thread stays
		// queued until the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread background = new Thread(task);
			background.start();
			try {
				background.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		activity.findViewById(R.id.image_view_change_mode).performClick();
		// the pictures were decoded in the background, but the strip is changed only when the UI
		// thread runs
		assertEquals(before, view.getImages());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, view.getImages().size());
		// Three items after idling, none of them the old first item, shows the strip was rebuilt
		// with new items.
		assertFalse(view.getImages().contains(before.get(0)));
	}

	@Test
	public void aStripTakenOffTheScreenAndPutBackIsRebuiltByTheModeButton() throws Exception {
		FilmStripActivity activity = start(pictures(3));
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		ViewGroup parent = (ViewGroup) view.getParent();
		int place = parent.indexOfChild(view);
		// Detaching and reattaching the view runs its window callbacks; the mode button must still
		// rebuild the strip afterwards.
		parent.removeView(view);
		parent.addView(view, place);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.image_view_change_mode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, view.getImages().size());
	}

	@Test
	public void withoutPicturesTheScreenCloses() {
		assertTrue(start(null).isFinishing());
	}

	@Test
	public void inEditModeOneFingerMovesThePictureAndTwoScaleAndTurnIt() throws Exception {
		FilmStripActivity activity = start(pictures(3));
		activity.findViewById(R.id.image_view_edit).performClick();
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		StickerImage picture = (StickerImage) view.getImages().get(0);
		// The position, scale and angle baseline is taken from the first picture after edit mode
		// is switched on.
		float x = picture.getPosX(), y = picture.getPosY(), scale = picture.getScaleX();
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 30, y);
		touch(view, MotionEvent.ACTION_UP, x + 30, y);
		assertEquals(x + 30, picture.getPosX(), 0.5f);

		// fingers 20 px apart side by side, then 40 px apart one above the other
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Two pointers arrive in a MOVE with no POINTER_DOWN first. Their spacing goes from 20 px
		// across to 40 px down, so the scale doubles and the angle turns by π/2.
		touch(view, MotionEvent.ACTION_MOVE, x, y, x + 20, y);
		touch(view, MotionEvent.ACTION_MOVE, x, y, x, y + 40);
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertEquals(2 * scale, picture.getScaleX(), 0.01f);
		assertEquals(Math.PI / 2, picture.getAngle(), 0.01f);
	}

	@Test
	public void eachBorderStyle() throws Exception {
		FilmStripActivity activity = start(pictures(3));
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		// The pixel positions come from the first cell's frame, read once. Each save below renders
		// the strip again with the style chosen last.
		RectF cell = ((StickerImage) view.getImages().get(0)).getFrameBounds();
		// the film frame (the default style) lies over each cell's edge
		assertEquals(0xFF111111, save(activity).getPixel((int) cell.left + 2, (int) cell.centerY()));
		activity.findViewById(R.id.image_view_style).performClick();
		activity.findViewById(R.id.image_view_plain_border).performClick();
		// With the plain border chosen from the style options, the top edge of the cell is white
		// in the saved picture.
		assertEquals(Color.WHITE, save(activity).getPixel((int) cell.centerX(), (int) cell.top));
		activity.findViewById(R.id.image_view_no_border).performClick();
		Bitmap none = save(activity);
		// With no border, neither the white top edge nor the film frame's colour near the left
		// edge remains.
		assertNotEquals(Color.WHITE, none.getPixel((int) cell.centerX(), (int) cell.top));
		assertNotEquals(0xFF111111, none.getPixel((int) cell.left + 2, (int) cell.centerY()));
	}

	@Test
	public void stickerAndTextControlsStartTheirScreensAndAStickerComesBackOnTheStrip() throws Exception {
		ArrayList<String> paths = pictures(3);
		FilmStripActivity activity = start(paths);
		FilmStripView view = activity.findViewById(R.id.filmstrip_view);
		activity.findViewById(R.id.image_view_sticker).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(StickerCategoryActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The sticker result below is delivered under the picker's request, and the text screen is
		// checked the same way with 142.
		assertEquals(131, picker.requestCode);
		// the first picture as the sticker, over the middle cell (the second picture)
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"StickerpathList", new ArrayList<>(Arrays.asList("file://" + paths.get(0)))));

		activity.findViewById(R.id.image_view_text).performClick();
		ShadowActivity.IntentForResult text = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextArtLibActivity.class.getName(), text.intent.getComponent().getClassName());
		assertEquals(142, text.requestCode);
		// The view's centre falls on the middle cell, whose picture is rgb(60, 200, 90). Reading
		// rgb(0, 200, 90) there means the sticker made from the first picture was drawn over it.
		assertEquals(Color.rgb(0, 200, 90), save(activity).getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}
}
