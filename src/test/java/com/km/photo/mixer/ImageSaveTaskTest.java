/*
 * Saves a small red picture through ImageSaveTask and then drives the display screen it opens. The
 * test shows the saved picture, shares it, and deletes it through the confirm dialog. The saved
 * file's path travels only in the started intent's "imgPath" extra. That path is kept so the test
 * can check at the end that the file is gone.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaveTaskTest {

	private Activity editor;

	@Before
	public void setUp() {
		// Running AsyncTask work inline on the calling thread makes execute() finish its
		// background part at once. Only the result delivery is left queued on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		editor = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void imageDisplayScreenShowsSharesAndDeletesTheSavedCreation() {
		Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		new ImageSaveTask(editor, picture).execute();
		// Idling the main looper delivers the task's result, and that is what starts the display
		// screen.
		shadowOf(Looper.getMainLooper()).idle();

		Intent shown = shadowOf(editor).getNextStartedActivity();
		// The path is read before the screen is built, because the delete later removes the file
		// itself.
		File file = new File(shown.getStringExtra("imgPath"));

		ImageDisplayScreen screen = Robolectric.buildActivity(ImageDisplayScreen.class, shown).setup().get();
		ImageView view = screen.findViewById(R.id.imageview_showimage);
		// A width of 30 matches the 30×20 picture saved above, so the screen is showing that file.
		assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		ViewGroup buttons = screen.findViewById(R.id.layoutDisplayButtons);
		// The buttons are found by position in the layout, so reordering the layout's children
		// breaks both clicks.
		buttons.getChildAt(0).performClick(); // Share
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());

		buttons.getChildAt(1).performClick(); // Delete
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's work finish before the file and the finishing state
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertTrue(screen.isFinishing());
	}
}
