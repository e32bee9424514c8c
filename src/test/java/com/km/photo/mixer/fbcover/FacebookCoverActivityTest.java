/*
 * Drives the Facebook cover screen from start to finish under Robolectric with native graphics. It
 * opens the screen with the drawer's extras, adds two solid-colour photos through the gallery
 * result, drags one, saves, and checks the saved picture's pixels and proportions. It then walks
 * the colour picker and the back button. The picture, addPhotos, save, touch and idle helpers come
 * from the free collage test, so this test depends on how they behave there.
 */
package com.km.photo.mixer.fbcover;

import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.addPhotos;
import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.idle;
import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.picture;
import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.save;
import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.km.photo.mixer.freecollage.StickerViewFreeCollage;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.today.tour.photo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookCoverActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void coverPhotosAreSavedInTheCoverProportions() throws Exception {
		// AsyncTasks run on the calling thread, so loading photos and saving finish inside the
		// clicks and idles below rather than on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The drawer's "Facebook cover" intent (MainActivity type 106).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookCoverActivity.class).putExtra("url", "")
				.putExtra("titleKey", "Facebook Cover").putExtra("iscut", false).putExtra("iscollage", true);
		FacebookCoverActivity activity = Robolectric.buildActivity(FacebookCoverActivity.class, intent).setup().get();
		// Drains the main looper so anything that setup posted has run before photos are added.
		idle();
		StickerViewFreeCollage cover = activity.findViewById(R.id.sticker);
		addPhotos(activity, picture(tmp, Color.RED, 300, 200), picture(tmp, Color.BLUE, 100, 150));

		assertEquals(2, cover.getImages().size());
		// The blue photo, placed at random, may cover the red one: a drag moves it clear to the right.
		CollageItem blue = (CollageItem) cover.getImages().get(1);
		float x = blue.getCenterX(), y = blue.getCenterY();
		touch(cover, MotionEvent.ACTION_DOWN, x, y);
		touch(cover, MotionEvent.ACTION_MOVE, x + 200, y);
		touch(cover, MotionEvent.ACTION_UP, x + 200, y);
		// The photo's centre moves by the same 200 px as the finger, within half a pixel.
		assertEquals(x + 200, blue.getCenterX(), 0.5);
		Bitmap saved = save(activity);
		int[] colours = { Color.RED, Color.BLUE };
		for (int i = 0; i < colours.length; i++) {
			CollageItem photo = (CollageItem) cover.getImages().get(i);
			// Each photo's centre must show that photo's colour in the saved picture: red for
			// index 0 and blue for index 1. This holds only once the drag has cleared the overlap.
			assertEquals(colours[i], saved.getPixel((int) photo.getCenterX(), (int) photo.getCenterY()));
		}
		assertEquals(cover.getWidth(), saved.getWidth());
		// Width over height must be about 851/315, roughly 2.70, within 0.03. Since the width
		// equals the view's, the height follows from that ratio.
		assertEquals(851f / 315f, saved.getWidth() / (float) saved.getHeight(), 0.03f);

		// The colour button hides the picker that drawing opened, then shows one again, alone in its box.
		activity.findViewById(R.id.imageViewDrawFreehand).performClick();
		// The first click hides the picker that drawing opened and the second shows it again. One
		// child in colorRelative means the second showing did not stack a new picker on the old
		// one.
		activity.findViewById(R.id.imageViewColorbtn).performClick();
		activity.findViewById(R.id.imageViewColorbtn).performClick();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.colorRelative)).getChildCount());

		// Back closes the picker with the drawing bar, then the open tools, and only then leaves.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.imageViewShowToolSDialog).performClick();
		activity.onBackPressed();
		assertFalse(activity.findViewById(R.id.layoutBottomBar).isShown());
		assertFalse(activity.isFinishing());
		// The picker and the tools are both closed now, so this third press is the one that
		// finishes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
