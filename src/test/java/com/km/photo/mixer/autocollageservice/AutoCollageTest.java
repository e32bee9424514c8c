/*
 * Runs the daily automatic collage job from end to end in Robolectric. Each test writes JPEG
 * photos under external storage and fires the scheduled alarm, which starts
 * AutoCollageGeneratorService. The service's AsyncTask work is gathered in a list and run step by
 * step with the main looper. Collages land in the thumbnail folder, and a notification with a big
 * picture opens them. Other tests cover the grid and editing screens, the notification-time
 * filter, provider rows with missing columns, missing permission, the face sorter, the four-photo
 * layouts, and rescheduling after boot.
 */
package com.km.photo.mixer.autocollageservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.autocollageservice.receivers.AlarmReceiver;
import com.km.photo.mixer.autocollageservice.receivers.AlarmScheduler;
import com.km.photo.mixer.freecollage.StickerActivityFreeCollage;
import com.today.tour.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoCollageTest {
	private Application app;
	/** Background work of the AsyncTasks, run when the main thread has handed it over. */
	private final ArrayList<Runnable> background = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// setUp grants the permission. The test that needs it refused denies it again.
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		// MediaProvider is registered under the MediaStore authority so that the service's queries
		// find the photos written to storage.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Background work is collected instead of run. The tests can then interleave it with
		// main-looper idles in the order a device would.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	/** The media provider as some devices answer: the first camera photo has no date taken, the folder "Unnamed" no bucket name. */
	public static class GapsMediaProvider extends MediaProvider {
		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return new CursorWrapper(super.query(uri, projection, selection, selectionArgs, sortOrder)) {
				@Override
				public String getString(int column) {
					// The file path is read on every call, so the gap depends on which row the
					// cursor is on. Reading the DATA column itself never returns null here.
					String path = super.getString(getColumnIndex(MediaStore.Images.Media.DATA));
					boolean gap = getColumnName(column).equals(MediaStore.Images.Media.DATE_TAKEN) ? path.endsWith("/Camera/IMG_0.jpg")
							: getColumnName(column).equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) && path.contains("/Unnamed/");
					return gap ? null : super.getString(column);
				}
			};
		}
	}

	private File[] takePhotos(String folder, int count) throws Exception {
		File[] photos = new File[count];
		for (int i = 0; i < count; i++) {
			// Photos go to DCIM/<folder>/IMG_<i>.jpg under external storage. Folders "Camera",
			// "Screenshots" and "Unnamed" are used to tell photo sources apart.
			photos[i] = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/IMG_" + i + ".jpg");
			photos[i].getParentFile().mkdirs();
			Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			// The colour shifts with the index, so the photos in one call differ from each other.
			photo.eraseColor(0xFF204080 + i * 0x302010);
			FileOutputStream out = new FileOutputStream(photos[i]);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		return photos;
	}

	/** The daily alarm fires as AlarmManager would deliver it, and the started service runs. */
	private void fireAlarmAndRunService() throws Exception {
		// The alarm is scheduled, then its recorded PendingIntent is sent, as AlarmManager would
		// at the set time.
		AlarmScheduler.scheduleDailyAlarm(app);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AutoCollageGeneratorService.class.getName(), started.getComponent().getClassName());
		AutoCollageGeneratorService service = Robolectric.buildService(AutoCollageGeneratorService.class, started).create().startCommand(0, 1).get();
		// One background step may post results that queue further tasks. The list is therefore
		// drained until empty, idling the main looper after each step.
		while (!background.isEmpty()) {
			background.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A run counts as finished only once the service has stopped itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private File[] collages() {
		// A missing thumbnail folder yields an empty array rather than null.
		File[] files = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.image_path_thumbnail)).listFiles();
		return files == null ? new File[0] : files;
	}

	private Notification collageNotification() {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// The collage notification is told apart from any others by carrying a big picture
			// extra.
			if (n.extras.get(Notification.EXTRA_PICTURE) != null) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void fourPhotosGiveThreeCollagesAndANotificationThatOpensThem() throws Exception {
		takePhotos("Camera", 4);
		fireAlarmAndRunService();

		// Four camera photos give three collages.
		assertEquals(3, collages().length);
		Notification notification = collageNotification();
		assertNotNull(notification);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GridViewImageThumbnails.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void threeCameraPhotosGiveNoCollage() throws Exception {
		// Three camera photos and two screenshots give no collage, so screenshots do not count
		// toward the camera photos needed.
		takePhotos("Camera", 3);
		takePhotos("Screenshots", 2);
		fireAlarmAndRunService();

		assertEquals(0, collages().length);
		assertEquals(null, collageNotification());
	}

	@Test
	public void editingACollageOpensTheFreeCollageWithItsPictures() throws Exception {
		File[] photos = takePhotos("Camera", 4);
		fireAlarmAndRunService();
		Intent open = shadowOf(collageNotification().contentIntent).getSavedIntent();

		GridViewImageThumbnails grid = Robolectric.buildActivity(GridViewImageThumbnails.class, open).setup().get();
		GridView gridView = grid.findViewById(R.id.gridViewThumnails);
		// The grid lists the three collages. The item at position 1 is opened.
		assertEquals(3, gridView.getAdapter().getCount());
		gridView.performItemClick(null, 1, 0);
		Intent edit = shadowOf(grid).getNextStartedActivity();
		assertEquals(CollageEditingActivity.class.getName(), edit.getComponent().getClassName());

		CollageEditingActivity editing = Robolectric.buildActivity(CollageEditingActivity.class, edit).setup().get();
		editing.findViewById(R.id.btnEditCollage).performClick();
		Intent free = shadowOf(editing).getNextStartedActivity();
		assertEquals(StickerActivityFreeCollage.class.getName(), free.getComponent().getClassName());
		ArrayList<String> pictures = free.getStringArrayListExtra("arrayImage");
		// Editing passes all four source photos, an index of at least 0, and a texture taken from
		// EffectsConfig.TEXTURES.
		assertEquals(4, pictures.size());
		for (File photo : photos) {
			assertTrue(pictures.contains(photo.getAbsolutePath()));
		}
		assertTrue(free.getIntExtra("index", -1) >= 0);
		assertTrue(Arrays.toString(EffectsConfig.TEXTURES), Arrays.stream(EffectsConfig.TEXTURES).anyMatch(t -> t == free.getIntExtra("texture", -1)));
		assertTrue(editing.isFinishing());

		// A collage of three photos opens too.
		CollagePrefs.saveStringList(app, edit.getStringExtra("collage_path"), pictures.subList(0, 3));
		editing = Robolectric.buildActivity(CollageEditingActivity.class, edit).setup().get();
		editing.findViewById(R.id.btnEditCollage).performClick();
		assertEquals(3, shadowOf(editing).getNextStartedActivity().getStringArrayListExtra("arrayImage").size());
	}

	@Test
	public void theEditingScreenMovesDeletesAndSharesACollage() throws Exception {
		File[] made = new File[2];
		for (int i = 0; i < 2; i++) {
			made[i] = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.image_path_thumbnail) + "c" + i + ".png");
			made[i].getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(made[i]);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		}
		CollageEditingActivity moving = Robolectric.buildActivity(CollageEditingActivity.class,
				new Intent(app, CollageEditingActivity.class).putExtra("collage_path", made[0].getPath())).setup().get();
		// Saving moves the collage from the thumbnail folder to the image_path folder. It then
		// broadcasts the moved file's Uri, checked as the first broadcast.
		moving.findViewById(R.id.btnSaveCollage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File moved = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.image_path), made[0].getName());
		assertTrue(moved.exists() && !made[0].exists());
		assertEquals(Uri.fromFile(moved), shadowOf(app).getBroadcastIntents().get(0).getData());
		assertTrue(moving.isFinishing());

		CollageEditingActivity editing = Robolectric.buildActivity(CollageEditingActivity.class,
				new Intent(app, CollageEditingActivity.class).putExtra("collage_path", made[1].getPath())).setup().get();
		editing.findViewById(R.id.btnShareCollage).performClick();
		Intent share = shadowOf(editing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(made[1]), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Delete asks for confirmation. Only the positive button removes the file and finishes the
		// screen.
		editing.findViewById(R.id.btnDeleteCollage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(made[1].exists());
		assertTrue(editing.isFinishing());
	}

	@Test
	public void afterARecentNotificationOnlyPhotosTakenTodayCount() throws Exception {
		// The last notification was a minute ago, and one photo is dated two days back. That
		// leaves three photos from today, which is below the four needed, so no collage is made.
		CollagePrefs.setLastNotificationTime(app, System.currentTimeMillis() - 60000);
		File[] photos = takePhotos("Camera", 4);
		photos[0].setLastModified(System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY);
		fireAlarmAndRunService();

		assertEquals(0, collages().length);
	}

	@Test
	public void rowsWithoutADateTakenOrABucketNameDoNotStopTheRun() throws Exception {
		// This provider replaces the default one for this test. The "Unnamed" photo has no bucket
		// name, and Camera IMG_0 has no date taken.
		Robolectric.setupContentProvider(GapsMediaProvider.class, MediaStore.AUTHORITY);
		takePhotos("Unnamed", 1);
		File[] photos = takePhotos("Camera", 5);
		fireAlarmAndRunService();
		assertEquals(3, collages().length);

		// After that notification only photos known to be taken today count.
		fireAlarmAndRunService();
		assertEquals(3, collages().length);
		assertFalse(CollagePrefs.loadStringList(app, collages()[0].getPath()).contains(photos[0].getAbsolutePath()));
	}

	@Test
	public void withoutWritePermissionTheServiceStopsItself() throws Exception {
		// Denying here overrides the grant from setUp.
		shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		takePhotos("Camera", 4);
		fireAlarmAndRunService();
		assertEquals(0, collages().length);
	}

	@Test
	public void aFileThatIsNoPictureIsLeftOutOfTheFaceSort() throws Exception {
		File[] photos = takePhotos("Camera", 2);
		// "notes.jpg" holds text, not image data. The sort drops it, and the two real photos come
		// back in the order given.
		File notes = new File(photos[0].getParentFile(), "notes.jpg");
		FileOutputStream out = new FileOutputStream(notes);
		out.write("no picture".getBytes());
		out.close();
		List<String> paths = Arrays.asList(photos[0].getPath(), notes.getPath(), photos[1].getPath());
		assertEquals(Arrays.asList(photos[0].getPath(), photos[1].getPath()), new FaceSorter(app).sortByFaceConfidence(paths));
	}

	@Test
	public void everyFourPhotoLayoutKeepsItsPhotosOnTheCanvas() {
		// Layouts 0 to 5 for four photos are checked on a 480×800 canvas. Every placement point
		// must fall inside it.
		for (int i = 0; i < 6; i++) {
			for (Point p : CollageLayouts.getLayoutPoints(480, 800, 4, i)) {
				assertTrue(i + ": " + p, p.x < 480 && p.y < 800);
			}
		}
	}

	@Test
	public void afterBootTheDailyAlarmIsSetAgain() {
		// The boot broadcast must schedule a repeating alarm with a one-day interval, aimed at
		// AlarmReceiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
