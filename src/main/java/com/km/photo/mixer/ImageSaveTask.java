/*
 * The bitmap is written off the UI thread, and onPostExecute runs on the UI thread to open the
 * viewer or show the toast. The returned path is the only hand-off between the two steps, and null
 * stands for failure.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import com.today.tour.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a finished picture as PNG into the creations folder and then shows it in
 * ImageDisplayScreen ("imgPath"). A missing bitmap (the mirror has none before its picture is
 * made) or a failed write only shows a toast.
 */
public class ImageSaveTask extends AsyncTask<Void, Void, String> {

	private final Activity activity;
	private final Bitmap bitmap;

	public ImageSaveTask(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected String doInBackground(Void... params) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(EffectsConfig.SAVE_FOLDER);
		// The result is ignored; if the folder cannot be made, opening the stream throws and the
		// IOException branch reports the failure.
		dir.mkdirs();
		// The millisecond time in the name keeps successive saves from overwriting one another.
		File file = new File(dir, "collage_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect; a false result deletes the
			// partial file.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				file.delete();
				return null;
			}
		} catch (IOException e) {
			file.delete();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignore) {
			}
		}
		// Registers the new file with the media store so that gallery apps list it; the scan runs
		// asynchronously and has no callback.
		MediaScannerConnection.scanFile(activity, new String[] { file.getAbsolutePath() }, null, null);
		return file.getAbsolutePath();
	}

	@Override
	protected void onPostExecute(String path) {
		if (path == null) {
			Toast.makeText(activity, R.string.unable_to_save_collage_please_check_disk_space, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, ImageDisplayScreen.class);
		intent.putExtra("imgPath", path);
		activity.startActivity(intent);
	}
}
