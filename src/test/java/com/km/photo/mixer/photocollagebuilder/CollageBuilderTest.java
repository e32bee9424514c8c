/*
 * Drives the collage builder screens end to end under Robolectric with native graphics.
 * TabActivity lists local pictures, saved templates and web backgrounds, and a click there starts
 * EditScreen or EditScreenTemplate, whose DrawView or DrawViewTemplate the tests then drive with
 * synthetic touches. The gallery, sticker and text pickers never really open: answer() takes the
 * intent a screen started for a result and feeds a prepared PNG path back, then settle() pumps the
 * paused AsyncTask executor and the main looper so loading ends before the asserts. Results are
 * read from canvas pixels, the template folder, TemplateDatabase rows and the intent started for
 * ImageDisplayScreen.
 */
package com.km.photo.mixer.photocollagebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.ImageDisplayScreen;
import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.b.HttpHelper;
import com.km.photo.mixer.photocollagebuilder.b.TemplateDatabase;
import com.km.photo.mixer.photocollagebuilder.view.DrawView;
import com.km.photo.mixer.photocollagebuilder.view.DrawViewTemplate;
import com.km.photo.mixer.textart.TextArtItem;
import com.today.tour.photo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.BackgroundsService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBuilderTest {
	/**
	 * Holds every AsyncTask's background work until settle() runs it, so each test decides when
	 * loading happens; it is shut down after each test so queued work does not carry over into the
	 * next one.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private Context context;

	@Before
	public void setUp() {
		// AsyncTasks run on a background thread (the web index may not be fetched on the main one).
		ShadowPausedAsyncTask.overrideExecutor(background);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		background.shutdownNow();
	}

	/** Runs the queued background work and the main looper until both are quiet. */
	private void settle() {
		// Twenty rounds because each side feeds the other: a finished background task posts its
		// result to the main looper, and a main-thread callback may queue the next task. The short
		// sleep gives threads outside this executor time to post their results.
		for (int i = 0; i < 20; i++) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds a single-pointer event with no meta state at view coordinates; it is recycled
		// after dispatch because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A tap is a down and an up at the same point with no move in between.
	 */
	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Renders the view's current state into a fresh bitmap of the view's size so that pixels can
	 * be read; the view must already be laid out, since createBitmap throws on a zero width or
	 * height.
	 */
	private static Bitmap draw(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/**
	 * Writes a 200 x 150 PNG of one colour under DCIM on external storage and returns its absolute
	 * path, which is the form the gallery answer carries in its "path" extra.
	 */
	private static String picture(String name, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	private String templateFolder() {
		String path = Environment.getExternalStorageDirectory() + context.getString(R.string.image_path_template);
		// Cuts the last six characters off the template image path resource to get the folder that
		// the tests list and create; a saved file's name minus its first six characters is the key
		// that TemplateDatabase is queried with.
		return path.substring(0, path.length() - 6);
	}

	private TabActivity openTabs() {
		// setup() takes the activity through create, start and resume, so its views exist and are
		// laid out before any click.
		return Robolectric.buildActivity(TabActivity.class, new Intent(context, TabActivity.class)).setup().get();
	}

	/** Answers the activity that the screen started last for a result. */
	private void answer(Activity screen, Class<?> started, Intent result) {
		// Fails if the screen started nothing for a result or started some other activity; the
		// answer arrives as RESULT_OK, and settle() then lets the screen load the file it names.
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(started.getName(), intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, result);
		settle();
	}

	private int itemsOf(ArrayList<Object> images, Class<?> type) {
		int count = 0;
		for (Object item : images) {
			// isInstance also counts subclasses of the given type.
			count += type.isInstance(item) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void colourOpensTheEditorWhereAnAreaIsFilledShapedDecoratedAndSaved() throws Exception {
		TabActivity tabs = openTabs();
		((GridView) tabs.findViewById(R.id.gridview_local_photo)).performItemClick(null, 2, 2);
		// A click on position 2 of the local grid must start EditScreen and also finish the tab
		// screen.
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(EditScreen.class.getName(), open.getComponent().getClassName());
		assertTrue(tabs.isFinishing());

		EditScreen editor = Robolectric.buildActivity(EditScreen.class, open).setup().get();
		DrawView canvas = editor.findViewById(R.id.drawView);
		assertNotNull(canvas.getBitmap());
		// A drag on the picture cuts a transparent area there, with an add icon in its middle.
		touch(canvas, MotionEvent.ACTION_DOWN, 150, 200);
		touch(canvas, MotionEvent.ACTION_MOVE, 160, 230);
		touch(canvas, MotionEvent.ACTION_UP, 160, 230);
		settle();
		assertEquals(1, editor.transparentAreas.size());
		draw(canvas);
		// A picked file that is no picture leaves the area empty, and a second pick fills it.
		String empty = picture("empty.png", Color.BLUE);
		// Truncating the file to zero bytes leaves a path that exists but decodes to no picture.
		new FileOutputStream(empty).close();
		tap(canvas, canvas.photoItems.get(0).centerX, canvas.photoItems.get(0).centerY);
		answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", empty));
		// No path is kept for the empty file, so the add icon stays and the second tap at its
		// centre opens the gallery again.
		assertEquals(0, editor.areaImagePaths.size());
		tap(canvas, canvas.photoItems.get(0).centerX, canvas.photoItems.get(0).centerY);
		answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", picture("beach.png", Color.BLUE)));
		assertEquals(1, editor.areaImagePaths.size());
		// After a real picture, its path is kept and the add icon for that area is removed.
		assertEquals(0, canvas.photoItems.size());

		// The photo moves with a drag; a tap on it opens the shape menu, where the heart reshapes its area.
		StickerItem photo = (StickerItem) canvas.getImages().get(0);
		// x is the photo's centre before the drag; cx and cy are the centre of the area the photo
		// fills, where the drag starts.
		float x = photo.getCenterX(), cx = editor.transparentAreas.get(0).centerX(), cy = editor.transparentAreas.get(0).centerY();
		touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
		touch(canvas, MotionEvent.ACTION_MOVE, cx + 30, cy);
		touch(canvas, MotionEvent.ACTION_UP, cx + 30, cy);
		// A 30 pixel drag to the right must move the photo's centre by 30, with one pixel of
		// tolerance.
		assertEquals(x + 30, photo.getCenterX(), 1);
		tap(canvas, cx, cy);
		ViewGroup shapes = editor.findViewById(R.id.layoutShapeselection);
		assertEquals(View.VISIBLE, shapes.getVisibility());
		((ViewGroup) shapes.getChildAt(1)).getChildAt(1).performClick();
		settle();
		// The second child of the shape menu's second row must have set the heart drawable as the
		// shape of area 0.
		assertEquals(R.drawable.heart, (int) editor.areaShapes.get(0));

		editor.findViewById(R.id.tv_addtext).performClick();
		// The text screen answers with the text picture's path in "textimgurl".
		answer(editor, com.km.textartlib.TextArtLibActivity.class,
				new Intent().putExtra("textimgurl", picture("text.png", Color.WHITE)));
		editor.findViewById(R.id.tv_addStickers).performClick();
		answer(editor, com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity.class, new Intent()
				.putStringArrayListExtra("StickerpathList", new ArrayList<>(Arrays.asList("file://" + picture("s.png", Color.RED)))));
		// The text picture and the sticker both become TextArtItem entries after the photo at
		// index 0, which is why the sticker is read from index 2.
		assertEquals(2, itemsOf(canvas.getImages(), TextArtItem.class));
		// A tap on the sticker offers to delete it; the close button hides its bar.
		TextArtItem sticker = (TextArtItem) canvas.getImages().get(2);
		tap(canvas, sticker.getCenterX(), sticker.getCenterY());
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// The first entry of the options dialog must be "Delete"; the dialog is dismissed without
		// a choice, so the sticker stays.
		assertEquals("Delete", options.getListView().getAdapter().getItem(0));
		options.dismiss();
		ArrayList<View> close = new ArrayList<>();
		// The close button is found by its visible text anywhere in the window; clicking it must
		// hide the bar that contains it.
		editor.getWindow().getDecorView().findViewsWithText(close, context.getString(R.string.builder_close), View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		assertEquals(View.GONE, ((View) close.get(0).getParent()).getVisibility());

		// Draw: the colour panel shows and a second tap hides it; a picked colour closes it again, so a
		// stroke at once where it was paints in that colour; undo takes it back, and after a new
		// stroke redo has nothing to bring back.
		editor.findViewById(R.id.tv_drawonimage).performClick();
		// The colour panel is the first child of colorRelative, and the draw button has just shown
		// it.
		View panel = ((ViewGroup) editor.findViewById(R.id.colorRelative)).getChildAt(0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		editor.findViewById(R.id.imageViewColorbtn).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		editor.findViewById(R.id.imageViewColorbtn).performClick();
		settle();
		ArrayList<View> red = new ArrayList<>();
		// Swatches are found by their content description; "#FF0000" is the red one.
		panel.findViewsWithText(red, "#FF0000", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		red.get(0).performClick();
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// y is the vertical middle of the panel in window coordinates, and before is the canvas
		// pixel at x 60 on that row before any stroke.
		int y = at[1] + panel.getHeight() / 2, before = draw(canvas).getPixel(60, y);
		View window = editor.getWindow().getDecorView();
		// Strokes go to the decor view in window coordinates, so they reach whatever lies at that
		// spot; the red pixel proves that the closed panel no longer takes them and that the
		// canvas paints in the picked colour.
		touch(window, MotionEvent.ACTION_DOWN, 20, y);
		touch(window, MotionEvent.ACTION_MOVE, 100, y);
		touch(window, MotionEvent.ACTION_UP, 100, y);
		assertEquals(Color.RED, draw(canvas).getPixel(60, y));
		editor.findViewById(R.id.imageViewUndoClick).performClick();
		assertEquals(before, draw(canvas).getPixel(60, y));
		// This stroke 40 pixels higher has no move; the redo after it must leave the first row
		// unpainted, because a new stroke empties what redo could bring back.
		touch(window, MotionEvent.ACTION_DOWN, 20, y - 40);
		touch(window, MotionEvent.ACTION_UP, 100, y - 40);
		editor.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(before, draw(canvas).getPixel(60, y));
		// Done leaves draw mode before the save menu is opened.
		editor.findViewById(R.id.imageViewDoneClick).performClick();

		// "Save as template": the frame picture and a row with its areas.
		editor.findViewById(R.id.tv_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageViewsave_template).performClick();
		settle();
		File[] templates = new File(templateFolder()).listFiles();
		// Exactly one file must be in the template folder, the frame picture just saved.
		assertEquals(1, templates.length);
		Cursor row = new TemplateDatabase(context).queryTemplate(templates[0].getName().substring(6));
		assertTrue(row.moveToFirst());
		// The row stores each area as left, top, right and bottom of its float rectangle followed
		// by "#", so one area gives a value such as "20.0,40.0,120.0,140.0,#".
		assertEquals(editor.transparentAreas.get(0).left + "," + editor.transparentAreas.get(0).top + ","
				+ editor.transparentAreas.get(0).right + "," + editor.transparentAreas.get(0).bottom + ",#",
				row.getString(row.getColumnIndex("area_detail")));
		row.close();

		editor.findViewById(R.id.tv_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageViewsave_mycreation).performClick();
		settle();
		Intent shown = shadowOf(editor).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
		File creation = new File(shown.getStringExtra("imgPath"));
		assertTrue(creation.exists());
		// The creation is written into EffectsConfig.SAVE_FOLDER, and its path is passed on in
		// "imgPath".
		assertEquals(new File(EffectsConfig.SAVE_FOLDER).getAbsolutePath(), creation.getParent());
	}

	@Test
	public void savedTemplateIsListedAndOpensWithItsAreasToFillAndSave() throws Exception {
		// The file name is "frame_" followed by the key used for the database rows below, matching
		// the six characters that are cut off when a saved template is looked up.
		File template = new File(templateFolder(), "frame_20240101120000.png");
		template.getParentFile().mkdirs();
		Bitmap frame = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.YELLOW);
		try (FileOutputStream out = new FileOutputStream(template)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Two saves in one second give the name two rows: the areas of both are read.
		new TemplateDatabase(context).insertTemplate("20240101120000.png", 320, 400, 1, "20.0,40.0,120.0,140.0,#");
		// Both rows share the file key and each holds one rectangle in the format the editor
		// writes; the editor must read both, giving the two tiles checked below.
		new TemplateDatabase(context).insertTemplate("20240101120000.png", 320, 400, 1, "150.0,200.0,250.0,300.0,#");

		TabActivity tabs = openTabs();
		View templateTab = tabs.findViewById(R.id.button_template);
		// The tab shows because the template folder exists and holds a file.
		assertEquals(View.VISIBLE, templateTab.getVisibility());
		templateTab.performClick();
		GridView grid = tabs.findViewById(R.id.gridview_template_photo);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(EditScreenTemplate.class.getName(), open.getComponent().getClassName());
		// The editor gets the template picture's absolute path in "galleryPath".
		assertEquals(template.getAbsolutePath(), open.getStringExtra("galleryPath"));

		EditScreenTemplate editor = Robolectric.buildActivity(EditScreenTemplate.class, open).setup().get();
		DrawViewTemplate canvas = editor.findViewById(R.id.drawView);
		draw(canvas);
		// Each stored rectangle must become its own tile once the canvas has been drawn.
		assertEquals(2, canvas.tiles.size());
		// Saving waits until every area has its picture.
		editor.findViewById(R.id.tv_save).performClick();
		// With both areas still empty, save must start nothing.
		assertNull(shadowOf(editor).getNextStartedActivity());
		// A picked file that is no picture leaves the area to pick again.
		String empty = picture("empty.png", Color.BLUE);
		new FileOutputStream(empty).close();
		// (70, 90) lies inside the first stored rectangle and (200, 250) inside the second; after
		// the empty file the first area stays unfilled, so the same tap opens the gallery again.
		tap(canvas, 70, 90);
		answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", empty));
		tap(canvas, 70, 90);
		answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", picture("one.png", Color.RED)));
		tap(canvas, 200, 250);
		answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", picture("two.png", Color.GREEN)));
		// A sticker (200 x 150) lands whole on the picture.
		editor.findViewById(R.id.tv_addStickers).performClick();
		answer(editor, com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity.class, new Intent()
				.putStringArrayListExtra("StickerpathList", new ArrayList<>(Arrays.asList("file://" + picture("s.png", Color.BLUE)))));
		TextArtItem sticker = (TextArtItem) canvas.getImages().get(canvas.getImages().size() - 1);
		draw(canvas);
		// The sticker's bounds are rebuilt from its centre and the 200 x 150 size that picture()
		// writes; they must lie wholly inside the canvas clip rectangle, and the message prints
		// them on failure.
		RectF placed = new RectF(sticker.getCenterX() - 100, sticker.getCenterY() - 75, sticker.getCenterX() + 100,
				sticker.getCenterY() + 75);
		assertTrue(placed.toString(), new RectF(canvas.clipRect).contains(placed));

		// Draw: a red stroke, undo, a new stroke; redo brings nothing back. Back closes the draw bar,
		// and the screen stays.
		editor.findViewById(R.id.tv_drawonimage).performClick();
		ArrayList<View> red = new ArrayList<>();
		editor.findViewById(R.id.colorRelative).findViewsWithText(red, "#FF0000", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		red.get(0).performClick();
		// before is the pixel at (60, 20), on the row the red stroke crosses.
		int before = draw(canvas).getPixel(60, 20);
		touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
		touch(canvas, MotionEvent.ACTION_MOVE, 100, 20);
		touch(canvas, MotionEvent.ACTION_UP, 100, 20);
		assertEquals(Color.RED, draw(canvas).getPixel(60, 20));
		editor.findViewById(R.id.imageViewUndoClick).performClick();
		// A new stroke after the undo, so the redo below has nothing to restore and (60, 20) must
		// keep its old colour.
		touch(canvas, MotionEvent.ACTION_DOWN, 20, 60);
		touch(canvas, MotionEvent.ACTION_UP, 100, 60);
		editor.findViewById(R.id.imageViewRedoClick).performClick();
		assertEquals(before, draw(canvas).getPixel(60, 20));
		// The first back only closes the freehand bar and must not finish the screen.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.layouttopBarFreeHand).getVisibility());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.tv_save).performClick();
		// With both areas filled, save must now start ImageDisplayScreen with a file that exists.
		settle();
		Intent shown = shadowOf(editor).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), shown.getComponent().getClassName());
		assertTrue(new File(shown.getStringExtra("imgPath")).exists());
		// With no bar open, back finishes the editor.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void webPanelListsTheBackgroundsOfTheStandInAndOneOpensInTheEditor() throws Exception {
		// StandInServer is started before the tabs open, so the web index request finds it when
		// the remote tab loads.
		StandInServer.startShared();
		TabActivity tabs = openTabs();
		tabs.findViewById(R.id.button_remote_photo).performClick();
		GridView grid = tabs.findViewById(R.id.gridview_web_images);
		// Up to 50 settle rounds, stopping as soon as the grid has an adapter.
		for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
			settle();
		}
		// One grid cell per file in BackgroundsService.FOLDER.
		assertEquals(new File(BackgroundsService.FOLDER).list().length, grid.getAdapter().getCount());
		// A request that fails answers nothing, not the index fetched before.
		assertNull(new HttpHelper().request("http://127.0.0.1:1/", 1));

		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(EditScreen.class.getName(), open.getComponent().getClassName());
		// The first cell passes the background's web address, not a local file, as "galleryPath".
		assertEquals("https://cdn.collage.example/photomixer/images/bg_1.png", open.getStringExtra("galleryPath"));
		EditScreen editor = Robolectric.buildActivity(EditScreen.class, open).setup().get();
		DrawView canvas = editor.findViewById(R.id.drawView);
		// The picture loader fetches on threads of its own: wait in real time too.
		for (int i = 0; i < 50 && canvas.getBitmap() == null; i++) {
			settle();
			Thread.sleep(100);
		}
		assertNotNull(canvas.getBitmap());
	}

	@Test
	public void templateFolderThatIsAFileLeavesTheTemplateTabHidden() throws Exception {
		File folder = new File(templateFolder());
		folder.getParentFile().mkdirs();
		// createNewFile returns false if anything already exists there, so this also proves the
		// folder was absent before the tabs open.
		assertTrue(folder.createNewFile());
		TabActivity tabs = openTabs();
		assertEquals(View.GONE, tabs.findViewById(R.id.button_template).getVisibility());
	}

	@Test
	public void editorWithAnEmptyPictureAddressClosesItsDialogAndItself() {
		// An empty "galleryPath" with "isLocalPhotos" false must make the editor finish and leave
		// no dialog showing.
		Intent open = new Intent(context, EditScreen.class).putExtra("galleryPath", "").putExtra("isLocalPhotos", false);
		EditScreen editor = Robolectric.buildActivity(EditScreen.class, open).setup().get();
		assertTrue(editor.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webPanelWithoutNetworkSaysSo() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info counts as no connection, so the web tab shows the check-internet
		// message instead of loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TabActivity tabs = openTabs();
		tabs.findViewById(R.id.button_remote_photo).performClick();
		settle();
		TextView message = tabs.findViewById(R.id.textview_msg);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(context.getString(R.string.lable_check_internet), message.getText().toString());
	}
}
