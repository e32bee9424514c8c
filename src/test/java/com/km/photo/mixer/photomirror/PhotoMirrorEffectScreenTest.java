/*
 * Robolectric tests of the crop-then-mirror flow, driven through real clicks. A picture is written
 * to a temporary file and opened in CropImage. Its Done button must start PhotoMirrorEffectScreen
 * and leave a square bitmap in that screen's static sourceBitmap field. The mirror screen is then
 * moved through its options and its save button, and the file named in the ImageDisplayScreen
 * intent is checked pixel by pixel. A second test gives CropImage an unreadable file and expects
 * the screen to close with a toast and start nothing.
 */
package com.km.photo.mixer.photomirror;

import static com.km.photo.mixer.freecollage.StickerActivityFreeCollageTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.km.photo.mixer.ImageDisplayScreen;
import com.km.photo.mixer.crop.CropImage;
import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Canvas drawing and Bitmap pixels real, which the pixel comparisons of
 * the first test need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMirrorEffectScreenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void runTasksAtOnce() {
		// Runs each AsyncTask's background work inline on the calling thread, so work that uses
		// AsyncTask finishes inside setup() or the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Builds an explicit intent to CropImage with the picture path; the first test expects a
	 * square bitmap after cropping with this intent.
	 */
	private Intent cropIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.today.tour.photo", CropImage.class.getName());
		intent.putExtra("image-path", path);
		intent.putExtra("squareCrop", "squareCrop");
		return intent;
	}

	@Test
	public void aCropOpensTheMirrorAndTheLeftMirrorSavesASymmetricPicture() throws Exception {
		// red left part, blue right part, a green mark at the top left
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(picture);
		c.drawColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		// Blue covers x 170 to 299 of the 300-pixel width, so columns 0 to 169 stay red.
		c.drawRect(170, 0, 300, 200, p);
		p.setColor(Color.GREEN);
		// A 30-by-30 green square at x 60 to 89, y 10 to 39, so the picture is more than two flat
		// colours.
		c.drawRect(60, 10, 90, 40, p);
		File file = folder.newFile("picture.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent(file.getAbsolutePath())).setup().get();
		idle();
		crop.findViewById(R.id.crop_done).performClick();
		// The assertions read the crop result straight from the static
		// PhotoMirrorEffectScreen.sourceBitmap field.
		assertTrue(crop.isFinishing());
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(PhotoMirrorEffectScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(PhotoMirrorEffectScreen.sourceBitmap.getWidth(), PhotoMirrorEffectScreen.sourceBitmap.getHeight());

		PhotoMirrorEffectScreen mirror = Robolectric.buildActivity(PhotoMirrorEffectScreen.class, next).setup().get();
		idle();
		// right mirror, then the left one again
		mirror.findViewById(R.id.imagrView_PlainMirror).performClick();
		idle();
		LinearLayout options = mirror.findViewById(R.id.textureLayout);
		// Option 1 is picked before option 0, so the red check below also tests that the last
		// choice decides the saved picture.
		options.getChildAt(1).performClick();
		idle();
		options.getChildAt(0).performClick();
		idle();
		mirror.findViewById(R.id.imageview_photomirrorsave).performClick();
		idle();
		Intent shown = shadowOf(mirror).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
		// The path of the saved picture arrives in the imgPath extra of the ImageDisplayScreen
		// intent.
		Bitmap saved = BitmapFactory.decodeFile(shown.getStringExtra("imgPath"));
		int w = saved.getWidth();
		int h = saved.getHeight();
		// Samples every 7th row and every 5th column of the left half; each pixel must equal its
		// mirror, e.g. x 0 against x w-1, x 5 against x w-6.
		for (int y = 0; y < h; y += 7) {
			for (int x = 0; x < w / 2; x += 5) {
				assertEquals(x + "," + y, saved.getPixel(x, y), saved.getPixel(w - 1 - x, y));
			}
		}
		// Red near the right edge shows that side is drawn from the red left part of the picture,
		// not its blue right part.
		assertEquals(Color.RED, saved.getPixel(w - 3, h / 2));
		// The centre and a point in the top-left eighth must differ, so a blank or single-colour
		// result cannot pass the symmetry loop.
		assertNotEquals(saved.getPixel(w / 2, h / 2), saved.getPixel(w / 8, h / 8));
	}

	@Test
	public void anUnreadablePictureClosesTheScreen() throws Exception {
		File file = folder.newFile("broken.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a picture".getBytes());
		out.close();
		// sourceBitmap is static, and the first test leaves a bitmap in it; clearing it means
		// nothing left from that test is in place here.
		PhotoMirrorEffectScreen.sourceBitmap = null;

		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent(file.getAbsolutePath())).setup().get();
		// No idle() call: with tasks run inline, the failed load must already have closed the
		// screen when setup() returns.
		assertTrue(crop.isFinishing());
		assertEquals(crop.getString(R.string.unable_to_load_bitmap), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(crop).getNextStartedActivity());
	}
}
