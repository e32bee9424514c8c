/*
 * Builds a photo collage on one base image. The image comes from a resource id, a template file or
 * a URI, and is scaled to the screen. Dragging on an empty part of the canvas adds a shaped area.
 * Five index-aligned lists hold each area's rect, inner and outer sizes, shape and picked photo
 * path. Every ShapeTask run starts again from originalBitmap, passes it through
 * ShadowRenderer.createShadow once per area and hands the result to DrawView. UI handlers set the
 * flags and touch points that the task reads on its background thread, so they must be set before
 * the task starts. Photos, text art and stickers chosen in other activities come back through
 * onActivityResult, and saving renders the view and writes a PNG.
 */
package com.km.photo.mixer.photocollagebuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.manager.AdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.TouchHandler;
import com.km.photo.mixer.photocollagebuilder.b.TemplateDatabase;
import com.km.photo.mixer.photocollagebuilder.helper.PreferenceHelper;
import com.km.photo.mixer.photocollagebuilder.c.ShadowRenderer;
import com.km.photo.mixer.photocollagebuilder.view.DrawView;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.textart.TextArtItem;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.photo.mixer.util.BitmapScaler;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;
import com.today.tour.photo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * DrawView reports taps, drags and area-button presses through the listener interfaces.
 * onItemMoved, onItemSelected and onButtonClick are the entry points for creating, selecting and
 * filling areas.
 */
public class EditScreen extends Activity implements View.OnClickListener, BrushListener,
        DrawView.OnButtonClickListener, DrawView.DrawListener {
    
    private DrawView drawView;
    private Brush drawingObject;
    private View freeHandLayout;
    private View bottomBar;
    private View shapeMenu;
    /**
     * Set by onButtonClick before the gallery opens, and used later to remove DrawView's photo
     * entry at that index once an image has been placed or its area deleted.
     */
    private int selectedPhotoIndex;
    private TextView tv_addText, tv_addStickers, tv_draw, tv_save;
    private int shapeResId;
    /**
     * pendingTouch is where a drag asked for a new area. selectedTouch is moved to the center of
     * the area chosen in onItemSelected, so later contains() checks on it land inside that same
     * area.
     */
    private TouchHandler.TouchState pendingTouch, selectedTouch;
    private RectF shapeRect;
    /**
     * Area rects in bitmap coordinates. Index i refers to the same area in areaInnerSizes,
     * areaOuterSizes and areaShapes, so every removal must hit all four lists at the same index.
     */
    public final ArrayList<RectF> transparentAreas = new ArrayList<RectF>();
    public final ArrayList<RectF> areaBounds = new ArrayList<RectF>();
    /**
     * One path per picked photo, in pick order. The nth path belongs to the nth area. While it is
     * shorter than transparentAreas, onItemMoved refuses new areas and saving a creation is
     * refused.
     */
    public ArrayList<String> areaImagePaths;

    /**
     * photoBitmap is the scaled base image. originalBitmap is a mutable copy of it that ShapeTask
     * copies again on each run, so areas that were removed or resized leave nothing behind.
     */
    private Bitmap photoBitmap, originalBitmap;
    private String pickedImagePath;

    
    /**
     * needsRedraw picks ShapeTask's mode: true re-renders the existing areas after a resize, a
     * shape change or a delete, and false adds a new area at pendingTouch. The two tooClose flags
     * carry the reason for a null task result to onPostExecute.
     */
    private boolean needsRedraw, tooCloseToScreen, tooCloseToOtherArea, resizeArea, changeShape, deletingArea;
    
    /**
     * Half-side of a resized area, split 30/70 into inner and outer size by ShapeTask. It starts
     * at a sixth of the smaller screen side, for example 180 on a 1080-wide screen.
     */
    protected int areaRadius;
    
    private SeekBar radiusSeekBar;
    private boolean templateMode;
    
    private ProgressDialog loadingDialog;
    
    private ProgressDialog imageLoadDialog, saveDialog;
    
    
    /**
     * Center of the last area that ShapeTask rendered. After a new area is added it is reset to
     * that area's center, and onPostExecute places the add icon there.
     */
    private int centerXInt, centerYInt;
    private int screenWidth, screenHeight;
    
    /**
     * Receives one row per template save, holding the file name, the base image size and the
     * serialized area rects.
     */
    TemplateDatabase layoutStore;
    private RelativeLayout closeBarLayout1;
    /**
     * Copied from the current Brush in onDrawingObjectChanged and packed into drawStyle.
     */
    private int brushSize, brushAlpha, brushWidth, brushBlur, brushShadow;
    private BrushSettings drawStyle;
    public DrawOnPhotoManager colorPicker;
    private View colorView;
    private RelativeLayout colorContainer;
    int selectedIndex;
    /**
     * Per-area inner and outer sizes. Their sum is the half-side of the area's square rect, and
     * also the progress shown on radiusSeekBar when the area is selected.
     */
    public ArrayList<Float> areaInnerSizes, areaOuterSizes;
    public ArrayList<Integer> areaShapes;
    int textColor;
    private ImageLoader imageLoader;
    boolean selectedIsImage;
    
    
    /**
     * Request codes that onActivityResult uses to route results. The gallery uses the literal 11,
     * which is set in openGallery.
     */
    private final int TEXT_ART_REQUEST = 1100;
    private final int STICKER_REQUEST = 1001;
    private Object selectedObject;
    /**
     * Starts as the display size and is overwritten with the new area's center before the add icon
     * is stamped.
     */
    private Point imagePosition;
    /**
     * The per-area lists are created here so they exist before onCreate and any DrawView callback
     * touch them.
     */
    public EditScreen() {
     
        areaImagePaths = new ArrayList<String>();
        areaInnerSizes = new ArrayList<Float>();
        areaOuterSizes = new ArrayList<Float>();
        this.areaShapes = new ArrayList<Integer>();
        adView = null;
    }

    /**
     * Decodes a drawable as RGB_565 with dithering. Density scaling applies only when the flag is
     * true; otherwise the bitmap keeps the resource's pixel size. Any exception is swallowed and
     * null is returned, so callers get null on failure.
     */
    private Bitmap loadBitmapResource(int resId, boolean forcePortraitLayout) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (forcePortraitLayout)
                options.inScaled = true;
            else
                options.inScaled = false;

            bitmap = BitmapFactory.decodeResource(getResources(), resId, options);

        } catch (Exception ignored) {

        }
        return bitmap;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    private Bitmap cropToContent(Bitmap image) {
        // Min bounds start at the full size and max bounds at 0, so the first non-zero pixel found
        // sets all four. A pixel counts as content when its ARGB value is not 0.
        int minX = image.getWidth();
        int minY = image.getHeight();
        int maxX = 0;
        int maxY = 0;

        // Calls getPixel once per pixel, width times height calls in all. It runs inside
        // SaveTask's background work, not on the UI thread.
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                int pixel = image.getPixel(i, j);
                if (pixel != 0) {
                    if (minY > j) minY = j;
                    if (maxY < j) maxY = j;
                    if (minX > i) minX = i;
                    if (maxX < i) maxX = i;
                }
            }
        }

        // When no pixel is non-zero, maxX stays 0 and minX stays the width, so width is negative
        // and the input bitmap is returned unchanged. Content only one pixel wide or tall also
        // gives 0 and returns the input.
        int width = maxX - minX;
        int height = maxY - minY;
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(image, minX, minY, width, height);

        } else {
            return image;
        }
    }

    /**
     * getSize is tried first. On older platforms that lack it, the call throws NoSuchMethodError
     * and the deprecated getWidth and getHeight are read instead.
     */
    @SuppressLint("NewApi")
    @Deprecated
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
     * Called from onCreate before initViews, which needs both fields for scaling the base image,
     * sizing the seek bar and the default area size.
     */
    private void computeScreenSize(final Resources resources) {
        final DisplayMetrics m = resources.getDisplayMetrics();
        // In landscape the larger dimension is taken and in portrait the smaller, so
        // screenWidth equals the current width and screenHeight the current height. A 1080 x
        // 1920 portrait screen gives screenWidth 1080 and screenHeight 1920.
        screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(m.widthPixels,
                m.heightPixels)
                : Math.min(m.widthPixels, m.heightPixels);
        screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(m.widthPixels,
                m.heightPixels)
                : Math.max(m.widthPixels, m.heightPixels);
    }

    /**
     * Only starts SaveTask. The write happens on a background thread, and success or failure is
     * reported in SaveTask.onPostExecute.
     */
    private void saveCollage(Bitmap bitmap, boolean isAsTemplate) throws FileNotFoundException {
        new SaveTask(bitmap, isAsTemplate).execute();
    }

    /**
     * Decodes the text-art image written by the text activity. A file that fails to decode is
     * skipped without a message. Otherwise the image is centered: for a 1080 x 1500 view and a 400
     * x 200 image, textCenter is (340, 650).
     */
    private void addTextImage(String pathFile) {

        Bitmap addTextImg = BitmapFactory.decodeFile(pathFile);
        if (addTextImg != null) {
            TextArtItem imageObject = new TextArtItem(addTextImg, getResources());
            drawView.addImage(imageObject);
            int[] textCenter = new int[] { (drawView.getWidth() / 2) - (addTextImg.getWidth() / 2),
                    (drawView.getHeight() / 2) - (addTextImg.getHeight() / 2) };
            drawView.updateTopTextArt(EditScreen.this, true, textCenter);
            drawView.invalidate();
        }
    }

    /**
     * Shows a progress dialog, then decodes every sticker path synchronously on a background
     * thread. Paths that decode to null are skipped. Each decoded sticker is posted to the UI
     * thread, added and centered, and the dialog is dismissed once all paths have been tried.
     */
    private void loadStickers(final ArrayList<String> paths) {
        final Activity context = this;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle("Please wait!");
        loadingDialog.setMessage("Loading..");
        loadingDialog.show();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // A null list skips the loop, so the task just dismisses the dialog and redraws.
                if (paths != null) {
                    for (int i = 0; i < paths.size(); i++) {
                        // Decoding runs on the background thread; the view is changed on the UI
                        // thread, and invalidated in onPostExecute.
                        final Bitmap addTextImage = ImageLoader.getInstance().loadImageSync(paths.get(i));
                        if (addTextImage != null) {
                            final TextArtItem imageObject = new TextArtItem(addTextImage, context.getResources());
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawView.addImage(imageObject);
                                    int[] textCenter = new int[] { (drawView.getWidth() / 2) - (addTextImage.getWidth() / 2),
                                            (drawView.getHeight() / 2) - (addTextImage.getHeight() / 2) };
                                    drawView.updateTopTextArt(EditScreen.this, true, textCenter);
                                }
                            });
                        }
                    }
                }
                return null;

            }

            // Runs after doInBackground returns. The Runnables posted earlier are queued on the
            // same UI thread before this, so the invalidate covers the added stickers.
            @Override
            protected void onPostExecute(Void result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                drawView.invalidate();
                super.onPostExecute(result);
            }

        }.execute();

    }

    
    /**
     * Runs inside the gallery task's doInBackground. The photo is decoded at most at half the
     * screen size. index must be a valid position in transparentAreas, or get throws. Returning
     * false makes the caller drop the path it just added.
     */
    private boolean placeImageInArea(String pathFile, int index) {

        Bitmap bitmapImg;
        bitmapImg = BitmapLoader.loadBitmap(this, screenWidth / 2, screenHeight / 2, true, null, pathFile);

        final RectF viewRect = new RectF(transparentAreas.get(index));

        // viewRect is moved from bitmap to view coordinates by drawRect's origin for placing, while
        // the item keeps the unshifted area rect.
        viewRect.offset(drawView.drawRect.left, drawView.drawRect.top);
        if (bitmapImg == null) {

            return false;
        }

        Resources res = getResources();

        final StickerItem addImage = new StickerItem(bitmapImg, res);

        // setFitToArea(true) with the area rect has the item fitted to that area.
        // setSticker(false) sets it apart from stickers added through loadStickers.
        addImage.setRect(transparentAreas.get(index));
        addImage.setPath(pathFile);
        addImage.setFitToArea(true);
        addImage.setSticker(false);

        // The view is changed on the UI thread, which draws it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawView.addImage(addImage);
                drawView.updateTopItem(EditScreen.this.getBaseContext(), viewRect);

                // Runs after the new item is added, so the entry behind the area's button is
                // removed only once the photo is in place.
                drawView.removePhoto(selectedPhotoIndex);
            }
        });
        return true;
    }

    /**
     * Used by ShapeTask after a resize to add the area's photo again, sized to the new rect. The
     * item keeps score in bitmap coordinates, while rectF is moved to view coordinates for
     * placement.
     */
    private boolean placeImageInRect(String pathFile, RectF score) {
     final Bitmap  bitmapImg = BitmapLoader.loadBitmap(this, screenWidth / 2, screenHeight / 2, true, null, pathFile);
        for (int i = 0; i < transparentAreas.size(); i++) {

            transparentAreas.get(i).contains(score);
        }

        final RectF rectF = new RectF(score);

        // Shifts by drawRect's origin, the same mapping placeImageInArea uses from bitmap to view
        // coordinates.
        rectF.offset(drawView.drawRect.left, drawView.drawRect.top);

        if (bitmapImg == null) {
            return false;
        }

        Resources res = getResources();

        final StickerItem addImage = new StickerItem(bitmapImg, res);
        addImage.setRect(score);
        addImage.setPath(pathFile);
        addImage.setFitToArea(true);
        addImage.setSticker(false);

        // The shape task runs this in the background; the view is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawView.addImage(addImage);
                drawView.updateTopItem(getBaseContext(), rectF);
            }
        });
        return true;
    }

    
    /**
     * Gives fourteen digits from year down to second, then ".png", formatted in the default
     * locale. Two saves within the same second get the same name, and the second overwrites the
     * first file.
     */
    public static String timestampFileName() {
        Date date = new Date();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = df.format(date);
        return timeStamp + ".png";
    }

    /**
     * Needs screenWidth and screenHeight, imageLoader and both progress dialogs already set, so
     * onCreate runs it last. It wires the views, sets the default brush, loads the base image from
     * one of three sources and sets up the radius seek bar.
     */
    private void initViews() {
        closeBarLayout1 = (RelativeLayout) findViewById(com.facebook.R.layout.abc_action_mode_close_item_material);

        // Shape for the next new area. The shape buttons change it, and ShapeTask stores it per
        // area.
        shapeResId = R.drawable.circle;
      
        bottomBar = findViewById(R.id.bottombar);
        shapeMenu = findViewById(R.id.layoutShapeselection);
        drawView = (DrawView) findViewById(R.id.drawView);
        // Starts with freehand drawing off, so drags move items or create areas instead of
        // painting.
        drawView.setFreHandDrawMode(false);

        drawView.setDrawListener(this, true);
        drawView.setOnButtonClickListener(this);

        freeHandLayout = findViewById(R.id.layouttopBarFreeHand);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_addText = (TextView) findViewById(R.id.tv_addtext);
        tv_addStickers = (TextView) findViewById(R.id.tv_addStickers);
        tv_draw = (TextView) findViewById(R.id.tv_drawonimage);

        tv_addText.setOnClickListener(this);
        tv_addStickers.setOnClickListener(this);
        tv_draw.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // Only seeds imagePosition. ShapeTask's onPostExecute replaces both coordinates before the
        // point is used.
        imagePosition = getDisplaySize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        areaRadius = Math.min(screenWidth, screenHeight) / 6;
        
        Intent intent = getIntent();
        if (intent != null) {
            String pickedImageUri = intent.getStringExtra("galleryPath");
            boolean isLocalPhotos = intent.getBooleanExtra("isLocalPhotos", true);
            boolean isFromTemplate = intent.getBooleanExtra("isFromTemplate", false);
            // Default brush: theme color, size 15, default style, and the alpha of Color.RED,
            // which is 255 (fully opaque).
            final BrushF obj = new BrushF();
            obj.setColor(ThemeHelper.getBrushColor(this));
            obj.setSize(15.0F);
            obj.setStyle(BrushStyles.STYLE_DEFAULT);
            obj.setAlpha(Color.alpha(Color.RED));
            drawView.setDrawingObject(obj);
            
            // isLocalPhotos defaults to true. galleryPath is then parsed as a drawable resource
            // id. A non-numeric value throws NumberFormatException, which the catch turns into the
            // toast and finish. The image is scaled in CROP mode to fill the screen.
            if (isLocalPhotos) {
                try {
                    photoBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(pickedImageUri));

                    if (photoBitmap != null) {
                        final Bitmap scaledImage = BitmapScaler.scale(photoBitmap, screenWidth, screenHeight,
                                BitmapScaler.ScaleMode.CROP);
                        photoBitmap = scaledImage;
                        // originalBitmap must be a mutable copy, because ShapeTask copies it again
                        // and draws onto that copy.
                        originalBitmap = photoBitmap.copy(photoBitmap.getConfig(), true);
                        drawView.setBitmap(photoBitmap);
                    } else {
                        Toast.makeText(EditScreen.this, getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
                        finish();
                    }

                } catch (Exception e) {
                    Toast.makeText(EditScreen.this, getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
                    finish();

                }
            } else if (isFromTemplate) {
                // Template images are scaled with FIT. If loading returns null, no bitmap is set
                // and the screen stays open with an empty view and no message.
                photoBitmap = BitmapLoader.loadBitmap(this, screenWidth, screenHeight, true, null, pickedImageUri);
                if (photoBitmap != null) {
                    final Bitmap scaledImage = BitmapScaler.scale(photoBitmap, screenWidth, screenHeight,
                            BitmapScaler.ScaleMode.FIT);
                    photoBitmap = scaledImage;
                    originalBitmap = photoBitmap.copy(photoBitmap.getConfig(), true);
                    drawView.setBitmap(photoBitmap);
                    drawView.invalidate();
                }
            } else {
                // The image loads asynchronously. onLoadingStarted shows imageLoadDialog,
                // onLoadingComplete takes the loaded bitmap, and onLoadingFailed,
                // onLoadingCancelled and a completion without a bitmap dismiss the dialog, show a
                // toast and finish.
                imageLoader.loadImage(pickedImageUri, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageLoadDialog.show();

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        photoBitmap = loadedImage;
                        
                        
                        if (photoBitmap != null) {
                            final Bitmap scaledImage = BitmapScaler.scale(photoBitmap, screenWidth, screenHeight,
                                    BitmapScaler.ScaleMode.FIT);
                            photoBitmap = scaledImage;
                            originalBitmap = photoBitmap.copy(photoBitmap.getConfig(), true);
                            drawView.setBitmap(photoBitmap);
                            imageLoadDialog.dismiss();
                        } else {
                            imageLoadDialog.dismiss();
                            Toast.makeText(EditScreen.this, R.string.photo_formal_not_supported, Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        if (imageLoadDialog != null) {
                            imageLoadDialog.dismiss();
                        }
                        Toast.makeText(EditScreen.this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (imageLoadDialog != null) {
                            imageLoadDialog.dismiss();
                        }
                        Toast.makeText(EditScreen.this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

        }

        // Example for a 1080 x 1920 screen: max 360 and progress 180. The stored area size is 216,
        // which gives new areas inner 64.8 and outer 151.2 and a rect 432 pixels wide.
        radiusSeekBar = (SeekBar) findViewById(R.id.seekbarTransAreaRadius);
        radiusSeekBar.setMax(Math.min(screenWidth, screenHeight) / 3);
        radiusSeekBar.setProgress(Math.min(screenWidth, screenHeight) / 6);
        PreferenceHelper.setAreaSize(this, Math.min(screenWidth, screenHeight) / 5);
        
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress only updates areaRadius and the flags. The area changes when
            // onDoneChangeClick starts ShapeTask.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Values below a sixth of the smaller side are raised to that floor, so an area
                // cannot shrink below it. The thumb itself is not moved.
                if (progress < (Math.min(screenWidth, screenHeight) / 6)) {
                    progress = Math.min(screenWidth, screenHeight) / 6;
                }
                // Only counts when selectedTouch lies inside some area. Because selectedTouch was
                // moved to an area center on selection, that normally matches the selected area.
                for (int i = 0; i < transparentAreas.size(); i++) {
                    if (transparentAreas.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
                        areaRadius = progress;
                        needsRedraw = true;
                        resizeArea = true;
                        changeShape = false;
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Removes the area under selectedTouch from the per-area lists and from the view, then
     * re-renders the remaining areas from originalBitmap through ShapeTask. The branch depends on
     * whether the selection was a placed photo.
     */
    private void deleteSelectedArea() {
        if (selectedIsImage) {
            deletingArea = true;
            for (int i = 0; i < transparentAreas.size(); i++) {
                if (transparentAreas.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
                    try {
                        // When the path at i is empty, the photo for selectedPhotoIndex is removed.
                        // Otherwise only the path entry is dropped, so areaImagePaths shrinks
                        // along with transparentAreas.
                        if (areaImagePaths.get(i).isEmpty())
                            drawView.removePhoto(selectedPhotoIndex);
                        else
                            areaImagePaths.remove(i);
                        // Removing at i shifts later entries down. Each parallel list gets the
                        // same removal so the indexes stay aligned. Any exception stops this
                        // index's remaining removals silently.
                        transparentAreas.remove(i);
                        drawView.removeImage(selectedObject);
                        areaInnerSizes.remove(i);
                        areaOuterSizes.remove(i);
                        areaShapes.remove(i);

                    } catch (Exception e) {
                    }
                }
            }
            needsRedraw = true;
            shapeMenu.setVisibility(View.GONE);
            new ShapeTask().execute();
        } else {
            // An area without a photo also drops DrawView's photo entry at selectedPhotoIndex, but
            // areaImagePaths is left as it is.
            deletingArea = true;

            for (int i = 0; i < transparentAreas.size(); i++) {
                if (transparentAreas.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
                    try {
                        transparentAreas.remove(i);
                        drawView.removeImage(selectedObject);
                        drawView.removePhoto(selectedPhotoIndex);

                        areaInnerSizes.remove(i);
                        areaOuterSizes.remove(i);
                        areaShapes.remove(i);

                    } catch (Exception e) {
                    }
                }
            }
            needsRedraw = true;
            shapeMenu.setVisibility(View.GONE);
            new ShapeTask().execute();

        }

    }

    /**
     * Writes a rendered collage to external storage as a PNG off the UI thread. When saving as a
     * template, it also records the area rects. The bitmap passed in is recycled in onPostExecute,
     * so the caller must not use it afterwards.
     */
    public class SaveTask extends AsyncTask<Void, Void, Void> {

        String savedPath = "";
        Bitmap bitmap;
        boolean isAsTemplate;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground completes.
         */
        boolean isSaved = false;

        public SaveTask(Bitmap b, boolean isAsTemplate) {

            this.bitmap = b;
            this.isAsTemplate = isAsTemplate;
        }

        /**
         * Returns early without writing when the bitmap was already recycled. isSaved then stays
         * false and the failure toast is shown.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // If bitmap is already recycled
            if (bitmap.isRecycled()) {
                return null;
            }

            String path;
            // Each rect is written as "left,top,right,bottom,#" and the pieces are joined. Two
            // areas give "10.0,20.0,110.0,120.0,#300.0,40.0,500.0,240.0,#". The row also stores
            // photoBitmap's size and the area count.
            if (isAsTemplate) {
                // Save as a PNG
                String fileName = timestampFileName();
                String transRectSerial = "";
                // String concatenation in a loop builds a new string per area. The area count is
                // small, so the cost stays low.
                for (int i = 0; i < transparentAreas.size(); i++) {
                    transRectSerial += transparentAreas.get(i).left + "," + transparentAreas.get(i).top + "," + transparentAreas.get(i).right
                            + "," + transparentAreas.get(i).bottom + ",#";
                }
                layoutStore.insertTemplate(fileName, photoBitmap.getWidth(), photoBitmap.getHeight(), transparentAreas.size(), transRectSerial);
                path = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path_template) + fileName;
            } else {
                path = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path) + timestampFileName();
            }
            savedPath = path;

            // Crop to the non-transparent content, then write the file down
            bitmap = cropToContent(bitmap);

            File file = new File(savedPath);
            // Creates the target directory and any missing parents before the stream opens.
            file.getParentFile().mkdirs();
            try {

                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                isSaved = true;
            } catch (Exception e1) {
                e1.printStackTrace();
                isSaved = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // saveDialog was shown in onPreExecute. After success an ad is shown when one is
            // ready; otherwise a success toast appears.
            saveDialog.dismiss();

           
            if (isSaved) {

                if(AdManager.isAdReady(getApplication())){
                    AdManager.showAd();
                }
                else{
                    
                    Toast.makeText(EditScreen.this, R.string.saved_sucessfully, Toast.LENGTH_LONG).show();
                }
                
              
            } else {
                Toast.makeText(EditScreen.this, R.string.unable_to_save_frame_please_check_disk_space, Toast.LENGTH_LONG).show();
            }

            // Recycles the cropped bitmap. When cropToContent returned the input unchanged, that
            // is the caller's bitmap itself.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            super.onPostExecute(result);

        }

        /**
         * Shows the non-cancelable dialog built in onCreate before the background write starts.
         */
        @Override
        protected void onPreExecute() {

            saveDialog.show();
        }

    }

    /**
     * Draws the whole DrawView into an ARGB_8888 bitmap of the view's size. Before layout the size
     * is 0 and createBitmap throws IllegalArgumentException.
     */
    private Bitmap renderDrawView() {
        final Bitmap image = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas cv = new Canvas(image);
        drawView.draw(cv);
        return image;
    }

    /**
     * Holds only what drawPhotoFrame draws. Pixels it leaves untouched stay fully transparent, and
     * cropToContent later trims that border.
     */
    private Bitmap renderOverlay() {
        final Bitmap image = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas cv = new Canvas(image);
        drawView.drawPhotoFrame(cv);
        return image;
    }

    /**
     * Single-image picker without camera or stickers. The chosen path returns in onActivityResult
     * under request code 11.
     */
    private void openGallery() {

        
        Intent i = new Intent(EditScreen.this, GalleryTabActivity.class);
        i.putExtra(GalleryConstants.EXTRA_TITLE, "Choose An Image");
        i.putExtra(GalleryConstants.EXTRA_SHOW_CAMERA, false);
        i.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, false);
        i.putExtra(GalleryConstants.EXTRA_MULTI_SELECT, false);
        startActivityForResult(i, 11);
    }

    /**
     * Offers two saves. A template renders the frame only and goes through SaveTask with the area
     * rects. A creation needs every area filled, renders the full view and goes through
     * ImageSaveTask. photosHidden, set true by the save button, is set back to false once a save
     * starts.
     */
    private void showSaveDialog() {

       
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);
        dialog.setContentView(com.facebook.R.style.Base_V7_Widget_AppCompat_Toolbar);

        TextView imgvSaveTemplate = (TextView) dialog.findViewById(R.id.imageViewsave_template);
        TextView imgvSaveCreation = (TextView) dialog.findViewById(R.id.imageViewsave_mycreation);
        
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        // templateMode is set before saveCollage so it is the value handed to SaveTask's template
        // branch.
        imgvSaveTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateMode = true;
                Bitmap bitmap = renderOverlay();
                drawView.photosHidden = false;
                try {
                    saveCollage(bitmap, templateMode);
                    dialog.dismiss();
                } catch (FileNotFoundException e) {
                    Toast.makeText(EditScreen.this, R.string.unable_to_save_frame_check_disk_space, Toast.LENGTH_LONG).show();
                    
                }
                dialog.dismiss();
            }
        });

        imgvSaveCreation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every area must have a path, and the view must hold at least as many items as
                // there are areas. Otherwise a toast asks for images and the dialog stays open.
                if (areaImagePaths.size() == transparentAreas.size() && drawView.getImages().size() >= transparentAreas.size()) {
                    templateMode = false;
                    final Bitmap bitmap = renderDrawView();
                    drawView.photosHidden = false;
                   
                    
                   new ImageSaveTask(EditScreen.this, bitmap).execute();
                  
                    dialog.dismiss();

                } else {
                    Toast.makeText(EditScreen.this, R.string.please_add_image_in_transparent_area, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    public void toggleColorPanel() {

        // One panel for the screen, so that a second tap hides the panel that the first one showed.
        if (colorPicker == null) colorPicker = new DrawOnPhotoManager(this, ThemeHelper.getBrushColor(this), true,
                new DrawOnPhotoManager.OnColorChangedListener() {

            @Override
            public void onCancel(DrawOnPhotoManager dialog) {

            }

            @Override
            public void onColorChanged(DrawOnPhotoManager dialog, int color) {
                ThemeHelper.setBrushColor(EditScreen.this, color);

            }
        }, this, drawStyle);

        // Showing: its view is detached from the container and it is hidden. Hidden: its view is
        // added to colorRelative and shown. colorContainer is assigned only on that show path, and
        // onDrawingObjectChanged and onBackPressed rely on it having been set.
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

    /**
     * Records which area button was pressed, then opens the gallery. The result arrives in
     * onActivityResult under request code 11.
     */
    @Override
    public void onButtonClick(int index) {

        selectedPhotoIndex = index;
        openGallery();

    }

    /**
     * Touch-down needs no handling here; selection and dragging arrive through onItemSelected and
     * onItemMoved.
     */
    @Override
    public void onTouchDown(TouchHandler.TouchState state) {

    }

    /**
     * Passes the new brush to DrawView and copies its values into a fresh BrushSettings.
     * colorPicker is created only once, so it keeps the drawStyle that existed when
     * toggleColorPanel first ran.
     */
    @Override
    public void onDrawingObjectChanged(Object obj) {
        if (obj != null) {
            drawView.setDrawingObject(obj);
            drawingObject = (Brush) obj;
            brushSize = drawingObject.getSize();
            brushAlpha = drawingObject.getAlpha();
            brushWidth = (int) drawingObject.getSize();
            brushBlur = drawingObject.getSoftness();
            brushShadow = drawingObject.getSoftness();
            drawStyle = new BrushSettings();
            drawStyle.setSize(brushSize);
            drawStyle.setAlpha(brushAlpha);
            drawStyle.setSize(brushWidth);
            drawStyle.setSoftness(brushBlur);
            drawStyle.setSoftness(brushShadow);

        }
        // Runs even for a null object, and needs colorContainer already set by toggleColorPanel.
        colorContainer.setClickable(false);
    }

    /**
     * Three cases: a placed photo inside an area selects that area; a text-art item opens a remove
     * dialog; any other tap inside an area, when no area is being created, selects the empty area.
     * The shape menu toggles on each selection.
     */
    @Override
    public void onItemSelected(final Object obj, TouchHandler.TouchState state) {
        selectedObject = obj;
       
        
        if (obj != null && obj instanceof StickerItem) {
            Log.v("test", "instanceof Image");
            for (int i = 0; i < transparentAreas.size(); i++) {
                if (transparentAreas.get(i).contains(state.getX(), state.getY())) {
                    drawView.setFreHandDrawMode(false);

                    selectedIsImage = true;
                    selectedTouch = state;
                    // Moving the touch point to the area center makes ShapeTask center a resized
                    // rect on the area, and makes the later contains() checks hit it.
                    selectedTouch.setX(transparentAreas.get(i).centerX());
                    selectedTouch.setY(transparentAreas.get(i).centerY());
                    // Shows the area's current size. Inner 64.8 plus outer 151.2 sets progress to
                    // 216.
                    radiusSeekBar.setProgress((int) (areaInnerSizes.get(i) + areaOuterSizes.get(i)));
                    selectedIndex = i;
                    if (shapeMenu.isShown())
                        shapeMenu.setVisibility(View.GONE);
                    else
                        shapeMenu.setVisibility(View.VISIBLE);
                }
            }
        } else if (obj != null && obj instanceof TextArtItem) {
            Log.v("test", "instanceof ImageObjectForText");

            // The option labels come from a string array resource. Only index 0 acts, removing the
            // item from the view.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.choose_your_option);

            if (obj instanceof TextArtItem) {
                String[] names = getResources().getStringArray(com.facebook.R.bool.abc_action_bar_embed_tabs);
                builder.setItems(names, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            drawView.removeImage(obj);
                            if (obj instanceof TextArtItem) {
                                drawView.invalidate();

                            }

                            drawView.removeImage(obj);

                            dialog.dismiss();
                        }
                    }
                });
            }
            AlertDialog alert = builder.create();
            alert.show();

        }

        else if (!isTransparentAreaCreating) {
            // Reached for a tap on no item while no area is being created. Only a tap inside an
            // existing area selects anything.
            Log.v("test", "  !isTransparentAreaCreating");
            for (int i = 0; i < transparentAreas.size(); i++) {
                if (transparentAreas.get(i).contains(state.getX(), state.getY())) {
                    drawView.setFreHandDrawMode(false);
                    selectedTouch = state;
                    selectedTouch.setX(transparentAreas.get(i).centerX());
                    selectedTouch.setY(transparentAreas.get(i).centerY());

                    selectedIsImage = false;
                    radiusSeekBar.setProgress((int) (areaInnerSizes.get(i) + areaOuterSizes.get(i)));

                    if (shapeMenu.isShown())
                        shapeMenu.setVisibility(View.GONE);
                    else
                        shapeMenu.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Dragging a photo or a text item only clears the creation flag. A drag on the background asks
     * for a new area at the drag point.
     */
    @Override
    public void onItemMoved(Object object, TouchHandler.TouchState state) {
       
        if (object != null && (object instanceof StickerItem || object instanceof TextArtItem)) {
            isTransparentAreaCreating = false;
        } else {
            // Hiding the menu first makes the next isShown check false, so the creation branch is
            // always reached.
            shapeMenu.setVisibility(View.GONE);
            if (!shapeMenu.isShown()) {
                // A new area is allowed only when every existing area already has a photo path.
                // needsRedraw false sends ShapeTask into its add-area mode, using pendingTouch.
                if (areaImagePaths.size() == transparentAreas.size()) {
                    pendingTouch = state;
                    needsRedraw = false;
                    isTransparentAreaCreating = true;
                    new ShapeTask().execute();
                } else {
                    isTransparentAreaCreating = false;

                    Toast.makeText(this, R.string.add_image_in_tranparent_area, Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Routes results by request code: 11 for a gallery photo placed into an area, TEXT_ART_REQUEST
     * for a text image and STICKER_REQUEST for sticker paths. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

        case 11:

            if (resultCode == Activity.RESULT_OK) {

                pickedImagePath = data.getStringExtra("path");

                if (pickedImagePath != null) {
                    // Runs placement off the UI thread behind a non-cancelable dialog. The path is
                    // appended before placing, and taken back in onPostExecute if placement fails.
                    new AsyncTask<String, Void, Boolean>() {

                        ProgressDialog progressDialog;

                        @Override
                        protected Boolean doInBackground(String... params) {
                            // Add the new photo to the list
                            areaImagePaths.add(params[0]);
                            // Find the index of the added path
                            int photoIndex = 0;
                            // Keeps the last match, which is the path just appended. For paths [a,
                            // b, a] the index is 2, so the nth picked photo goes into the nth
                            // area.
                            for (int i = 0; i < areaImagePaths.size(); i++) {
                                if (areaImagePaths.get(i).equals(params[0])) {
                                    photoIndex = i;

                                }
                            }
                            // Place the picture in the area
                            return placeImageInArea(params[0], photoIndex);
                        }

                        @Override
                        protected void onPostExecute(Boolean succesfull) {
                            progressDialog.dismiss();
                            drawView.invalidate();
                            if (!succesfull) {
                                // The area has no photo, so its path is taken back for the next pick.
                                areaImagePaths.remove(areaImagePaths.size() - 1);
                                Toast.makeText(EditScreen.this, getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG).show();
                            }
                        };

                        @Override
                        protected void onPreExecute() {

                            progressDialog = new ProgressDialog(EditScreen.this);
                            progressDialog.setMessage(getString(R.string.loading_picture_in_frame));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                    }.execute(pickedImagePath);

                } else {

                    Toast.makeText(getApplicationContext(), R.string.unable_to_load, Toast.LENGTH_LONG).show();
                }
            }
            break;

        // The text activity returns the path of the rendered text image in "textimgurl". A missing
        // extra adds nothing.
        case TEXT_ART_REQUEST:
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    String pathFile = data.getStringExtra("textimgurl");
                    if (pathFile != null) {
                        addTextImage(pathFile);

                    }
                }
            }
            break;

        // Multiple sticker paths come back as a list and are decoded together in loadStickers.
        case STICKER_REQUEST:
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra("StickerpathList");
                if (paths != null) {
                    loadStickers(paths);
                }
            }
            break;
        }
    }

    

    /**
     * The color panel is closed first, and the same press then still handles the shape menu, the
     * freehand bar or leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (colorPicker != null && colorPicker.isShowing()) {

            colorContainer.setClickable(false);
            colorContainer.removeView(colorView);
            colorPicker.hide();
        } else if (colorPicker != null) {
            colorPicker.dismiss();
        }

        // Closing order is the shape menu first, then freehand mode, which brings back the bottom
        // bar. Only when neither is visible does the press leave the screen.
        if (shapeMenu.isShown()) {
            shapeMenu.setVisibility(View.GONE);
        } else if (freeHandLayout.isShown()) {
            drawView.setFreHandDrawMode(false);
            freeHandLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

        } else {
            // When an ad is ready it is shown instead, and this press does not close the activity.
            if(AdManager.isAdReady(getApplication()))
            {
                AdManager.showAd();
            }
            else{
                
                super.onBackPressed();
            }
            
           
        }
    }

    /**
     * The circle, heart, rectangle and star handlers share one pattern. They act only when the
     * shape differs from the current one. They set changeShape and needsRedraw so ShapeTask writes
     * the shape into the area under selectedTouch. The new shape also applies to areas created
     * later.
     */
    public void onCircleClick(View v) {
        if (shapeResId != R.drawable.circle) {
            needsRedraw = true;
            resizeArea = false;

            changeShape = true;
            shapeResId = R.drawable.circle;
            shapeMenu.setVisibility(View.GONE);
            new ShapeTask().execute();
        }
    }

    /**
     * Handles the bottom bar, the freehand toolbar and the save button. Text art and stickers open
     * other activities with their styling extras.
     */
    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
        case R.id.tv_addtext:

            if (shapeMenu.isShown()) {
                shapeMenu.setVisibility(View.GONE);
            }
            i = new Intent(EditScreen.this, TextArtLibActivity.class);
            i.putExtra(TextArtConstants.EXTRA_FULL_SCREEN, false);
            i.putExtra(TextArtConstants.EXTRA_BACK_BUTTON, R.drawable.ic_back);
            i.putExtra(TextArtConstants.EXTRA_DONE_BUTTON, R.drawable.selector_done_sticker);
            i.putExtra(TextArtConstants.EXTRA_TAB_BACKGROUND, R.drawable.tab_selectbackground_selected);
            i.putExtra(TextArtConstants.EXTRA_SHOW_ADS, false);
            i.putExtra(TextArtConstants.EXTRA_TEXT_COLOR, textColor);
            i.putExtra(TextArtConstants.EXTRA_SHOW_SHADOW, false);
            i.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);
            i.putExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);
            i.putExtra(TextArtConstants.EXTRA_BACKGROUND, R.drawable.bg_main);
            i.putExtra(TextArtConstants.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
            i.putExtra(TextArtConstants.EXTRA_INPUT_BACKGROUND, R.drawable.inputtextfield);

            startActivityForResult(i, TEXT_ART_REQUEST);
            break;

        case R.id.tv_addStickers:

            if (shapeMenu.isShown()) {
                shapeMenu.setVisibility(View.GONE);
            }
            i = new Intent(EditScreen.this, StickerCategoryActivity.class);
            i.putExtra("back_button", R.drawable.ic_backarrow);
            i.putExtra("done_button", R.drawable.selector_done_btn_large);
            i.putExtra("top_bar", R.drawable.bg_tab);

            startActivityForResult(i, STICKER_REQUEST);

            break;
        // There is no break here, so execution continues into the color case, turning freehand
        // mode on and toggling the color panel as soon as the toolbar opens.
        case R.id.tv_drawonimage:
            if (shapeMenu.isShown()) {
                shapeMenu.setVisibility(View.GONE);
            }
            bottomBar.setVisibility(View.GONE);
            freeHandLayout.setVisibility(View.VISIBLE);
            freeHandLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
        case R.id.imageViewColorbtn:
            drawView.setFreHandDrawMode(true);
            toggleColorPanel();
            break;
        // Undo and redo switch freehand mode on first, so DrawView applies them while drawing mode
        // is active.
        case R.id.imageViewUndoClick:
            drawView.setFreHandDrawMode(true);
            drawView.undo();
            break;
        case R.id.imageViewRedoClick:
            drawView.setFreHandDrawMode(true);
            drawView.redo();
            break;
        case R.id.imageViewDoneClick:
            bottomBar.setVisibility(View.VISIBLE);
            drawView.setFreHandDrawMode(false);
            if (freeHandLayout.isShown()) {
                freeHandLayout.setVisibility(View.GONE);
            }
            break;

        // Saving needs at least one area. photosHidden is set before the dialog and cleared by
        // whichever save option runs.
        case R.id.tv_save:
            if (shapeMenu.isShown())
                shapeMenu.setVisibility(View.GONE);
            drawView.setFreHandDrawMode(false);
            if (transparentAreas.size() > 0) {
                drawView.photosHidden = true;
                showSaveDialog();
            } else {
                Toast.makeText(this, R.string.please_create_transparent_area, Toast.LENGTH_LONG).show();
            }
            break;
        }
    }

    public void onCloseClick(View v) {

        closeBarLayout1.setVisibility(View.GONE);
    }

    /**
     * Loaded in onCreate. Paused, resumed and destroyed alongside the activity's lifecycle.
     */
    AdView adView;
    /**
     * Set true when onItemMoved starts an add-area task, and false when a photo or text item is
     * dragged or creation is refused. While it is true, onItemSelected skips selecting empty
     * areas.
     */
    private boolean isTransparentAreaCreating;

    /**
     * Order matters: the dialogs, imageLoader, layoutStore and the screen size must exist before
     * initViews, whose load listener and scaling use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_SearchResult_Subtitle);
        
        adView = (AdView) this.findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        
        
        imageLoadDialog = new ProgressDialog(this);
        imageLoadDialog.setMessage(getString(R.string.loading_image));
        imageLoadDialog.setCancelable(false);

        saveDialog = new ProgressDialog(this);
        saveDialog.setMessage(getString(R.string.saving_image));
        saveDialog.setCancelable(false);

        imageLoader = ImageLoader.getInstance();
        layoutStore = new TemplateDatabase(this);
        computeScreenSize(getResources());
        Random random = new Random();
        // nextInt(7) gives an index from 0 to 6, so TEXT_COLORS needs at least seven entries. The
        // color is passed to the text-art activity.
        textColor = EffectsConfig.TEXT_COLORS[random.nextInt(7)];

        initViews();
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }

    }

    /**
     * Confirms before deleting. Only the positive button calls deleteSelectedArea; "No" has a null
     * listener and just closes the dialog.
     */
    public void onDeleteAreaClick(View v) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    deleteSelectedArea();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:

                    break;
                }
            }

        };
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.delete_area)
                .setMessage(R.string.are_you_sure_to_delete).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", null)
                .show();

    }

    /**
     * Resets the stored text, text color, font style and font type to fixed defaults, so the next
     * session starts from them.
     */
    @Override
    protected void onDestroy() {
        PreferenceHelper.setText(EditScreen.this, "Lumetra");
        PreferenceHelper.setTextColor(EditScreen.this, -1);
        PreferenceHelper.setFontStyle(EditScreen.this, 0);
        PreferenceHelper.setFontType(EditScreen.this, 0);

        if (adView != null)
            adView.destroy();
        super.onDestroy();

    }

    /**
     * When a resize is pending for an area containing selectedTouch, the selected photo is removed
     * here. ShapeTask's resize path then adds a new one sized to the new rect. The area is then
     * re-rendered.
     */
    public void onDoneChangeClick(View v) {

        for (int i = 0; i < transparentAreas.size(); i++) {
            if (transparentAreas.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
                if (resizeArea) {
                    drawView.removeImage(selectedObject);
                    resizeArea = true;
                }
            }
        }

        needsRedraw = true;
        shapeMenu.setVisibility(View.GONE);
        new ShapeTask().execute();

    }

    /**
     * Intentionally does nothing.
     */
    public void onDrawDoneButtonClick(View v) {

    }

    public void onHeartClick(View v) {
        if (shapeResId != R.drawable.heart) {

            resizeArea = false;
            changeShape = true;
            shapeResId = R.drawable.heart;
            needsRedraw = true;
            shapeMenu.setVisibility(View.GONE);
            new ShapeTask().execute();
        }

    }

    /**
     * Pauses ad loading while the activity is in the background. resume in onResume undoes it.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    public void onRectangleClick(View v) {
        if (shapeResId != R.drawable.rectangle) {
            resizeArea = false;
            changeShape = true;
            shapeResId = R.drawable.rectangle;
            needsRedraw = true;
            shapeMenu.setVisibility(View.GONE);
            new ShapeTask().execute();
        }

    }

    @Override
    protected void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();

    }

    public void onStarClick(View v) {

        if (shapeResId != R.drawable.star) {
            resizeArea = false;
            changeShape = true;
            shapeResId = R.drawable.star;
            needsRedraw = true;
            shapeMenu.setVisibility(View.GONE);
            new ShapeTask().execute();
        }
    }

    /**
     * Does one of two jobs, chosen by needsRedraw: re-rendering every area onto a fresh copy of
     * originalBitmap, or checking and appending a new area at pendingTouch. It reads fields that
     * UI handlers set before execute. A null result means the new area was rejected, and the
     * tooClose flags say why.
     */
    private class ShapeTask extends AsyncTask<Integer, Void, Bitmap> {

        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(Integer... params) {

             float innerSize;
             float outerSize;
            // Example: areaRadius 200 and center (500, 600) give inner 60 and outer 140, so the
            // half-side is 200 and the rect is (300, 400, 700, 800).
            if (needsRedraw) {
                innerSize = areaRadius * 0.3f;
                outerSize = areaRadius * 0.7f;
                shapeRect = new RectF((int)(selectedTouch.getX() - (innerSize + outerSize)), (int) (selectedTouch.getY() - (innerSize+outerSize)),
                        (int) (selectedTouch.getX() + (innerSize+outerSize)), (int) (selectedTouch.getY() + (innerSize+outerSize)));
            } else {
                // get the size of the inner and outer part of the shapes
                // depending on screen size.
                innerSize = PreferenceHelper.getAreaSize(EditScreen.this) * 0.3f;
                outerSize = PreferenceHelper.getAreaSize(EditScreen.this) * 0.7f;
                // Sizes are appended for the new area before the overlap and bounds checks run.
                areaInnerSizes.add(innerSize);
                areaOuterSizes.add(outerSize);

                // The new rect is a square centered on the drag point, with half-side inner plus
                // outer; a stored area size of 216 gives a side of 432.
                shapeRect = new RectF((int) (pendingTouch.getX() - (innerSize + outerSize)), (int) (pendingTouch.getY() - (innerSize+outerSize)),
                        (int) (pendingTouch.getX() + (innerSize+outerSize)), (int) (pendingTouch.getY() + (innerSize+outerSize)));
                Log.v("test rectShapeDest 1111", "" + shapeRect.centerX() + shapeRect.centerY());

            }

            if (needsRedraw) {
                Bitmap orig = originalBitmap.copy(originalBitmap.getConfig(), true);

                // resizeArea is cleared here so a later redraw for a shape change or delete does
                // not resize again.
                if (resizeArea) {
                    resizeArea = false;
                    for (int i = 0; i < transparentAreas.size(); i++) {
                        if (transparentAreas.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
                            float l = transparentAreas.get(i).left;
                            float t = transparentAreas.get(i).top;

                            float oldcx = transparentAreas.get(i).centerX();
                            float oldcy = transparentAreas.get(i).centerY();

                            // Takes shapeRect's size, then offsetTo re-centers it on the old
                            // center. Old center (500, 600) and side 400 give an offset to (300,
                            // 400), which also absorbs the int truncation done when shapeRect was
                            // built.
                            transparentAreas.get(i).set(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.bottom);

                            float newWidth = transparentAreas.get(i).width();
                            float newHeight = transparentAreas.get(i).height();

                            transparentAreas.get(i).offsetTo(oldcx - (newWidth / 2), oldcy - (newHeight / 2));

                            // A photo area gets its image back at the new size through
                            // placeImageInRect, which posts the change to the UI thread.
                            if (selectedIsImage) {
                                placeImageInRect(areaImagePaths.get(i), transparentAreas.get(i));
                            }
                            areaInnerSizes.set(i, innerSize);
                            areaOuterSizes.set(i, outerSize);

                        }

                    }
                }

                // changeShape is not cleared, so later redraws write shapeResId again into the
                // area under selectedTouch.
                if (changeShape) {
                    for (int i = 0; i < transparentAreas.size(); i++) {
                        if (transparentAreas.get(i).contains(selectedTouch.getX(), selectedTouch.getY())) {
                            areaShapes.set(i, shapeResId);
                        }
                    }
                }
                
             
                // Areas are rendered in list order, each onto the result of the previous one.
                // centerXInt and centerYInt end as the last area's center.
                for (int i = 0; i < transparentAreas.size(); i++) {

                    centerXInt = (int) transparentAreas.get(i).centerX();
                    centerYInt = (int) transparentAreas.get(i).centerY();
                    orig = ShadowRenderer.createShadow(EditScreen.this.getBaseContext(), centerXInt, centerYInt, orig, areaShapes.get(i),
                            screenWidth, screenHeight, areaInnerSizes.get(i), areaOuterSizes.get(i));

                }
                

                return orig;
            } else {
                Bitmap orig = originalBitmap.copy(originalBitmap.getConfig(), true);
                // New areas must lie wholly inside the view's size. The area rects themselves are
                // in bitmap coordinates.
                RectF boundRect = new RectF(0, 0, drawView.getWidth(), drawView.getHeight());

                boolean tooClose;
                for (int j = 0; j < transparentAreas.size(); j++) {
                    // Any overlap with an existing area rejects the new one. RectF.intersect
                    // changes shapeRect when it returns true, but that path returns null at once.
                    // Rects that only share an edge do not count as overlapping.
                    tooClose = (shapeRect.intersect(transparentAreas.get(j)))
                            || (shapeRect.intersects(transparentAreas.get(j).left, transparentAreas.get(j).top,
                                    transparentAreas.get(j).right, transparentAreas.get(j).bottom));
                    if (tooClose) {
                        tooCloseToScreen = false;
                        tooCloseToOtherArea = true;
                        return null;
                    }
                }

                // Example: a 1080-wide view, center x 150 and half-side 216 give left -66, so the
                // rect is rejected as too close to the screen edge.
                if (!boundRect.contains(shapeRect)) {
                    tooCloseToScreen = true;
                    tooCloseToOtherArea = false;
                    return null;
                }

                // The area and the current shape are appended, but no path is. Until a photo is
                // picked, the sizes differ, which blocks further new areas and saving a creation.
                transparentAreas.add(shapeRect);
                areaShapes.add(shapeResId);

                for (int i = 0; i < transparentAreas.size(); i++) {

                    centerXInt = (int) transparentAreas.get(i).centerX();
                    centerYInt = (int) transparentAreas.get(i).centerY();
                    orig = ShadowRenderer.createShadow(EditScreen.this.getBaseContext(), centerXInt, centerYInt, orig, areaShapes.get(i),
                            screenWidth, screenHeight, areaInnerSizes.get(i), areaOuterSizes.get(i));

                }
                // Resets the center to the new area, which onPostExecute uses to place the add
                // icon.
                centerXInt = (int) shapeRect.centerX();
                centerYInt = (int) shapeRect.centerY();

                Log.v("test cx,cy 22222", " " + centerXInt + " " + centerYInt);
                return orig;
            }
        }

        /**
         * Non-cancelable, so no other UI action can start another ShapeTask while this one runs.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditScreen.this);
            progressDialog.setCancelable(false);
            if (deletingArea) {
                progressDialog.setMessage(getString(R.string.transparency_creating));
            } else {
                progressDialog.setMessage(getString(R.string.transparency_creating));

            }
            progressDialog.show();

            super.onPreExecute();
        }

        /**
         * A bitmap replaces the view's base image. Null shows the reason recorded in the
         * background and clears that flag. For a new area, an add icon is then stamped at its
         * center.
         */
        @Override
        protected void onPostExecute(Bitmap result) {

            // Setting the bitmap and invalidating here, on the UI thread, is what makes the
            // background result visible.
            if (result != null) {
                drawView.setBitmap(result);
                drawView.invalidate();
                progressDialog.dismiss();

            } else if (result == null) {

                if (tooCloseToScreen) {
                    Toast.makeText(EditScreen.this, R.string.too_close_to_screen, Toast.LENGTH_SHORT).show();
                    tooCloseToScreen = false;

                } else if (tooCloseToOtherArea) {
                    Toast.makeText(EditScreen.this, R.string.too_close_to_other_transparent_area, Toast.LENGTH_SHORT).show();
                    tooCloseToOtherArea = false;
                }
                progressDialog.dismiss();

                return;
            }
            progressDialog.dismiss();

            // Only the add-area mode stamps an icon, and only once a base photo exists.
            if (!needsRedraw && photoBitmap != null) {
                int width = (int) shapeRect.width();

                // Create a icon for choosing to show a picture in the
                // frame
                Bitmap addIcon = loadBitmapResource(R.drawable.ic_add, false);

                // The icon is reduced to at most a tenth of the area's width. A 432-wide area
                // gives a 43 x 43 bounding box with FIT; smaller icons stay as they are.
                float iconSize = 0.1f;
                if ((float) addIcon.getWidth() > (float) width * iconSize) {
                    addIcon = BitmapScaler.scale(addIcon, (int) ((float) width * iconSize), (int) ((float) width * iconSize),
                            BitmapScaler.ScaleMode.FIT);
                }

                // The icon goes at the new area's center. imagePosition is reused for this instead
                // of a new Point.
                imagePosition.x = centerXInt;
                imagePosition.y = centerYInt;

                
                Log.v("test rectShapeDest 3333", "" + shapeRect.centerX() + shapeRect.centerY());
                Log.v("test cx,cy 3333", " " + centerXInt + " " + centerYInt);
                
                // Place the icon in the center of the new area
                drawView.stampPending = true;
                // stampPending, set just before this, tells DrawView to draw the new icon at
                // imagePosition.
                drawView.setStamp(addIcon, imagePosition);
                drawView.invalidate();
            }

            super.onPostExecute(result);
        }

    }

}
