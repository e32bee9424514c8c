/*
 * Runs a photo editing screen where a background (a drawable, a template file with areas read from
 * a database, or a picture) receives pictures per area, stickers, text art and freehand drawing,
 * and is then saved. initViews loads the background according to the intent extras. It keeps an
 * untouched copy in originalBitmap and hands the scaled bitmap to DrawViewTemplate. Tapping an
 * area's add button calls onButtonClick, which opens the gallery; onActivityResult then places the
 * chosen picture into that area off the UI thread. ApplyAreaTask draws area shadows onto a fresh
 * copy of originalBitmap from parallel per-area lists. Saving renders the view into a bitmap for
 * ImageSaveTask once each template area has a picture.
 */
package com.km.photo.mixer.photocollagebuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.manager.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryConfig;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.TouchHandler;
import com.km.photo.mixer.photocollagebuilder.b.TemplateDatabase;
import com.km.photo.mixer.photocollagebuilder.helper.PreferenceHelper;
import com.km.photo.mixer.photocollagebuilder.c.ShadowRenderer;
import com.km.photo.mixer.photocollagebuilder.view.DrawViewTemplate;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.textart.TextArtItem;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.photo.mixer.util.BitmapScaler;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.TextArtLibConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.today.tour.photo.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as the click listener for the bottom and freehand bars and as the brush listener for the
 * colour panel. It also receives DrawViewTemplate's add-button and item callbacks.
 */
public class EditScreenTemplate extends Activity implements
		View.OnClickListener,BrushListener,
		DrawViewTemplate.OnButtonClickListener,DrawViewTemplate.DrawCallback {

	/**
	 * Holds the default display size from getDisplaySize. showAreaResult later overwrites x and y
	 * with the newest area's centre, so setAddIcon receives that point.
	 */
	private Point screenSize;
	private View shapeBar;
	private View bottomBar;
	private RelativeLayout closeOverlay;
	/**
	 * Index into templateAreas of the area whose add button was tapped last. It is set in
	 * onButtonClick and read when the gallery result comes back.
	 */
	private int selectedIndex;

	private DrawViewTemplate drawView;
	private Bitmap sourceBitmap;
	private int screenWidth;
	private int screenHeight;
	private ProgressDialog loadingProgress;
	private ImageLoader imageLoader;
	private ProgressDialog savingProgress;
	private TextView addTextView,drawOnImageView;
	private TextView saveView;
	private TextView addStickersView;
	private View topBarFreeHand;
	private BrushSettings brushSettings;
	private Brush currentDrawing;
	private RelativeLayout colorContainer;
	private View colorView;
	/**
	 * Copied from the latest brush in onBrushSelected and put into brushSettings.
	 */
	private int brushColor,brushAlpha,brushRadius,brushStyle,brushOpacity;
	/**
	 * Starts at a sixth of the shorter screen side and is changed by the radius seek bar.
	 * ApplyAreaTask derives the area radii from it when redrawing.
	 */
	protected int stickerSize;

	private ProgressDialog waitDialog;
	/**
	 * Mutable copy of the scaled background. ApplyAreaTask copies it again before each run, so
	 * shadows never pile up across runs.
	 */
	private Bitmap originalBitmap;
	/**
	 * Square computed by ApplyAreaTask for a new or resized area. Its half side is radiusMin plus
	 * radiusMax.
	 */
	private RectF pendingArea;
	private SeekBar radiusSeekBar;
	// area info
	public final ArrayList<RectF> areaRects = new ArrayList<RectF>();
	/**
	 * Rectangles parsed from the template database, in template coordinates. addStickerImage
	 * shifts them by drawView.clipRect to get view coordinates.
	 */
	public final ArrayList<RectF> templateAreas=new ArrayList<RectF>();
	public ArrayList<Integer> areaShapes = new ArrayList<Integer>();
	/**
	 * One entry per gallery picture. It is appended before the picture loads and removed again if
	 * loading fails.
	 */
	public ArrayList<String> stickerPaths = new ArrayList<String>();
	public ArrayList<Float> areaInnerSizes = new ArrayList<Float>();
	public ArrayList<Float> areaOuterSizes = new ArrayList<Float>();
	private int areaCenterX;
	private int areaCenterY;

	/**
	 * Chooses ApplyAreaTask's path. True redraws existing areas after a resize, shape change or
	 * delete; false tries to add pendingArea as a new area.
	 */
	private boolean needsRedraw = false;
	/**
	 * Set on the background thread when pendingArea is rejected. showAreaResult reads and clears
	 * it to choose the toast.
	 */
	private boolean tooCloseToScreen = false;
	private boolean tooCloseToArea = false;
	/**
	 * Tells the redraw path which change to apply to the area under selectedTouch. The shape
	 * buttons set shapeChangeRequested and clear resizeRequested, and the seek bar does the
	 * reverse.
	 */
	private boolean resizeRequested = false;
	private boolean shapeChangeRequested = false;
	/**
	 * Set by deleteSelectedArea; while true, ApplyAreaTask's dialog shows the deleting message
	 * instead of the creating one.
	 */
	private boolean deleteMode = false;
	private Object selectedObject;
	/**
	 * Touch from the last onItemSelected. The seek bar, delete, done and ApplyAreaTask treat the
	 * area containing this point as the one to change.
	 */
	private TouchHandler.TouchState selectedTouch;
	private TouchHandler.TouchState pendingTouch;
	/**
	 * Drawable id of the shape used for new or reshaped areas; initViews starts it at the circle.
	 */
	private int selectedShapeRes;
	/**
	 * Request codes matched in onActivityResult; the gallery picker uses the literal 11.
	 */
	private final int textArtRequestCode=1100;

	private final int stickerRequestCode=1001;

	AdView adView=null;

	boolean isTemplateMode=false;
	private boolean isSavePending;
	/**
	 * Text colour handed to the text art screen, picked once in onCreate.
	 */
	int randomColor;
	TemplateDatabase areaDatabase;

	/**
	 * Decodes a drawable as RGB_565 with dithering, which takes two bytes per pixel; inScaleable
	 * chooses whether the platform applies density scaling. Returns null when decoding throws or
	 * yields nothing.
	 */
	private Bitmap decodeBitmapResource(int res, boolean inScaleable) {
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (inScaleable) {
				options.inScaled = true;
			} else {
				options.inScaled = false;
			}
			b = BitmapFactory.decodeResource(getResources(), res, options);
		} catch (Exception e) {
		}
		return b;
	}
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
	private void computeScreenSize(Resources resources)
	{
		DisplayMetrics localDisplayMetrics = resources.getDisplayMetrics();
		// Both branches leave screenWidth equal to the display
		// width and screenHeight equal to the height. A 1080x1920 portrait screen gives 1080
		// and 1920; the same screen in landscape gives 1920 and 1080.
		this.screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Math.max(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels)
				: Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
		this.screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels)
				: Math.max(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
	}
	/**
	 * Receives the paths returned by the sticker screen. Stickers that fail to load are skipped
	 * without any message.
	 */
	private void loadStickerImages(final ArrayList<String> paths){
		waitDialog = new ProgressDialog(EditScreenTemplate.this);
		waitDialog.setTitle("Please wait!");
		waitDialog.setMessage("Loading..");
		waitDialog.show();
		// Each sticker is loaded synchronously on the background thread and centred on the view on
		// the UI thread. invalidate runs in onPostExecute on the UI thread. A null list loads nothing
		// but still closes the dialog.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if(paths!=null) {
					for (int i = 0; i < paths.size(); i++) {
						String uri=paths.get(i);
						final Bitmap bmp= ImageLoader.getInstance().loadImageSync(uri);
						if(bmp!=null) {
							final TextArtItem item=new TextArtItem(bmp,getResources());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									drawView.addImage(item);
									// Centres the sticker on the view: a 1080 wide view and a 200
									// wide bitmap give a left edge of 1080/2 - 200/2 = 440.
									int[] stickerLoc=new int[]{drawView.getWidth()/2-bmp.getWidth()/2,drawView.getHeight()/2-bmp.getHeight()/2};
									drawView.updateTopTextArt(EditScreenTemplate.this,true,stickerLoc);
								}
							});
						}

					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				drawView.invalidate();
				super.onPostExecute(result);
			}
		}.execute();
	}
	/**
	 * Runs on the background thread of the gallery result task. It decodes the picture while
	 * requesting half the screen width and height, and attaches it as a masked, unselected
	 * StickerItem to the chosen template area. Returns false when decoding fails, so the caller
	 * takes the path back.
	 */
	private boolean addStickerImage(String path,int index)
	{
		// the target area is the one chosen through onButtonClick
		final int selectedIndex=this.selectedIndex;
		Bitmap img = BitmapLoader.createBitmap(this, screenWidth / 2, screenHeight / 2,true,null,path);

		// The sticker keeps template coordinates, while updateTopItem gets the same rectangle
		// moved by the view's clip offset. For example, an area at left 50 with clipRect.left 20
		// is passed at 70.
		final RectF scaledRect = new RectF(templateAreas.get(selectedIndex));
		scaledRect.offset(drawView.clipRect.left, drawView.clipRect.top);
		if (img != null) {
			Resources res = getResources();
			final StickerItem sticker = new StickerItem(img, res);
			sticker.setRect(templateAreas.get(selectedIndex));
			sticker.setPath(path);
			sticker.setMasked(true);
			sticker.setSelected(false);
			// The view is changed on the UI thread, which draws it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					drawView.addImage(sticker);
					drawView.updateTopItem(getBaseContext(), scaledRect);
					drawView.lockTile(selectedIndex);
				}
			});

			return true;
		}
		return false;
	}
	/**
	 * Used by ApplyAreaTask's resize path in template mode to place an area's picture again in the
	 * resized rectangle. Returns false, adding nothing, when the sticker cannot be loaded.
	 */
	private boolean addStickerInArea(String path,RectF rect)
	{
		Bitmap img = BitmapLoader.loadSticker(this, path, screenSize.x/2,
				screenSize.y/2);
		for(int i=0;i<areaRects.size();i++)
		{
			areaRects.get(i).contains(rect);
		}

		// Same shift as in addStickerImage: the item keeps area coordinates and the view gets the
		// clip-shifted copy.
		RectF scaledRect = new RectF(rect);
		scaledRect.offset(drawView.clipRect.left, drawView.clipRect.top);
		if (img != null) {
			Resources res = getResources();
			final StickerItem sticker = new StickerItem(img, res);
			sticker.setRect(rect);
			sticker.setPath(path);
			sticker.setMasked(true);
			sticker.setSelected(false);
			drawView.addImage(sticker);
			drawView.updateTopItem(getBaseContext(), scaledRect);


			return true;
		}
		return false;
	}
	/**
	 * Has to run after computeScreenSize, because the sticker size, the scaling targets and the
	 * seek bar range all come from screenWidth and screenHeight. It wires the bar buttons, then
	 * loads the background chosen by the intent extras.
	 */
	private void initViews() {
		selectedShapeRes = R.drawable.circle;

		bottomBar = findViewById(R.id.bottombar);
		shapeBar = findViewById(R.id.layoutShapeselection);
		closeOverlay = (RelativeLayout) findViewById(R.id.close_overlay);
		drawView = (DrawViewTemplate) findViewById(R.id.drawView);
		drawView.setFreHandDrawMode(false);
		drawView.setDrawCallback(this, true);
		drawView.setOnButtonClickListener(this);

		topBarFreeHand=findViewById(R.id.layouttopBarFreeHand);

		saveView = (TextView) findViewById(R.id.tv_save);

		addTextView = (TextView) findViewById(R.id.tv_addtext);
		addStickersView = (TextView) findViewById(R.id.tv_addStickers);
		drawOnImageView = (TextView) findViewById(R.id.tv_drawonimage);

		addTextView.setOnClickListener(this);
		addStickersView.setOnClickListener(this);
		drawOnImageView.setOnClickListener(this);
		saveView.setOnClickListener(this);



		screenSize = getDisplaySize(((WindowManager) getSystemService(
				Service.WINDOW_SERVICE)).getDefaultDisplay());

		// On a 1080x1920 screen the sticker size starts at 1080/6 = 180.
		stickerSize =  Math.min(screenWidth, screenHeight) / 6;

		Intent intent = getIntent();

		String path = null;
		if (intent != null) {
			path = intent.getStringExtra("galleryPath");
			boolean islocalphoto=intent.getBooleanExtra("isLocalPhotos",true);
			boolean isFromTemplate=intent.getBooleanExtra("isFromTemplate",false);
			// Default brush: red, size and softness 15, default style, with the colour's full
			// alpha.
			BrushF brush=new BrushF();
			brush.setColor(Color.RED);
			brush.setSoftness(15f);
			brush.setSize(15f);
			brush.setStyle(BrushStyles.STYLE_DEFAULT);
			brush.setAlpha(Color.alpha(Color.RED));
			drawView.setDrawingObject(brush);
			// isLocalPhotos defaults to true, in which case galleryPath holds a drawable resource
			// id as text. A null or non-numeric path throws, lands in the catch and closes the
			// screen.
			if(islocalphoto) {
				try {
					sourceBitmap=BitmapFactory.decodeResource(getResources(),Integer.parseInt(path));
					if(sourceBitmap!=null) {
						// CROP fills the whole screen. The copy gives ApplyAreaTask an untouched
						// base to start from.
						sourceBitmap = BitmapScaler.scale(sourceBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode.CROP);
						originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

						drawView.setSourceBitmap(sourceBitmap);

					}
					else
					{
						Toast.makeText(this,getString(R.string.not_supported_file),Toast.LENGTH_LONG).show();
						finish();
					}
				}
				catch(Exception e)
				{
					Toast.makeText(this,getString(R.string.not_supported_file),Toast.LENGTH_LONG).show();
					finish();
				}
			}
			else
			{
				if(isFromTemplate) {
					// Template backgrounds come from a file path. Their areas are looked up by the
					// file name minus its first six characters, so a ten-character name is looked
					// up by its last four.
					sourceBitmap = BitmapLoader.createBitmap(this, screenWidth, screenHeight, true,null,path);
					String templateName=path.substring(path.lastIndexOf("/")+1);
					templateName=templateName.substring(6,templateName.length());
					// Runs before the bitmap null check, so templateAreas is filled even when the
					// bitmap fails to load.
					loadTemplateAreas(templateName);
					if (sourceBitmap != null) {
						sourceBitmap = BitmapScaler.scale(sourceBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode.FIT);
						originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
						drawView.setSourceBitmap(sourceBitmap);
						// The add icon is limited to a tenth of the first area's width. An area
						// 500 wide makes it fit 50x50; an icon already smaller stays as it is.
						if(templateAreas!=null && templateAreas.size()>0)
						{
							int length=(int) templateAreas.get(0).width();
							Bitmap bmt = decodeBitmapResource(R.drawable.ic_add,false);
							if (bmt.getWidth() > length * 0.1f) {
								bmt = BitmapScaler.scale(bmt, (int) (length * 0.1f), (int) (length * 0.1f), BitmapScaler.ScaleMode.FIT);
							}
							drawView.needsLayout=true;
							drawView.setRectTemplatesShapeList(templateAreas);
							drawView.setAddIcon(bmt, screenSize);
						}
						drawView.invalidate();

					}
				}
				else {

					// Any other path loads asynchronously through Universal Image Loader, with the
					// progress dialog covering the load. A null bitmap, a failure or a cancel each
					// show a toast and finish the screen.
					imageLoader.loadImage(path, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String uri, View view) {
					loadingProgress.show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
							  Bitmap loadedImage) {
					sourceBitmap = loadedImage;
					if (sourceBitmap != null) {
						// FIT here, unlike the CROP used for drawable resources.
						sourceBitmap = BitmapScaler.scale(sourceBitmap,
								screenWidth, screenHeight,
								BitmapScaler.ScaleMode.FIT);
						originalBitmap = sourceBitmap.copy(
								sourceBitmap.getConfig(), true);

						drawView.setSourceBitmap(sourceBitmap);
						loadingProgress.dismiss();
					} else {
						loadingProgress.dismiss();
						Toast.makeText(
								EditScreenTemplate.this,
								R.string.not_supported_file,
								Toast.LENGTH_LONG).show();
						finish();
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
							  FailReason failReason) {
					if (loadingProgress != null) {
						loadingProgress.dismiss();
					}
					Toast.makeText(EditScreenTemplate.this,
							R.string.loading_failed, Toast.LENGTH_SHORT)
							.show();
					finish();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (loadingProgress != null) {
						loadingProgress.dismiss();
					}
					Toast.makeText(EditScreenTemplate.this,
							R.string.loading_failed, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			});
				}
			}

		}
		radiusSeekBar = (SeekBar) findViewById(R.id.seekbarTransAreaRadius);
		// Seek bar range: the maximum is a third and the start a sixth of the shorter side, 360
		// and 180 on a 1080 wide screen. The stored area size is a fifth, 216.
		radiusSeekBar.setMax((int) (Math.min(screenWidth, screenHeight) / 3));
		radiusSeekBar.setProgress((int) (Math.min(screenWidth, screenHeight) / 6));
		PreferenceHelper.setAreaSize(this,(int) (Math.min(screenWidth, screenHeight) / 5));
		radiusSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean changed) {
						// Values below a sixth are raised to it, so on a 1080 wide screen a
						// progress of 100 becomes 180.
						if(progress<(int) (Math.min(screenWidth,screenHeight)/ 6))
							progress = (int) (Math.min(screenWidth,screenHeight)/ 6);

						// Only a touch inside an existing area changes stickerSize. The flags then
						// wait for onDoneChangeClick to start ApplyAreaTask.
						for (int i = 0; i < areaRects.size(); i++) {
							if (areaRects.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
								stickerSize=progress;
								needsRedraw = true;
								resizeRequested = true;
								shapeChangeRequested = false;

							}
						}

					}
				});
	}



	/**
	 * Decodes the saved text art file at full size and centres it on the view, as
	 * loadStickerImages does. A file that cannot be decoded adds nothing.
	 */
	private void addTextArtImage(String path)
	{
		Bitmap img = BitmapFactory.decodeFile(path);
		if(img!=null) {
			TextArtItem item=new TextArtItem(img,getResources());
			drawView.addImage(item);
			int[] stickerLoc=new int[]{drawView.getWidth()/2-img.getWidth()/2,drawView.getHeight()/2-img.getHeight()/2};
			drawView.updateTopTextArt(this,true,stickerLoc);
			drawView.invalidate();
		}
	}
	/**
	 * Removes the area under selectedTouch from the parallel lists and the selected item from the
	 * view. It then runs ApplyAreaTask in redraw mode, so the remaining shadows are drawn again
	 * from originalBitmap.
	 */
	private void deleteSelectedArea() {
		if(isTemplateMode)
		{
			deleteMode = true;
			for(int i = 0; i < areaRects.size(); i++) {
				if(areaRects.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
					try {
						// In template mode, an area with an empty sticker path loses its tile;
						// otherwise its path is dropped. Exceptions from these removals are caught
						// and ignored.
						if(stickerPaths.get(i).isEmpty())
						drawView.removeTile(selectedIndex);
						else
							stickerPaths.remove(i);
						areaRects.remove(i);
						drawView.removeImage(selectedObject);
						areaInnerSizes.remove(i);
						areaOuterSizes.remove(i);
						areaShapes.remove(i);
					}
					catch(Exception e){
					}
				}
			}
			needsRedraw = true;
			shapeBar.setVisibility(View.GONE);
			new ApplyAreaTask().execute();
		}
		else
		{
		deleteMode = true;
		for(int i = 0; i < areaRects.size(); i++) {
			if(areaRects.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
				try {
					areaRects.remove(i);
					drawView.removeImage(selectedObject);
					drawView.removeTile(selectedIndex);
					areaInnerSizes.remove(i);
					areaOuterSizes.remove(i);
					areaShapes.remove(i);
				}
				catch(Exception e){
				}
			}
		}
		needsRedraw = true;
		shapeBar.setVisibility(View.GONE);
		new ApplyAreaTask().execute();
		}
	}
	/**
	 * Renders the view into a new ARGB_8888 bitmap of the view's size. The saved picture therefore
	 * matches what the view draws with its flags at that moment.
	 */
	private Bitmap captureCanvasBitmap() {
		Bitmap b = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawView.draw(c);
		return b;
		
	}



	/**
	 * Asks for a single image, without the camera or sticker tabs. The result comes back under
	 * request code 11.
	 */
	private void openGalleryPicker()
	{
		Intent i=new Intent(this, GalleryTabActivity.class);
		
		i.putExtra(GalleryConfig.EXTRA_TITLE, "Choose An Image");
		i.putExtra(GalleryConfig.EXTRA_MULTI_SELECT, false);
		i.putExtra(GalleryConfig.EXTRA_SHOW_CAMERA, false);
		i.putExtra(GalleryConfig.EXTRA_SHOW_STICKERS, false);
		startActivityForResult(i, 11);
	}

	@Override
	public void onButtonClick(int index) {

		selectedIndex = index;
		openGalleryPicker();
	}

	@Override
	public void onBackgroundTouch(TouchHandler.TouchState touch) {
		
	}
	/**
	 * Created on first use and then reused, so brushSettings reaches the panel only when it is
	 * first built.
	 */
	public DrawOnPhotoManager colorPicker;
	/**
	 * Toggles the colour and brush panel inside the colorRelative container. A chosen colour is
	 * stored through ThemeHelper, and brush changes come back through onBrushSelected.
	 */
	public void showColorPicker(){
		DrawOnPhotoManager.OnColorChangedListener colorPickerListener = new DrawOnPhotoManager.OnColorChangedListener() {
			@Override
			public void onClosed(DrawOnPhotoManager colorPicker) {
			}

			@Override
			public void onColorSelected(DrawOnPhotoManager colorPicker, int color) {
				ThemeHelper.setBrushColor(EditScreenTemplate.this,color);
			}

		};

		BrushListener sizeListener = this;
		// One panel for the screen, so that a second tap hides the panel that the first one showed.
		if (colorPicker == null) colorPicker = new DrawOnPhotoManager(this,ThemeHelper.getBrushColor(EditScreenTemplate.this),true, colorPickerListener,sizeListener,brushSettings);

		if (colorPicker.isShowing()) {
				// Removes the panel's view before hiding, so the next show can add it to the
				// container again.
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
	@Override
	public void onBrushSelected(Object object) {
		if(object !=null){
			drawView.setDrawingObject(object);
			currentDrawing = (Brush) object;
			brushColor = currentDrawing.getColor();
			brushAlpha = currentDrawing.getAlpha();
			brushRadius = (int) currentDrawing.getSize();
			brushStyle=currentDrawing.getStyle();
			brushOpacity=currentDrawing.getAlpha();

			brushSettings=new BrushSettings();
			brushSettings.setColor(brushColor);
			brushSettings.setAlpha(brushAlpha);
			brushSettings.setSize(brushRadius);
			brushSettings.setStyle(brushStyle);
			brushSettings.setAlpha(brushOpacity);
		}
		colorContainer.setClickable(false);
	}

	@Override
	public void onItemSelected(final Object obj, TouchHandler.TouchState touch) {
		selectedObject = obj;
		selectedTouch = touch;

		if(obj!=null) {
			boolean isTextArt = obj instanceof TextArtItem;
			if (isTextArt) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.choose_your_option);
				if (isTextArt) {
					String[] names = getResources().getStringArray(R.array.delete_option_array);
					dialog.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								drawView.removeImage(obj);
								dialog.dismiss();
							}
						}
					});
				}
				dialog.create().show();
			}
		}
	}

	/**
	 * Reads the template's rows and appends one RectF per entry of the area_detail column; nothing
	 * is read when the table is empty. Entries are separated by # and hold left, top, right and
	 * bottom separated by commas, so "0,0,100,200#100,0,200,200" gives two rectangles.
	 */
	public void loadTemplateAreas(String template)
	{
		if(areaDatabase.getCount()>0)
		{
			final Cursor cursor =areaDatabase.queryTemplate(template);
			if(cursor!=null) {
				cursor.moveToFirst();
				do {
					// The count check keeps an empty cursor from reading a column, while the
					// do-while still steps through each row before the cursor is closed.
					if (cursor.getCount() > 0) {
						String rectList = cursor.getString(cursor.getColumnIndex("area_detail"));
						String arr[] = rectList.split("#");
						for (int i = 0; i < arr.length; i++) {

							String rect[] = arr[i].split(",");
							RectF rt = new RectF((Float.parseFloat(rect[0])), Float.parseFloat(rect[1]), Float.parseFloat(rect[2]), Float.parseFloat(rect[3]));
							templateAreas.add(rt);
						}
					}
				}
				while (cursor.moveToNext());
				if (!cursor.isClosed())
					cursor.close();
			}
		}
	}
	@Override
	public void onItemMoved(Object obj, TouchHandler.TouchState touch) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case stickerRequestCode:
				if (resultCode == Activity.RESULT_OK) {

					ArrayList<String> uriList=data.getStringArrayListExtra("StickerpathList");
					if(uriList!=null)
					{
						loadStickerImages(uriList);
					}

				}
				break;
			case textArtRequestCode:
				if (resultCode == Activity.RESULT_OK && data != null) {
					String imagePath = data.getStringExtra("textimgurl");
					if (imagePath != null) {
						addTextArtImage(imagePath);
					}
				}
				break;
			case 11:
				if (resultCode == RESULT_OK) {
					final String uri = data.getStringExtra("path");
					if (uri != null) {
						new AsyncTask<String, Void, Boolean>() {
							ProgressDialog progressDialog;

							@Override
							protected Boolean doInBackground(String... params) {
								// The path is appended first so stickerPaths grows with the filled
								// areas. The loop leaves index at the last position holding this
								// path.
								stickerPaths.add(params[0]);
								int index=0;
								for (int i=0;i<stickerPaths.size();i++)
									if(stickerPaths.get(i).equals(params[0]))
										index=i;
								boolean success = addStickerImage(params[0],index);
								return success;
							}

							@Override
							protected void onPreExecute() {
								progressDialog = new ProgressDialog(EditScreenTemplate.this);
								progressDialog.setMessage(getString(
										R.string.loading_picture_in_frame));
								progressDialog.setCancelable(false);
								progressDialog.show();
							}

							@Override
							protected void onPostExecute(
									Boolean success) {
								progressDialog.dismiss();
								drawView.invalidate();
								if (!success) {
									// The area has no picture, so its path is taken back.
									stickerPaths.remove(stickerPaths.size() - 1);
									Toast.makeText(
											EditScreenTemplate.this,
											getString(R.string.image_cannot_loaded),
											Toast.LENGTH_LONG).show();
								}
							}
						}.execute(uri);
					} else {
						Toast.makeText(getApplicationContext(),R.string.unable_to_load,Toast.LENGTH_LONG).show();
					}
				}

				break;
		}
	}
	@Override
	public void onBackPressed() {

		if(colorPicker!=null && colorPicker.isShowing()){
			colorContainer.setClickable(false);
			colorContainer.removeView(colorView);
			colorPicker.hide();
		}else if(colorPicker!=null){
			colorPicker.dismiss();
		}
		if (shapeBar.isShown()) {
			shapeBar.setVisibility(View.GONE);
		} else if (topBarFreeHand.isShown()) {
			drawView.setFreHandDrawMode(false);
			topBarFreeHand.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else if (AdManager.isAdLoaded(getApplication())) {
			AdManager.showAd();
		} else {
			// Only when no bar is shown and no ad is ready does back close the screen.
			super.onBackPressed();
		}
	}
	/**
	 * Acts only when the shape changes; ApplyAreaTask's redraw path then gives the area under
	 * selectedTouch the circle.
	 */
	public void onCircleClick(View v) {
		if (selectedShapeRes != R.drawable.circle) {
			resizeRequested = false;
			shapeChangeRequested = true;
			selectedShapeRes = R.drawable.circle;
			needsRedraw = true;

			shapeBar.setVisibility(View.GONE);
			new ApplyAreaTask().execute();
		}
	}

	/**
	 * Same as onCircleClick, with the heart shape.
	 */
	public void onHeartClick(View v) {
		if (selectedShapeRes != R.drawable.heart) {
			resizeRequested = false;
			shapeChangeRequested = true;
			selectedShapeRes = R.drawable.heart;
			needsRedraw = true;

			shapeBar.setVisibility(View.GONE);
			new ApplyAreaTask().execute();
		}
	}

	/**
	 * Same as onCircleClick, with the rectangle shape.
	 */
	public void onRectangleClick(View v) {
		if (selectedShapeRes != R.drawable.rectangle) {
			resizeRequested = false;
			shapeChangeRequested = true;
			selectedShapeRes = R.drawable.rectangle;
			needsRedraw = true;

			shapeBar.setVisibility(View.GONE);
			new ApplyAreaTask().execute();
		}
	}

	/**
	 * Same as onCircleClick, with the star shape.
	 */
	public void onStarClick(View v) {
		if (selectedShapeRes != R.drawable.star) {
			resizeRequested = false;
			shapeChangeRequested = true;
			selectedShapeRes = R.drawable.star;
			needsRedraw = true;

			shapeBar.setVisibility(View.GONE);
			new ApplyAreaTask().execute();
		}
	}

	@Override
	public void onClick(View view) {
		Intent stickerIntent;

		switch(view.getId())
		{

			// Saving needs a picture in every template area: stickerPaths as long as
			// templateAreas, and at least that many images in the view. Without template areas,
			// the toast asks for an area to be created.
			case R.id.tv_save:
				int msgString=R.string.please_create_transparent_area;
				if (shapeBar.isShown()) {
					shapeBar.setVisibility(View.GONE);
				}

							if(templateAreas.size()>0) {
								if ((stickerPaths.size() == templateAreas.size()) && (drawView.getImages().size()>=templateAreas.size())) {

										drawView.setFreHandDrawMode(false);
										// tilesHidden is true only during the capture and is reset
										// right after, so the saved bitmap is drawn with it set
										// while the screen keeps its tiles.
										drawView.tilesHidden = true;
									isSavePending = false;
									Bitmap bitmap = captureCanvasBitmap();
									drawView.tilesHidden = false;
									new ImageSaveTask(this, bitmap).execute();
									return;
								}

								else
								msgString=R.string.add_image_in_tranparent_area;

							}


						Toast.makeText(this,msgString,Toast.LENGTH_LONG).show();
				break;
			case R.id.tv_addtext:
				if (shapeBar.isShown()) {
					shapeBar.setVisibility( View.GONE );
				}
				// Opens the text art screen with this screen's drawables, ads and premium off, and
				// the random text colour. The image path comes back under textArtRequestCode.
				stickerIntent = new Intent(this,TextArtLibActivity.class);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_IS_PREMIUM, false);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_BACK_ICON, R.drawable.ic_back);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_DONE_ICON, R.drawable.  selector_done_sticker);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_TAB_SELECTED_BG, R.drawable.tab_selectbackground_selected);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_TAB_BG,R.drawable.tab_selectbackground_selected);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_SHOW_ADS, false);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_TEXT_COLOR, randomColor);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_SHOW_STYLES, false);

				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_SEEKBAR_THUMB,R.drawable.thumb_txtart );
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_SEEKBAR_BG, R.drawable.bg_seekbar1);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_MAIN_BG, R.drawable.bg_main);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_FONT_SIZE_BG,R.drawable.bg_fontsize_txtart);
				stickerIntent.putExtra(TextArtLibConfig.EXTRA_KEY_INPUT_FIELD_BG, R.drawable.inputtextfield);
				startActivityForResult(stickerIntent,textArtRequestCode);
			break;

			case R.id.tv_addStickers:{
				if (shapeBar.isShown()) {
					shapeBar.setVisibility( View.GONE );
				}
				stickerIntent=new Intent (EditScreenTemplate.this, StickerCategoryActivity.class);
				stickerIntent.putExtra("back_button",R.drawable.ic_backarrow);
				stickerIntent.putExtra("done_button",R.drawable.selector_done_btn_large);
				stickerIntent.putExtra("top_bar", R.drawable.bg_tab);
				startActivityForResult(stickerIntent,stickerRequestCode);
			}
			break;

			// Freehand mode swaps the bottom bar for the animated freehand bar and opens the
			// colour panel.
			case R.id.tv_drawonimage:
				if (shapeBar.isShown()) {
					shapeBar.setVisibility( View.GONE );
				}

				bottomBar.setVisibility(View.GONE);
				topBarFreeHand.setVisibility(View.VISIBLE);
				topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
				drawView.setFreHandDrawMode(true);
				showColorPicker();
				break;

			// Undo and redo turn freehand mode on before acting on the drawing history.
			case R.id.imageViewUndoClick:
				drawView.setFreHandDrawMode(true);
				drawView.undo();

				break;

			case R.id.imageViewRedoClick:
				drawView.setFreHandDrawMode(true);
					drawView.redo();
				break;

			// Returns to the bottom bar and turns freehand drawing off.
			case R.id.imageViewDoneClick:
				bottomBar.setVisibility(View.VISIBLE);
				drawView.setFreHandDrawMode(false);
				if(topBarFreeHand.isShown())
				{
					topBarFreeHand.setVisibility(View.GONE);

				}

				break;

			case R.id.imageViewColorbtn:
				drawView.setFreHandDrawMode(true);
				showColorPicker();

				break;

		}

	}
	
	public void onCloseClick(View view) {
		closeOverlay.setVisibility(View.GONE);
	}
    
    
	/**
	 * The loader, the database and the screen size are set up before initViews, which uses all
	 * three. nextInt(7) picks a text colour index from 0 to 6.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.editscreen_layout);


		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		loadingProgress = new ProgressDialog( this );
		loadingProgress.setMessage( getString( R.string.loading_image ) );
		loadingProgress.setCancelable( false );

		savingProgress = new ProgressDialog( this );
		savingProgress.setMessage( getString( R.string.saving_image ) );
		savingProgress.setCancelable( false );


		this.imageLoader = ImageLoader.getInstance();
		this.areaDatabase = new TemplateDatabase(this);
		this.computeScreenSize(getResources());
		Random r=new Random();
		randomColor = EffectsConfig.TEXT_COLORS[r.nextInt(7)];
		this.initViews();

		if (AdManager.isAdLoaded(getApplication())) {
			AdManager.showAd();
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button deletes the area under the last touch.
	 */
	public void onDeleteAreaClick(View v) {
		DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 if (which == DialogInterface.BUTTON_POSITIVE)
				 {
					 EditScreenTemplate.this.deleteSelectedArea();
				 }
			}
		};
		new AlertDialog.Builder(this)
	     .setIcon(android.R.drawable.ic_dialog_alert)
	     .setTitle(R.string.delete_area)
	     .setMessage(R.string.are_you_sure_to_delete)
	     .setPositiveButton("Yes", deleteListener)
	     .setNegativeButton("No", null)
	     .show();
	}

	/**
	 * Resets the stored text settings to a default text, colour -1 (opaque white as ARGB), and
	 * font style and type 0, then releases the ad view.
	 */
	@Override
	protected void onDestroy()
	{
		PreferenceHelper.setText(this,"ExampleStudio");
		PreferenceHelper.setTextColor(this,-1);
		PreferenceHelper.setFontStyle(this,0);
		PreferenceHelper.setFontType(this,0);
		if (adView != null)
			adView.destroy();
		
		super.onDestroy();
	}
	/**
	 * For a pending resize, removes the selected item when the touch lies inside an area. It
	 * always runs ApplyAreaTask in redraw mode, which applies the new size.
	 */
	public void onDoneChangeClick(View v) {
		
		for(int i = 0; i < areaRects.size(); i++) {
			if(areaRects.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
				if(resizeRequested)
				{
					drawView.removeImage(selectedObject);
					resizeRequested = true;
				}
			}
		}
		needsRedraw = true;
		shapeBar.setVisibility( View.GONE );
		new ApplyAreaTask().execute();
	}
	
	public void onDrawDoneButtonClick(View v) {
	}
	
	
	/**
	 * Builds the background with area shadows on a background thread and shows it on the UI
	 * thread. In redraw mode it applies resize and shape changes to existing areas; otherwise it
	 * checks pendingArea and adds it.
	 */
	private class ApplyAreaTask extends AsyncTask<Integer, Integer, Bitmap> {
		ProgressDialog progressDialog;
		protected Bitmap buildAreaBitmap(Integer... params) {
			float radiusMin;
			float radiusMax;
			
			if(needsRedraw)
			{
				
				
				// Example: stickerSize 180 gives radii 54 and 126, so pendingArea is a 360 square
				// centred on the touch, reaching 180 to each side.
				radiusMin = stickerSize*0.3f;
				radiusMax = stickerSize*0.7f;
				pendingArea = new RectF(
						(int) (selectedTouch.getX() - (radiusMin + radiusMax)),
						(int) (selectedTouch.getY() - (radiusMin + radiusMax)),
						(int) ((selectedTouch.getX() + (radiusMin + radiusMax))),
						(int) ((selectedTouch.getY() + (radiusMin + radiusMax))));
			}
			else
			{
				// New areas take their radii from the stored area size, so 216 gives 64.8 and
				// 151.2. These values join the radius lists here, before the overlap and screen
				// checks.
				radiusMin = PreferenceHelper.getAreaSize(EditScreenTemplate.this) * 0.3f;
				radiusMax = PreferenceHelper.getAreaSize(EditScreenTemplate.this) * 0.7f;
				areaInnerSizes.add(radiusMin);
				areaOuterSizes.add(radiusMax);
				pendingArea = new RectF(
                        (int) (pendingTouch.getX() - (radiusMin + radiusMax)),
					(int) (pendingTouch.getY() - (radiusMin + radiusMax)),
                  (int) ((pendingTouch.getX() + (radiusMin + radiusMax))),
					(int) ((pendingTouch.getY() + (radiusMin + radiusMax))));
				

			}
			Bitmap b;

			 if(needsRedraw)
			 {
				// Each redraw starts from a fresh copy of originalBitmap and draws every area
				// again.
				b = originalBitmap.copy(originalBitmap.getConfig(),true);

				 if(resizeRequested)
				 {
					 resizeRequested=false;
					 for (int i = 0; i < areaRects.size(); i++) {
						 if (areaRects.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
							 // Resizing keeps the old centre. An area spanning 100 to 300 (centre
							 // 200) given a 360 square moves to 200 - 180 = 20, so it spans 20 to
							 // 380.
							 float oldcenterX=areaRects.get(i).left; //get old left coordinate
							 float oldcenterY=areaRects.get(i).top; //get old top coordinate
						 	  float oldcenterCenterX=areaRects.get(i).centerX();
							 	  float oldcenterCenterY=areaRects.get(i).centerY();

							 areaRects.get(i).set(pendingArea.left,pendingArea.top,pendingArea.right,pendingArea.bottom);

							 	  float newCenterX=areaRects.get(i).width(); //get new width
							 	  float newCenterY=areaRects.get(i).height(); //get new height
							 areaRects.get(i).offsetTo(oldcenterCenterX-newCenterX/2, oldcenterCenterY-newCenterY/2); //set rectangle centered to old coordinate
							 if(isTemplateMode)
							 addStickerInArea(stickerPaths.get(i),areaRects.get(i));
							 areaInnerSizes.set(i,radiusMin);
							 areaOuterSizes.set(i,radiusMax);


						 }
					 }


				 }

				 if(shapeChangeRequested)
				 {
					 for(int i=0;i<areaRects.size();i++)
					 {
						 if(areaRects.get(i).contains(selectedTouch.getX(), selectedTouch.getY()))
						 {
							 // areaShapes holds the shape drawable id for each area, and
							 // createShadow receives it.
							 areaShapes.set(i,selectedShapeRes);
						 }

					 }
				 }
				 // Each createShadow call receives the bitmap from the previous area, so the
				 // shadows of all areas build up on one copy.
				 for(int i=0;i<areaRects.size();i++)
				 {

					 areaCenterX = (int) (areaRects.get(i).centerX());
					 areaCenterY = (int) (areaRects.get(i).centerY());

					 b=ShadowRenderer
							 .createShadow(getBaseContext(),
									 areaCenterX, areaCenterY, b,
									 areaShapes.get(i), screenWidth,
									 screenHeight,
									 areaInnerSizes.get(i),
									 areaOuterSizes.get(i));


				 }

				return b;
			 }

			b = originalBitmap.copy(originalBitmap.getConfig(),true);
			RectF screenRect = new RectF(0, 0, drawView.getWidth(), drawView.getHeight());
			for (int i = 0; i < areaRects.size(); i++) {
				// A new area overlapping any existing one is rejected with tooCloseToArea. Both
				// rejections return null, so no area is added.
				if (pendingArea.intersect(areaRects.get(i))
						|| pendingArea.intersects(areaRects.get(i).left,
						areaRects.get(i).top, areaRects.get(i).right,
						areaRects.get(i).bottom)) {
					tooCloseToScreen = false;
					tooCloseToArea = true;
					return null;
				}
			}
			// An area reaching past the view's bounds is rejected with tooCloseToScreen.
			if (screenRect.contains(pendingArea) == false) {
				tooCloseToScreen = true;
				tooCloseToArea = false;
				return null;
			}

			// areaRects and areaShapes grow together here. The two radius lists, and stickerPaths
			// in template mode, are read by the same index, so the shadow loop below needs them
			// all to be the same length.
			areaRects.add(pendingArea);//add new area to existing area

			areaShapes.add(selectedShapeRes);//add new shape to existing shape

			for(int i=0;i<areaRects.size();i++)
			{
				areaCenterX = (int) (areaRects.get(i).centerX()); //get center X for area
				areaCenterY = (int) (areaRects.get(i).centerY()); // get center Y for area


				b=ShadowRenderer
								.createShadow(getBaseContext(),
										areaCenterX, areaCenterY, b,
										areaShapes.get(i), screenWidth,
										screenHeight,
										areaInnerSizes.get(i),
										areaOuterSizes.get(i));
			}


			// The new area's centre is kept for showAreaResult, which places the add icon there.
			areaCenterX = (int) (pendingArea.centerX()); //get center X for area
			areaCenterY = (int) (pendingArea.centerY()); // get center Y for area


			return b;
		}
		
        /**
         * Shows the new bitmap, or on null shows the toast chosen by the flag set in the
         * background and clears that flag.
         */
        protected void showAreaResult(Bitmap result) {
        	if(result != null) {
	            drawView.setSourceBitmap(result);
                drawView.invalidate();

				progressDialog.dismiss();

	        } else {
	        	if(result == null ) {
	        		if(tooCloseToScreen) {
	        			Toast.makeText(EditScreenTemplate.this,R.string.too_close_to_screen, Toast.LENGTH_SHORT)
                        .show();
						tooCloseToScreen = false;
					} else if(tooCloseToArea) {
						Toast.makeText(EditScreenTemplate.this,	R.string.too_close_to_other_transparent_area, Toast.LENGTH_SHORT)
						.show();
						tooCloseToArea = false;	        		}
	        	} 
	        	progressDialog.dismiss();

	        	return;
	        }
        	progressDialog.dismiss();
        	// After a new area is added, the add icon is capped at a tenth of its width, 36 pixels
        	// for a 360 wide area, and placed at the area centre through screenSize.
        	if(!needsRedraw&&sourceBitmap!=null)
		 {

			 int length=(int) pendingArea.width();
			 Bitmap bmt = decodeBitmapResource(R.drawable.ic_add,false);
			 if (bmt.getWidth() > length * 0.1f) {
			 bmt = BitmapScaler.scale(bmt, (int) (length * 0.1f), (int) (length * 0.1f), BitmapScaler.ScaleMode.FIT);
			 }

			 screenSize.x=areaCenterX;
			 screenSize.y=areaCenterY;
			 drawView.needsLayout=true;
			 drawView.setAddIcon(bmt, screenSize);
		 }
		super.onPostExecute(result);
        }

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Delegates so the bitmap work runs off the UI thread.
			return buildAreaBitmap(params);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(EditScreenTemplate.this);
			progressDialog.setCancelable(false);
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			if(deleteMode == true) {
				progressDialog.setMessage(getString(R.string.transparent_area_deleting));
			}
			else 
				progressDialog.setMessage(getString(R.string.transparency_creating));
			
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showAreaResult(result);
		}
	}


	@Override
	protected void onResume() {
		// The ad view is resumed and paused with the activity and destroyed in onDestroy.
		if (adView != null)
			adView.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}


}
