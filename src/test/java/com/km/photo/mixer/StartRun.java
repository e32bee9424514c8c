/*
 * Starts the app the way a launcher would and saves a picture of the first screen. The MediaStore
 * provider and the server are set up before the activity is built, because its creation may query
 * media or reach the network. The start activity is found from the manifest's launcher intent, not
 * named in the code, so it follows whatever the manifest declares.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.android.providers.media.MediaProvider;

import standin.StandInServer;

/**
 * The start: plays the host's part only. Robolectric resolves the manifest's launcher intent,
 * creates that activity with the app's resources, the stand-in server answers the code's hosts,
 * the media provider stand-in answers MediaStore,
 * and a picture of the screen is written to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void start() throws Exception {
		// This must come before the activity is built so that any host contacted during creation
		// already has an answer.
		StandInServer.startShared();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		// The class is loaded by name. asSubclass throws ClassCastException if the launcher entry
		// is not an Activity.
		Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launcher).setup().get();

		View screen = activity.getWindow().getDecorView();
		// Exact 480×800 specs lay out the decor view without a real window. The bitmap uses the
		// same size, so the drawing fills it.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File out = new File("target/start-screen.png");
		// try-with-resources closes the stream even if compressing fails.
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		assertNotNull(activity);
		System.out.println("Started " + start.getName() + "; screen written to " + out.getAbsolutePath());
	}
}
