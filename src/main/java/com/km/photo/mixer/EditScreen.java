/*
 * Shows a photo inside a frame made of cells and lets the user fill cells with gallery photos, add
 * stickers and text-art images, draw free-hand, and save the composed view as a PNG. onCreate
 * reads the intent extras and calls initViews, which picks a frame and either decodes the photo at
 * once or starts ImageLoadTask, whose result comes back through onBitmapLoaded. Both paths start
 * FrameRenderTask, which renders the frame bitmap off the UI thread and hands it and the photo to
 * DrawView. Child screens report back through onActivityResult, keyed by request code: 0 for
 * collage paths, 1 for a cell photo, 1001 for stickers and 1100 for text art. The static
 * currentFrame is set by the render task and read by getCellCenters, addPhotoToFrame and
 * applyFrame, so rendering has to finish before cells can be filled. Saving captures DrawView into
 * a bitmap, then a background task crops its transparent edges and writes the file.
 */
package com.km.photo.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.helper.AdManager;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.callback.OnBitmapLoadedListener;
import com.km.photo.mixer.flickr.PhotoLicenseActivity;
import com.km.photo.mixer.frame.FrameFactory;
import com.km.photo.mixer.frame.FrameRenderer;
import com.km.photo.mixer.freecollage.bean.FrameCache;
import com.km.photo.mixer.freecollage.bean.FrameItem;
import com.km.photo.mixer.freecollage.bean.ImageLoadTask;
import com.km.photo.mixer.graphics.BitmapSticker;
import com.km.photo.mixer.graphics.ImageSticker;
import com.km.photo.mixer.graphics.touch.TouchPoint;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.textoverimageview.DrawView;
import com.km.photo.mixer.textoverimageview.TextSticker;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.photo.mixer.utils.Prefs;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.today.tour.photo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Serves as the click listener for its own toolbar buttons, the brush listener for the color
 * picker, the callback target for ImageLoadTask, and the tap and button listener for DrawView.
 */
public class EditScreen extends Activity implements
		View.OnClickListener,
        BrushListener, OnBitmapLoadedListener,
		DrawView.OnTapListener,
		DrawView.OnButtonClickListener {
	
	/**
	 * Pick a random element from the given array
	 */
	public static int pickRandom(final int[] array) {
		// A new Random is made on each call, so an array of length 5 gives an index from 0 to 4.
		// An empty array makes nextInt throw IllegalArgumentException.
		return array[new Random().nextInt(array.length)];
	}

	private View bottomBar;
	/**
	 * The base photo the frame is rendered over. initViews loads it only while it is still null;
	 * onBitmapLoaded can also set it, and onDestroy recycles it.
	 */
	Bitmap photo;
	private RelativeLayout parentLayout;
	private RelativeLayout colorRelativeLayout;
	
	/**
	 * The free hand layout
	 */
	private View layoutFreeHandDraw;
	
	/**
	 * The draw view which is used to show stickers and all
	 */
	private DrawView drawView;
	
	String imageUrl = null;
	/**
	 * The frame index which is used for creating frame
	 */
	private int frameIndex;
	
	/**
	 * The current frame object which saves the frame information
	 */
	public static FrameItem currentFrame;
	
	/**
	 * The index of the layer in the draw view which gets the add photo button
	 */
	private int layerIndex = 0;
	/**
	 * Created once in onCreate. SaveBitmapTask shows it before writing and dismisses it after, so
	 * one saving dialog is reused for every save.
	 */
	private ProgressDialog savingDialog;
	
	/**
	 * The shape drawable used to render the frame cells
	 */
	private int shapeResId;
	/**
	 * Full display size from getDisplaySize, not the size of the view. It has to be set before
	 * loadTextureBitmap, setAddButton or mapRectToImage use it.
	 */
	private Point screenSize;
	/**
	 * From the "license" extra. When it is null, onCreate hides the license view and
	 * showPhotoLicense does nothing.
	 */
	private String licenseUrl;
	private TextView addStickersButton;
	private TextView addTextButton;
	private TextView drawOnImageButton;
	private TextView saveButton;
	private TextView shapeSelectionText;
	private View shapeLayout;
	/**
	 * Shown while addStickersFromPaths loads stickers and dismissed when that task finishes.
	 */
	private ProgressDialog waitDialog;
	/**
	 * The cell number reported by onFrameIndexSelected. addPhotoToFrame subtracts 1 before
	 * indexing the cell lists, so a value of 1 selects the first cell.
	 */
	private int selectedIndex;
	/**
	 * Request code for TextArtLibActivity, matched by the textArtRequestCode case in
	 * onActivityResult.
	 */
	private final int textArtRequestCode = 1100;
	
	
	/**
	 * The last brush received from the picker. onDrawingObjectChanged copies its values into the
	 * fields below and into drawingParams.
	 */
	private Brush drawingSettings;
	/**
	 * The color of the paint
	 */
	private int colorValue;
	
	/**
	 * Alpha of the current brush. Like the size, style and softness fields below, it is refreshed
	 * only in onDrawingObjectChanged.
	 */
	private int alphaValue;
	
	private int sizeValue;
	
	private int styleValue;
	
	private int softnessValue;
	
	/**
	 * The texture resource chosen at random in initViews. It becomes the DrawView texture and is
	 * passed to the text-art screen as EXTRA_TEXTURE.
	 */
	private int textArtId;
	/**
	 * The parameters to add a color on the color picker
	 */
	private BrushSettings drawingParams;
	
	/**
	 * Load the bitamp from resource id.
	 *
	 * @param resourceId
	 *            The resource id which need to load
	 * @param scaled
	 *            Save with density value(inScaled)
	 * @return The bitmap
	 */
	private Bitmap loadResourceBitmap(int resourceId, boolean scaled) {
		// Stays null when decoding throws; the exception is only logged. The callers pass the
		// result straight to setAddButton.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			// RGB_565 has no alpha channel and uses half the memory of ARGB_8888. When scaled is false,
			// the resource keeps its stored pixel size instead of being scaled to the screen
			// density.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaled)
				options.inScaled = true;
			else {
				options.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
		} catch (Exception e) {
			Log.v("KM", "Error Getting Bitmap ", e);
		}
		return bitmap;
	}
	
	/**
	 * Returns the size of the whole display. Where Display.getSize does not exist, the
	 * NoSuchMethodError is caught and the older getWidth and getHeight are used instead.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	
	/**
	 * Fit the rectangle to the aspect ratio from the bitmap
	 *
	 * @param image
	 *            The bitmap from which the aspect ratio will read
	 * @param rectF
	 *            The rectangle which need to resize
	 * @return The resized rectangle
	 */
	private RectF fitRectToAspect(Bitmap image, RectF rectF) {
		// Changes the passed rect in place and returns it, keeping its center. A landscape image
		// keeps the height and scales the width: a 400x200 image and a 100x100 rect centered at
		// (50,50) give ratio 2, width 200 and rect (-50,0,150,100). A portrait or square image
		// keeps the width and scales the height by height/width instead.
		float currentRatio;
		if (image.getWidth() > image.getHeight()) {
			currentRatio = (float) image.getWidth() / image.getHeight();
			float newWidth = currentRatio * rectF.height();
			rectF.set(rectF.centerX() - newWidth / 2, rectF.centerY()
					- rectF.height() / 2, rectF.centerX() + newWidth / 2,
					rectF.centerY() + rectF.height() / 2);
		} else {
			currentRatio = (float) image.getHeight() / image.getWidth();
			float newHeight = currentRatio * rectF.width();
			rectF.set(rectF.centerX() - rectF.width() / 2, rectF.centerY()
					- newHeight / 2, rectF.centerX() + rectF.width() / 2,
					rectF.centerY() + newHeight / 2);
		}
		return rectF;
		
	}
	
	/**
	 * Create a unique, valid name for outgoing images
	 *
	 * @return The valid name(valid for URI)
	 */
	public static String createImageFileName() {
		// Builds a 14-digit timestamp running from year to second in the default locale, so two
		// calls within the same second return the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		
		return timeStamp + ".png";
	}
	
	/**
	 * Called after a cell photo is removed, to show the add button of the cell under the touch
	 * point. Each cell's center comes from getCellCenters, its size is scaled by
	 * FrameRenderer.scale, and the rect is mapped to view coordinates. Only the first cell
	 * containing the point gets the button; if none contains it, nothing is shown.
	 */
	private void showAddButtonAt(TouchPoint touchPoint) {
		float[][] frameCellSize = EditScreen.getCellCenters();
		for (int i = 0; i < frameCellSize.length; i++) {
			float x = frameCellSize[i][0];
			float y = frameCellSize[i][1];
			
			float width = (currentFrame.getCellRects().get(i).width() * FrameRenderer.scale);
			
			float height = (currentFrame.getCellRects().get(i).height() * FrameRenderer.scale);
			
			RectF cellRect = new RectF(x - width / 2, y - height / 2, x + width / 2,
                                       y + height / 2);
			RectF bound = mapRectToImage(screenSize, cellRect);
			// When DrawView reports bounds of its own for the cell, they replace the mapped rect.
			RectF override = drawView.getCellBounds(i);
			if (override != null) {
				bound = override;
			}
			if (bound.contains(touchPoint.getX(), touchPoint.getY())) {
				drawView.showAddButton(i);
				break;
			}
		}
	}
	
	/**
	 * Decodes the file at full size; if it cannot be decoded, nothing is added. The sticker is
	 * centered across the view and its top sits a third of the way down: a 900x1200 view and a
	 * 300x300 bitmap give (450-150, 400-100) = (300, 300).
	 */
	private void addStickerFromFile(String filePath) {
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		if (bmp != null) {
			BitmapSticker bitmapSticker = new BitmapSticker(bmp, getResources());
			drawView.addImage(bitmapSticker);
			int[] location = {(drawView.getWidth() / 2) - (bmp.getWidth() / 2),
                    (drawView.getHeight() / 3) - (bmp.getHeight() / 3)};
			drawView.positionLastImage(this, true, location);
			drawView.invalidate();
		}
	}
	
	/**
	 * Loads each path synchronously on the background thread through the image loader and skips
	 * any that fail to decode. Each runOnUiThread post is queued before doInBackground returns, so
	 * the stickers reach the main thread before onPostExecute, and its invalidate draws them.
	 */
	private void addStickersFromPaths(final ArrayList<String> paths) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setTitle("Please wait!");
		waitDialog.setMessage("Loading..");
		waitDialog.show();
		new AsyncTask<Void, Void, Void>() {
			
			protected Void loadStickers(Void... unused) {
				if (paths != null) {
					for (int i = 0; i < paths.size(); i++) {
						Bitmap bmp = ImageLoader.getInstance().loadImageSync(paths.get(i));
						if (bmp != null) {
							// The sticker goes into the view on the UI thread, which draws it.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									BitmapSticker bitmapSticker = new BitmapSticker(bmp,
											getResources());
									drawView.addImage(bitmapSticker);
									int[] location = {
                                            (drawView.getWidth() / 2) - (bmp.getWidth() / 2),
                                            (drawView.getHeight() / 3) - (bmp.getHeight() / 3)};
									drawView.positionLastImage(EditScreen.this, true, location);
								}
							});
						}
					}
				}
				return null;
			}
			
			protected void onStickersLoaded(Void result) {
				if (waitDialog != null)
					waitDialog.dismiss();
				drawView.invalidate();
				super.onPostExecute(result);
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				return loadStickers(params);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				onStickersLoaded(result);
			}
		}.execute();
	}
	
	/**
	 * Runs on a background thread from the task in onActivityResult. The cell is scaled by
	 * photoRect width over frame width, and that one factor is used for both axes. With photoRect
	 * 720 wide and a frame 1080 wide, the factor is about 0.667, so a cell centered at (540,300)
	 * of size 300x300 becomes rect (260,100,460,300). Returns false when the photo cannot be
	 * loaded, and true as soon as the view update is posted, before it has run.
	 */
	private boolean addPhotoToFrame(final String path,
									final FrameItem frameItem) {
		float widthScale = (drawView.photoRect.width() / frameItem
				.getWidth());
		float left = (frameItem.getCellRects().get(selectedIndex - 1)
				.centerX() * widthScale);
		float top = (frameItem.getCellRects().get(selectedIndex - 1)
				.centerY() * widthScale);
		float width = (frameItem.getCellRects().get(selectedIndex - 1)
				.width() * widthScale);
		float height = (frameItem.getCellRects().get(selectedIndex - 1)
				.height() * widthScale);
		
		RectF cellRect = new RectF(left - width / 2, top - height / 2, left + width
				/ 2, top + height / 2);
		
		// Asks BitmapLoader for half the screen size in each dimension.
		Bitmap bitmap = BitmapLoader.loadBitmap(this, path,
				screenSize.x / 2, screenSize.y / 2);
		
		RectF newRect = new RectF(cellRect);
		
		// newRect is cellRect shifted into view coordinates. It is the fallback bound when
		// DrawView has no bounds for the cell.
		newRect.offset(drawView.photoRect.left, drawView.photoRect.top);
		
		if (bitmap != null) {
			Resources resources = getResources();
			// The cell photo is a TextSticker marked as in-frame and not movable. Its cellRect
			// stays relative to photoRect.
			TextSticker textSticker = new TextSticker(bitmap, resources);
            textSticker.setCellRect(cellRect);
			textSticker.setPath(path);
			textSticker.setInFrame(true);
			textSticker.setMovable(false);
			
			// This runs in a background task, so the view is changed on the UI thread, which draws
			// it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// DrawView's own bounds for the cell are preferred, fitted to the photo's
					// aspect by fitRectToAspect. The add button is hidden and the cells refreshed
					// before the sticker is added and fitted.
					RectF cellBounds = drawView.getCellBounds(selectedIndex - 1);
					RectF bound = cellBounds == null ? null : fitRectToAspect(bitmap, cellBounds);
					drawView.hideAddButton(selectedIndex - 1);
					drawView.refreshCells();
					if (bound == null) {
						bound = newRect;
					}
					drawView.addImage(textSticker);
					drawView.fitLastImage(getBaseContext(), bound);
				}
			});
			return true;
		} else
			return false;
	}
	
	/**
	 * Only starts the task; the file is opened and written inside SaveBitmapTask, which reports
	 * the outcome through its saved flag.
	 */
	private void saveBitmapAsync(Bitmap bitmap) throws FileNotFoundException {
		new SaveBitmapTask(bitmap).execute();
	}
	
	/**
	 * Needs a non-null currentFrame. Each row holds cell x, cell y, frame width and frame height,
	 * so the last two columns are the same in every row. The row count comes from getCellRects
	 * while x and y come from getCells by the same index, so the two lists need at least the same
	 * length.
	 */
	public static float[][] getCellCenters() {
		float[][] rect = new float[currentFrame.getCellRects().size()][2 + 2];
		for (int i = 0; i < currentFrame.getCellRects().size(); i++) {
			rect[i][0] = currentFrame.getCells().get(i).getX();
			rect[i][1] = currentFrame.getCells().get(i).getY();
			rect[i][2] = currentFrame.getWidth();
			rect[i][3] = currentFrame.getHeight();
		}
		return rect;
	}
	
	/**
	 * The path joins the external storage root, the image_path string and a timestamp name, and
	 * any missing parent folders are created. Returns null when the bitmap has already been
	 * recycled, which SaveBitmapTask treats as a failed save. For PNG the quality value 90 has no
	 * effect because the format is lossless.
	 */
	private File saveBitmapToFile(Bitmap bitmap) throws FileNotFoundException {
		File file = new File(Environment.getExternalStorageDirectory()
				.toString() + getString(R.string.image_path)
				+ createImageFileName());
		file.getParentFile().mkdirs();
		FileOutputStream fOut = new FileOutputStream(file);
		
		if (bitmap.isRecycled()) {
			return null;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
		
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return file;
	}
	
	/**
	 * Calls getPixel once for every pixel and tracks the smallest and largest x and y whose color
	 * is not 0, so a pixel is trimmed only when all four channels are 0. Opaque pixels spanning x
	 * 10 to 109 give left 10, right 109 and cropWidth 99. When there are no opaque pixels,
	 * cropWidth is negative, and when the content is one row or column thick it is 0; in both
	 * cases the input bitmap is returned unchanged.
	 */
	private Bitmap cropTransparentBorders(Bitmap bitmap) {
		int left = bitmap.getWidth(), right = 0, top = bitmap.getHeight(), bottom = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (top > y)
						top = y;
					if (bottom < y)
						bottom = y;
					if (left > x)
						left = x;
					if (right < x)
						right = x;
				}
			}
		}
		int cropWidth = right - left;
		int cropHeight = bottom - top;
		if (cropWidth > 0 && cropHeight > 0) {
			bitmap = Bitmap.createBitmap(bitmap, left, top, cropWidth,
					cropHeight);
		}
		
		return bitmap;
	}
	
	/**
	 * parentLayout must already be set, which onCreate does before calling this. screenSize is
	 * computed before loadTextureBitmap needs it.
	 */
	private void initViews() {
		colorRelativeLayout = (RelativeLayout) findViewById(R.id.colorRelative);
		drawView = (DrawView) findViewById(R.id.drawView);
		// The listener removes itself on its first call, so the default brush is set once, after
		// the first layout pass.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
				public void onGlobalLayout() {
					parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					
					BrushF brush = new BrushF();
					brush.setColor(
							ThemeHelper.getColor(EditScreen.this));
					brush.setSize(15.0F);
					brush.setStyle(BrushStyles.STYLE_DEFAULT);
					// Color.RED has alpha 255, so the default brush is fully opaque.
					brush.setAlpha(Color.alpha(Color.RED));
					drawView.setDrawingObject(brush);
					drawView.invalidate();
				}
			});
		screenSize = getDisplaySize(((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay());
		drawView.setFreHandDrawMode(false);
		drawView.setOnTapListener(this);
		drawView.setBrushSize(Prefs.getBrushSize(this));
		drawView.setDrawColor(Color.parseColor("#FFFFFF"));
		drawView.setOnButtonClickListener(this);

        addTextButton = (TextView) findViewById(R.id.tv_addtext);
        drawOnImageButton = (TextView) findViewById(R.id.tv_drawonimage);
		// A random texture is chosen on every creation of the screen, and the same id is kept for
		// the text-art screen.
		int textureId = pickRandom(EffectsConfig.textures);
		textArtId = textureId;
		Bitmap bmap = loadTextureBitmap(textureId);
		drawView.setTexture(bmap);
		drawView.invalidate();

        saveButton = (TextView) findViewById(R.id.tv_save);
        addTextButton.setOnClickListener(this);
        drawOnImageButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		// frameIndex indexes both FrameCache.frames and filePathList. The default of -1 means the
		// frame is built from the photo by FrameFactory.
		frameIndex = getIntent().getIntExtra("frameindex", -1);
		if (photo == null) {
			if (frameIndex >= 0)
				currentFrame = FrameCache.frames
						.get(frameIndex);
			ImageLoader imageLoader = ImageLoader
					.getInstance();
			// There are four cases. A cached copy of the frame file on the image loader's disk
			// cache is decoded directly. Otherwise imageUrl is loaded asynchronously. Otherwise,
			// with frameIndex -1, the image URL of the current frame is loaded. Otherwise the
			// frame file path is decoded.
			if (frameIndex != -1
					&& imageLoader
					.getDiskCache()
					.get("file://" + filePathList.get(frameIndex))
					.exists()) {
				String imageUri = imageLoader.getDiskCache()
						.get("file://" + filePathList.get(frameIndex))
						.getAbsolutePath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution.
				options.inSampleSize = 1;
				photo = BitmapFactory.decodeFile(imageUri, options);
				// A frame that cannot be decoded closes the screen, as in onBitmapLoaded.
				if (photo == null) {
					finish();
					return;
				}
				Bitmap add_btn = loadResourceBitmap(
						R.drawable.btn_addphoto, false);
				// Rendering is asynchronous, so setAddButton runs before the frame is in place.
				new FrameRenderTask()
						.execute(new Integer[] { frameIndex });
				drawView.setAddButton(layerIndex, add_btn,
						screenSize);
			} else if (imageUrl != null) {
				// This screen is passed as the listener, so the loaded bitmap arrives in
				// onBitmapLoaded.
				new ImageLoadTask(this, "file://"
						+ imageUrl, this, false).execute();
			} else {
				// currentFrame is static, so this branch reads whatever frame was set earlier; it
				// must be non-null.
				if (frameIndex == -1)
					new ImageLoadTask(this,
							currentFrame.getImageUrl(), this, false)
							.execute();
				else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					photo = BitmapFactory.decodeFile(
							filePathList.get(frameIndex), options);
					if (photo == null) {
						finish();
						return;
					}
					Log.v("test bitmap server", photo.getWidth() + " "
							+ photo.getHeight());
					Bitmap add_btn = loadResourceBitmap(
							R.drawable.btn_addphoto, false);
					new FrameRenderTask()
							.execute(new Integer[] { frameIndex });
					drawView.setAddButton(layerIndex, add_btn,
							screenSize);
				}
			}
		}
		layoutFreeHandDraw = findViewById(R.id.layoutFreeHandDraw);
		bottomBar = findViewById(R.id.bottombar);
	}
	
	/**
	 * Needs a laid-out view, because createBitmap throws for a width or height of 0. Pixels the
	 * view does not paint stay transparent, and those are what cropTransparentBorders trims.
	 */
	private Bitmap captureDrawing() {
		Bitmap mBitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mBitmap);
		drawView.draw(c);
		return mBitmap;
	}
	
	/**
	 * Apply the frame bitmap to the drawview
	 *
	 * @param frameBitmap
	 *            The frame which need to show in the drawview
	 */

	private void applyFrame(final Bitmap frameBitmap) {
		// currentFrame must be non-null here; FrameRenderTask sets it before its result reaches
		// this method.
		for (int i = 0; i < currentFrame.getCells().size(); i++) {
			drawView.setFrame(frameBitmap, currentFrame);
		}
	}
	
	/**
	 * Opens a gallery for a single image, without camera or stickers, under request code 1. Its
	 * "path" extra is handled in onActivityResult.
	 */
	private void openGallery() {
		shapeLayout.setVisibility(View.GONE);
		Intent intent = new Intent(this, GalleryTabActivity.class);
		intent.putExtra(
				GalleryConstants.EXTRA_TITLE,
				"Choose An Image");
		intent.putExtra(
				GalleryConstants.EXTRA_SHOW_CAMERA,
                false);
		intent.putExtra(
				GalleryConstants.EXTRA_SHOW_STICKERS,
                false);
		intent.putExtra(
				GalleryConstants.EXTRA_MULTIPLE_SELECTION,
                false);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * The drawable must be a BitmapDrawable, or the cast throws. It is tiled with REPEAT across a
	 * screen-sized bitmap, so a 64x64 tile on a 1080x1920 screen repeats about 17 times across and
	 * 30 times down.
	 */
	protected Bitmap loadTextureBitmap(int resId) {
		int width = screenSize.x;
		int height = screenSize.y;
		Rect dstRect = new Rect(0, 0, width, height);
		BitmapDrawable result = (BitmapDrawable) getResources().getDrawable(resId);
		result.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Bitmap bitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		result.setBounds(dstRect);
		result.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Maps a rect from bitmap pixels into view coordinates. The drawing area is the screen size
	 * minus the drawingBounds left and top margin on each side, with a separate ratio for each
	 * axis. A 1080x1920 screen with left 40 and top 160 gives a 1000x1600 area; for a 1000x1600
	 * bitmap both ratios are 1, so rect (100,100,300,300) becomes (140,260,340,460).
	 */
	public RectF mapRectToImage(Point screenSize, RectF rect) {
		RectF bound = new RectF();
		Bitmap bitmap = drawView.getBitmap();
		float screenWidth = screenSize.x;
		float screenHeight = screenSize.y;
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		int drawingAreaHeight = (int) (screenHeight - 2 * drawView.drawingBounds.top);
		int drawingAreaWidth = (int) (screenWidth - 2 * drawView.drawingBounds.left);
		float verticalRatio = (float) drawingAreaHeight / bitmapHeight;
		float horizontalRatio = (float) drawingAreaWidth / bitmapWidth;
		
		float left = rect.left;
		float right = rect.right;
		float top = rect.top;
		float bottom = rect.bottom;
		
		left = drawView.drawingBounds.left + left * horizontalRatio;
		right = drawView.drawingBounds.left + right * horizontalRatio;
		
		top = drawView.drawingBounds.top + top * verticalRatio;
		bottom = drawView.drawingBounds.top + bottom * verticalRatio;
		
		bound.set(left, top, right, bottom);
		return bound;
	}
	
	@Override
	public void onFrameIndexSelected(int type, int index) {
		this.selectedIndex = index;
		openGallery();
	}
	
	@Override
	public void onBitmapLoaded(Bitmap output) {
		if (output != null) {
			photo = output;
			Bitmap add_btn = loadResourceBitmap(R.drawable.btn_addphoto,
					false);
			if (frameIndex == -1)
				currentFrame = FrameFactory.createFrame(EditScreen.this,
						photo.getWidth(), photo.getHeight(),
						imageUrl, fitToScreen);
			
			new FrameRenderTask().execute(new Integer[] { frameIndex });
			drawView.setAddButton(layerIndex, add_btn, screenSize);
		} else {
			this.finish();
		}
	}

	/**
	 * File paths passed in with the intent
	 */
	private ArrayList<String> filePathList;
	/**
	 * scale the image to fit the screen
	 */
	private boolean fitToScreen = true;

	@Override
    public void onDrawingObjectChanged(Object drawingObject) {
		if (drawingObject != null) {
			drawView.setDrawingObject(drawingObject);
			drawingSettings = (Brush) drawingObject;
			colorValue = drawingSettings.getColor();
			alphaValue = drawingSettings.getAlpha();
            sizeValue = (int) drawingSettings.getSize();
			styleValue = drawingSettings.getStyle();
			softnessValue = drawingSettings.getSoftness();
            drawingParams = new BrushSettings();
			drawingParams.setColor(colorValue);
			drawingParams.setAlpha(alphaValue);
			drawingParams.setSize(sizeValue);
			drawingParams.setStyle(styleValue);
			drawingParams.setSoftness(softnessValue);
		}
		colorRelativeLayout.setClickable(false);
	}
	
	@Override
	public void onDoubleTap(final Object obj, final TouchPoint touchPoint) {
		Log.v("tab", "onDoubleTapListener");
		if (obj != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.choose_your_option);
			if (obj instanceof TextSticker) {
				builder.setItems(
						getResources().getStringArray(
								com.facebook.R.bool.abc_action_bar_embed_tabs),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									drawView.removeImage(obj);
									if (obj instanceof TextSticker) {
										showAddButtonAt(touchPoint);
									}
									drawView.invalidate();
								}
							}
						});
			} else if (obj instanceof BitmapSticker) {
				builder.setItems(
						getResources().getStringArray(
								com.facebook.R.bool.abc_action_bar_embed_tabs),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									drawView.removeImage(obj);
									drawView.invalidate();
								}
							}
						});
			} else if (obj instanceof ImageSticker) {
				builder.setItems(
						getResources().getStringArray(
								com.facebook.R.bool.abc_action_bar_embed_tabs),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									drawView.removeImage(obj);
									if (obj instanceof ImageSticker) {
										drawView.invalidate();
									}
								}
							}
						});
			}
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public DrawOnPhotoManager colorPickerDialog;
	private View colorsView;
	
	/**
	 * Toggles the picker inside colorRelativeLayout. A new picker is made only when none exists or
	 * the current one is hidden. A color change is stored through ThemeHelper.setColor, the same
	 * value initViews reads for the default brush.
	 */
	public void showColorPicker() {
		if (colorPickerDialog == null || !colorPickerDialog.isShowing()) colorPickerDialog = new DrawOnPhotoManager(this,
				ThemeHelper.getColor(EditScreen.this), true,
				new DrawOnPhotoManager.OnColorChangedListener() {
					
					@Override
					public void onShow(DrawOnPhotoManager dialog) {
					
					}
					
					@Override
					public void onColorChanged(DrawOnPhotoManager dialog, int color) {
						ThemeHelper.setColor(
								EditScreen.this, color);
					}
				}, this, drawingParams);
		
		if (colorPickerDialog.isShowing()) {
			colorRelativeLayout.removeView(colorsView);
			colorPickerDialog.hide();
		} else {
			colorsView = colorPickerDialog.getView();
			colorRelativeLayout.setClickable(true);
			colorRelativeLayout.addView(colorsView);
			colorPickerDialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 0:
				collageFilePaths = (ArrayList<String>) data.getSerializableExtra("list");
				new CollageLoadTask().execute();
				break;
			case 1:
				if (resultCode == RESULT_OK && data != null) {
					final String filePath = data.getStringExtra("path");
					if (filePath != null)
						new AsyncTask<String, Void, Boolean>() {
							// Created in onPreExecute on the UI thread before doInBackground runs,
							// so onPhotoAdded can always dismiss it.
							ProgressDialog dialog;
							
							protected Boolean addPhoto(String... params) {
								try {
									return addPhotoToFrame(params[0], currentFrame);
								} catch (Exception e) {
									// Any exception from addPhotoToFrame counts as a failure and
									// ends in the "cannot be loaded" toast.
									return false;
								}
							}
							
							@Override
							protected void onPostExecute(Boolean result) {
								onPhotoAdded(result);
							}
							
							@Override
							protected void onPreExecute() {
								dialog = new ProgressDialog(EditScreen.this);
								dialog.setMessage(getString(R.string.loading_picture_in_frame));
								dialog.setCancelable(false);
								dialog.show();
							}
							
							private void onPhotoAdded(Boolean result) {
								dialog.dismiss();
								drawView.invalidate();
								if (!result) {
									Toast.makeText(
											EditScreen.this,
											getString(R.string.image_cannot_loaded),
											Toast.LENGTH_LONG).show();
								} else {
									// After a successful add the shape selection label is hidden.
									shapeSelectionText.setVisibility(View.GONE);
								}
							}
							
							@Override
							protected Boolean doInBackground(String... params) {
								return addPhoto(params);
							}
						}.execute(filePath);
				}
				break;
			case 1001:
				if (resultCode == RESULT_OK) {
					ArrayList<String> list = data.getStringArrayListExtra("StickerpathList");
					if (list != null) {
						addStickersFromPaths(list);
					}
				}
				break;
			case textArtRequestCode:
				if (resultCode == RESULT_OK && data != null) {
					String text = data.getStringExtra("textimgurl");
					if (text != null) {
						addStickerFromFile(text);
					}
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes one thing at a time: first the color picker, then free-hand mode if it is
		// showing. super.onBackPressed runs only when neither is open.
		if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
			colorRelativeLayout.setClickable(false);
			colorRelativeLayout.removeView(colorsView);
			colorPickerDialog.hide();
			return;
		} else if (colorPickerDialog != null)
			colorPickerDialog.dismiss();
		
		if (layoutFreeHandDraw.isShown()) {
			drawView.setFreHandDrawMode(false);
			layoutFreeHandDraw.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			// An ad is shown, when ready, before the screen closes.
			if (AdManager.isReady(getApplication())) {
				AdManager.show();
			}
			super.onBackPressed();
		}
	}
	
	/**
	 * Re-renders the frame only when the shape changes. The heart, rectangle and star handlers
	 * follow the same rule, and FrameRenderer receives the shape through shapeResId.
	 */
	public void onCircleClick(View view) {
		if (shapeResId != R.drawable.circle) {
			shapeResId = R.drawable.circle;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_drawonimage:
				shapeLayout.setVisibility(View.GONE);
				drawView.setFreHandDrawMode(true);
				bottomBar.setVisibility(View.GONE);
				layoutFreeHandDraw.setVisibility(View.VISIBLE);
				showColorPicker();
				break;

			case R.id.tv_addtext:
				drawView.setFreHandDrawMode(false);
				Intent intent = new Intent(this, TextArtLibActivity.class);
				intent.putExtra(TextArtConstants.EXTRA_SHOW_TITLE_BAR, false);
				intent.putExtra(TextArtConstants.EXTRA_BACK_BUTTON, R.drawable.ic_back);
				intent.putExtra(TextArtConstants.EXTRA_DONE_BUTTON, R.drawable.selector_done_sticker);
				intent.putExtra(TextArtConstants.EXTRA_TAB_BACKGROUND, R.drawable.tab_selectbackground_selected);
				intent.putExtra(TextArtConstants.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
				intent.putExtra(TextArtConstants.EXTRA_FULL_SCREEN, false);
				intent.putExtra(TextArtConstants.EXTRA_TEXTURE, textArtId);
				intent.putExtra(TextArtConstants.EXTRA_USE_TEXTURE, false);
				intent.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);
				intent.putExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);
				intent.putExtra(TextArtConstants.EXTRA_BACKGROUND, R.drawable.bg_main);
				intent.putExtra(TextArtConstants.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
				intent.putExtra(TextArtConstants.EXTRA_INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);
				startActivityForResult(intent, textArtRequestCode);
				break;

			case R.id.imageViewColorbtn:
				showColorPicker();
				break;
			case R.id.imageViewDoneClick:
				bottomBar.setVisibility(View.VISIBLE);
				drawView.setFreHandDrawMode(false);
				if (layoutFreeHandDraw.isShown())
					layoutFreeHandDraw.setVisibility(View.GONE);
				break;

			case R.id.imageViewUndoClick:
				drawView.setFreHandDrawMode(true);
				drawView.undo();
				break;

			case R.id.imageViewRedoClick:
				drawView.setFreHandDrawMode(true);
				drawView.redo();
				break;

			case R.id.tv_save:
				drawView.setFreHandDrawMode(false);
				shapeLayout.setVisibility(View.GONE);

				boolean isTextExist = false;
				// Cell photos and collage images are TextSticker objects, so saving goes ahead
				// only if at least one of them is in the view; otherwise a toast is shown.
				if (drawView.getImages().size() > 0)
					for (int i = 0; i < drawView.getImages().size(); i++) {
						if (drawView.getImages().get(i) instanceof TextSticker) {
							isTextExist = true;
							break;
						}
					}
				
				if (isTextExist) {
					// captureDrawing draws synchronously, so the borders are off only while the
					// view is drawn into the bitmap and can be restored at once.
					drawView.hideBorders = true;// hide borders

					Bitmap bitmap = captureDrawing();
					drawView.hideBorders = false;// unhide borders
					try {
						saveBitmapAsync(bitmap);
					} catch (FileNotFoundException e) {
						Toast.makeText(
								this,
								R.string.unable_to_save_frame_please_check_disk_space,
								Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(this, getString(R.string.toast_msg_save_clicked),
							Toast.LENGTH_LONG).show();
				break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_SearchResult);
		
		addStickersButton = (TextView) findViewById(R.id.tv_addStickers);
		
		// Circle is the starting shape, so onCircleClick does nothing until another shape has been
		// chosen.
		shapeResId = R.drawable.circle;
		
		savingDialog = new ProgressDialog(EditScreen.this);
		savingDialog.setMessage(getString(R.string.saving_image));
		savingDialog.setCancelable(false);
		
		shapeLayout = findViewById(R.id.layoutShapeselection);
		shapeSelectionText = (TextView) findViewById(R.id.txtView_shapeSelection);
		parentLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
		
		addStickersButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawView.setFreHandDrawMode(false);
				
				startActivityForResult(new Intent(EditScreen.this, StickerCategoryActivity.class)
                        .putExtra("back_button", R.drawable.ic_backarrow)
                        .putExtra("done_button", R.drawable.selector_done_btn_large)
                        .putExtra(
                                "top_bar",
                                R.drawable.bg_tab), 1001);
			}
		});
		shapeSelectionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawView.setFreHandDrawMode(false);
				shapeLayout
						.setVisibility(shapeLayout.isShown() ? View.GONE : View.VISIBLE);
			}
		});
		Intent intent = getIntent();
		licenseUrl = intent.getStringExtra("license");
		imageUrl = intent.getStringExtra("url");
		filePathList = intent.getExtras().getStringArrayList("filePathList");
		if (licenseUrl == null) {
			findViewById(R.id.licenseView).setVisibility(View.GONE);
		}
		initViews();
		if (AdManager.isReady(getApplication())) {
			AdManager.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		Prefs.setText(EditScreen.this, "Sample");
		Prefs.setTextColor(EditScreen.this, -1);
		Prefs.setFontIndex(EditScreen.this, 0);
		Prefs.setBrushSize(EditScreen.this, 0);
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
		drawView.release();
		super.onDestroy();
	}
	
	public void onHeartClick(View view) {
		if (shapeResId != R.drawable.heart) {
			shapeResId = R.drawable.heart;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });
		}
	}
	
	public void onRectangleClick(View view) {
		if (shapeResId != R.drawable.rectangle) {
			shapeResId = R.drawable.rectangle;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });
		}
	}
	
	public void onStarClick(View view) {
		if (shapeResId != R.drawable.star) {
			shapeResId = R.drawable.star;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });
		}
	}
	
	/**
	 * Opens the license screen only when a license extra was supplied.
	 */
	public void showPhotoLicense(View view) {
		if (licenseUrl != null) {
			Intent intent = new Intent(this, PhotoLicenseActivity.class);
			intent.putExtra("license", licenseUrl);
			startActivity(intent);
		}
	}

	/**
	 * Shows a non-cancelable dialog, renders the frame bitmap in the background, then gives the
	 * photo and the frame to DrawView. The Integer argument is not read; the frameIndex field
	 * decides the frame.
	 */
	private class FrameRenderTask extends AsyncTask<Integer, Void, Bitmap> {
		ProgressDialog dialog;

		@Override
		protected Bitmap doInBackground(Integer... params) {
			return renderFrame(params);
		}

		private Bitmap renderFrame(Integer... params) {
			FrameItem item;
			if (frameIndex == -1)
				item = FrameFactory.createFrame(EditScreen.this,
						photo.getWidth(), photo.getHeight(),
						imageUrl, fitToScreen);
			else
				item = FrameCache.frames.get(frameIndex);
			// currentFrame is set from the background thread, before onPostExecute calls
			// applyFrame on the UI thread.
			currentFrame = item;

			return FrameRenderer.createFrameBitmap(getBaseContext(),
					currentFrame.getCells(), photo.getWidth(),
					photo.getHeight(), shapeResId,
					currentFrame.getWidth(),
					currentFrame.getHeight());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onFrameRendered(result);
		}

		private void onFrameRendered(Bitmap result) {
			// A null render leaves the view unchanged, but the dialog is still dismissed.
			if (result != null) {
				drawView.setPhoto(photo);
				applyFrame(result);
				drawView.invalidate();
			}
			dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditScreen.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.frame_creating));
			dialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * Loads each collage path as a 300x300 request, wraps it in a movable, non-frame TextSticker
	 * and adds it to DrawView. Any exception stops the loop and returns 0, which shows a toast and
	 * closes the screen; 1 means every path was added.
	 */
	class CollageLoadTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return loadCollage(params);
		}

		private Integer loadCollage(Void... params) {
			if (collageFilePaths != null) {
				try {
					Resources resources = getResources();

					for (int i = 0; i < collageFilePaths.size(); i++) {
						Bitmap bmp = null;
						if (i < collageFilePaths.size()) {
							bmp = BitmapLoader.loadBitmap(
											getBaseContext(),
											collageFilePaths
													.get(i), 300, 300);
						}
						TextSticker textSticker = new TextSticker(bmp, resources);
						textSticker.setPath(collageFilePaths.get(i));
						textSticker.setInFrame(false);
						textSticker.setMovable(true);
						drawView.addImage(textSticker);
						// A null bound is passed, so the image is fitted without a cell rect.
						drawView.fitLastImage(getBaseContext(), null);
					}

				} catch (Exception e) {
					Log.v("ERROR", e.toString());
					return 0;
				}
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onCollageLoaded(result);
		}

		private void onCollageLoaded(Integer result) {
			if (collageDialog != null)
				collageDialog.dismiss();
			if (result == 0) {
				Toast.makeText(EditScreen.this, R.string.unable_to_create_collage,
						Toast.LENGTH_SHORT).show();
				EditScreen.this.finish();
			} else
				drawView.invalidate();
		}

		@Override
		protected void onPreExecute() {
			// Uses the collageDialog field; onCollageLoaded dismisses it only when it is non-null.
			collageDialog.show();
		}
	}
	
	/**
	 * The collage dialog
	 */
	private ProgressDialog collageDialog = null;
	/**
	 * This list is used to save all the filePath of selected photo. This is
	 * used for only collage creation
	 */
	private ArrayList<String> collageFilePaths;
	
	/**
	 * Crops and writes the captured bitmap in the background. saved turns true only when a file is
	 * returned. onSaveDone dismisses the dialog, shows the matching toast and recycles the bitmap
	 * the task holds.
	 */
	public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
		
		Bitmap bitmap;
		boolean saved = false;
		
		public SaveBitmapTask(Bitmap b) {
			bitmap = b;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return saveInBackground(params);
		}
		
		private Void saveInBackground(Void... params) {
			// A recycled bitmap ends the task with saved still false, so the failure toast is
			// shown.
			if (bitmap.isRecycled()) {
				return null;
			}
			// From here the task holds the cropped bitmap, which may be a new bitmap and is the
			// one recycled in onSaveDone.
			bitmap = cropTransparentBorders(bitmap);
			File savedFile = null;
			try {
				savedFile = saveBitmapToFile(bitmap);
				if (savedFile != null) {
					saved = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			onSaveDone(result);
		}
		
		private void onSaveDone(Void result) {
			savingDialog.dismiss();
			if (saved) {
				Toast.makeText(EditScreen.this,
						R.string.frame_saved_can_be_viewed_anytime_from_your_creations,
						Toast.LENGTH_LONG).show();
				if (AdManager.isReady(getApplication())) {
					AdManager.show();
				}
			} else {
				Toast.makeText(EditScreen.this,
						R.string.unable_to_save_frame_please_check_disk_space,
						Toast.LENGTH_LONG).show();
			}
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			savingDialog.show();
		}
		
		
	}
}
