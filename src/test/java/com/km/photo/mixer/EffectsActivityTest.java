/*
 * Drives EffectsActivity through its intent extras. It reads the picture at "inputpath" and
 * applies the effect chosen in the category strip. On done it writes a JPEG to "savepath" and
 * returns RESULT_OK with "bitmapchanged" true. Without an input it cancels and writes nothing.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import com.today.tour.photo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Bitmap drawing, compress and decode do real pixel work, so colours
 * can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sepiaChangesTheColoursAndDoneWritesTheJpegAtSavepath() throws Exception {
		File input = tmp.newFile("in.jpg");
		// A plain blue picture: after sepia its red should exceed its blue, which the untouched
		// picture, with red 0 and blue 255, never shows.
		Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(input)) {
			blue.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		File save = new File(tmp.getRoot(), "out.jpeg");
		// As the editors start it for request 200.
		Intent intent = new Intent().putExtra("inputpath", input.getAbsolutePath()).putExtra("savepath", save.getAbsolutePath());
		intent.setClassName("com.today.tour.photo", EffectsActivity.class.getName());
		EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();

		LinearLayout strip = activity.findViewById(R.id.containerCategory);
		assertEquals(EffectsConfig.EFFECT_ICONS.length, strip.getChildCount());
		// Makes the effect's AsyncTask run on the calling thread, so the filtered bitmap exists
		// once the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		strip.getChildAt(0).performClick(); // EFFECT_ICONS[0] is sepia
		// Idling hands the task's result to the UI before done is pressed; without it the
		// unfiltered picture could be the one saved.
		shadowOf(Looper.getMainLooper()).idle();

		activity.findViewById(R.id.imageButtonActivityEffectsDone).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("bitmapchanged", false));
		Bitmap saved = BitmapFactory.decodeFile(save.getAbsolutePath());
		assertNotNull(saved);
		int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		assertTrue("sepia turns blue brownish: " + Integer.toHexString(pixel), Color.red(pixel) > Color.blue(pixel));
	}

	@Test
	public void noInputpathCancels() {
		// Only savepath is given, so the activity must give up during setup and leave that file
		// uncreated.
		Intent intent = new Intent().putExtra("savepath", new File(tmp.getRoot(), "x.jpeg").getAbsolutePath());
		intent.setClassName("com.today.tour.photo", EffectsActivity.class.getName());
		EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(new File(tmp.getRoot(), "x.jpeg").exists());
	}
}
