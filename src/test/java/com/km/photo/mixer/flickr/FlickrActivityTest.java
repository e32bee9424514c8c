/*
 * Exercises the Flickr search screen as the frame selection screen opens it. Picking a category or
 * typing a search fills a grid of results. Tapping a result downloads the large picture, saves it,
 * and starts an editor chosen by the picture's shape: tall ones go to EditScreen, wide ones to
 * EditLandscapeScreen. EditLandscapeScreen carries the licence link on to PhotoLicenseActivity.
 * Before each test the shared server is started and AsyncTasks run inline, and results() drains
 * the main looper before the grid is read.
 */
package com.km.photo.mixer.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.photo.mixer.EditLandscapeScreen;
import com.km.photo.mixer.EditScreen;
import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlickrActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.startShared();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Started as FrameSelectionScreen's search button starts it. */
	private FlickrActivity open(int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlickrActivity.class)
				.putExtra("isCollage", true).putExtra("frame_category", category).putExtra("isForPaste", false);
		return Robolectric.buildActivity(FlickrActivity.class, intent).setup().get();
	}

	private GridView results(FlickrActivity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return screen.findViewById(R.id.gridView);
	}

	/** Taps a result: the picture is downloaded and saved, and its editor is started. */
	private Intent pick(FlickrActivity screen, GridView grid, int position) {
		// The position doubles as the row id. The next started activity is returned, or null when
		// nothing started, which the failure test relies on.
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void categoryListsTheMatchingPicturesAndATallOneOpensInEditScreen() throws Exception {
		FlickrActivity screen = open(101);
		GridView categories = screen.findViewById(R.id.gridView_search_items);
		// Category 101 offers nine search items; clicking item 0 runs it as a search.
		assertEquals(9, categories.getAdapter().getCount());
		categories.performItemClick(null, 0, 0); // Niagara
		GridView grid = results(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_categories).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Niagara Waterfall", ((FlickrPhoto) grid.getAdapter().getItem(0)).getTitle());
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.image);
		// The thumbnail arrives after the grid is shown. This loop polls up to 100 times, 100 ms
		// apart (about 10 seconds), draining the looper each time, until the bitmap is 240 wide.
		for (int wait = 0; wait < 100 && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() != 240; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(360, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());

		Intent editor = pick(screen, grid, 0);
		assertEquals(EditScreen.class.getName(), editor.getComponent().getClassName());
		// A default of true makes a missing extra fail. The 240×360 picture is taller than wide,
		// so it must open EditScreen with isLandScape false.
		assertFalse(editor.getBooleanExtra("isLandScape", true));
		Bitmap saved = BitmapFactory.decodeFile(editor.getStringExtra("url"));
		assertEquals(240, saved.getWidth());
		assertEquals(360, saved.getHeight());
	}

	@Test
	public void aPictureThatFailsToDownloadOpensNoEditor() {
		FlickrActivity screen = open(101);
		((GridView) screen.findViewById(R.id.gridView_search_items)).performItemClick(null, 0, 0);
		GridView grid = results(screen);
		PhotoGridAdapter adapter = (PhotoGridAdapter) grid.getAdapter();
		FlickrPhoto found = adapter.getItem(0);
		adapter.remove(found);
		// The same photo is put back with only its large URL changed, so its download fails while
		// the title and thumbnail stay as they were.
		adapter.insert(new FlickrPhoto(found.getTitle(), found.getThumbnailUrl(), found.getLargeUrl().replace("_c.jpg", "_missing_c.jpg")), 0);
		assertEquals(null, pick(screen, grid, 0));
		// When the download fails, no editor starts and the internet connection toast is shown
		// instead.
		assertEquals(screen.getString(R.string.check_internet_connections), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typedSearchOpensAWidePictureInEditLandscapeScreenWithItsLicence() {
		FlickrActivity screen = open(103);
		EditText search = screen.findViewById(R.id.txtViewSearch);
		// Spaces around the words and mixed case still find the single result titled Sunset Beach.
		search.setText(" sunset BEACH ");
		search.onEditorAction(EditorInfo.IME_ACTION_GO);
		GridView grid = results(screen);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Sunset Beach", ((FlickrPhoto) grid.getAdapter().getItem(0)).getTitle());

		Intent editor = pick(screen, grid, 0);
		assertEquals(EditLandscapeScreen.class.getName(), editor.getComponent().getClassName());
		assertEquals("https://www.flickr.com/photos/10000001@N00/5/", editor.getStringExtra("license"));
		assertTrue(editor.getBooleanExtra("isCollage", false));
		// The saved picture is 360 wide, which sent it to the landscape editor along with the
		// photo's licence extra.
		assertEquals(360, BitmapFactory.decodeFile(editor.getStringExtra("url")).getWidth());

		EditLandscapeScreen edit = Robolectric.buildActivity(EditLandscapeScreen.class, editor).setup().get();
		edit.findViewById(R.id.licenseView).performClick();
		Intent licence = shadowOf(edit).getNextStartedActivity();
		assertEquals(PhotoLicenseActivity.class.getName(), licence.getComponent().getClassName());
		// The editor's licence link passes the same licence string on unchanged.
		assertEquals(editor.getStringExtra("license"), licence.getStringExtra("license"));
	}
}
