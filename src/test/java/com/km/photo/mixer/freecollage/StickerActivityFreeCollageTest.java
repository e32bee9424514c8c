/*
 * Tests the free collage screen and provides helpers that other screen tests import. picture
 * writes a solid-colour PNG, addPhotos returns paths through the gallery result, save clicks Save
 * and decodes the written file, and touch sends raw multi-pointer events. Each test opens the
 * screen with the drawer's extras plus its own, with AsyncTasks running inline. The tests cover
 * auto collage placement, moving, scaling, turning, filtering and deleting photos, stickers, text,
 * strokes with undo and redo, the background texture and the photo limit.
 */
package com.km.photo.mixer.freecollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.photo.mixer.EffectsActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.autocollageservice.CollageLayouts;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.km.photo.mixer.freecollage.items.StickerItem;
import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityFreeCollageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void runTasksInPlace() {
		// Tasks run on the calling thread, so a click that starts one has done its background work
		// by the time performClick returns. Results it posts still need idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static String picture(TemporaryFolder tmp, int color, int w, int h) throws Exception {
		// Every pixel gets the same colour, and PNG is lossless, so a pixel read back from the
		// file equals the given colour exactly; the quality of 100 has no effect for PNG.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Files go into the caller's TemporaryFolder and are deleted with it after the test.
		File file = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawer's "free collage" intent (MainActivity type 101). */
	private StickerActivityFreeCollage open(Intent extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StickerActivityFreeCollage.class)
				.putExtra("url", "").putExtra("titleKey", "Create Collage").putExtra("iscut", false)
				.putExtra("iscollage", true).putExtras(extras);
		StickerActivityFreeCollage activity = Robolectric.buildActivity(StickerActivityFreeCollage.class, intent).setup()
				.get();
		idle();
		return activity;
	}

	/** Opens the gallery from the tools and brings back the given pictures. */
	public static void addPhotos(Activity activity, String... paths) {
		activity.findViewById(R.id.imageViewOpenImage).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		// The gallery is asked for at most 10 pictures. The result below is built by hand, so a
		// test can still return more, as the fifteen-photo test does.
		assertEquals(10, gallery.getIntExtra(GalleryExtras.EXTRA_MAX_SELECTION, 0));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("arrayImage", new ArrayList<>(Arrays.asList(paths))));
		idle();
	}

	/** Saves and returns the written picture. */
	public static Bitmap save(Activity activity) {
		activity.findViewById(R.id.imageViewSave).performClick();
		idle();
		Intent shown = shadowOf(activity).getNextStartedActivity();
		// If Save started nothing, shown is null and this throws, so callers use it only when
		// there is something to save.
		return BitmapFactory.decodeFile(shown.getStringExtra("imgPath"));
	}

	public static void touch(View view, int action, float... xy) {
		long now = SystemClock.uptimeMillis();
		// Pairs of x and y values become pointers with ids 0, 1, and so on. An odd trailing value
		// is dropped by the integer division: 5 values give 2 pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are both now; meta state, button state, device, edge flags,
		// source and flags are 0, and both precisions are 1. The event goes through
		// dispatchTouchEvent so the view's own touch handling receives it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void photosFromTheGalleryAreSavedAtTheCanvasSize() throws Exception {
		StickerActivityFreeCollage activity = open(new Intent());
		StickerViewFreeCollage view = activity.findViewById(R.id.sticker);
		addPhotos(activity, picture(tmp, Color.RED, 120, 80), picture(tmp, Color.BLUE, 60, 90));
		assertEquals(2, view.getImages().size());
		assertTrue(view.getImages().get(1) instanceof CollageItem);

		Bitmap saved = save(activity);
		assertEquals(view.getWidth(), saved.getWidth());
		// The saved picture has exactly the view's size, whatever the photos' sizes of 120×80 and
		// 60×90.
		assertEquals(view.getHeight(), saved.getHeight());
	}

	@Test
	public void anEmptyCanvasIsNotSaved() {
		StickerActivityFreeCollage activity = open(new Intent());
		activity.findViewById(R.id.imageViewSave).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Saving an empty canvas starts no screen and only shows this toast.
		assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLayoutFromTheAutoCollagePlacesEachPictureOnItsPoint() throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW }) {
			paths.add(picture(tmp, color, 200, 150));
		}
		StickerActivityFreeCollage activity = open(new Intent().putStringArrayListExtra("arrayImage", paths)
				.putExtra("index", 1).putExtra("texture", EffectsConfig.TEXTURES[2]));
		StickerViewFreeCollage view = activity.findViewById(R.id.sticker);
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screen);
		// The expected centres come from CollageLayouts for the display size, 4 pictures and
		// layout index 1, matching the extras passed in. Each item must sit within 1 px of its
		// point.
		List<Point> points = CollageLayouts.getLayoutPoints(screen.x, screen.y, 4, 1);

		assertEquals(4, view.getImages().size());
		for (int i = 0; i < 4; i++) {
			StickerItem item = (StickerItem) view.getImages().get(i);
			assertEquals(points.get(i).x, item.getCenterX(), 1);
			assertEquals(points.get(i).y, item.getCenterY(), 1);
		}
		// The texture passed as TEXTURES[2] is checked with one pixel: the resource's pixel (0, 0)
		// against the view texture's pixel (5, 5).
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), EffectsConfig.TEXTURES[2]).getPixel(0, 0),
				view.getTexture().getPixel(5, 5));
	}

	@Test
	public void aPhotoIsMovedScaledTurnedFilteredAndDeleted() throws Exception {
		StickerActivityFreeCollage activity = open(new Intent());
		StickerViewFreeCollage view = activity.findViewById(R.id.sticker);
		addPhotos(activity, picture(tmp, Color.RED, 200, 200));
		CollageItem photo = (CollageItem) view.getImages().get(0);
		float x = photo.getCenterX(), y = photo.getCenterY(), scale = photo.getScaleX();

		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 20, y + 10);
		assertEquals(x + 20, photo.getCenterX(), 0.5);
		// POINTER_DOWN with index 1 shifted in marks the second finger as the one going down, 40
		// px to the right of the first.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 20, y + 10, x + 60, y + 10);
		touch(view, MotionEvent.ACTION_MOVE, x + 20, y + 10, x + 60, y + 10);
		// The spacing goes from 40 px across to 80 px down. Twice the distance doubles the scale,
		// and turning from across to straight down is π/2.
		touch(view, MotionEvent.ACTION_MOVE, x + 20, y + 10, x + 20, y + 90);
		touch(view, MotionEvent.ACTION_UP, x + 20, y + 10);
		assertEquals(2 * scale, photo.getScaleX(), 0.01);
		assertEquals(Math.PI / 2, photo.getAngle(), 0.01);

		// A tap, down and up on the same spot without moving, opens the photo's options dialog.
		touch(view, MotionEvent.ACTION_DOWN, photo.getCenterX(), photo.getCenterY());
		touch(view, MotionEvent.ACTION_UP, photo.getCenterX(), photo.getCenterY());
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.imageViewFilterPhoto).performClick();
		Intent effects = shadowOf(activity).getNextStartedActivity();
		assertEquals(photo.getImagePath(), effects.getStringExtra("inputpath"));
		// The effects screen runs for real with the started intent. Its result code and intent are
		// handed back to the collage below.
		EffectsActivity filter = Robolectric.buildActivity(EffectsActivity.class, effects).setup().get();
		((LinearLayout) filter.findViewById(R.id.containerCategory)).getChildAt(0).performClick(); // sepia
		idle();
		filter.findViewById(R.id.imageButtonActivityEffectsDone).performClick();
		shadowOf(activity).receiveResult(effects, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idle();
		// After filtering, the photo uses the file that the effects screen wrote, named by the
		// savepath extra.
		assertEquals(effects.getStringExtra("savepath"), photo.getImagePath());
		int pixel = photo.getBitmap().getPixel(50, 50);
		// This checks for a sepia tone: some green, and more red than blue. The pixel in hex is
		// the failure message.
		assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 0x40 && Color.red(pixel) > Color.blue(pixel));
		// The width on the canvas must stay 2 × original scale × 200 px. If the filtered bitmap's
		// width differs, scaleX makes up for it: a 100 px bitmap would need a scaleX of 4 × scale.
		assertEquals(2 * scale * 200, photo.getScaleX() * photo.getBitmap().getWidth(), 1);

		touch(view, MotionEvent.ACTION_DOWN, photo.getCenterX(), photo.getCenterY());
		touch(view, MotionEvent.ACTION_UP, photo.getCenterX(), photo.getCenterY());
		ShadowDialog.getLatestDialog().findViewById(R.id.imageViewDeletePhoto).performClick();
		// Delete in the options dialog removes the only photo.
		assertTrue(view.getImages().isEmpty());
	}

	@Test
	public void theSelectedStickerAloneIsPlacedAmongPhotosAndStickers() throws Exception {
		StickerActivityFreeCollage activity = open(new Intent());
		StickerViewFreeCollage view = activity.findViewById(R.id.sticker);
		addPhotos(activity, picture(tmp, Color.RED, 60, 60));
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		StickerItem other = new StickerItem(bitmap, activity.getResources());
		StickerItem chosen = new StickerItem(bitmap, activity.getResources());
		view.addItem(other);
		view.addItem(chosen);
		chosen.setSelected(true);
		// The array is the sticker's top-left corner. A 40×20 bitmap placed at (100, 50) has its
		// centre at (100 + 20, 50 + 10) = (120, 60). Only the selected sticker moves; the other
		// stays at centre x 0.
		view.placeSticker(activity, false, new int[] { 100, 50 });
		assertEquals(120, chosen.getCenterX(), 0.5);
		assertEquals(60, chosen.getCenterY(), 0.5);
		assertEquals(0, other.getCenterX(), 0.5);
	}

	@Test
	public void backClosesTheToolsBeforeItLeaves() {
		StickerActivityFreeCollage activity = open(new Intent());
		View tools = activity.findViewById(R.id.layoutBottomBar);
		activity.findViewById(R.id.imageViewShowToolSDialog).performClick();
		assertTrue(tools.isShown());
		activity.onBackPressed();
		assertFalse(tools.isShown());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stickersTextAndDrawingWithUndoAndRedo() throws Exception {
		StickerActivityFreeCollage activity = open(new Intent());
		StickerViewFreeCollage view = activity.findViewById(R.id.sticker);
		activity.findViewById(R.id.imageViewSticker).performClick();
		Intent stickers = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(stickers, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"StickerpathList", new ArrayList<>(Arrays.asList("file://" + picture(tmp, Color.CYAN, 40, 40)))));
		idle();
		activity.findViewById(R.id.imageViewAddText).performClick();
		Intent text = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(text, Activity.RESULT_OK,
				new Intent().putExtra("textimgurl", picture(tmp, Color.BLACK, 80, 30)));
		// The result holds one sticker and one text item; the sticker comes first and is centred
		// horizontally on the canvas.
		assertEquals(2, view.getImages().size());
		StickerItem sticker = (StickerItem) view.getImages().get(0);
		assertEquals(view.getWidth() / 2f, sticker.getCenterX(), 1);

		touch(view, MotionEvent.ACTION_DOWN, sticker.getCenterX(), sticker.getCenterY());
		touch(view, MotionEvent.ACTION_UP, sticker.getCenterX(), sticker.getCenterY());
		// Tapping the sticker opens a yes/no dialog, and yes removes it, leaving only the text.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogYes).performClick();
		assertEquals(1, view.getImages().size());

		activity.findViewById(R.id.imageViewDrawFreehand).performClick();
		// With freehand drawing on, a down, move and up make one stroke instead of moving an item.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_MOVE, 50, 60);
		touch(view, MotionEvent.ACTION_UP, 50, 60);
		assertEquals(1, view.strokes.size());
		activity.findViewById(R.id.imageViewUndoClick).performClick();
		assertEquals(0, view.strokes.size());
		activity.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(1, view.strokes.size());
		activity.findViewById(R.id.imageViewUndoClick).performClick();
		// The stroke counts run 1, 0 and 1 through draw, undo and redo, then 0 after this undo.
		// This tap adds a new stroke, so the later redo still leaves 1.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_UP, 10, 10);
		activity.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(1, view.strokes.size()); // the new stroke drops the undone one

		// The colour button hides the picker that drawing opened, then shows one again, alone in its box.
		activity.findViewById(R.id.imageViewColorbtn).performClick();
		assertFalse(activity.colorPicker.isShowing());
		activity.findViewById(R.id.imageViewColorbtn).performClick();
		assertTrue(activity.colorPicker.isShowing());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.colorRelative)).getChildCount());
	}

	@Test
	public void theBackgroundChangesAndFifteenPhotosAreTheLimit() throws Exception {
		StickerActivityFreeCollage activity = open(new Intent());
		StickerViewFreeCollage view = activity.findViewById(R.id.sticker);
		activity.findViewById(R.id.imageViewTexture).performClick();
		// The texture buttons have ids of 1000 plus an index; clicking 1003 must make TEXTURES[3]
		// the background.
		activity.findViewById(1000 + 3).performClick();
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), EffectsConfig.TEXTURES[3]).getPixel(0, 0),
				view.getTexture().getPixel(5, 5));

		String photo = picture(tmp, Color.RED, 20, 20);
		String[] fifteen = new String[15];
		Arrays.fill(fifteen, photo);
		// All 15 paths point to one file. The result carries them even though the gallery was
		// asked for at most 10, and all 15 are added.
		addPhotos(activity, fifteen);
		assertEquals(15, view.getImages().size());
		activity.findViewById(R.id.imageViewOpenImage).performClick();
		// With 15 photos on the canvas, the open button starts no gallery and shows the limit
		// toast instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit),
				ShadowToast.getTextOfLatestToast());
	}
}
