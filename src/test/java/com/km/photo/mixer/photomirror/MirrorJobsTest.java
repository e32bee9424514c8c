/*
 * Opens PhotoMirrorEffectScreen on a generated four-colour picture handed over through its static
 * sourceBitmap, then drives its MirrorView through buttons and synthetic touches. AsyncTasks run
 * inline on the calling thread, and idle() from StickerActivityFreeCollageTest is called after
 * steps that load, so results are read from getFinalBitmap(). The tests check symmetry and corner
 * colour for each mirror option, the 3D frame with and without a texture, adding a sticker and a
 * text and removing the text by long press, and freehand undo, redo and the colour picker toggle.
 */
package com.km.photo.mixer.photomirror;

import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.picture;
import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private PhotoMirrorEffectScreen screen;
	private MirrorView view;

	/** Quarters red, blue / green, yellow, with a white mark at the centre side of the red one. */
	@Before
	public void open() {
		// Tasks run at once on the thread that executes them, so no background queue needs
		// pumping.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(picture);
		Paint p = new Paint();
		// Each row is x, y and colour of one 80 x 60 quarter of the 160 x 120 picture: red top
		// left, blue top right, green bottom left, yellow bottom right.
		int[][] quarters = {{0, 0, Color.RED}, {80, 0, Color.BLUE}, {0, 60, Color.GREEN}, {80, 60, Color.YELLOW}};
		for (int[] q : quarters) {
			p.setColor(q[2]);
			c.drawRect(q[0], q[1], q[0] + 80, q[1] + 60, p);
		}
		p.setColor(Color.WHITE);
		// The white mark spans x 50 to 80 and y 35 to 60, the corner of the red quarter that
		// touches the picture's centre.
		c.drawRect(50, 35, 80, 60, p);
		// Set before the activity is built, so it is in place when the screen starts.
		PhotoMirrorEffectScreen.sourceBitmap = picture;
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.today.tour.photo", PhotoMirrorEffectScreen.class.getName());
		screen = Robolectric.buildActivity(PhotoMirrorEffectScreen.class, intent).setup().get();
		idle();
		view = screen.findViewById(R.id.mirrorView);
	}

	/**
	 * True when every third pixel of every third row equals its left-right mirror pixel; returns
	 * false at the first mismatch.
	 */
	private static boolean mirroredAcross(Bitmap b) {
		for (int y = 0; y < b.getHeight(); y += 3)
			for (int x = 0; x < b.getWidth(); x += 3)
				if (b.getPixel(x, y) != b.getPixel(b.getWidth() - 1 - x, y))
					return false;
		return true;
	}

	/**
	 * The same check against the top-bottom mirror pixel.
	 */
	private static boolean mirroredDown(Bitmap b) {
		for (int y = 0; y < b.getHeight(); y += 3)
			for (int x = 0; x < b.getWidth(); x += 3)
				if (b.getPixel(x, y) != b.getPixel(x, b.getHeight() - 1 - y))
					return false;
		return true;
	}

	@Test
	public void eachMirrorAndA3DFrameWithATexture() {
		screen.findViewById(R.id.imagrView_PlainMirror).performClick();
		ViewGroup options = screen.findViewById(R.id.textureLayout);
		// m1 left, m2 right, m3 bottom, m4 top, m5 four-way, m8 four-way inverted: the colour at the top left
		int[] corner = {Color.RED, Color.BLUE, Color.GREEN, Color.RED, Color.RED, Color.WHITE};
		// Each pair is the expected left-right and top-bottom symmetry of the same option.
		boolean[][] symmetry = {{true, false}, {true, false}, {false, true}, {false, true}, {true, true}, {true, true}};
		for (int i = 0; i < 6; i++) {
			options.getChildAt(i).performClick();
			idle();
			Bitmap b = view.getFinalBitmap();
			assertEquals("option " + i, corner[i], b.getPixel(1, 1));
			assertEquals("option " + i, symmetry[i][0], mirroredAcross(b));
			assertEquals("option " + i, symmetry[i][1], mirroredDown(b));
		}

		// 3D: frame_1 cut from a texture; another texture; no texture leaves the bare frame
		screen.findViewById(R.id.imagrView_3DMirror).performClick();
		idle();
		// The frame covers the corner, so it is no longer the red of the picture.
		assertNotEquals(Color.RED, view.getFinalBitmap().getPixel(1, 1));
		screen.findViewById(R.id.imageview_photomirrorTexture).performClick();
		((ViewGroup) screen.findViewById(R.id.containerTexturePhotoMirror)).getChildAt(2).performClick();
		// Child 2 is expected to be texture_3: the framed corner must take that texture's first
		// pixel, while a point a quarter of the way in still shows the red picture.
		int texture = BitmapFactory.decodeResource(screen.getResources(), R.drawable.texture_3).getPixel(0, 0);
		Bitmap framed = view.getFinalBitmap();
		assertEquals(texture, framed.getPixel(1, 1));
		assertEquals(Color.RED, framed.getPixel(framed.getWidth() / 4, framed.getHeight() / 4));
		screen.findViewById(R.id.imageViewTextureNone).performClick();
		int frame = BitmapFactory.decodeResource(screen.getResources(), R.drawable.frame_1).getPixel(0, 0);
		// With no texture, the corner shows frame_1's own pixel.
		assertEquals(frame, view.getFinalBitmap().getPixel(1, 1));
	}

	@Test
	public void aStickerAndATextAreAddedAndALongPressRemovesTheText() throws Exception {
		Bitmap plain = view.getFinalBitmap();
		screen.findViewById(R.id.imagrView_Stickers).performClick();
		ArrayList<String> stickers = new ArrayList<String>();
		stickers.add("file://" + picture(folder, Color.MAGENTA, 40, 40));
		Intent picked = new Intent().putStringArrayListExtra("StickerpathList", stickers);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, picked);
		idle();
		Bitmap withSticker = view.getFinalBitmap();
		// sameAs compares size, config and pixels, so any drawn sticker makes the pictures differ.
		assertFalse(withSticker.sameAs(plain));

		screen.findViewById(R.id.imagrView_Text).performClick();
		Intent text = new Intent().putExtra("textimgurl", picture(folder, Color.CYAN, 40, 40));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, text);
		idle();
		assertFalse(view.getFinalBitmap().sameAs(withSticker));

		// both sit centred a third of the way down; the text is on top
		float x = view.getWidth() / 2f, y = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of fake time passes on the main looper between down and up, so the long-press
		// callback fires and shows the options dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		idle();
		// Removing the text must give back exactly the picture that had only the sticker.
		assertTrue(view.getFinalBitmap().sameAs(withSticker));
	}

	@Test
	public void aFreehandStrokeIsUndoneAndRedoneAndTheColourButtonTogglesOnePicker() {
		Bitmap plain = view.getFinalBitmap();
		((ViewGroup) screen.findViewById(R.id.layout_bottom)).getChildAt(2).performClick();
		assertTrue(screen.findViewById(R.id.layouttopBarFreeHand).isShown());
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A stroke along the middle row from x 40 through 160 to 200.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y, 0));
		Bitmap drawn = view.getFinalBitmap();
		assertFalse(drawn.sameAs(plain));

		screen.findViewById(R.id.imageViewUndoClick).performClick();
		// Undo must restore the plain picture exactly, and redo the drawn one.
		assertTrue(view.getFinalBitmap().sameAs(plain));
		screen.findViewById(R.id.imageViewRedoClick).performClick();
		assertTrue(view.getFinalBitmap().sameAs(drawn));

		// The colour button hides the picker that drawing opened, then shows one again, alone in its box.
		screen.findViewById(R.id.imageViewColorbtn).performClick();
		assertFalse(screen.drawManager.isShowing());
		screen.findViewById(R.id.imageViewColorbtn).performClick();
		assertTrue(screen.drawManager.isShowing());
		// Only one picker may sit in colorRelative, so showing it again must not add a second.
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.colorRelative)).getChildCount());
	}
}
