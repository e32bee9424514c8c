// Stand-in for the device's media provider (authority "media", MediaStore): under Robolectric no
// media provider runs. It answers queries on the images table from the picture files in the camera
// folders of external storage (DCIM/<folder>/<file>), each row read from its file: path, size,
// pixel size and type, folder as bucket, date taken from the EXIF data or else the file's date.
// Runs and tests register it as the device would: Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
				+ " mime_type TEXT, width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
				+ " datetaken INTEGER, date_modified INTEGER)");
		return true;
	}

	/** Images only (the table behind MediaStore.Images.Media); the folders are read again at each query. */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every query is answered from the images table whatever the URI, and the rows are rebuilt
		// from the DCIM folders each time; the device's MediaProvider routes each URI to its own
		// table and keeps its rows.
		db.delete("images", null, null);
		File[] folders = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles();
		for (File folder : folders == null ? new File[0] : folders) {
			File[] files = folder.listFiles();
			for (File file : files == null ? new File[0] : files) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), bounds);
				if (bounds.outMimeType == null) {
					continue;
				}
				ContentValues row = new ContentValues();
				row.put("_data", file.getAbsolutePath());
				row.put("_display_name", file.getName());
				row.put("_size", file.length());
				row.put("mime_type", bounds.outMimeType);
				row.put("width", bounds.outWidth);
				row.put("height", bounds.outHeight);
				// A bucket is the folder; its id is the hash of the folder's path, as on a device.
				row.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
				row.put("bucket_display_name", folder.getName());
				row.put("datetaken", dateTaken(file));
				row.put("date_modified", file.lastModified() / 1000);
				db.insert("images", null, row);
			}
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** EXIF DateTimeOriginal (local time) in milliseconds, else the file's last-modified time. */
	private static long dateTaken(File file) {
		try {
			String exif = new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
			Date date = exif == null ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(exif, new ParsePosition(0));
			if (date != null) {
				return date.getTime();
			}
		} catch (Exception e) {
			// no readable EXIF data
		}
		return file.lastModified();
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, where the device's MediaProvider returns a MIME type for its
		// media URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// All writes throw here; the device's MediaProvider accepts inserts, deletes and updates.
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
