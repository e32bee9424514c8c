/*
 * Loads the picture scaled to the screen size and hands it to CropView. onCropDone passes the
 * cropped bitmap to PhotoMirrorEffectScreen through its static sourceBitmap field instead of
 * through the intent.
 */
package com.km.photo.mixer.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.km.photo.mixer.filmstrips.BitmapLoader;
import com.km.photo.mixer.photomirror.PhotoMirrorEffectScreen;
import com.today.tour.photo.R;

/**
 * Crops the picture at "image-path" (a square crop when "squareCrop" is given) and opens the
 * photo mirror with the crop.
 */
public class CropImage extends Activity {
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropView = (CropView) findViewById(R.id.crop_view);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, getIntent().getStringExtra("image-path"), metrics.widthPixels,
				metrics.heightPixels);
		if (bitmap == null) {
			Toast.makeText(this, R.string.unable_to_load_bitmap, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Only the presence of "squareCrop" counts; its value is never read.
		cropView.setImage(bitmap, getIntent().hasExtra("squareCrop"));
	}

	public void onCropDone(View view) {
		PhotoMirrorEffectScreen.sourceBitmap = cropView.getCroppedBitmap();
		startActivity(new Intent(this, PhotoMirrorEffectScreen.class));
		// Finishing removes the crop screen from the back stack, so Back from the mirror does not
		// return here.
		finish();
	}
}
