/*
 * Runs a landscape editing screen that loads a frame image, renders its cells in a chosen shape,
 * and lets the user fill cells with gallery photos, add stickers, text art and freehand drawing,
 * and save a capture. onCreate reads the intent extras and calls initViews. initViews either
 * decodes the frame bitmap itself and starts FrameRenderTask, or starts an ImageLoadTask whose
 * onBitmapLoaded callback does the same. FrameRenderTask sets the static currentFrame, which
 * getCellCenters, showAddButtonAt and addPhotoToFrame read. Child screens report back through
 * onActivityResult by request code, and background tasks pass their view changes to the UI thread
 * before DrawView is invalidated.
 */
package com.km.photo.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.callback.OnBitmapLoadedListener;
import com.km.photo.mixer.frame.FrameFactory;
import com.km.photo.mixer.frame.FrameRenderer;
import com.km.photo.mixer.flickr.PhotoLicenseActivity;
import com.km.photo.mixer.freecollage.bean.FrameCache;
import com.km.photo.mixer.freecollage.bean.FrameItem;
import com.km.photo.mixer.freecollage.bean.ImageLoadTask;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.graphics.BitmapSticker;
import com.km.photo.mixer.graphics.ImageSticker;
import com.km.photo.mixer.graphics.touch.TouchPoint;
import com.km.photo.mixer.textoverimageview.DrawView;
import com.km.photo.mixer.textoverimageview.TextSticker;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.photo.mixer.utils.Prefs;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.today.tour.photo.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as the listener for its own buttons, the brush picker, DrawView's cell buttons and taps,
 * and image loading, so all of these callbacks work on the same fields.
 */
public class EditLandscapeScreen extends Activity implements View.OnClickListener,
		BrushListener, DrawView.OnButtonClickListener,
		OnBitmapLoadedListener, DrawView.OnTapListener {

	/**
	 * Decoded frame image, set by initViews or onBitmapLoaded. FrameRenderTask reads its size, so
	 * it must be non-null before that task runs. It is recycled in onDestroy.
	 */
	Bitmap frameBitmap;

	// For text art lib
	private final int TEXT_ART_REQUEST_CODE = 1100;

	/**
	 * Local file path from the url extra. When it is present and the frame is not in the disk
	 * cache, initViews loads the frame from it, and FrameFactory receives it when a frame is built
	 * for index -1.
	 */
	String imageUrl = null;
	private View shapeSelectionLayout;
	private TextView shapeSelectionText;
	public DrawOnPhotoManager colorPicker;

	private RelativeLayout parentLayout;
	private DrawView drawView;
	/**
	 * Static so that getCellCenters can read it without an instance. It holds the last frame set
	 * by initViews, onBitmapLoaded or FrameRenderTask, so a new screen sees the previous value
	 * until one of these replaces it.
	 */
	public static FrameItem currentFrame;
	/**
	 * Shape drawable passed to FrameRenderer. onCreate sets it to the circle, and after that only
	 * the shape click handlers change it.
	 */
	private int shapeResId;
	private TextView addTextButton;
	private TextView drawOnImageButton;
	private TextView addStickersButton;
	private TextView saveButton;
	/**
	 * Index into FrameCache.frames and filePaths, taken from the frameindex extra. A value of -1
	 * means FrameFactory builds the frame from a loaded image instead of taking it from the cache.
	 */
	private int frameIndex = 0;
	/**
	 * Cell that receives the first add-photo button. Nothing in this class changes it from 0.
	 */
	private int frameSlot = 0;
	private ProgressDialog savingDialog;
	/**
	 * Last brush attributes. onDrawingObjectChanged rebuilds them, and each new color picker
	 * receives them. They stay null until a brush change arrives.
	 */
	private BrushSettings drawingAttributes;
	private Point screenSize;
	private boolean isCollage;
	private ProgressDialog frameDialog = null;
	private int textArtId;
	private ArrayList<String> filePaths;
	private ArrayList<String> stickerPaths;
	private String licenseUrl;
	/**
	 * One-based cell number set in onFrameIndexSelected. addPhotoToFrame subtracts one from it to
	 * index the cell lists.
	 */
	private int selectedFrameIndex;
	private Brush drawingObject;
	private RelativeLayout colorLayout;
	private int brushColor;
	private int brushAlpha;
	private int brushSizeValue;
	private int brushStyle;
	private int brushSoftness;
	private ProgressDialog loadingDialog;
	private View colorPickerView;
	private View freeHandLayout;
	private View bottomBar;

	// Util method to pick random value from array
	public static int pickRandom(int[] values) {
		// The array must not be empty, because Random.nextInt throws for a bound of zero. Each
		// call creates a new Random.
		Random r = new Random();
		int i = r.nextInt(values.length);
		return values[i];
	}

	/**
	 * Decodes a drawable resource as dithered RGB_565, which uses half the memory of ARGB_8888 but
	 * has no alpha. With scaled false, density scaling is off and the bitmap keeps the resource's
	 * pixel size. Returns null if decoding throws; the error is only logged.
	 */
	private Bitmap loadBitmap(int id, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaled)
				options.inScaled = true;
			else
				options.inScaled = false;
			bitmap = BitmapFactory.decodeResource(getResources(), id,
					options);
		} catch (Exception e) {
			Log.v("KM", "Error Getting Bitmap ", e);
		}

		return bitmap;
	}

	/**
	 * Reads the display size with Display.getSize. Where that method is absent and
	 * NoSuchMethodError is thrown, it falls back to the older getWidth and getHeight.
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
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

	// Resizes the given rect around its center to the bitmap's aspect ratio
	private RectF fitRectToBitmap(Bitmap mutableBitmap, RectF rect) {
		// A landscape bitmap keeps the rect's height and changes its width to match. Otherwise,
		// square included, the width is kept and the height adjusted. Example: a 400x200 bitmap
		// and a 100x100 rect centered at (50, 50) give w = 2 * 100 = 200, so the rect becomes
		// (-50, 0, 150, 100). The rect passed in is changed in place and returned.
		if (mutableBitmap.getWidth() > mutableBitmap.getHeight()) {
			float w_rh = (float) mutableBitmap.getWidth() / mutableBitmap.getHeight();
			float w = w_rh * rect.height();

			rect.set(rect.centerX() - w / 2,
					rect.centerY() - rect.height() / 2, rect.centerX()
							+ w / 2, rect.centerY() + rect.height() / 2);
		} else {
			float w_rh = (float) mutableBitmap.getHeight() / mutableBitmap.getWidth();
			float h = w_rh * rect.width();

			rect.set(rect.centerX() - rect.width() / 2,
					rect.centerY() - h / 2, rect.centerX()
							+ rect.width() / 2, rect.centerY() + h / 2);
		}
		return rect;
	}

	// Reset the frame cell that contains the touched photo
	private void showAddButtonAt(TouchPoint touchPoint) {
		// Walks the cells in order and resets only the first one whose rect contains the touch.
		// The view's own cell rect is used when it has one. Otherwise the frame cell, sized by
		// FrameRenderer.scale around its center, is mapped to screen space.
		float[][] cornerPoint = getCellCenters();
		for (int i = 0; i < cornerPoint.length; i++) {
			float x = cornerPoint[i][0];
			float y = cornerPoint[i][1];
			// Sizes come from getCellRects while centers come from getCellCenters, which reads
			// getCells. Both lists use the same index, so they must stay aligned.
			float w = currentFrame.getCellRects().get(i).width()
					* FrameRenderer.scale;
			float h = currentFrame.getCellRects().get(i).height()
					* FrameRenderer.scale;
			// Scale rectangle to Frame

			RectF rect = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
			RectF scaledRect = mapRectToFrame(screenSize, rect);
			RectF mutableRect = drawView.getCellBounds(i);
			if (mutableRect != null) {
				scaledRect = mutableRect;
			}
			// Only the first matching cell gets its button back. A touch outside every cell does
			// nothing.
			if (scaledRect.contains(touchPoint.getX(), touchPoint.getY())) {
				drawView.showAddButton(i);
				break;
			}
		}

	}
	
	
	// Add an image from a file path
	private void addImageFromPath(String path) {
		// The file is decoded at full size. A path that fails to decode adds nothing and gives no
		// message.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			BitmapSticker sticker = new BitmapSticker(bitmap,
					getResources());
			drawView.addImage(sticker);
			// The image is centered horizontally. Vertically, its top sits at a third of the view
			// height minus a third of the bitmap height. Example: a 900-high view and a 300-high
			// bitmap give y = 300 - 100 = 200.
			int x = (int) ((drawView.getWidth() / 2) - bitmap.getWidth() / 2);
			int y = (int) ((drawView.getHeight() / 3) - bitmap.getHeight() / 3);
			int[] r = { x, y };
			drawView.positionLastImage(this, true, r);
			drawView.invalidate();
		}
	}

	private void addStickersToFrame(final ArrayList<String> paths) {
		// The dialog is kept in a field so that onPostExecute can dismiss it. Calling this method
		// again replaces that reference.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("Please wait!");
		loadingDialog.setMessage("Loading..");
		loadingDialog.show();
		new AsyncTask<Void, Void, Void>() {

			// Each path is loaded synchronously through ImageLoader on the worker thread, and
			// paths that give no bitmap are skipped. A null list adds nothing, but the dialog is
			// still shown and dismissed.
			protected Void doInBackground(Void... params) {
				if (paths != null) {
					for (int i = 0; i < paths.size(); i++) {
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
								paths.get(i));
						if (bitmap != null) {
							if (bitmap != null) {
								// The sticker goes into the view on the UI thread, which draws it.
								runOnUiThread(new Runnable() {
									public void run() {
										BitmapSticker sticker = new BitmapSticker(
												bitmap, getResources());
										drawView.addImage(sticker);
										// Placement uses the same rule as addImageFromPath:
										// centered horizontally, with the top at a third of the
										// height minus a third of the bitmap height.
										int x = (int) ((drawView.getWidth() / 2) - bitmap
												.getWidth() / 2);
										int y = (int) ((drawView.getHeight() / 3) - bitmap
												.getHeight() / 3);
										int[] r = { x, y };
										drawView.positionLastImage(EditLandscapeScreen.this, true,
												r);
									}
								});
							}
						}
					}

				}
				return null;

			}

			// Runnables posted through runOnUiThread during doInBackground enter the main thread's
			// queue before this callback does, so the stickers are already in the view when it is
			// invalidated.
			protected void onPostExecute(Void result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();

				}
				drawView.invalidate();
				super.onPostExecute(result);

			}

		}.execute();
	}
	
	// Add image to selected frame
		private boolean addPhotoToFrame(String pathTouched, FrameItem item) {
			// Map frame to scaled vewport of frame

			float scaledX = drawView.photoRect.width()
					/ item.getWidth();

			// Center co-ordinates of Frame

			float left = item.getCellRects().get(selectedFrameIndex - 1).centerX()
					* scaledX;
			// One factor, the photoRect width divided by the frame width, scales both axes.
			// Example: a 1000-wide photoRect over a 2000-wide frame gives 0.5, so a 200x100 cell
			// centered at (400, 300) becomes rect (150, 125, 250, 175) before the offset below.
			float top = item.getCellRects().get(selectedFrameIndex - 1).centerY() * scaledX;
			float cellWidth = item.getCellRects().get(selectedFrameIndex - 1).width()
					* scaledX;
			float cellHeight = item.getCellRects().get(selectedFrameIndex - 1).height()
					* scaledX;
			// Scale rectangle to Frame

			RectF rect = new RectF(left - cellWidth / 2, top - cellHeight / 2,
					left + cellWidth / 2, top + cellHeight / 2);
			// The photo is requested at half the screen size in each dimension. If it is null, the
			// method returns false and the caller shows its failure toast.
			Bitmap bitmap = BitmapLoader.decodeBitmap(this, pathTouched,
					screenSize.x / 2, screenSize.y / 2);

			// Translate the rect to true co-rodinates relative to the dimensions
			// of photo editor
			RectF trueRect = new RectF(rect);
			// trueRect moves the cell rect into view coordinates by the photo's offset. It is the
			// fallback target used when the view reports no bounds for the cell.
			trueRect.offset(drawView.photoRect.left, drawView.photoRect.top);

			if (bitmap == null)
				return false;
			Resources r = getResources();

			// Createbitmap sticker to set rect frame and true frame
			TextSticker sticker = new TextSticker(bitmap, r);
			sticker.setCellRect(rect);
			sticker.setPath(pathTouched);
			sticker.setInFrame(true);
			sticker.setMovable(false);

			// Adding bitmap sticker to drawview
			// Use rect if no cells found or other wise move the bitmap to
			// Drawview
			// This runs in a background task, so the view is changed on the UI thread, which draws
			// it.
			runOnUiThread(new Runnable() {
				public void run() {
					RectF cellRect = drawView.getCellBounds(selectedFrameIndex - 1);
					RectF mappedCellToFrameRect = cellRect == null ? null
							: fitRectToBitmap(bitmap, cellRect);

					drawView.hideAddButton(selectedFrameIndex - 1);
					drawView.refreshCells();

					if (mappedCellToFrameRect == null)
						mappedCellToFrameRect = trueRect;

					drawView.addImage(sticker);

					// fitLastImage acts on the sticker added just before it, so it must follow
					// addImage.
					drawView.fitLastImage(getBaseContext(), mappedCellToFrameRect);
				}
			});

			// true means only that the photo decoded. The view changes later, when the posted
			// runnable runs.
			return true;
		}
		
		// Cell centers and frame size of the current frame
		public static float[][] getCellCenters() {
			// Returns one row per cell: the cell's x and y, then the frame width and height,
			// repeated in every row. currentFrame must be set.
			float[][] cornerPoints = new float[currentFrame.getCellRects().size()][4];
			for (int i = 0; i < currentFrame.getCellRects().size(); i++) {
				cornerPoints[i][0] = currentFrame.getCells()
						.get(i).getX();
				cornerPoints[i][1] = currentFrame.getCells()
						.get(i).getY();
				cornerPoints[i][2] = currentFrame
						.getWidth();
				cornerPoints[i][3] = currentFrame
						.getHeight();

			}
			return cornerPoints;
		}
		
		private void initViews() {
			// Set drawing view
			drawView = (DrawView) findViewById(R.id.drawView);
			// The default brush is set after the first layout pass, and the listener removes
			// itself, so this runs once. Its alpha is Color.alpha(Color.RED), which is 255, fully
			// opaque.
			parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							parentLayout
							.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
							
							BrushF brush = new BrushF();
							brush.setColor(ThemeHelper.getColor(EditLandscapeScreen.this));
							brush.setSize(15.0f);
							brush.setStyle(BrushStyles.STYLE_DEFAULT);
							brush.setAlpha(Color.alpha(Color.RED));
							drawView
							.setDrawingObject(brush);
							drawView.invalidate();
						}
					});

			// Getting screen size
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// screenSize must be set before createTiledBitmap and the frame branches below,
			// because they size bitmaps from it.
			screenSize = getScreenSize(display);
			drawView.setFreHandDrawMode(false);
			drawView.setOnTapListener(this);
			drawView.setBrushSize(Prefs.getBrushSize(this));
			drawView.setDrawColor(Color.parseColor("#FFFFFF"));
			drawView.setOnButtonClickListener(this);
			addTextButton = (TextView) findViewById(R.id.tv_addtext);
			drawOnImageButton = (TextView) findViewById(R.id.tv_drawonimage);
			addStickersButton = (TextView) findViewById(R.id.tv_addStickers);
			addStickersButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					drawView.setFreHandDrawMode(false);
					Intent intent = new Intent(EditLandscapeScreen.this,
							StickerCategoryActivity.class);
					intent.putExtra("back_button", R.drawable.ic_backarrow);

					intent.putExtra("done_button",
							R.drawable.selector_done_btn_large);
					intent.putExtra("top_bar", R.drawable.bg_tab);
					// Request code 1001 sends the chosen sticker paths to addStickersToFrame
					// through onActivityResult.
					startActivityForResult(intent, 1001);
				}
			});
			// The texture is picked at random each time the screen opens. It is kept in
			// textArtId so the text-art screen gets the same background.
			int textureId = pickRandom(EffectsConfig.TEXTURES);
			textArtId = textureId;
			// The tiled bitmap fills the whole screen and becomes the view's background texture.
			Bitmap bitmap = createTiledBitmap(textureId);
			drawView.setTexture(bitmap);
			drawView.invalidate();
			saveButton = (TextView) findViewById(R.id.tv_save);
			addTextButton.setOnClickListener(this);
			drawOnImageButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			// Get frame index
			frameIndex = getIntent().getIntExtra("frameindex", -1);
			// If first tim of create frame then set frame position

			if (frameBitmap == null) {
				// Without a valid index, currentFrame keeps its static value, and the index -1
				// branch below reads its image URL.
				if (frameIndex >= 0)
					currentFrame = FrameCache.frames.get(frameIndex);
				/***
				 * Check Already cached or not. If cached then use old file and
				 * render it to new frame
				 * 
				 * */

				ImageLoader imageLoader = ImageLoader.getInstance();
				// Four sources are tried in order: a disk-cached copy of the frame file, the url
				// extra through ImageLoadTask, the current frame's image URL through
				// ImageLoadTask, and the frame file itself. The two ImageLoadTask branches
				// continue in onBitmapLoaded. The two direct decodes start FrameRenderTask here.
				if (frameIndex != -1
						&& imageLoader.getDiskCache().get(
								"file://" + filePaths.get(frameIndex))
								.exists()) {
					String pathOfCacheImage = imageLoader.getDiskCache()
							.get("file://"
									+ filePaths.get(frameIndex))
							.getAbsolutePath();

					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					// An inSampleSize of 1 decodes the frame at full resolution.
					bitmapOptions.inSampleSize = 1;
					frameBitmap = BitmapFactory.decodeFile(
							pathOfCacheImage, bitmapOptions);
					// A frame that cannot be decoded ends the screen, as in onBitmapLoaded.
					if (frameBitmap == null) {
						finish();
						return;
					}

					// The add-photo button is placed immediately, while FrameRenderTask renders
					// the shaped cells in the background.
					Bitmap selectPhotoBitmap = loadBitmap(
							R.drawable.btn_addphoto, false);
					new FrameRenderTask()
					.execute(new Integer[] { frameIndex });
					drawView.setAddButton(frameSlot, selectPhotoBitmap,
							screenSize);

				} else if (imageUrl != null) {
					new ImageLoadTask(this, "file://" + imageUrl, this, false)
							.execute();

				} else if (frameIndex == -1) {
					new ImageLoadTask(this, currentFrame.getImageUrl(),
							this, false).execute();
				} else {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inSampleSize = 1;
					frameBitmap = BitmapFactory.decodeFile(
							filePaths.get(frameIndex), bitmapOptions);
					// A frame file that cannot be decoded ends the screen.
					if (frameBitmap == null) {
						finish();
						return;
					}
					Log.v("test bitmap server", frameBitmap.getWidth()
							+ "" + " " + frameBitmap.getHeight() + "");
					Bitmap selectPhotoBitmap = loadBitmap(
							R.drawable.btn_addphoto, false);
					new FrameRenderTask()
					.execute(new Integer[] { frameIndex });
					drawView.setAddButton(frameSlot, selectPhotoBitmap,
							screenSize);
				}

			}
			freeHandLayout = findViewById(R.id.layoutFreeHandDraw);
			bottomBar = findViewById(R.id.bottombar);
		}

		
		/**
		 * Capture the bitmap of current frame
		 * 
		 * @return
		 */
		private Bitmap captureDrawing() {
			// The view must already be laid out, because Bitmap.createBitmap throws for a zero
			// width or height. The result is an ARGB copy of what the view draws.
			Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),
					drawView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawView.draw(canvas);
			return bitmap;
		}

		private void openGallery() {
			shapeSelectionLayout.setVisibility(View.GONE);
			Intent intent = new Intent(EditLandscapeScreen.this,
					GalleryTabActivity.class);
			intent.putExtra(GalleryConstants.EXTRA_TITLE,
			"Choose An Image");
			intent.putExtra(GalleryConstants.EXTRA_SHOW_CAMERA, false);
			intent.putExtra(GalleryConstants.EXTRA_MULTI_SELECT, false);
			intent.putExtra(GalleryConstants.EXTRA_SHOW_ONLINE,
					false);
			// Request code 1 returns a single path, which onActivityResult places into the cell
			// chosen in onFrameIndexSelected.
			startActivityForResult(intent, 1);
		}

	
		/**
		 * Fills a screen-sized ARGB_8888 bitmap by repeating the drawable on both axes. The
		 * resource must be a BitmapDrawable for the cast to succeed, and screenSize must already
		 * be set.
		 */
		protected Bitmap createTiledBitmap(int resource) {
			int width = screenSize.x;
			int height = screenSize.y;
			Rect dest = new Rect(0, 0, width, height);
			Drawable drawable = getResources().getDrawable(resource);
			BitmapDrawable d = (BitmapDrawable) drawable;
			d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			Bitmap bitmap = Bitmap.createBitmap(dest.width(), dest.height(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(dest);
			d.draw(canvas);

			return bitmap;
		}

		public RectF mapRectToFrame(Point screenSize, RectF rect) {
			// Scales a rect from frame-bitmap pixels to screen pixels. drawingBounds.left and top
			// are treated as equal margins on both sides of the screen. Example: a 1280-wide
			// screen with a left margin of 40 and a 1000-wide frame gives sx = 1200 / 1000 = 1.2.
			RectF newRect = new RectF();
			int h = screenSize.y;
			int w = screenSize.x;

			Bitmap bitmap = drawView.getBitmap();

			int frameHeight = bitmap.getHeight();
			int frameWidth = bitmap.getWidth();

			h -= drawView.drawingBounds.top * 2;
			w -= drawView.drawingBounds.left * 2;

			// Each axis is scaled separately, so a frame whose aspect ratio differs from the
			// drawing area is stretched. Continuing the example, a rect left of 100 maps to 100 *
			// 1.2 + 40 = 160.
			float sy = h * 1.0f / frameHeight * 1.0f;
			float sx = w * 1.0f / frameWidth * 1.0f;

			float left = rect.left;
			float right = rect.right;
			float top = rect.top;
			float bottom = rect.bottom;

			left = left * sx + drawView.drawingBounds.left;
			right = right * sx + drawView.drawingBounds.left;
			top = top * sy + drawView.drawingBounds.top;
			bottom = bottom * sy + drawView.drawingBounds.top;

			newRect.set(left, top, right, bottom);

			return newRect;

		}


 
		  public void toggleColorPicker(){
			  // Unless the last picker is showing (then it is hidden), a picker is built from the saved
			  // theme color and the last brush attributes. A chosen color is only stored through
			  // ThemeHelper, not applied here.
			  if (colorPicker == null || !colorPicker.isShowing()) colorPicker = new DrawOnPhotoManager(this ,
			    ThemeHelper.getColor(this), true, new DrawOnPhotoManager.OnColorChangedListener() {

			     @Override
			     public void onCancel(DrawOnPhotoManager dialog) {
			    	 // do nothing here
			     }

			     @Override
			     public void onColorSelected(DrawOnPhotoManager dialog , int colors) {
			    	 ThemeHelper.saveColor(EditLandscapeScreen.this, colors);
			     }
			    } ,
			    	EditLandscapeScreen.this,
			     drawingAttributes);
			    
			    // A picker just built above is not yet showing, so this branch only hides a picker
			    // that was already open.
			    if (colorPicker.isShowing()) {
			     colorLayout.removeView(colorPickerView);
			     colorPicker.hide();
			    } else {
			     colorPickerView = colorPicker.getView();
			     // colorLayout is first assigned here, when a picker is first shown.
			     // onDrawingObjectChanged and onBackPressed use it afterwards.
			     colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
				 colorLayout.setClickable(true);
			     colorLayout.addView(colorPickerView);
			     colorPicker.show();
			    }
			  }

	@Override
	public void onFrameIndexSelected(int type, int index) {
		// Stores the one-based cell number before the gallery opens. The chosen photo arrives in
		// onActivityResult under request code 1.
		selectedFrameIndex = index;
		openGallery();
		
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {

		// Called back by ImageLoadTask. A null bitmap ends the screen.
		if (bitmap != null) {
			frameBitmap = bitmap;
			
			drawView.setPhoto(frameBitmap);
			drawView.invalidate();
			Bitmap selectPhotoBitmap = loadBitmap(R.drawable.btn_addphoto,
					false);
			// For a frame built from an image, the frame is derived from the loaded bitmap's size.
			// FrameRenderTask builds it again from the same size in the background.
			if (frameIndex == -1) {
				currentFrame = FrameFactory.createFrame(this, bitmap.getWidth(),
						bitmap.getHeight(), imageUrl, isCollage);

			}
			new FrameRenderTask().execute(new Integer[] { frameIndex });

			drawView.setAddButton(frameSlot, selectPhotoBitmap,
					screenSize);

		} else {
			finish();
		}
	}

	@Override
	public void onDrawingObjectChanged(Object changedObject) {
		// The object must be a Brush. Its attributes are copied into drawingAttributes so that the
		// next picker built by toggleColorPicker starts from them. A null object changes nothing
		// else but still makes colorLayout non-clickable.
		if (changedObject != null) {
			drawView.setDrawingObject(changedObject);
			drawingObject = (Brush) changedObject;

			brushColor = drawingObject.getColor();
			brushAlpha = drawingObject.getAlpha();
			// The size is truncated to an int for BrushSettings, which drops any fraction.
			brushSizeValue = (int) drawingObject.getSize();
			brushStyle = drawingObject.getStyle();
			brushSoftness = drawingObject.getSoftness();

			drawingAttributes = new BrushSettings();

			drawingAttributes.setColor(brushColor);
			drawingAttributes.setAlpha(brushAlpha);
			drawingAttributes.setSize(brushSizeValue);
			drawingAttributes.setStyle(brushStyle);
			drawingAttributes.setSoftness(brushSoftness);
		}
		colorLayout.setClickable(false);
	}



	@Override
	public void onDoubleTap(final Object object , final TouchPoint touchPoint) {
		Log.v("tab", "onDoubleTapListener");
		// The tapped object's type picks the menu, and in each menu option 0 removes the object.
		// Removing a TextSticker, the kind placed in a cell, also restores that cell's add button
		// at the tap point.
		if (object != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.choose_your_option);
			if(object instanceof TextSticker) {
				builder.setItems(getResources().getStringArray(
						com.facebook.R.bool.abc_action_bar_embed_tabs),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									drawView.removeImage(object);
									if (object instanceof TextSticker) {
										showAddButtonAt(touchPoint);
									}
									drawView.invalidate();
								}
							}
					});
			} else if(object instanceof BitmapSticker) {
				builder.setItems(getResources().getStringArray(
						com.facebook.R.bool.abc_action_bar_embed_tabs),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
										drawView.removeImage(object);
										drawView.invalidate();
								}
							}
					});
			} else if(object instanceof ImageSticker) {
				builder.setItems(getResources().getStringArray(
						com.facebook.R.bool.abc_action_bar_embed_tabs),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									drawView.removeImage(object);
									if (object instanceof ImageSticker) {
										drawView.invalidate();
									}
								}
							}
					});
			}
			builder.create().show();
		}
	}
		
	/*************************************************************************
	 * 
	 * On Activity Result Method 
	 * **************************************************************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is a sticker list for FrameLoadTask, 1 is a gallery photo for a cell,
		// 1001 is sticker paths, and TEXT_ART_REQUEST_CODE is a rendered text image.
		switch (requestCode) {
		// Load the returned list of images
		case 0:
			stickerPaths = (ArrayList<String>) data
					.getSerializableExtra("list");
			new FrameLoadTask().execute();
			break;
		// Pick Photo from Gallery
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("path");
				if (path != null) {
					new AsyncTask<String, Void, Boolean>() {

						// Show progress dialog while creating frame
						ProgressDialog progressDialog;

						// Runs off the main thread; addPhotoToFrame hands its view changes to the UI
						// thread. Any exception here counts as a failed load and ends with the toast.
						protected Boolean doInBackground(String... params) {
							try {
								return addPhotoToFrame(params[0],
										currentFrame);

							} catch (Exception e) {
								return false;
							}
						}

						protected void onPostExecute(Boolean result) {

							// progressDialog already exists here, because onPreExecute runs before
							// doInBackground.
							progressDialog.dismiss();

							drawView.invalidate();

							// On success the shape selection label is hidden.
							if (!result) {
								Toast.makeText(EditLandscapeScreen.this,
										getString(R.string.image_cannot_loaded),
										Toast.LENGTH_LONG).show();
							} else
								shapeSelectionText.setVisibility(View.GONE);

						}

						protected void onPreExecute() {
							progressDialog = new ProgressDialog(
									EditLandscapeScreen.this);
							progressDialog.setMessage(getString(R.string.loading_picture_in_frame));
							progressDialog.setCancelable(false);
							progressDialog.show();
						}
					}.execute(path);
				}
			}
			break;

		case 1001:
			if (resultCode == RESULT_OK) {

				ArrayList<String> list = data
						.getStringArrayListExtra("StickerpathList");
				// A null list adds nothing.
				if (list != null) {
					addStickersToFrame(list);
				}

			}
			break;

		case TEXT_ART_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("textimgurl");
				if (path != null) {
					addImageFromPath(path);
				}
			}
			break;
		}
	}
 /********************************************************************
  * 
  * Activity create method 
  * ******************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The views and intent extras are read before initViews, which needs parentLayout,
		// filePaths and imageUrl.
		super.onCreate(savedInstanceState);
		setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Menu);
		shapeResId = R.drawable.circle;
		savingDialog = new ProgressDialog(this);
		savingDialog.setMessage(getString(R.string.saving_image));
		savingDialog.setCancelable(false);
		shapeSelectionLayout = findViewById(R.id.layoutShapeselection);
		shapeSelectionText = (TextView) findViewById(R.id.txtView_shapeSelection);
		parentLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
		
		shapeSelectionText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				drawView.setFreHandDrawMode(false);
				if (shapeSelectionLayout.isShown()) {
					shapeSelectionLayout.setVisibility(View.GONE);
				} else {
					shapeSelectionLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		Intent intent = getIntent();
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with at least the filePathList extra.
		filePaths = intent.getExtras().getStringArrayList("filePathList");
		isCollage = intent.getBooleanExtra("isCollage", false);
		licenseUrl = intent.getStringExtra("license");
		imageUrl = intent.getStringExtra("url");
		// Without a license extra the license view is hidden, and showPhotoLicense does nothing.
		if (licenseUrl == null) {
			findViewById(R.id.licenseView).setVisibility(View.GONE);
		}
		initViews();
		
		if (com.b.a.a.b(getApplication())) {
			com.b.a.a.b();
		}

	}
	
/*******************************************************************
 * 
 * Activity ondestroy method 
 * ********************************************************************/
	@Override
	protected void onDestroy() {
		// The text-art preferences are set back to fixed values each time this screen is
		// destroyed.
		Prefs.setFontName(this, "Acme");
		Prefs.setTextColor(this, -1);
		Prefs.setShadowColor(this, 0);
		Prefs.setFontStyle(this, 0);

		// Recycles the frame image and drops the reference.
		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		drawView.release();

		super.onDestroy();
	}
/**************************************************************************
 * 
 * 	onClick method for action components click
 * ******************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Show draw on image layout, then open the color picker
		case R.id.tv_drawonimage:
				shapeSelectionLayout.setVisibility(View.GONE);
				// Freehand mode is turned on, and the bottom bar is replaced by the freehand panel
				// until Done or Back is pressed.
				drawView.setFreHandDrawMode(true);
				bottomBar.setVisibility(View.GONE);
				
				freeHandLayout.setVisibility(View.VISIBLE);
		
		// Reached both directly and by falling through from the draw-on-image case above.
		case R.id.imageViewColorbtn:
		   toggleColorPicker();
		   break;
		   
			// Undo drawing
			case R.id.imageViewUndoClick:
				// Undo and redo both leave freehand mode on.
				drawView.setFreHandDrawMode(true);
				drawView.undo();
				break;
		// Redo drawing
			case R.id.imageViewRedoClick:
				drawView.setFreHandDrawMode(true);
				drawView.redo();
				break;
		// Done leaves freehand mode and brings the bottom bar back.
		case R.id.imageViewDoneClick:
			bottomBar.setVisibility(View.VISIBLE);
			drawView.setFreHandDrawMode(false);
			if (freeHandLayout.isShown()) {
				freeHandLayout.setVisibility(View.GONE);				
			}
			break;
		// Show add text layout
		case R.id.tv_addtext:

			drawView.setFreHandDrawMode(false);
			Intent intent = new Intent(this, TextArtLibActivity.class);
			intent.putExtra(TextArtConstants.EXTRA_SHOW_TITLE_BAR, false);
			intent.putExtra(TextArtConstants.EXTRA_BACK_BUTTON, R.drawable.ic_back);
			intent.putExtra(TextArtConstants.EXTRA_DONE_BUTTON,
					R.drawable.selector_done_sticker);
			intent.putExtra(TextArtConstants.EXTRA_TAB_SELECTED_BACKGROUND,
					R.drawable.tab_selectbackground_selected);
			intent.putExtra(TextArtConstants.EXTRA_TAB_BACKGROUND,
					R.drawable.tab_selectbackground_selected);

			// setting textart background image
			intent.putExtra(TextArtConstants.EXTRA_USE_BACKGROUND_COLOR, false);
			// The texture picked at startup is passed on so that the text-art screen matches the
			// editor background.
			intent.putExtra(TextArtConstants.EXTRA_BACKGROUND_TEXTURE, textArtId);
			intent.putExtra(TextArtConstants.EXTRA_SHOW_BACKGROUND_PICKER, false);

			// setting seekbar background resource
			intent.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB,
					R.drawable.thumb_txtart);
			intent.putExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND,
					R.drawable.bg_seekbar1);
			intent.putExtra(TextArtConstants.EXTRA_MAIN_BACKGROUND, R.drawable.bg_main);
			intent.putExtra(TextArtConstants.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);

			intent.putExtra(TextArtConstants.EXTRA_INPUT_FIELD_BACKGROUND,
					R.drawable.inputtextfield);

			startActivityForResult(intent, TEXT_ART_REQUEST_CODE);

			break;
		case R.id.tv_save:
			drawView.setFreHandDrawMode(false);
			shapeSelectionLayout.setVisibility(View.GONE);
			boolean isMorePhotoAdded = false;
			// Saving needs at least one TextSticker, and only addPhotoToFrame and FrameLoadTask
			// add those. Stickers of other types alone lead to the toast.
			if (drawView.getImages().size() > 0)
				for (int i = 0; i < drawView.getImages().size(); i++) {
					if (drawView.getImages().get(i) instanceof TextSticker) {
						isMorePhotoAdded = true;
						break;
					}
				}
			if (isMorePhotoAdded) {
				// hideBorders is true only while the view draws into the capture bitmap.
				drawView.hideBorders = true;
				Bitmap bitmap = captureDrawing();
				drawView.hideBorders = false;
				// The capture goes to ImageSaveTask after the borders are drawn again on screen.
				new ImageSaveTask(this, bitmap).execute();
			} else{
				
				Toast.makeText(EditLandscapeScreen.this,
						getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
			}
			break;
			
		}
	}

	
	
	/****************************************************************
	 * 
	 * Shape selection click methods starts from here
	 * ************************************************************/
	public void onHeartClick(View v) {
		// Each shape handler hides the shape menu and re-renders the frame only when the shape
		// actually changes.
		if (shapeResId != R.drawable.heart) {
			shapeResId = R.drawable.heart;
			shapeSelectionLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });

		}
	}

	public void onRectangleClick(View v) {
		if (shapeResId != R.drawable.rectangle) {
			shapeResId = R.drawable.rectangle;
			shapeSelectionLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });

		}
	}

	public void onCircleClick(View v) {
		if (shapeResId != R.drawable.circle) {
			shapeResId = R.drawable.circle;
			shapeSelectionLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });

		}
	}

	public void onStarClick(View v) {
		if (shapeResId != R.drawable.star) {
			shapeResId = R.drawable.star;
			shapeSelectionLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(new Integer[] { frameIndex });

		}
	}
	
	public void showPhotoLicense(View v) {
		// Does nothing without a license URL.
		if (licenseUrl != null) {
			Intent intent = new Intent(this, PhotoLicenseActivity.class);
			intent.putExtra("license", licenseUrl);
			startActivity(intent);
		}
	}

	/*************************************************************************
	 * 
	 * On Back pressed method 
	 * ****************************************************************************/
	
	
	@Override
	public void onBackPressed() {
		  // Back closes one thing at a time: first an open color picker (locking the screen to
		  // landscape), then the freehand panel. The activity finishes only when neither is open.
		  if(colorPicker != null && colorPicker.isShowing()){
		   colorLayout.setClickable(false);
		   colorLayout.removeView(colorPickerView);
		   colorPicker.hide();
		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		   return;
		  }else if(colorPicker != null){
		   // A picker that exists but is hidden is dismissed, and then the freehand panel is
		   // checked.
		   colorPicker.dismiss();
		  }
		
		if (freeHandLayout.isShown()) {
			drawView.setFreHandDrawMode(false);
			freeHandLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			
		} else {
			if (com.b.a.a.b(getApplication())) {
				com.b.a.a.b();
			}
			super.onBackPressed();
		}
	}

	/***************************************************************
	 * 
	 * For stickers loading on frames
	 * *****************************************************************/

	class FrameLoadTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			frameDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Each path is decoded with 300 by 300 bounds and added as a movable sticker outside
			// the frame cells, then fitted with no target rect. Any exception stops the loop and
			// returns 0. A null list returns 1.
			if (stickerPaths != null) {
				try {
					Resources r = getResources();
					Bitmap bitmap = null;
					for (int i = 0; i < stickerPaths.size(); i++) {
						if (i < stickerPaths.size()) {
							bitmap = BitmapLoader.decodeBitmap(
									EditLandscapeScreen.this.getBaseContext(),
									stickerPaths.get(i), 300, 300);
						}
						TextSticker sticker = new TextSticker(bitmap, r);
						sticker.setPath(stickerPaths.get(i));
						sticker.setInFrame(false);
						sticker.setMovable(true);
						drawView.addImage(sticker);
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
			if (frameDialog != null) {
				frameDialog.dismiss();
			}

			// A result of 0 means loading failed, so the screen shows a toast and then ends.
			if (result == 0) {
				Toast.makeText(EditLandscapeScreen.this,
						R.string.unable_to_create_frame, Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				drawView.invalidate();
			}
		}

	}

	/***********************************************************************
	 * 
	 * Builds the current frame and renders its cells in the selected shape
	 * *******************************************************************/
	private class FrameRenderTask extends AsyncTask<Integer, Void, Bitmap> {

		// Show progress dialog while creating frame
		ProgressDialog progressDialog;

		@Override
		protected Bitmap doInBackground(Integer... params) {

			// frameBitmap must be decoded before this task starts, because its size drives both
			// the built frame and the rendered bitmap.
			Log.v("test bitmap", frameBitmap.getWidth() + " "
					+ frameBitmap.getHeight());
			FrameItem item = null;
			// Index -1 builds a new frame from the bitmap size. Otherwise the cached frame is
			// used. Either way currentFrame is replaced here, on the worker thread.
			if (frameIndex == -1)// for server index is -1
			{
				item = FrameFactory.createFrame(EditLandscapeScreen.this, 
						frameBitmap.getWidth(), frameBitmap.getHeight(), imageUrl, isCollage);
			} else {
				item = FrameCache.frames.get(frameIndex);
			}
			currentFrame = item;

			// Renders the cells in the chosen shape at the frame bitmap's size. The frame's own
			// width and height are passed as well.
			return FrameRenderer.createFrameBitmap(getBaseContext(),
					currentFrame.getCells(), frameBitmap.getWidth(),
					frameBitmap.getHeight(), shapeResId, currentFrame.getWidth(), currentFrame.getHeight());

		}

		@Override
		protected void onPostExecute(Bitmap result) {

			if (result != null) {

				// The photo is set before the rendered frame is applied. A null render leaves the
				// view as it was.
				drawView.setPhoto(frameBitmap);
				applyBitmapToFrames(result);
				drawView.invalidate();
			}
			// Any error thrown while dismissing the dialog is ignored.
			try {
				progressDialog.dismiss();
			} catch (Throwable th) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(EditLandscapeScreen.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.frame_creating));
			progressDialog.show();
			super.onPreExecute();
		}

	}
	
	/**
	 * Apply the rendered bitmap to the cells of the current frame
	 * 
	 * @param frameBitmap
	 */
	private void applyBitmapToFrames(Bitmap frameBitmap) {
		// Passes the rendered bitmap and the current frame to the view once per cell, with the
		// same arguments each time. A frame with no cells leaves the view's frame unchanged.
		for (int i = 0; i < currentFrame.getCells().size(); i++) {
			drawView.setFrame(frameBitmap, currentFrame);
		}
	}

}
