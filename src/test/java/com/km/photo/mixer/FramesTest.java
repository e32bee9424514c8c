/*
 * Exercises the frame flow end to end under Robolectric with real bitmaps. FramesActivity
 * downloads or finds a category pack and opens FrameSelectionScreen, which pages through frames
 * and opens the portrait or landscape editor. The editors take a picked photo into a cell, remove
 * it, save, handle back presses and reject a frame that does not decode. Downloads and saves run
 * on real background threads, so waitFor polls the main looper until their results arrive. Each
 * test builds a fresh FramesActivity after StandInServer.startShared().
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photo.mixer.freecollage.bean.FrameCache;
import com.km.photo.mixer.textoverimageview.DrawView;
import com.km.photo.mixer.textoverimageview.TextSticker;
import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {
	/**
	 * Kept so that tests can pause and resume FramesActivity, which then looks again at which
	 * packs are on the device.
	 */
	private ActivityController<FramesActivity> controller;
	private FramesActivity frames;

	@Before
	public void open() throws Exception {
		// Started before FramesActivity is built, so a download set off in any test has a server
		// to reach.
		StandInServer.startShared();
		controller = Robolectric.buildActivity(FramesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class)).setup();
		frames = controller.get();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checked once before any sleep, so a condition that already holds costs nothing;
		// otherwise it tries up to 200 rounds of 50 ms, about 10 s, before the assertion fails.
		boolean met = condition.call();
		for (int i = 0; i < 200 && !met; i++) {
			Thread.sleep(50);
			// Idling runs the callbacks, such as AsyncTask results, that background threads have
			// posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.call();
		}
		assertTrue(met);
	}

	private static Intent next(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		// The array lets the lambda hand back what it found; getNextStartedActivity removes the
		// intent from the queue, so it must be kept the first time it is seen.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps the waterfall category: its pack downloads from the stand-in; returns the selection screen's intent. */
	private Intent downloadWaterfall() throws Exception {
		((View) frames.findViewById(R.id.imageview_waterfall_downloader).getParent()).performClick();
		return next(frames);
	}

	private static void tap(View view, float x, float y) {
		// Both events share one down time and the up comes 50 ms later, so the view sees a short
		// tap and not a long press.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aCategoryDownloadsFromTheStandInAndItsFramesAreListed() throws Exception {
		// A visible mark means the waterfall pack is not yet on the device.
		View mark = frames.findViewById(R.id.imageview_waterfall_downloader);
		assertEquals(View.VISIBLE, mark.getVisibility());

		((View) mark.getParent()).performClick();
		// A ProgressDialog shows at once while the download runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent next = next(frames);

		assertEquals(FrameSelectionScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(101, next.getIntExtra("frame_category", 0));
		ArrayList<String> paths = next.getStringArrayListExtra("filePathList");
		// The downloaded pictures and the frames parsed from the pack's json must agree: three of
		// each.
		assertEquals(3, paths.size());
		assertTrue(new File(paths.get(0)).isFile());
		assertEquals(3, FrameCache.frames.size());
		assertEquals(2, FrameCache.frames.get(0).getCells().size());
		// Pausing and resuming makes the activity look again; it now finds the pack on disk and
		// hides the mark.
		controller.pause().resume();
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void aCategoryOnTheDeviceOpensAtOnceWithoutItsDownloadMark() throws Exception {
		// Builds a pack by hand where the activity looks for one: collageframes/BeachFrames under
		// the external cache directory, with a frames folder and a json file.
		File pack = new File(frames.getExternalCacheDir(), "collageframes/BeachFrames");
		new File(pack, "frames").mkdirs();
		// Three files are written, but only the two .png files may come through as frames;
		// Thumbs.db must be left out.
		for (String name : new String[] {"b.png", "a.png", "Thumbs.db"}) {
			Files.write(new File(pack, "frames/" + name).toPath(), new byte[] {1});
		}
		// An empty frames array is enough, because only the pictures' paths are counted here.
		Files.write(new File(pack, "json").toPath(), "{\"frames\": []}".getBytes());
		// The activity checks the disk on resume, so resuming lets it see the new pack.
		controller.pause().resume();
		View mark = frames.findViewById(R.id.imageview_beach_downloader);
		assertEquals(View.GONE, mark.getVisibility());

		((View) mark.getParent()).performClick();

		// No waitFor here: a pack already on the device must start the selection screen within the
		// click itself.
		Intent next = shadowOf(frames).getNextStartedActivity();
		assertEquals(103, next.getIntExtra("frame_category", 0));
		assertEquals(2, next.getStringArrayListExtra("filePathList").size());
	}

	@Test
	public void withNoNetworkTheToastShows() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) frames.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity see no connection.
		shadowOf(manager).setActiveNetworkInfo(null);

		((View) frames.findViewById(R.id.imageview_forest_downloader).getParent()).performClick();

		// The toast is waited for, not read at once, so a toast posted a little later still
		// counts.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(frames.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(frames).getNextStartedActivity());
	}

	@Test
	public void pagingWrapsAndATapOpensTheEditorThatFitsTheFrame() throws Exception {
		FrameSelectionScreen selection = Robolectric.buildActivity(FrameSelectionScreen.class, downloadWaterfall()).setup().get();
		ViewPager pager = selection.findViewById(R.id.pager);

		// Previous from the first of three frames wraps to the last (index 2), and next from there
		// wraps back to 0.
		selection.onPrevious(null);
		assertEquals(2, pager.getCurrentItem());
		selection.onNext(null);
		assertEquals(0, pager.getCurrentItem());
		// A click on the pager opens the editor for the current frame; frame 0 must open
		// EditScreen and frame 1 EditLandscapeScreen, and each is told its index through
		// "frameindex".
		pager.performClick();
		Intent portrait = shadowOf(selection).getNextStartedActivity();
		selection.onNext(null);
		pager.performClick();
		Intent landscape = shadowOf(selection).getNextStartedActivity();

		assertEquals(EditScreen.class.getName(), portrait.getComponent().getClassName());
		assertEquals(0, portrait.getIntExtra("frameindex", -1));
		assertEquals(EditLandscapeScreen.class.getName(), landscape.getComponent().getClassName());
		assertEquals(1, landscape.getIntExtra("frameindex", -1));
	}

	/** Opens the pack's frame in its editor, taps the first cell's add button and picks a red 300x400 picture. */
	private <T extends Activity> T fillFirstCell(Class<T> editor, int frameIndex) throws Exception {
		// A solid red 300x400 picture, so that its pixels can later be found in the saved frame by
		// exact colour.
		Bitmap red = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File picked = new File(frames.getCacheDir(), "red.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent selection = downloadWaterfall();
		ArrayList<String> paths = selection.getStringArrayListExtra("filePathList");
		// Sorted without regard to case so that index i in the list matches frame i, the same
		// order FrameParser gives frames by picture name.
		java.util.Collections.sort(paths, String.CASE_INSENSITIVE_ORDER);
		Intent intent = new Intent(frames, editor).putExtra("frameindex", frameIndex).putExtra("isCollage", true)
				.putStringArrayListExtra("filePathList", paths);
		T activity = Robolectric.buildActivity(editor, intent).setup().get();
		DrawView drawView = activity.findViewById(R.id.drawView);
		// Cell bounds stay null until the editor has loaded the frame, so they are polled.
		waitFor(() -> drawView.getCellBounds(0) != null);

		RectF cell = drawView.getCellBounds(0);
		// A tap in an empty cell opens the gallery to pick a photo for that cell.
		tap(drawView, cell.centerX(), cell.centerY());
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryTabActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery's answer is faked as RESULT_OK with the picked file under "path".
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", picked.getPath()));
		waitFor(() -> drawView.getImages().size() == 1);
		TextSticker photo = (TextSticker) drawView.getImages().get(0);
		// Insetting by 1 px allows for rounding at the edges; the photo's rect must cover the
		// whole cell, so the photo fills it.
		cell.inset(1, 1);
		assertTrue(photo.getRect().contains(cell));
		return activity;
	}

	@Test
	public void aPickedPictureFillsACellAndSaveWritesTheFrameWithThePictureInsideItsCell() throws Exception {
		EditScreen editor = fillFirstCell(EditScreen.class, 0);
		RectF cell = editor.<DrawView>findViewById(R.id.drawView).getCellBounds(0);

		editor.findViewById(R.id.tv_save).performClick();

		File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.image_path));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(editor.getString(R.string.frame_saved_can_be_viewed_anytime_from_your_creations),
				ShadowToast.getTextOfLatestToast());
		// Exactly one file means the save wrote one picture into the app's image folder on
		// external storage.
		assertEquals(1, folder.listFiles().length);
		Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
		int red = 0;
		for (int x = 0; x < saved.getWidth(); x++) {
			for (int y = 0; y < saved.getHeight(); y++) {
				// Every exactly red pixel must lie inside the first cell, so the photo is clipped
				// to that cell; at least one must exist, so the photo was drawn at all.
				if (saved.getPixel(x, y) == Color.RED) {
					red++;
					assertTrue(cell.contains(x, y));
				}
			}
		}
		assertTrue(red > 0);
	}

	@Test
	public void removingACellsPhotoGivesTheCellItsAddButtonBack() throws Exception {
		EditScreen editor = fillFirstCell(EditScreen.class, 0);
		DrawView drawView = editor.findViewById(R.id.drawView);
		RectF cell = drawView.getCellBounds(0);

		// The two taps bring up the photo's dialog, and its item 0 is the removal that this test
		// checks.
		tap(drawView, cell.centerX(), cell.centerY());
		tap(drawView, cell.centerX(), cell.centerY());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// With the photo gone, a third tap on the same spot must act as the add button again and
		// open the gallery.
		tap(drawView, cell.centerX(), cell.centerY());

		assertTrue(drawView.getImages().isEmpty());
		assertEquals(GalleryTabActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLandscapeEditorSavesThroughImageSaveTask() throws Exception {
		EditLandscapeScreen editor = fillFirstCell(EditLandscapeScreen.class, 1);

		editor.findViewById(R.id.tv_save).performClick();

		// The landscape editor's save must end by opening ImageDisplayScreen with the written file
		// under "imgPath".
		Intent shown = next(editor);
		assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
		assertTrue(new File(shown.getStringExtra("imgPath")).isFile());
	}

	/** Opens each editor on the waterfall pack's first frame. */
	private Activity[] openEditors(ArrayList<String> paths) {
		Activity[] editors = new Activity[2];
		int i = 0;
		// Both editors get the same extras and differ only in their class; neither is given
		// isCollage.
		for (Class<? extends Activity> type : Arrays.asList(EditScreen.class, EditLandscapeScreen.class)) {
			editors[i++] = Robolectric.buildActivity(type, new Intent(frames, type).putExtra("frameindex", 0)
					.putStringArrayListExtra("filePathList", paths)).setup().get();
		}
		return editors;
	}

	@Test
	public void backClosesTheColourPickerThenTheDrawingBarAndOnlyThenLeavesTheEditor() throws Exception {
		for (Activity editor : openEditors(downloadWaterfall().getStringArrayListExtra("filePathList"))) {
			ViewGroup colours = editor.findViewById(R.id.colorRelative);
			// The colour button is pressed twice, and the panel must then be present exactly once,
			// not duplicated.
			editor.findViewById(R.id.tv_drawonimage).performClick();
			editor.findViewById(R.id.imageViewColorbtn).performClick();
			editor.findViewById(R.id.imageViewColorbtn).performClick();
			assertEquals(1, colours.getChildCount());

			// Each back press closes one layer: first the colour picker, leaving the drawing bar
			// showing, then the drawing bar, bringing the bottom bar back; only the third press
			// finishes the editor.
			editor.onBackPressed();
			assertFalse(editor.isFinishing());
			assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutFreeHandDraw).getVisibility());
			editor.onBackPressed();
			assertFalse(editor.isFinishing());
			assertEquals(View.VISIBLE, editor.findViewById(R.id.bottombar).getVisibility());
			editor.onBackPressed();
			assertTrue(editor.isFinishing());
		}
	}

	@Test
	public void aFrameFileThatDoesNotDecodeClosesTheEditor() throws Exception {
		ArrayList<String> paths = downloadWaterfall().getStringArrayListExtra("filePathList");
		File broken = new File(frames.getCacheDir(), "broken.png");
		// Three bytes that no image decoder accepts take the place of frame 0's picture, so both
		// editors must finish during setup.
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		paths.set(0, broken.getPath());

		for (Activity editor : openEditors(paths)) {
			assertTrue(editor.isFinishing());
		}
	}

	@Test
	public void saveWithNoPhotoSavesNothing() throws Exception {
		// Opened directly on frame 0, with no photo placed in any cell.
		Intent intent = new Intent(frames, EditScreen.class).putExtra("frameindex", 0)
				.putStringArrayListExtra("filePathList", downloadWaterfall().getStringArrayListExtra("filePathList"));
		EditScreen editor = Robolectric.buildActivity(EditScreen.class, intent).setup().get();

		editor.findViewById(R.id.tv_save).performClick();

		// Save must only show a toast and leave the image folder uncreated.
		assertEquals(editor.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
		assertTrue(!new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.image_path)).exists());
	}
}
