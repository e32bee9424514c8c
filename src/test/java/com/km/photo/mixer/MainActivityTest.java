/*
 * Checks how MainActivity's feature handlers route to other screens and which extras each one
 * passes. Two features pick pictures first: the gallery answers with a result, and the activity
 * forwards it to the screen that uses it. Storage permission gates the handlers. When it is
 * refused, a snackbar offers the app settings. A later grant with the same request code resumes
 * the feature that asked. A last test shows StartScreen forwarding the film strip pick the same
 * way.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.photo.mixer.crop.CropImage;
import com.km.photo.mixer.fbcover.FacebookCoverActivity;
import com.km.photo.mixer.filmstrips.FilmStripActivity;
import com.km.photo.mixer.freecollage.StickerActivityFreeCollage;
import com.km.photo.mixer.photocollagebuilder.TabActivity;
import com.today.tour.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The permission is granted or denied only after setup. Creation and resume therefore run
	 * first, and only the handlers called later see the chosen state.
	 */
	private MainActivity start(boolean granted) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (granted) {
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} else {
			shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return activity;
	}

	@Test
	public void eachFeatureStartsItsScreenWithTheExtrasItReads() {
		MainActivity activity = start(true);
		ShadowActivity shadow = shadowOf(activity);

		// Handlers are called directly with a null view. Each assertion takes the next started
		// intent from one queue, so the calls must stay in this order.
		activity.onGrid(null);
		assertEquals(StyleChooserActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.onFree(null);
		Intent free = shadow.getNextStartedActivity();
		assertEquals(StickerActivityFreeCollage.class.getName(), free.getComponent().getClassName());
		assertTrue(free.getBooleanExtra("iscollage", false));
		activity.onframes(null);
		assertEquals(FramesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.onPhotoCollages(null);
		assertEquals(TabActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.onFBCover(null);
		Intent cover = shadow.getNextStartedActivity();
		assertEquals(FacebookCoverActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals(activity.getString(R.string.fb_cover_title), cover.getStringExtra("titleKey"));

		activity.onPhotoMirrors(null);
		// The mirror pick uses request code 1. A result carrying "path" is handed on to CropImage
		// as "image-path", for example "/sdcard/a.jpg".
		ShadowActivity.IntentForResult mirror = shadow.getNextStartedActivityForResult();
		assertEquals(GalleryTabActivity.class.getName(), mirror.intent.getComponent().getClassName());
		assertEquals(1, mirror.requestCode);
		shadow.receiveResult(mirror.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals("/sdcard/a.jpg", crop.getStringExtra("image-path"));

		// The film strip pick uses request code 2. The "arrayImage" list from the gallery reaches
		// FilmStripActivity unchanged.
		activity.onFilmStrip(null);
		ShadowActivity.IntentForResult film = shadow.getNextStartedActivityForResult();
		assertEquals(GalleryMultiSelectionActivity.class.getName(), film.intent.getComponent().getClassName());
		assertEquals(2, film.requestCode);
		ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		shadow.receiveResult(film.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", paths));
		Intent strip = shadow.getNextStartedActivity();
		assertEquals(FilmStripActivity.class.getName(), strip.getComponent().getClassName());
		assertEquals(paths, strip.getStringArrayListExtra("arrayImage"));
	}

	@Test
	public void aRefusedPermissionStartsNothingAndOffersTheSettings() {
		MainActivity activity = start(false);
		activity.onframes(null);
		// With the permission denied, onframes starts no feature. Robolectric records the
		// permission request as a started intent with ACTION_REQUEST_PERMISSIONS.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

		// The denial arrives with request code 102. Idling lets the snackbar appear before it is
		// looked up by the design library's ids.
		activity.onRequestPermissionsResult(102, asked, new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing else may have been started after a denial.
		assertNull(shadowOf(activity).getNextStartedActivity());
		TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
		assertNotNull(message);
		assertEquals(activity.getString(R.string.permissions_not_granted_rw), message.getText().toString());
		// The snackbar's action opens this app's details page in the system settings.
		activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());

		// The same request code with a grant starts FramesActivity. This shows the activity
		// remembers which feature asked for the permission.
		activity.onRequestPermissionsResult(102, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(FramesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resumingSetsTheDailyAlarm() {
		// Setup runs onResume, and that is where the alarm is expected to be scheduled.
		MainActivity activity = start(true);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theOlderStartScreenHandsTheFilmStripPickOnToo() {
		// StartScreen is checked on its own, because its film strip handling is separate code from
		// MainActivity's.
		StartScreen screen = Robolectric.buildActivity(StartScreen.class).setup().get();
		ShadowActivity shadow = shadowOf(screen);
		screen.onFilmStrip(null);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(GalleryMultiSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", paths));
		Intent strip = shadow.getNextStartedActivity();
		assertEquals(FilmStripActivity.class.getName(), strip.getComponent().getClassName());
		assertEquals(paths, strip.getStringArrayListExtra("arrayImage"));
	}
}
