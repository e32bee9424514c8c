package com.km.photo.mixer.filmstrips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapLoader {

	/**
	 * Starts from the ratio of the shorter side to its requested size, then grows until the pixel
	 * count is at most twice the request. For 4000x3000 with 1000x800 requested, 3000/800 rounds
	 * to 4, and 12M/16 = 750k is within 1.6M, so the result is 4.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int x;
		int y;
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight ||  width > reqWidth) {

			// Ratio of the shorter side to its requested size
			if (width > height) {
				x = height;
				y = reqHeight;
			} else {
				x = width;
				y = reqWidth;
			}

			final int heightRatio = Math.round((float) x / (float) y);

			inSampleSize = heightRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we need to
			// guarantee the inSampleSize is sufficiently large.
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	private static Uri toUri(String path) {
		return Uri.fromFile(new File(path));
	}

	public static Bitmap loadScaledBitmap(Context context, String imagePath,
			int screenSizeX, int screenSizeY) {
		InputStream is = null;
		Uri uri = toUri(imagePath);

		Bitmap bm = null;
		Matrix matrix = new Matrix();
		ExifInterface e;
		int orientation = 0;
		int nOrientation = 0;

		try {
			e = new ExifInterface(imagePath);
			orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Mirrored orientations are not handled and load unrotated.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				nOrientation = 90;
			}

			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				nOrientation = 180;
			}

			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				nOrientation = 270;
			}

		} catch (Exception e1) {
			// unreadable EXIF data: keep the image unrotated
			nOrientation = 0;
		}

		matrix.postRotate(nOrientation);

		try {
			is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			bm = BitmapFactory.decodeStream(is, null, options);
			options.inSampleSize = calculateSampleSize(options,
					screenSizeX, screenSizeY);
			// Shrinks a further 1.5x with truncation: 4 becomes 6, 3 becomes 4, and 1 stays 1.
			options.inSampleSize = (int) (options.inSampleSize * 1.5f);
			StreamUtils.closeQuietly(is);
			is = context.getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeStream(is, null, options);

			if (nOrientation != 0) {
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			}
			return bm;
		} catch (FileNotFoundException fnfe) {
			Log.e("test", "file " + imagePath + " not found");
		} catch (OutOfMemoryError oom) {
			if (bm != null) {
				bm.recycle();
			}
			System.gc();
		}

		finally {
			StreamUtils.closeQuietly(is);
		}
		return null;
	}
}
