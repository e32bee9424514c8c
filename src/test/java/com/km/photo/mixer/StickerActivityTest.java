/*
 * Drives the grid collage editor from the style chooser to a saved file. Styles are picked in
 * StyleChooserActivity, and StickerActivity is built from the intent it starts. Photos go into
 * slots by tapping a slot's "+" and answering the gallery request. The first draw places those
 * buttons, so drawScreen must run before any slot is tapped. Other tests cover undo and redo of
 * brush strokes, the colour panel toggle, and how the image rectangle is fitted to pictures of
 * different shapes.
 */
package com.km.photo.mixer;

import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.today.tour.photo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// MainActivity (type 100) starts the chooser with no extras; the style at `position` is tapped.
	private StickerActivity openStyle(int position) {
		Intent start = new Intent().setClass(RuntimeEnvironment.getApplication(), StyleChooserActivity.class);
		StyleChooserActivity chooser = Robolectric.buildActivity(StyleChooserActivity.class, start).setup().get();
		GridView grid = chooser.findViewById(R.id.gridStyles);
		// Clicking with the adapter's own view fires the chooser's item listener. The "frame"
		// extra must equal EffectsConfig.FRAMES at the same position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(EffectsConfig.FRAMES[position], next.getIntExtra("frame", 0));
		// The executor is replaced before StickerActivity is built, so its loading tasks run
		// inline. The idle that follows delivers their results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Bitmap drawScreen(StickerView view) {
		// The bitmap takes the view's current size, so layout must already have happened.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	private void touch(StickerView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point make a tap. DOWN, MOVE, UP make a stroke.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// Taps the slot's "+" and picks `photo` in the gallery.
	private void fillSlot(StickerActivity activity, StickerView view, PointF slot, File photo) {
		touch(view, MotionEvent.ACTION_DOWN, slot.x, slot.y);
		touch(view, MotionEvent.ACTION_UP, slot.x, slot.y);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GalleryTabActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The result mimics the gallery, which answers with the chosen file in "path".
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
	}

	private File photo(int color) throws Exception {
		return new File(picture(tmp, color, 60, 80));
	}

	private int savedCount() {
		// listFiles returns null when the save folder does not exist yet, which counts as 0.
		File[] files = new File(EffectsConfig.SAVE_FOLDER).listFiles((dir, name) -> name.startsWith("collage_"));
		return files == null ? 0 : files.length;
	}

	@Test
	public void everySlotFilledSavesTheCollage() throws Exception {
		StickerActivity activity = openStyle(1); // two slots
		StickerView view = activity.findViewById(R.id.sticker);
		drawScreen(view); // the first draw places the "+" buttons
		float[][] slots = EffectsConfig.getButtonPositions(EffectsConfig.FRAMES[1]);
		// The mapped points serve twice: to tap each slot, and later to sample the saved collage's
		// pixels.
		PointF left = view.mapToBitmap(null, slots[0][0], slots[0][1]);
		PointF right = view.mapToBitmap(null, slots[1][0], slots[1][1]);
		fillSlot(activity, view, left, photo(Color.RED));
		fillSlot(activity, view, right, photo(Color.BLUE));

		// The count is compared to its earlier value because the save folder may already hold
		// collages from other runs.
		int before = savedCount();
		activity.findViewById(R.id.imgViewSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(before + 1, savedCount());
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(shown.getStringExtra("imgPath"));
		assertNotNull(saved);
		// Each photo shows in its own slot.
		assertEquals(Color.RED, saved.getPixel((int) left.x, (int) left.y));
		assertEquals(Color.BLUE, saved.getPixel((int) right.x, (int) right.y));
	}

	@Test
	public void anEmptySlotSavesNothing() throws Exception {
		StickerActivity activity = openStyle(1);
		StickerView view = activity.findViewById(R.id.sticker);
		drawScreen(view);
		float[][] slots = EffectsConfig.getButtonPositions(EffectsConfig.FRAMES[1]);
		fillSlot(activity, view, view.mapToBitmap(null, slots[0][0], slots[0][1]), photo(Color.RED));

		int before = savedCount();
		activity.findViewById(R.id.imgViewSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(before, savedCount());
		// A half-filled collage is refused with a toast instead of being saved.
		assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void undoTakesBackTheLastStrokeAndRedoRestoresIt() {
		StickerActivity activity = openStyle(0);
		StickerView view = activity.findViewById(R.id.sticker);
		activity.findViewById(R.id.imgViewDrawFreehand).performClick();
		Bitmap before = drawScreen(view);
		// The stroke runs from x 50 to x 150 along this row, so it crosses the sampled pixel at x
		// 100.
		int x = 100, y = (int) view.imageRect.top + 20; // on the frame's border
		int border = before.getPixel(x, y);
		touch(view, MotionEvent.ACTION_DOWN, 50, y);
		touch(view, MotionEvent.ACTION_MOVE, 150, y);
		touch(view, MotionEvent.ACTION_UP, 150, y);
		assertEquals(Color.WHITE, drawScreen(view).getPixel(x, y)); // the saved brush colour

		activity.findViewById(R.id.imageViewUndoClick).performClick();
		// After undo the pixel must show the frame's border again, as it did before the stroke.
		assertEquals(border, drawScreen(view).getPixel(x, y));
		activity.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(Color.WHITE, drawScreen(view).getPixel(x, y));

		// a stroke drawn after an undo leaves redo nothing to bring back
		activity.findViewById(R.id.imageViewUndoClick).performClick();
		touch(view, MotionEvent.ACTION_DOWN, 50, y + 40);
		touch(view, MotionEvent.ACTION_MOVE, 150, y + 40);
		touch(view, MotionEvent.ACTION_UP, 150, y + 40);
		activity.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(border, drawScreen(view).getPixel(x, y));
	}

	@Test
	public void theColourButtonClosesTheOpenBrushPanelAndOpensItAgain() {
		StickerActivity activity = openStyle(0);
		ViewGroup panels = activity.findViewById(R.id.colorRelative);
		activity.findViewById(R.id.imgViewDrawFreehand).performClick();
		assertEquals(View.VISIBLE, panels.getChildAt(0).getVisibility());
		// The first click hides the brush panel and the second shows it again.
		activity.findViewById(R.id.imageViewColorbtn).performClick();
		assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
		activity.findViewById(R.id.imageViewColorbtn).performClick();
		// One child only: the panel is shown again rather than a second one added.
		assertEquals(1, panels.getChildCount());
		assertEquals(View.VISIBLE, panels.getChildAt(0).getVisibility());
	}

	@Test
	public void aWidePictureAfterATallOneFillsTheWidth() {
		StickerActivity activity = openStyle(0);
		StickerView view = activity.findViewById(R.id.sticker);
		// A 10×100 picture is tall, and the 100×10 one after it is wide. The left edge must return
		// to 0, so the rectangle is worked out again and not kept from the tall picture.
		view.setBitmap(Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888));
		drawScreen(view);
		assertTrue(view.imageRect.left > 0); // the tall picture is centred between side margins
		view.setBitmap(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888));
		drawScreen(view);
		assertEquals(0f, view.imageRect.left, 0f);
		assertEquals(0f, view.imageRect.right, 0f);
	}
}
