/*
 * Builds a cover image in a fixed 851:315 frame. Once the layout is measured, a
 * StickerViewFreeCollage is sized to that ratio, and it starts with a randomly picked tiled
 * texture. Photos, stickers, text art and freehand strokes are then added to it. Tool buttons go
 * through onClick, which either toggles a panel or launches another activity with a request code.
 * onActivityResult matches that code to load the returned images (CollageTask, addImagesAsync,
 * addStickerFromFile) or to swap in an edited photo. Taps on items reach onTap, which opens a
 * delete or an edit dialog. The cover view is the state every path shares: saving renders it into
 * a bitmap for ImageSaveTask, and back presses close open panels one at a time before the temp
 * files and caches are cleared.
 */
package com.km.photo.mixer.fbcover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.EffectsActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.freecollage.StickerViewFreeCollage;
import com.km.photo.mixer.freecollage.bean.OnClipartSelectedListener;
import com.km.photo.mixer.freecollage.bean.RoundedImageView;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.km.photo.mixer.freecollage.items.StickerItem;
import com.km.photo.mixer.freecollage.items.TextItem;
import com.km.photo.mixer.freecollage.core.TouchController.PointInfo;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.today.tour.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class FacebookCoverActivity extends Activity implements View.OnClickListener,
		BrushListener, StickerViewFreeCollage.OnTapListener, OnClipartSelectedListener {

	/**
	 * Created in onCreate from EffectsConfig.SAVE_FOLDER, which also makes the directory tree if
	 * it is missing.
	 */
	private static File saveDir;
	/**
	 * Paths returned by the gallery for request code 100 and read by CollageTask; onBackPressed
	 * clears and nulls the list whenever it is non-empty.
	 */
	ArrayList<String> imagePaths;
	private StickerViewFreeCollage coverView;
	private Context context;
	private RelativeLayout hintLayout;
	/**
	 * Item last tapped on the cover; onActivityResult case 200 finds it again with equals() to
	 * swap in the edited bitmap.
	 */
	private Object selectedObject;
	private View toolsDialogButton;

	/**
	 * Built in onCreate and shown in CollageTask.onPreExecute, so a CollageTask may only be
	 * started after onCreate has run.
	 */
	private ProgressDialog collageDialog = null;
	/**
	 * As a final field with a constant initializer it is a constant variable, which lets
	 * onActivityResult use it as a case label; its value must stay distinct from 100, 200 and
	 * stickerRequestCode.
	 */
	private final int textRequestCode = 1100;
	private ProgressDialog savingDialog;

	private LinearLayout bottomBar, brushSizeLayout;

	/**
	 * Rebuilt or toggled by openColorPicker; onBackPressed hides it while it shows and dismisses
	 * it otherwise.
	 */
	public DrawOnPhotoManager colorPicker;
	/**
	 * These brush fields are copied from the last Brush passed to applyDrawingState.
	 */
	private int colorValue;
	private int alphaValue;
	private int brushWidth;
	private int brushStyle;
	private int brushMode;
	private Brush savedDrawing;

	private SeekBar brushSeekBar;
	private int brushSize;
	private RelativeLayout colorContainer;
	private View colorView;
	/**
	 * Null until applyDrawingState first runs; each openColorPicker that builds a new manager
	 * hands the current value to it.
	 */
	private BrushSettings brushConfig;
	/**
	 * Never set to true here; since onCreate reads it before any assignment, onCreate always takes
	 * the color_1 branch.
	 */
	private boolean useColor2;
	private View textureOptions;
	private LinearLayout textureContainer;
	/**
	 * Holds a drawable resource id from EffectsConfig.TEXTURES rather than a position; it is set
	 * at start-up and on each texture tap, and sent to the text art screen as EXTRA_TEXTURE_ID.
	 */
	private int textureIndex;

	private View topBarFreeHand;
	private String title;
	private RelativeLayout drawingScreen;

	private final int stickerRequestCode = 1001;
	String editedImagePath;
	/**
	 * Set in onCreate before the first loadTextureBitmap call, which needs it for the texture
	 * size.
	 */
	private Point screenSize;
	/**
	 * Filled by fitCoverLayout with the fitted cover size in pixels.
	 */
	private float imageWidth;
	private float imageHeight;
	private ProgressDialog loadingDialog;

	/**
	 * Uses a fresh Random on every call; an empty array makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public static int pickRandom(int[] arr) {
		Random r = new Random();
		return arr[r.nextInt(arr.length)];

	}

	/**
	 * Display.getSize is tried first, and the older getWidth and getHeight are used only when that
	 * method is missing at runtime (NoSuchMethodError).
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display d) {
		Point p = new Point();
		try {
			d.getSize(p);
		} catch (NoSuchMethodError e) {
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}

	/**
	 * Fit the collage layout to the available space
	 */
	private void fitCoverLayout(float imageW, float imageH, float layoutW,
			float layoutH) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView
				.getLayoutParams();

		// Calc new dimensions for the collage
		float factor = layoutH / imageH;
		// Scales to the full layout height first. Example: image 851x315 in a 1080x1500 layout
		// gives factor 1500/315 ≈ 4.76 and a width of about 4052, which overflows.
		imageWidth = factor * imageW;
		imageHeight = layoutH;

		// On overflow it fits the width instead. In the example, factor 1080/851 ≈ 1.269 gives
		// 1080 x ≈399.7, so the image is never larger than the layout on either axis.
		if (imageWidth > layoutW) {
			factor = layoutW / imageW;
			imageWidth = layoutW;
			imageHeight = factor * imageH;
		}

		// Calc margins for the collage
		params.leftMargin = (int) (layoutW - imageWidth) / 2;
		// The int cast applies to the difference before the integer halving. In the example,
		// (int)(1500 − 399.7) = 1100, which gives top and bottom margins of 550 and left and right
		// margins of 0.
		params.topMargin = (int) (layoutH - imageHeight) / 2;
		params.rightMargin = (int) (layoutW - imageWidth) / 2;
		params.bottomMargin = (int) (layoutH - imageHeight) / 2;

		// Set the values to the layout params
		params.width = (int) imageWidth;
		// The width and height are truncated, so the view may be up to one pixel smaller than the
		// computed float size.
		params.height = (int) imageHeight;

		coverView.setLayoutParams(params);
	}

	/**
	 * Depth-first: every descendant is set GONE before the view itself; showViewTree is its
	 * mirror, and the two are used around the texture panel.
	 */
	private void hideViewTree(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0, count = g.getChildCount(); i < count; i++) {

				View child = g.getChildAt(i);
				hideViewTree(child);
			}
		}

		v.setVisibility(View.GONE);
	}

	/**
	 * Decodes the whole file without scaling; when decoding gives null, nothing is added.
	 */
	private void addStickerFromFile(String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap != null) {
			StickerItem st = new StickerItem(bitmap, getResources());
			coverView.addItem(st);
			// The halves are integer divisions done before the float conversion. Example: a cover
			// 1080 wide and a bitmap 300 wide give x = 540 − 150 = 390; a bitmap wider than the
			// cover gives a negative x.
			float x = coverView.getWidth() / 2 - bitmap.getWidth() / 2;
			float y = coverView.getHeight() / 2 - bitmap.getHeight() / 2;
			int[] pointer = { (int) x, (int) y };
			Log.v("test text", coverView.getWidth() + " " + coverView.getHeight
					() + "");
			coverView.placeSticker(this, true, pointer);
			coverView.invalidate();
		}
	}

	private void replaceLastImage(String newText, int color) {

		Random r = new Random();
		// The random position lies in the lower-right region of the screen. With a width of 1080,
		// left_limit is 270 and imageX is 270 + nextInt(710), so it ranges from 270 to 979.
		// nextInt needs a positive bound, so each screen side must exceed about 133 px.
		int left_limit = (int) (screenSize.x * .25);
		int top_limit = (int) (screenSize.y * .25);

		int imageX = left_limit
				+ r.nextInt(screenSize.x - left_limit - 100);
		int imageY = top_limit
				+ r.nextInt(screenSize.y - top_limit - 100);


		Resources res = getResources();

		// Acts only when the topmost item is a TextItem. A color of 0 keeps the old text color,
		// and a null newText keeps the old text.
		if (coverView.getImages().size() > 0) {
			Object replaced = coverView.getImages().get(
					coverView.getImages().size() - 1);
			if (replaced instanceof TextItem) {
				int colorToAdd = 0;

				if (color == 0) {
					colorToAdd = ((TextItem) replaced).getColor();
				} else {
					colorToAdd = color;
				}
				String textValue = "";
				if (newText == null) {
					textValue = ((TextItem) replaced).getText();
				} else {
					textValue = newText;
				}

				String font = ((TextItem) replaced).getFont();
				String hexColor = colorToHex(colorToAdd);
				int textSize = (int) ((TextItem) replaced).getTextSize();

				CollageItem.State drawingState = ((TextItem) replaced)
						.getState();
				// The old item is removed and a new TextItem is built from its font, size and
				// color (also passed as an ARGB hex string), so the replacement becomes the new
				// topmost item.
				coverView.getImages().remove(replaced);

				TextItem text = new TextItem(font,
						textValue, textSize, colorToAdd, hexColor, res,
						getBaseContext());

				text.setLoaded(true);
				text.setBorderVisible(true);

				coverView.addItem(text);

				float p = 100f;
				// Initial box 100 wide and 50 tall whose bottom edge sits at imageY.
				RectF initialRect = new RectF(imageX, (imageY - (p / 2)),
						(imageX + p), imageY);

				coverView.updateBounds(this, initialRect);
				// Restoring the saved State after updateBounds lets the new text keep the old
				// item's placement over the random box.
				if (drawingState != null) {
					text.setState(drawingState);
				}
				coverView.invalidate();
			}
		}
	}

	/**
	 * Bitmaps are decoded on the worker thread, and items are added on the UI thread. The redraw
	 * waits for onPostExecute, which runs on the UI thread.
	 */
	private void addImagesAsync(final ArrayList<String> imagesPaths) {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("Please wait!");
		loadingDialog.setMessage("Loading..");
		loadingDialog.show();

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				if (imagesPaths != null) {

					for (int i = 0; i < imagesPaths.size(); i++) {

						String imagePath = imagesPaths.get(i);
						// Loaded synchronously on the worker thread; paths that give a null bitmap
						// are skipped without notice.
						Bitmap bitmap = ImageLoader.getInstance()
								.loadImageSync(imagePath);
						if (bitmap != null) {
							final StickerItem st = new StickerItem(bitmap,
									getResources());
							// Each item is added and placed inside a posted runnable, because it
							// reads the view's size and changes its item list; the loop does not
							// wait for these runnables.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									coverView.addItem(st);
									float x = coverView.getWidth() / 2
											- bitmap.getWidth() / 2;
									float y = coverView.getHeight() / 2
											- bitmap.getHeight() / 2;
									int[] pointer = { (int) x, (int) y };
									coverView.placeSticker(FacebookCoverActivity.this,
											true, pointer);
								}
							});
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute is posted after the runnables already queued by doInBackground, so
				// the dialog closes and the redraw happens once those items are in.
				if (loadingDialog != null)
					loadingDialog.dismiss();
				coverView.invalidate();
				super.onPostExecute(result);
			}

		}.execute();

	}

	/**
	 * Loads each path in imagePaths, scaled against the cover's current size, into a CollageItem.
	 * It returns 1 when it finishes or when imagePaths is null, and 0 when an exception is thrown.
	 */
	class CollageTask extends AsyncTask<Void, Void, Integer> {


		@Override
		protected void onPreExecute() {
			collageDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			if (imagePaths != null) {

				try {
					Bitmap bitmap = null;

					final Resources res = getResources();

					for (int i = 0; i < imagePaths.size(); i++) {

						if (i < imagePaths.size())
							bitmap = BitmapLoader.loadScaledWithOptions(
									context, coverView.getWidth(),
									coverView.getHeight(), true, null,
									imagePaths.get(i));
						else
							bitmap = null;

						// The first path that cannot be loaded ends the loop, so items before it
						// stay added and paths after it are never tried.
						if (bitmap == null) {

							int currentNumImageInThisCollage = 0;
							for (int j = 0; j < coverView.getImages().size(); j++) {
								if (coverView.getImages().get(j) instanceof CollageItem) {
									currentNumImageInThisCollage++;
								}
							}
							int canFit = currentNumImageInThisCollage * 0;

							int deleted = 0;

							for (int k = 0; k < coverView.getImages().size(); k++) {

								if ((coverView.getImages().get(k) instanceof CollageItem)
										&& (deleted < canFit)) {
									coverView
											.unloadItem((CollageItem) coverView
													.getImages().get(k));
									coverView.removeItem(coverView.getImages()
											.get(k));
									deleted++;
								}
							}

							System.gc();
							break;

						}

						if (bitmap != null) {

							// Photo items are added with their border hidden and are marked
							// loaded, and their source path is kept so the filter flow can reopen
							// the file.
							CollageItem item = new CollageItem(bitmap, res);

							item.setImagePath(imagePaths.get(i));
							item.setBorderVisible(false);

							item.setLoaded(true);
							coverView.addItem(item);
							coverView
									.updateBounds(getBaseContext(), null);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.v("ERROR", e.toString());
					return 0;
				}
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (collageDialog != null)
				collageDialog.dismiss();

			// On 0 the user sees a toast; any items added before the exception stay on the cover.
			if (result == 0) {
				Toast.makeText(FacebookCoverActivity.this,
						R.string.unable_to_create_collage, Toast.LENGTH_SHORT)
						.show();
			} else {
				Log.v("test", "onPostExecute");
				System.gc();
				coverView.invalidate();
			}

		}

	}

	/**
	 * Renders the cover at its on-screen size into an ARGB_8888 bitmap, four bytes per pixel, so a
	 * 1080x400 cover takes about 1.7 MB. On OutOfMemoryError it shows a toast and returns null,
	 * which callers must check.
	 */
	private Bitmap captureCover() {
		Bitmap bitmap = null;

		try {
			bitmap = Bitmap.createBitmap(coverView.getWidth(),
					coverView.getHeight(), Bitmap.Config.ARGB_8888);

		} catch (OutOfMemoryError e) {
			Toast.makeText(this, R.string.unable_to_save_collage_please_check_disk_space,
					Toast.LENGTH_LONG).show();
			return bitmap;
		}

		Canvas c = new Canvas(bitmap);
		coverView.draw(c);

		return bitmap;
	}

	private void showViewTree(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0, count = g.getChildCount(); i < count; i++) {
				View child = g.getChildAt(i);
				showViewTree(child);
			}
		}

		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows a Yes/No dialog; only Yes removes the item from the cover, and both buttons close the
	 * dialog.
	 */
	private void confirmDelete(final Object item, PointInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(
				com.facebook.R.style.Base_V7_Theme_AppCompat_Light, null, false);
		final AlertDialog dialog;

		builder.setView(view);

		Button buttonDelete = (Button) view
				.findViewById(R.id.buttonDialogYes);
		Button buttonCancel = (Button) view.findViewById(R.id.buttonDialogNo);

		dialog = builder.create();
		dialog.show();

		buttonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				coverView.removeItem(item);
				dialog.dismiss();

			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * The mask leaves an int unchanged; the value is formatted as eight uppercase ARGB hex digits,
	 * so 0xFFFF0000 becomes "#FFFF0000".
	 */
	private String colorToHex(final int textColor) {
		final int color = textColor & 0xFFFFFFFF;

		String hex = String.format("#%08X", color);

		return hex;

	}

	/**
	 * Adds one tile per texture, with view id 1000 + i so the shared click handler can recover its
	 * array position.
	 */
	private void setupTextureList() {
		int iconId = 0;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < EffectsConfig.TEXTURES.length; i++) {

			RelativeLayout rl = (RelativeLayout) inflater.inflate(
					com.facebook.R.style.Base_ThemeOverlay_AppCompat_Dark, null);
			rl.setId(1000 + i);

			rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {

					// Example: a tap on the tile with id 1003 reads TEXTURES[3], stores that
					// resource id, renders it full-screen and sets it on the cover; a null render
					// leaves the current texture in place.
					int textureId = EffectsConfig.TEXTURES[view.getId() - 1000];
					textureIndex = textureId;

					final Bitmap newtexture = loadTextureBitmap(textureId);
					if (newtexture != null) {

						coverView.setTexture(newtexture);
						coverView.invalidate();
					}
				}
			});

			RoundedImageView riv = (RoundedImageView) rl
					.findViewById(R.id.circularImageView);
			iconId = EffectsConfig.TEXTURES[i];
			riv.setImageResource(iconId);
			textureContainer.addView(rl);

		}

	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch; it closes only through one of
	 * its three buttons, and the change-photo row is always hidden.
	 */
	private void showPhotoOptionsDialog(final Object item, PointInfo info) {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);

		dialog.setContentView(com.facebook.R.style.Base_V7_ThemeOverlay_AppCompat_Dialog);

		ImageView delete = (ImageView) dialog
				.findViewById(R.id.imageViewDeletePhoto);
		LinearLayout changePhoto = (LinearLayout) dialog
				.findViewById(R.id.layoutChangePhoto);
		changePhoto.setVisibility(View.GONE);

		ImageView filter = (ImageView) dialog
				.findViewById(R.id.imageViewFilterPhoto);
		ImageView cancel = (ImageView) dialog
				.findViewById(R.id.imageViewCancel);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				coverView.removeItem(item);
				dialog.dismiss();
			}
		});

		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FacebookCoverActivity.this.selectedObject = item;

				// The edit target gets a unique name from the current time in milliseconds; the
				// path is kept in editedImagePath for onActivityResult case 200.
				String tempFileName = EffectsConfig.EDITED_IMAGES_FOLDER
						+ System.currentTimeMillis() + ".jpeg";
				File imageFile = new File(tempFileName);

				editedImagePath = imageFile.getAbsolutePath();

				// onTap sends only non-sticker items here, and the cast assumes those are
				// CollageItems.
				String sourcePath = ((CollageItem) item).getImagePath();

				Intent editIntent = new Intent();
				editIntent.putExtra("inputpath", sourcePath);
				editIntent.putExtra("savepath", editedImagePath);
				editIntent.setClass(FacebookCoverActivity.this,
						EffectsActivity.class);
				editIntent.putExtra(EffectsConfig.EXTRA_EDIT_MODE, true);

				startActivityForResult(editIntent, 200);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Tiles the drawable (via REPEAT) over a bitmap the size of the whole screen; 1080x1920 needs
	 * about 8.3 MB. It requires screenSize to be set and the resource to be a bitmap drawable, and
	 * returns null after a toast on OutOfMemoryError.
	 */
	protected Bitmap loadTextureBitmap(int textureId) {
		System.gc();

		final int w = screenSize.x;
		final int h = screenSize.y;
		Rect rectBound = new Rect(0, 0, w, h);
		Bitmap bitmap = null;
		final BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
				textureId);

		d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		try {
			bitmap = Bitmap.createBitmap(rectBound.width(), rectBound.height(),
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {

			Toast.makeText(context,
					getString(R.string.msg_while_texture_change),
					Toast.LENGTH_SHORT).show();
			return null;
		}
		Canvas canvas = new Canvas(bitmap);
		final Rect bounds = new Rect(rectBound.left, rectBound.top,
				canvas.getWidth(), canvas.getHeight());
		d.setBounds(bounds);
		d.draw(canvas);

		return bitmap;

	}

	/**
	 * A new manager is built unless the last one is showing, which is then hidden. The chosen color
	 * is stored through ThemeHelper, not in this activity.
	 */
	public void openColorPicker() {
		// A showing manager is kept so the branch below hides it; otherwise a new one is built
		// each time, with the theme color and the last brushConfig.
		if (colorPicker == null || !colorPicker.isShowing()) colorPicker = new DrawOnPhotoManager(this,
				ThemeHelper.getThemeColor(this),
				true, new DrawOnPhotoManager.OnColorChangedListener() {

					@Override
					public void onOpened(DrawOnPhotoManager dialog) {
					}

					@Override
					public void onColorSelected(DrawOnPhotoManager dialog,
						int colorValue) {
						ThemeHelper.setThemeColor(FacebookCoverActivity.this,
								colorValue);

					}

				}, this, brushConfig);
		// Toggles the picker: hiding also detaches its view, and showing attaches the view to the
		// colorRelative container and makes that container clickable.
		if (colorPicker.isShowing()) {
			colorContainer.removeView(colorView);
			colorPicker.hide();
		} else {

			colorView = colorPicker.getView();
			colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
			colorContainer.setClickable(true);
			colorContainer.addView(colorView);
			colorPicker.show();
		}

	}

	void deleteRecursive(File fileOrDirectory) {
		// Children are deleted first because File.delete only removes an empty directory.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();

	}

	/**
	 * The brush's settings are copied into a new BrushSettings, which the next openColorPicker
	 * passes on. object must be a Brush. colorContainer is assigned only in openColorPicker, so
	 * this expects the picker to have been opened first.
	 */
	@Override
	public void applyDrawingState(Object object) {

		if (object != null) {

			// The object goes to the cover for drawing before its fields are read into the cached
			// brush values.
			coverView.setDrawingObject(object);
			savedDrawing = (Brush) object;
			colorValue = savedDrawing.getColor();
			alphaValue = savedDrawing.getAlpha();
			brushWidth = savedDrawing.getSize();
			brushStyle = savedDrawing.getStyle();
			brushMode = savedDrawing.getStyle();
			brushConfig = new BrushSettings();
			brushConfig.setColor(colorValue);
			brushConfig.setAlpha(alphaValue);
			brushConfig.setSize(brushWidth);
			brushConfig.setStyle(brushStyle);
			brushConfig.setStyle(brushMode);

		}
		colorContainer.setClickable(false);

	}

	/**
	 * The tapped item is stored even when it is null; a null tap changes nothing else.
	 */
	@Override
	public void onTap(Object item, PointInfo info) {

		// save reference
		this.selectedObject = item;

		if (item != null) {

			if (bottomBar.isShown()) {
				bottomBar.setVisibility(View.GONE);
				bottomBar.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim));

			}
			// Stickers go to the delete confirmation, and all other items go to the photo options
			// dialog.
			if (selectedObject instanceof StickerItem) {
				confirmDelete(selectedObject, info);

			} else {
				showPhotoOptionsDialog(selectedObject, info);
			}
		}

	}

	@Override
	public void onClipartSelected(int resourceId) {
		// Places the clipart at the cover center with the same integer-halving arithmetic as
		// addStickerFromFile.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

		if (bitmap != null) {
			StickerItem st = new StickerItem(bitmap, getResources());
			coverView.addItem(st);
			float x = coverView.getWidth() / 2 - bitmap.getWidth() / 2;
			float y = coverView.getHeight() / 2 - bitmap.getHeight() / 2;
			int[] pointer = { (int) x, (int) y };
			coverView.placeSticker(this, true, pointer);
			coverView.invalidate();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// The outer switch is on the result code: only RESULT_OK is processed, and any other
			// result sets RESULT_CANCELED on this activity.
			switch (resultCode) {

			case RESULT_OK:
				switch (requestCode) {

				case 200:

					// bitmapChanged is only logged; the edited file is reloaded either way.
					boolean bitmapChanged = true;
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							bitmapChanged = extras.getBoolean("bitmapchanged");
						}
					}
					if (!bitmapChanged) {
						Log.w("Test",
								"User did not modify the image, but just clicked on 'Done' button");
					}

					// Load the scaled edited bitmap with img path
					Bitmap editedBitmap = BitmapLoader.loadScaled(this,
							editedImagePath, 300, 300);

					for (Object object : coverView.getImages()) {
						// Swaps the bitmap and path of the tapped item in place, so its position
						// and transform on the cover stay unchanged.
						if (object.equals(selectedObject)) {
							((CollageItem) object).setBitmap(editedBitmap);
							((CollageItem) object)
									.setImagePath(editedImagePath);
							((CollageItem) object).setLoaded(true);
							break;
						}
					}
					coverView.invalidate();

					editedImagePath = null;
					break;

				case 100:

					// The list is replaced before reading the extra, so paths from an earlier
					// selection are never reused.
					imagePaths = new ArrayList<String>();

					if (resultCode == Activity.RESULT_OK) {
						if (data != null) {
							imagePaths = data.getStringArrayListExtra("arrayImage");
							if (imagePaths != null) {
								new CollageTask().execute();
							}
						}
					}

					break;

				case stickerRequestCode:

					// The sticker picker returns a list of image paths, which are decoded off the
					// UI thread by addImagesAsync.
					ArrayList<String> imagesPaths = data
							.getStringArrayListExtra("StickerpathList");
					if (imagesPaths != null) {
						addImagesAsync(imagesPaths);
						bottomBar.setVisibility(View.GONE);
						coverView.invalidate();
					}
					break;

				case textRequestCode:
					String stickerPath;
					try {
						if (resultCode == RESULT_OK && data != null) {
							// The text screen returns the path of a rendered image, which is added
							// as a centered sticker.
							stickerPath = data.getStringExtra("textimgurl");
							if (stickerPath != null) {
								addStickerFromFile(stickerPath);
							}
						}

						toolsDialogButton.setVisibility(View.VISIBLE);

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
				}

				break;

			default:

				setResult(RESULT_CANCELED);
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {

		// Any open color picker is closed first, and freehand mode is turned off on every back
		// press.
		if (colorPicker != null && colorPicker.isShowing()) {

			colorContainer.setClickable(false);
			colorContainer.removeView(colorView);
			colorPicker.hide();

		} else if (colorPicker != null) {

			colorPicker.dismiss();

		}

		coverView.setFreHandDrawMode(false);

		// Only the first match in this chain acts: the freehand bar, then the texture panel, then
		// exit when the bottom bar is hidden, otherwise hiding the bottom bar.
		if (topBarFreeHand.isShown()) {
			topBarFreeHand.setVisibility(View.GONE);
			topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim));
			toolsDialogButton.setVisibility(View.VISIBLE);
		} else if (textureOptions.isShown()) {
			// GONE is set when the animation ends so the slide-out stays visible while it runs.
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					textureOptions.setVisibility(View.GONE);

				}
			});
			textureOptions.startAnimation(animation);
			toolsDialogButton.setVisibility(View.VISIBLE);
		} else if (!bottomBar.isShown()) {
			if (com.b.a.a.b(getApplication())) {
				com.b.a.a.b();
			}
			// Exit path: temp files are deleted, items are reset, and the image loader's memory
			// and disk caches are cleared and the loader stopped before finishing.
			deleteRecursive(new File(EffectsConfig.TEMP_FOLDER));
			coverView.resetItems();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().stop();
			System.gc();
			finish();
		} else {
			bottomBar.setVisibility(View.GONE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim));
			toolsDialogButton.setVisibility(View.VISIBLE);
		}

		// clear

		if (imagePaths != null) {
			// Runs on every back press, not only on exit.
			if (imagePaths.size() > 0) {
				imagePaths.clear();
				imagePaths = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cases that launch another screen fill intent and requestCode, and the single
		// startActivityForResult at the end uses them; cases that return early skip it.
		Intent intent = null;
		int requestCode = -1;

		switch (v.getId()) {

		case R.id.imageViewOpenImage:
			int num_current_collage_pics = 0;
			for (int i = 0; i < coverView.getImages().size(); i++) {
				if (coverView.getImages().get(i) instanceof CollageItem) {
					num_current_collage_pics++;
				}
			}

			// The gallery opens only while fewer than 15 photo items exist, and each pick is
			// capped at 10, so a cover can reach 14 + 10 = 24 photos.
			if (num_current_collage_pics < 15) {

				intent = new Intent().setClass(this,
						GalleryMultiSelectionActivity.class);
				intent.putExtra(
						GalleryExtras.EXTRA_LIMIT_MESSAGE,
						" maximum 10 photos can be selected.");
				intent.putExtra(GalleryExtras.EXTRA_DONE_BUTTON,
						R.drawable.selector_done_btn_large);
				intent.putExtra(GalleryExtras.EXTRA_LIMIT_ENABLED, true);
				intent.putExtra(GalleryExtras.EXTRA_MAX_COUNT, 10);
				intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, true);
				requestCode = 100;

			} else {

				Toast.makeText(
						context,
						getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit),
						Toast.LENGTH_SHORT).show();
				return;
			}

			break;

		case R.id.imageViewAddText:

			bottomBar.setVisibility(View.GONE);
			toolsDialogButton.setVisibility(View.GONE);
			topBarFreeHand.setVisibility(View.GONE);
			textureOptions.setVisibility(View.GONE);
			coverView.setFreHandDrawMode(false);
			toolsDialogButton.setVisibility(View.VISIBLE);
			coverView.setFreHandDrawMode(false);

			intent = new Intent(this, TextArtLibActivity.class);

			intent.putExtra(TextArtExtras.EXTRA_SHOW_HINT, false);

			intent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON,
					R.drawable.ic_back);
			intent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON,
					R.drawable.selector_done_sticker);
			intent.putExtra(
					TextArtExtras.EXTRA_TAB_BACKGROUND,
					R.drawable.tab_selectbackground_selected);
			intent.putExtra(
					TextArtExtras.EXTRA_TAB_SELECTED_BACKGROUND,
					R.drawable.tab_selectbackground_selected);

			intent.putExtra(TextArtExtras.EXTRA_FULL_SCREEN, false);
			intent.putExtra(TextArtExtras.EXTRA_TEXTURE_ID, textureIndex);
			intent.putExtra(TextArtExtras.EXTRA_USE_TEXTURE, true);

			intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB,
					R.drawable.thumb_txtart);
			intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND,
					R.drawable.bg_seekbar1);
			intent.putExtra(TextArtExtras.EXTRA_BACKGROUND,
					R.drawable.bg_main);
			intent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND,
					R.drawable.bg_fontsize_txtart);
			intent.putExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND,
					R.drawable.inputtextfield);

			// The result comes back to onActivityResult under textRequestCode, where the returned
			// image path is added as a sticker.
			requestCode = textRequestCode;
			break;

		case R.id.imageViewTexture:
			bottomBar.setVisibility(View.GONE);
			toolsDialogButton.setVisibility(View.GONE);
			coverView.setFreHandDrawMode(false);
			topBarFreeHand.setVisibility(View.GONE);

			textureOptions.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
			// The whole tree is made visible again because imageViewTextureDone hides every
			// descendant, not just the panel.
			showViewTree(textureContainer);
			textureOptions.setVisibility(View.VISIBLE);

			break;

		case R.id.imageViewSticker:

			bottomBar.setVisibility(View.GONE);
			toolsDialogButton.setVisibility(View.VISIBLE);
			coverView.setFreHandDrawMode(false);
			textureOptions.clearAnimation();
			textureOptions.setVisibility(View.GONE);
			topBarFreeHand.setVisibility(View.GONE);
			intent = new Intent(this, StickerCategoryActivity.class);
			intent.putExtra("back_button", R.drawable.ic_backarrow);
			intent.putExtra("done_button", R.drawable.selector_done_btn_large);
			intent.putExtra("top_bar", R.drawable.bg_tab);
			requestCode = stickerRequestCode;
			break;

		case R.id.imageViewTextureDone:

			if (textureOptions.isShown()) {
				Animation animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The tiles are hidden at animation start and the panel itself at the end.
						hideViewTree(textureContainer);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						textureOptions.setVisibility(View.GONE);

					}
				});
				textureOptions.startAnimation(animation);
				toolsDialogButton.setVisibility(View.VISIBLE);
				coverView.setFreHandDrawMode(false);
			}
			break;

		case R.id.imageViewDrawFreehand:
			bottomBar.setVisibility(View.GONE);
			toolsDialogButton.setVisibility(View.GONE);
			textureOptions.setVisibility(View.GONE);
			topBarFreeHand.setVisibility(View.VISIBLE);
			topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
			// Freehand mode is entered before the picker opens, so strokes use whatever brush the
			// picker applies.
			coverView.setFreHandDrawMode(true);
			openColorPicker();
			break;

		case R.id.imageViewUndoClick:

			// Undo and redo switch freehand mode back on, since the stroke history belongs to
			// drawing mode.
			coverView.setFreHandDrawMode(true);

			coverView.undo();
			brushSizeLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.imageViewRedoClick:

			coverView.setFreHandDrawMode(true);

			coverView.redo();
			brushSizeLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.imageViewBrushSize:

			coverView.setFreHandDrawMode(true);

			if (brushSizeLayout.isShown()) {
				brushSizeLayout.setVisibility(View.INVISIBLE);
			} else {
				brushSizeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imageViewColorbtn:

			coverView.setFreHandDrawMode(true);

			brushSizeLayout.setVisibility(View.INVISIBLE);
			useColor2 = false;

			openColorPicker();

			break;
		case R.id.imageViewDoneClick:

			toolsDialogButton.setVisibility(View.VISIBLE);

			coverView.setFreHandDrawMode(false);

			brushSizeLayout.setVisibility(View.INVISIBLE);
			if (topBarFreeHand.isShown()) {
				topBarFreeHand.setVisibility(View.GONE);
			}

			break;

		case R.id.imageViewSave:
			bottomBar.setVisibility(View.GONE);
			toolsDialogButton.setVisibility(View.VISIBLE);
			topBarFreeHand.setVisibility(View.GONE);
			textureOptions.setVisibility(View.GONE);
			// Saving needs at least one item or stroke (hasShapes); otherwise only a toast is
			// shown.
			if (coverView.hasShapes()) {

				coverView.setFreHandDrawMode(false);

				// dirty is true only while captureCover draws the view into the bitmap, and is
				// cleared before saving starts.
				coverView.dirty = true;

				Bitmap cover = captureCover();

				coverView.dirty = false;

				// Save image
				if (cover != null) {
					// save the bitmap
					final ImageSaveTask saveTask = new ImageSaveTask(this,
							cover);
					// Saving runs in ImageSaveTask; the captured bitmap is handed over and not
					// reused here.
					saveTask.execute();

				} else {
					Toast.makeText(
							this,
							R.string.unable_to_save_collage_please_check_disk_space,
							Toast.LENGTH_LONG).show();
				}

			} else {

				Toast.makeText(this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();
			}
			// Returns directly, so no activity is launched after a save.
			return;
		default:
			break;
		}

		if (intent != null) {
			startActivityForResult(intent, requestCode);

		}
	}

	public void onClickCloseHint(View v) {
		// hide hint
		hintLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles the bottom tool bar with a slide animation in the matching direction.
	 */
	public void onClickShowToolsDialog(View v) {
		if (bottomBar.isShown()) {
			bottomBar.setVisibility(View.GONE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim));

		} else {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
		}
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters here: screenSize must be set before loadTextureBitmap, and collageDialog must
	 * exist before any CollageTask runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Subhead);
		this.context = this;

		savingDialog = new ProgressDialog(context);
		savingDialog.setMessage(getString(R.string.saving_image));
		savingDialog.setCancelable(false);

		drawingScreen = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

		// Hides the soft keyboard if some view already has focus.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("titleKey");

		}

		// Make sure the saving folder exists
		saveDir = new File(EffectsConfig.SAVE_FOLDER);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}

		toolsDialogButton = findViewById(R.id.imageViewShowToolSDialog);
		toolsDialogButton.setVisibility(View.VISIBLE);

		hintLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);

		coverView = (StickerViewFreeCollage) findViewById(R.id.sticker);

		drawingScreen.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the cover is sized only once,
						// after the first layout pass.
						drawingScreen.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int w = coverView.getMeasuredWidth();
						int h = coverView.getMeasuredHeight();

						Log.v("test w h old", w + " " + h);
						// Facebook cover aspect ratio 851 x 315
						fitCoverLayout(851.0F, 315.0F, w, h);

						// Sets a default brush in the theme color, 15 wide, fully opaque since the
						// alpha of Color.RED is 255.
						Log.v("test w h new", coverView.getWidth() + " "
								+ coverView.getHeight());

						BrushF mBrushF = new BrushF();
						mBrushF.setColor(ThemeHelper.getThemeColor(FacebookCoverActivity.this));
						mBrushF.setSize(15.0F);
						mBrushF.setStyle(BrushStyles.STYLE_DEFAULT);
						mBrushF.setAlpha(Color.alpha(Color.RED));

						coverView.setDrawingObject(mBrushF);
						coverView.invalidate();
					}
				});

		coverView.setOnTapListener(this);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (useColor2) {
			int color_2 = prefs.getInt("color_2", Color.WHITE);
			replaceLastImage(null, color_2);
		} else {
			int color_1 = prefs.getInt("color_1", Color.WHITE);
			coverView.setDrawColor(color_1);
		}

		brushSeekBar = (SeekBar) findViewById(R.id.seekbar_brushsize);
		// setProgress runs before the listener is attached, so it triggers no callback.
		brushSeekBar.setMax(50);
		brushSeekBar.setProgress(10);

		brushSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seek) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seek) {
					}

					@Override
					public void onProgressChanged(SeekBar seek, int progress,
							boolean fromuser) {
						// Widths below 10 are raised to 10, so the effective range is 10 to 50;
						// progress 4 gives 10.
						int width = Math.max(10, progress);
						brushSize = width;
						coverView.setBrushSize(brushSize);
					}
				});

		textureOptions = findViewById(R.id.teture_option);
		textureContainer = (LinearLayout) findViewById(R.id.containerTextures);
		setupTextureList();
		textureOptions.setVisibility(View.GONE);

		bottomBar = (LinearLayout) findViewById(R.id.layoutBottomBar);
		topBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
		brushSizeLayout = (LinearLayout) findViewById(R.id.seekbar_layout);

		screenSize = getScreenSize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());

		// Picks a random texture resource as the starting background; if rendering fails, the
		// cover keeps no texture.
		textureIndex = pickRandom(EffectsConfig.TEXTURES);
		Bitmap initialTexture = loadTextureBitmap(textureIndex);
		if (initialTexture != null) {
			coverView.setTexture(initialTexture);
			coverView.invalidate();
		}

		collageDialog = new ProgressDialog(this);
		collageDialog.setTitle(getString(R.string.please_wait));
		collageDialog.setCancelable(false);
		collageDialog.setMessage(getString(R.string.creating_collage));

		if (com.b.a.a.b(getApplication())) {
			com.b.a.a.b();
		}

	}



}
