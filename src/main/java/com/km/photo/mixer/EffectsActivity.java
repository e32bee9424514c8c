/*
 * Loads the image named by the "inputpath" extra, shows it in an EffectsView, and builds a row of
 * effect tiles from the EffectsConfig name and icon arrays. Tapping a tile runs ApplyEffectTask,
 * which filters sourceBitmap with BitmapFilters on a background thread while progressDialog is
 * shown, then puts the result into the view. Each effect starts from the loaded image, so effects
 * replace one another rather than stack. The done button writes the view's current bitmap as JPEG
 * to the "savepath" file and returns RESULT_OK with a "bitmapchanged" flag.
 */
package com.km.photo.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.helper.AdsInitilizer;
import com.facebook.R;
import com.km.photo.mixer.util.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class EffectsActivity extends Activity implements View.OnClickListener {

	private Bitmap sourceBitmap;
	private RelativeLayout categoryLayout;
	private Point screenSize;
	private EffectsView stickerView;
	private LinearLayout categoryContainer;
	private String inputPath;
	private String savePath;
	ProgressDialog progressDialog = null;
	private boolean landscape;

	/**
	 * Static, so it is shared by every instance and set again on each onCreate.
	 */
	private static File cacheDir;

	@Deprecated
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static Point getScreenSize(Display display) {
		Point size = new Point();
		try {
			display.getSize(size);
		}
		catch (NoSuchMethodError ignore) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	@Override
	public void onBackPressed() {
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		 if (view.getId() == com.today.tour.photo.R.id.imageButtonActivityEffectsDone) {
		 saveBitmap(stickerView.getBitmap());
		 // The flag compares object identity: it is true whenever the view holds a different
		 // Bitmap object than the one loaded in onCreate.
		 setResult(RESULT_OK, new Intent().putExtra("bitmapchanged", stickerView.getBitmap() != sourceBitmap));
		 if (AdsInitilizer.isSdkInitilized(getApplication()))
				AdsInitilizer.showInterstitialAd();

		 finish();
		 }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.style.Base_TextAppearance_AppCompat_Small_Inverse);

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to portrait when the extra is absent; the requested orientation is only set
			// when an intent is present.
			landscape = intent.getBooleanExtra(EffectsConfig.EXTRA_LANDSCAPE, false);
			Log.e("StickerCategory", "Orientation:" + landscape);
			if (landscape == true) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		}

		cacheDir = new File(EffectsConfig.CACHE_FOLDER);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File stickerFolder = new File(EffectsConfig.STICKER_FOLDER);
		if (!stickerFolder.exists()) {
			stickerFolder.mkdirs();
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			inputPath = extras.getString("inputpath");
			savePath = extras.getString("savepath");
		}
		// Without an input path nothing can be shown, so the activity reports cancellation and
		// returns at once, leaving stickerView and the other view fields unset.
		if (inputPath == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		stickerView = (EffectsView) findViewById(com.today.tour.photo.R.id.sticker);
		categoryLayout = (RelativeLayout) findViewById(com.today.tour.photo.R.id.layoutCategory);
		categoryContainer = (LinearLayout) findViewById(com.today.tour.photo.R.id.containerCategory);
		screenSize = getScreenSize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		// Requests half the screen in each dimension, e.g. 540 by 960 on a 1080 by 1920 display.
		sourceBitmap = BitmapLoader.loadBitmap(getBaseContext(), inputPath, screenSize.x / 2, screenSize.y / 2);
		stickerView.setBitmap(sourceBitmap);
		stickerView.invalidate();
		Log.e("Sticker", "onCreate");
		populateCategories();
		// The dialog is created before onCreate returns, and tile clicks only arrive after that,
		// so onPreExecute finds it set.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(com.today.tour.photo.R.string.please_wait);
		progressDialog.setMessage(getString(com.today.tour.photo.R.string.applying_effect));
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();
	}

	/**
	 * Populate Category layout with list of thumbnails
	 */
	private void populateCategories() {
		categoryLayout.setVisibility(View.VISIBLE);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int index = 0; index < EffectsConfig.EFFECT_ICONS.length; index++) {
			RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(
					R.style.Base_V7_Widget_AppCompat_AutoCompleteTextView, null);
			// The id encodes the array index so the shared click handler can recover it: the third
			// tile gets id 1002 and reads EFFECT_ICONS[2].
			layout.setId(1000 + index);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon resource selects the effect code; an icon not listed here shows a
					// not-available toast instead of starting a task.
					switch (EffectsConfig.EFFECT_ICONS[v.getId() - 1000]) {

					case com.today.tour.photo.R.drawable.selector_effect_blackwhite:
						new ApplyEffectTask().execute(2);
						break;
					case com.today.tour.photo.R.drawable.selector_effect_sepia:
						new ApplyEffectTask().execute(1);
						break;
					case com.today.tour.photo.R.drawable.selector_effect_blue:
						new ApplyEffectTask().execute(3);
						break;
					case com.today.tour.photo.R.drawable.selector_effect_green:
						new ApplyEffectTask().execute(4);
						break;
					case com.today.tour.photo.R.drawable.selector_effect_red:
						new ApplyEffectTask().execute(5);
						break;
					default:
						Toast.makeText(getBaseContext(), com.today.tour.photo.R.string.effect_not_available, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});

			((TextView) layout.findViewById(com.today.tour.photo.R.id.textView_cat_name)).setText(EffectsConfig.EFFECT_NAMES[index]);
			((ImageView) layout.findViewById(com.today.tour.photo.R.id.imageViewCategoryIcon))
					.setImageResource(EffectsConfig.EFFECT_ICONS[index]);
			categoryContainer.addView(layout);
		}

	}

	/**
	 * onPreExecute shows the dialog on the UI thread, the filter runs in the background, and
	 * onPostExecute dismisses the dialog and shows the result.
	 */
	class ApplyEffectTask extends AsyncTask<Integer, Object, Bitmap> {
		@Override
		protected Bitmap doInBackground(Integer... params) {
			return applyEffect(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			displayResult(result);
		}

		/**
		 * Effect codes are 1 sepia, 2 black and white, 3 blue, 4 green and 5 red; 0 yields null,
		 * and any other code returns sourceBitmap unchanged, which is null when loading failed.
		 */
		protected Bitmap applyEffect(Integer... params) {
			int effect = params[0];
			if (effect == 0)
				return null;

			Bitmap bitmap = sourceBitmap;
			if (bitmap != null) {
				switch (effect) {

				case 1:
					try {
						bitmap = BitmapFilters.applySepia(bitmap);
					}
					catch (OutOfMemoryError exception) {
						// An out-of-memory failure yields null, so displayResult only dismisses
						// the dialog and the view keeps its previous image.
						exception.printStackTrace();
						return null;

					}
					break;

				case 2: {
					try {
						bitmap = BitmapFilters.applyBlackAndWhite(bitmap);
					}
					catch (OutOfMemoryError exception) {
						exception.printStackTrace();
						return null;
					}
					break;
				}
				case 3: {
					try {
						bitmap = BitmapFilters.applyBlue(bitmap);
					}
					catch (OutOfMemoryError exception) {
						exception.printStackTrace();
						return null;
					}
					break;
				}

				case 4: {
					try {
						bitmap = BitmapFilters.applyGreen(bitmap);
					}
					catch (OutOfMemoryError exception) {
						exception.printStackTrace();
						return null;
					}
					break;
				}

				case 5: {
					try {
						bitmap = BitmapFilters.applyRed(bitmap);
					}
					catch (OutOfMemoryError exception) {
						exception.printStackTrace();
						return null;
					}
					break;
				}
				}

			}

			return bitmap;

		}

		/**
		 * A null result leaves stickerView as it was; the dialog is dismissed in every case.
		 */
		protected void displayResult(Bitmap bitmap) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (bitmap != null) {
				stickerView.setBitmap(bitmap);
				stickerView.invalidate();
			}
		}
	}

	/**
	 * Writes JPEG at quality 100 through the content resolver; an IOException on opening is
	 * logged, and any exception from closing is ignored.
	 */
	private void saveBitmap(Bitmap bitmap) {
		Uri photoUri = Uri.fromFile(new File(savePath));
		if (photoUri != null) {
			OutputStream outputstream = null;
			try {
				outputstream = getContentResolver().openOutputStream(photoUri);
				if (outputstream != null)
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
			}
			catch (IOException exception) {
				Log.e("KM", "Cannot open file: " + photoUri,
						exception);
			}
			finally {
				try {
					outputstream.close();
				}
				catch (Exception exception1) {
				}
			}
		}
	}

}
