/*
 * Builds a photo collage on a frame image in one screen centred on a StickerView, with photo
 * slots, a tiled texture, stickers, text art and freehand drawing. onCreate loads the frame from
 * the "frame" extra, masks a random texture to it and starts StickerLoaderTask to add any preset
 * photos from the "list" extra. Toolbar taps and slot buttons open other activities with
 * startActivityForResult, and onActivityResult turns the returned paths into items on the
 * StickerView. The shared fields pendingObject, selectedSlot and outputPath carry state from a tap
 * or launch to its result. Saving draws the view into a bitmap and hands it to ImageSaveTask.
 */
package com.km.photo.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.TouchHandler.TouchState;
import com.km.photo.mixer.freecollage.bean.RoundedImageView;
import com.km.photo.mixer.freecollage.items.CollageItem2;
import com.km.photo.mixer.freecollage.items.layout.ItemLayout;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.photo.mixer.textart.TextArtItem;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Listens for toolbar clicks, slot-button and item-tap callbacks from the StickerView, and brush
 * choices from the drawing panel, all routed to the methods below.
 */
public class StickerActivity extends Activity implements View.OnClickListener, StickerView.OnButtonClickListener,
        StickerView.OnTapListener, BrushListener {

    /**
     * Static and recreated in onCreate, where the TEMP_DIR folder is also made if it does not
     * exist yet.
     */
    private static File tempDir;

    private StickerView stickerView;
    private SeekBar brushSeekBar;
    private ProgressDialog progressDialog;
    private Point screenSize;
    private RelativeLayout textureLayout;
    private LinearLayout bottomBar;
    private LinearLayout textureContainer;
    private View freeHandTopBar;
    private Brush drawingObject;
    private BrushSettings drawSettings;
    private LinearLayout seekBarLayout;
    private int brushSize;
    private int savedBlur;
    private int savedAlpha;
    private int savedSize;
    private int savedRadius;
    private int savedStyle;
    /**
     * Set by onButtonClick before the gallery opens, then read by addImageToCollage to pick the
     * frame-info row and the slot button to disable.
     */
    private int selectedSlot;
    /**
     * Starts as a random texture in onCreate and changes when a thumbnail is tapped; it is also
     * sent to the text-art screen as EXTRA_TEXTURE.
     */
    int textureResId;
    private int frameResId;
    /**
     * File the effects screen writes to; set just before EffectsActivity is launched, decoded in
     * onActivityResult and then reset to null.
     */
    private String outputPath;
    int drawColor;
    public DrawOnPhotoManager drawManager;
    private RelativeLayout colorLayout,drawingScreen;
    /**
     * Item that was last tapped or sent for editing; onActivityResult finds the item to replace or
     * update by comparing list entries with it through equals.
     */
    private Object pendingObject;
    private View colorView;
    /**
     * Chooses in onCreate between the "color_2" and "color_1" preferences; the color button sets
     * it to false.
     */
    private boolean secondColorMode;

    boolean isActive = true;
    ProgressDialog loadingDialog = null;
    /**
     * Set to true by StickerLoaderTask when a "list" extra exists; it then sizes textures to the
     * screen without the frame mask and decodes edited photos at 300x300.
     */
    private boolean hasPresetImages = false;
    AdView adView=null;


    /**
     * These two request codes differ from 1, 100, 101 and 200, so each case in onActivityResult's
     * switch matches one source; as final fields with constant initialisers they are legal case
     * labels.
     */
    private final int textArtRequest = 1100;
    private final int stickerRequest = 1001;


    /**
     * Decodes the text-art image file and, if decoding succeeds, adds it centred on the view; a
     * null decode adds nothing.
     */
    private void addStickerFromPath(String imgPath) {
        Bitmap sticker = BitmapFactory.decodeFile(imgPath);
        if (sticker != null) {
            TextArtItem sticker1 = new TextArtItem(sticker,
                    getResources());

            stickerView.addItem(sticker1);
            // Centring example: in a 1080x1440 view a 400x200 image gets the top-left corner (340,
            // 620), which placeLastTextArt receives.
            int paramX = stickerView.getWidth() / 2 - sticker.getWidth() / 2;
            int paramY = stickerView.getHeight() / 2 - sticker.getHeight() / 2;
            int params[] = new int[2];
            params[0] = paramX;
            params[1] = paramY;
            stickerView.placeLastTextArt(this, true, params);
            stickerView.invalidate();
        }
    }

    /**
     * Rebuilds the top (last) item with a new color and/or image path, keeping its category, size
     * and layout; a color of 0 keeps the item's color and a null path keeps its path.
     */
    private void replaceLastSticker(String sticker, int desiredColor) {
        int imgPathX = 0;
        int imgPathY = 0;
        Random rand = new Random();
        // The item goes to a random point in the lower three quarters of the screen. For width
        // 1080, x1 is 270 and the bound is 1080-270-100 = 710, so X falls in 270..979; nextInt
        // throws if the bound is not positive.
        int x1 = (int) (screenSize.x * 0.25);
        int y1 = (int) (screenSize.y * 0.25);
        int x = screenSize.x;
        int y = screenSize.y;
        imgPathX = x1 + rand.nextInt(x - x1 - 100);
        imgPathY = y1 + rand.nextInt(y - y1 - 100);
        Resources resources = getResources();

        // Does nothing when the view holds no items or when the last item is not a CollageItem2.
        if (stickerView.getImages().size() > 0) {
            Object item = stickerView.getImages().get(stickerView.getImages().size() - 1);

            if (item instanceof CollageItem2) {

                int color = desiredColor == 0 ? ((CollageItem2) item).getColor() : desiredColor;

                String path = sticker == null ? ((CollageItem2) item).getPath() : sticker;
                String cat = ((CollageItem2) item).getCategory();
                String colorHex = toHexColor(color);
                int size = (int) ((CollageItem2) item).getSize();

                ItemLayout l = ((CollageItem2) item).getLayout();

                // The old item is removed before the new one is added, so the new item ends up
                // last, which is the one updateLastItem positions.
                stickerView.getImages().remove(item);

                CollageItem2 newItem = new CollageItem2(cat, path, size, color, colorHex, resources,getBaseContext());
                newItem.setEditable(true);
                newItem.setMovable(true);
                stickerView.addItem(newItem);

                // Arguments are evaluated left to right, so left takes the old X and right takes
                // X+100. The result is 100 wide and 50 tall ending at Y; for X=300, Y=600 it is
                // (300, 550, 400, 600).
                RectF mapPointsRect = new RectF(imgPathX, imgPathY - 50, imgPathX += 100,
                        imgPathY);

                stickerView.updateLastItem(this, mapPointsRect);

                // The saved layout is applied after updateLastItem has placed the item.
                if (l != null)
                    newItem.setLayout(l);
                stickerView.invalidate();
            }
        }
    }

    /**
     * Shows a progress dialog on the calling thread, then decodes each sticker path in the
     * background.
     */
    private void  loadStickers(final ArrayList<String> paths) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait!");
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        // Decoding runs off the main thread, and adding items on it. The dialog dismissal and the
        // redraw happen in onPostExecute, which runs on the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {

                Bitmap sticker = null;
                if (paths != null){
                    for (int i = 0; i < paths.size(); i++) {

                        // loadImageSync blocks, so it runs here off the main thread; paths that
                        // fail to load return null and are skipped.
                        sticker = ImageLoader.getInstance()
                                .loadImageSync(paths.get(i));
                        if(sticker!=null){
                    
                        // Copied to a final local because the anonymous Runnable below can only
                        // capture final variables.
                        final Bitmap decoded = sticker;
                        final TextArtItem sticker1 = new TextArtItem(sticker,
                                getResources());

                        // Adding and placing the item happen on the main thread, where the
                        // StickerView's size is read for centring.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stickerView.addItem(sticker1);

                                int paramX = stickerView.getWidth() / 2 - decoded.getWidth() / 2;
                                int paramY = stickerView.getHeight() / 2 - decoded.getHeight() / 2;
                                int params[] = new int[2];
                                params[0] = paramX;
                                params[1] = paramY;
                                stickerView.placeLastTextArt(StickerActivity.this, true, params);
                            }
                        });


                    }
                    }
                }
                return null;
            }

            protected void onPostExecute(Void result) {

                if (progressDialog != null)
                    progressDialog.dismiss();
                stickerView.invalidate();
                super.onPostExecute(result);
            }
        }.execute();

    }
    /**
     * Renders the view's current contents into a new ARGB_8888 bitmap of the same size;
     * Bitmap.createBitmap throws if the view has not been laid out yet and its width or height is
     * 0.
     */
    private Bitmap captureCollage() {
        Bitmap dest = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        stickerView.draw(canvas);
        return dest;
    }

    /**
     * Decodes a drawable resource as RGB_565, which keeps no alpha channel, with dithering.
     * scale=true lets Android scale the image to screen density, while false keeps its pixel size.
     * Any exception is logged and null is returned.
     */
    private Bitmap loadBitmap(int resId, boolean scale) {
        Bitmap resourceBitmap = null;
        try {
            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
            bmpOptions.inDither = true;
            bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            if (scale)
                bmpOptions.inScaled = true;
            else
                bmpOptions.inScaled = false;

            resourceBitmap = BitmapFactory.decodeResource(getResources(),
                    resId, bmpOptions);
        } catch (Exception ex) {
            Log.v("KM", "Error Getting Bitmap ", ex);
        }
        return resourceBitmap;
    }

    /**
     * Display.getSize does not exist on old Android versions, so a NoSuchMethodError there falls
     * back to the deprecated getWidth/getHeight.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point screenDim = new Point();
        try {
            display.getSize(screenDim);
        } catch (NoSuchMethodError ex) { // Will use deprecated methods
            screenDim.x = display.getWidth();
            screenDim.y = display.getHeight();
        }
        return screenDim;
    }

    /**
     * Recursively sets every descendant to GONE before the view itself, so each child keeps its
     * own hidden state.
     */
    private void hideViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            int size = v.getChildCount();
            for (int i = 0; i < size; i++) {
                hideViewTree(v.getChildAt(i));
            }
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Mirror of hideViewTree; it must visit every child, because showing only the parent would
     * leave the children that hideViewTree set to GONE still hidden.
     */
    private void showViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            int size = v.getChildCount();
            for (int i = 0; i < size; i++) {
                showViewTree(v.getChildAt(i));
            }
        }
        view.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view, the ad view and the inflated layouts in this class come from the R
        // class imported at the top, while every other view id comes from com.today.tour.photo.R.
        setContentView(R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse);

        adView = (AdView)this.findViewById(R.layout.com_facebook_smart_device_dialog_fragment);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        drawingScreen = (RelativeLayout) findViewById(com.today.tour.photo.R.id.parent_drawing_screen);

        // Output and temp folders are created up front so later saves and effects can write into
        // them.
        tempDir = new File(
                EffectsConfig.TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File rootDir = new File(
                EffectsConfig.OUTPUT_DIR);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        // Stays 0 when the intent has no "frame" extra.
        frameResId = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("frame")) {
                frameResId = extras.getInt("frame");
            }
        }
        stickerView = (StickerView) findViewById(com.today.tour.photo.R.id.sticker);
        
        // The default brush needs the laid-out view, so it is set on the first layout pass; the
        // listener removes itself at once, so this runs only once.
        drawingScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                drawingScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                BrushF brushF = new BrushF();
                brushF.setColor(ThemeHelper.getColor(StickerActivity.this));
                brushF.setSize(15.0f);
                brushF.setSoftness(15.0f);
                brushF.setStyle(BrushStyles.STYLE_DEFAULT);
                // Color.RED is fully opaque, so the brush alpha is 255.
                brushF.setAlpha(Color.alpha(Color.RED));

                stickerView.setDrawingObject(brushF);

                stickerView.invalidate();

            }
        });

        stickerView.setOnTapListener(this);

        stickerView.setOnButtonClickListener(this);

        textureLayout = (RelativeLayout) findViewById(com.today.tour.photo.R.id.layoutTexture);
        textureLayout.setVisibility(View.GONE);

        textureContainer = (LinearLayout) findViewById(com.today.tour.photo.R.id.containerTexture);

        bottomBar = (LinearLayout) findViewById(com.today.tour.photo.R.id.layoutbottomBar);
        freeHandTopBar = findViewById(com.today.tour.photo.R.id.layouttopBarFreeHand);
        seekBarLayout = (LinearLayout) findViewById(com.today.tour.photo.R.id.seekbar_layout);
        
        screenSize = getScreenSize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay());
        // The frame bitmap must reach the StickerView before createTextureBitmap runs, because
        // that method takes its size and mask from stickerView.getBitmap().
        Bitmap frameImage = loadBitmap(frameResId, true);
        Bitmap defaultImage = loadBitmap(com.today.tour.photo.R.drawable.ic_addphoto_normal, false);
        stickerView.setBitmap(frameImage);
        stickerView.invalidate();

        // nextInt(7) returns 0 to 6, so the first texture is one of the first seven TEXTURES
        // entries, and the array needs at least seven.
        Random random = new Random();
        textureResId = EffectsConfig.TEXTURES[random
                .nextInt(7)];
        // hasPresetImages is still false at this point, because StickerLoaderTask sets it only
        // later in the background, so this first texture is always masked by the frame.
        Bitmap texture = createTextureBitmap(textureResId);
        if (texture != null) {
            stickerView.setTexture(texture);
            stickerView.invalidate();
        }

        brushSeekBar = (SeekBar) findViewById(com.today.tour.photo.R.id.seekbar_brushsize);
        // The bar runs from 0 to 50, but values below 10 are raised to 10 (progress 4 gives size
        // 10), so the brush stays between 10 and 50. setProgress runs before the listener is
        // attached, so brushSize stays 0 until the user moves the bar.
        brushSeekBar.setMax(50);
        brushSeekBar.setProgress(10);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 10)
                    progress = 10;
                brushSize = progress;
                stickerView.setBrushSize(brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        populateTextures();
        stickerView.setPageInfo(frameResId, defaultImage, screenSize);

        // The dialog must exist before execute(), because the task's onPreExecute shows it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(com.today.tour.photo.R.string.please_wait);
        loadingDialog.setMessage(getString(com.today.tour.photo.R.string.creating_collage));
        new StickerLoaderTask().execute();
        // secondColorMode is still false here, so the first-color preference, white by default,
        // becomes the draw color.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(secondColorMode) {
            drawColor =prefs.getInt("color_2", Color.WHITE);
            replaceLastSticker(null, drawColor);
        } else {
            drawColor =prefs.getInt("color_1", Color.WHITE);
            stickerView.setDrawColor(drawColor);
        }
        
        if (com.b.a.a.b(getApplication()))
            com.b.a.a.b();
        stickerView.setDrawColor(drawColor);
    }




    /**
     * Asks for confirmation before deleting a text-art item; Yes removes it from the view and
     * either button closes the dialog.
     */
    private void showTextOptionsDialog(final Object item, TouchState state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.style.Base_V7_Theme_AppCompat_Light, null,
                false);
        builder.setView(view);

        Button btnYes = (Button) view.findViewById(com.today.tour.photo.R.id.buttonDialogYes);
        Button btnNo = (Button) view.findViewById(com.today.tour.photo.R.id.buttonDialogNo);
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stickerView.removeItem(item);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so a button must be pressed to close it; the delete row is
     * hidden. Change opens the gallery with REQUEST_OPEN_GALLERY_CHANGE_IMAGE, and Filter opens
     * EffectsActivity with the item's current path. The item must be a StickerItem for the Filter
     * cast to succeed.
     */
    private void showImageOptionsDialog(final Object item, TouchState state) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);
        dialog.setContentView(R.style.Base_V7_ThemeOverlay_AppCompat_Dialog);

        LinearLayout layoutDeletePhoto = (LinearLayout) dialog.findViewById(com.today.tour.photo.R.id.layoutdeletePhoto);
        layoutDeletePhoto.setVisibility(View.GONE);
        ImageView imgViewChangePhoto = (ImageView) dialog
                .findViewById(com.today.tour.photo.R.id.imageViewChangePhoto);
        ImageView iviewFilterPhoto = (ImageView) dialog
                .findViewById(com.today.tour.photo.R.id.imageViewFilterPhoto);
        ImageView imgViewCancel = (ImageView) dialog.findViewById(com.today.tour.photo.R.id.imageViewCancel);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        imgViewChangePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingObject = item;
                openGallery(REQUEST_OPEN_GALLERY_CHANGE_IMAGE);
                dialog.dismiss();

            }
        });

        iviewFilterPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingObject = item;
                // OUTPUT_DIR is joined directly to the timestamp, so it must end with a path
                // separator for the file to land inside that folder.
                File file = new File(EffectsConfig.OUTPUT_DIR
                        + System.currentTimeMillis()
                        + ".jpeg");
                outputPath = file.getAbsolutePath();
                String currentPath = ((StickerItem) item).getPath();
                Intent intent = new Intent();
                intent.putExtra("inputpath", currentPath);
                intent.putExtra("savepath", outputPath);
                intent.setClass(StickerActivity.this, EffectsActivity.class);
                startActivityForResult(intent, REQUEST_OPEN_GALLERY_EFFECT);
                dialog.dismiss();
            }
        });

        imgViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Converts a rect in frame-bitmap pixels to view coordinates; the StickerView must already
     * hold a frame bitmap, or b.getHeight() throws a NullPointerException.
     */
    public RectF mapRectToBitmap(Point size, RectF r) {
        RectF ret = new RectF();
        Bitmap b = stickerView.getBitmap();
        float sWidth = stickerView.getWidth();
        float sHeight = stickerView.getHeight();
        int bHeight = b.getHeight();
        int bWidth = b.getWidth();

        sHeight -= (stickerView.imageRect.top * 2);
        sWidth -= (stickerView.imageRect.left * 2);

        // The inset-adjusted sizes are cut to whole pixels before the ratios are computed.
        int drawRectHeight = (int) sHeight;
        int drawRectWidth = (int) sWidth;

        // scaleY is the vertical scale (draw height / bitmap height) and scaleX the
        // horizontal one. The drawable area is the view's size minus the
        // imageRect left/top inset on both sides. Example: size 1080x1920 with left 40 and top 160
        // gives 1000x1600. Against a 500x800 bitmap both ratios are 2, so r.left=100 maps to
        // 100*2+40 = 240.
        float scaleY = drawRectHeight * 1.0f / bHeight * 1.0f;
        float scaleX = drawRectWidth * 1.0f / bWidth * 1.0f;

        float left = r.left * scaleX + stickerView.imageRect.left;
        float right = r.right * scaleX + stickerView.imageRect.right;
        float top = r.top * scaleY + stickerView.imageRect.top;
        float bottom = r.bottom * scaleY + stickerView.imageRect.bottom;
        ret.set(left, top, right, bottom);
        return ret;
    }

    private final int REQUEST_OPEN_GALLERY = 1;

    private final int REQUEST_OPEN_GALLERY_EFFECT = 200;

    private final int REQUEST_OPEN_GALLERY_CHANGE_IMAGE = 101;

    /**
     * Only RESULT_OK results are handled. Any other result just marks this activity's own result
     * as RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPEN_GALLERY_CHANGE_IMAGE:
                    try {

                        // The new photo is decoded at up to half the screen size, for example
                        // 540x960 on a 1080x1920 screen, and takes over the old item's rect.
                        String newPath = data.getStringExtra("path");
                        Bitmap b = BitmapLoader.decodeSampled(StickerActivity.this,
                                newPath, screenSize.x / 2, screenSize.y / 2);
                        for (Object item : stickerView.getImages()) {
                            if (item.equals(pendingObject)) {
                                RectF oldStickerRect = ((StickerItem) item)
                                        .getRect();
                                RectF mapPointsRect = mapRectToBitmap(screenSize, oldStickerRect);
                                Resources resources = getResources();
                                StickerItem sticker = new StickerItem(b,
                                        resources);
                                sticker.setRect(oldStickerRect);
                                sticker.setPath(newPath);
                                sticker.setPreset(false);
                                // The old item is removed and the new one added, so the new item
                                // is last for updateLastItem. The break right after ends the
                                // for-each before the changed list is iterated again, which would
                                // otherwise throw ConcurrentModificationException.
                                stickerView.removeItem(pendingObject);
                                stickerView.addItem(sticker);
                                stickerView.updateLastItem(getBaseContext(), mapPointsRect);
                                stickerView.invalidate();
                                break;
                            }
                        }
                        stickerView.invalidate();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // A gallery pick for an empty slot; a missing "path" extra adds nothing, and
                // addImageToCollage uses the selectedSlot set by onButtonClick.
                case REQUEST_OPEN_GALLERY:
                    try {
                        Log.v("test", "REQUEST_OPEN_GALLERY");
                        String path = data.getStringExtra("path");
                        if(path!=null){
                    	
                        try {

                            addImageToCollage(path);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                case REQUEST_OPEN_GALLERY_EFFECT:
                    try {

                        // bitmapChanged counts as true when no extras come back; a false value is
                        // only logged, and the file at outputPath is reloaded either way.
                        boolean bitmapChanged = true;
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                bitmapChanged = bundle.getBoolean("bitmapchanged");
                            }
                        }
                        if (!bitmapChanged) {
                            Log.w("KM",
                                    "User did not modify the image, but just clicked on 'Done' button");
                        }
                        // Preset collages reload edited photos at 300x300; frame collages use half
                        // the screen, for example 540x960 on a 1080x1920 screen.
                        int width = 300;
                        int height = 300;
                        if (!hasPresetImages) {
                            width = screenSize.x / 2;
                            height = screenSize.y / 2;
                        }
                        Bitmap editedImage = BitmapLoader.decodeSampled(StickerActivity.this, outputPath,
                                width, height);

                        for (Object item : stickerView.getImages()) {
                            if (item.equals(pendingObject)) {
                                ((StickerItem) item).setBitmap(editedImage);
                                ((StickerItem) item).setPath(outputPath);
                                break;
                            }
                        }
                        stickerView.invalidate();
                        outputPath = null;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;

                // The sticker picker returns a list of paths in "StickerpathList", which
                // loadStickers decodes in the background.
                case stickerRequest:
                    try {

                        ArrayList<String> selectedStickerList=data
                                .getStringArrayListExtra("StickerpathList");

                        if (selectedStickerList != null) {

                            loadStickers(selectedStickerList);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // The text-art screen returns one image path in "textimgurl", which is added
                // centred on the view.
                case textArtRequest:
                    try {
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                String imgPath = data.getStringExtra("textimgurl");
                                if (imgPath != null)
                                    addStickerFromPath(imgPath);

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                // Turns the returned content URI into a file path through the MediaStore DATA
                // column. A null intent, missing URI or empty cursor raises an exception, which is
                // caught and printed, and no image is added.
                case REQUEST_OPEN_GALLERY_CAMERA:
                    try {
                        Uri uri = null;
                        if (data != null) {
                            uri = data.getData();
                        }
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
                                null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imgPath = cursor.getString(columnIndex);
                        cursor.close();
                        addImageToCollage(imgPath);

                    } catch (Exception ex) {
                        ex
                                .printStackTrace();
                    }

                    return;

            }
        } else {
            try {
                setResult(RESULT_CANCELED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private final int REQUEST_OPEN_GALLERY_CAMERA = 100;

    /**
     * Opens the library gallery for one image with no camera or sticker tabs; its result comes
     * back to onActivityResult under the given request code with a "path" extra.
     */
    public void openGallery(int requestCode) {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryConstants.EXTRA_TITLE,
                getString(com.today.tour.photo.R.string.choose_an_image));
        intent.putExtra(GalleryConstants.EXTRA_SHOW_CAMERA, false);

        intent.putExtra(GalleryConstants.EXTRA_MULTI_SELECT, false);

        intent.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, false);
        startActivityForResult(intent, requestCode);
    }


    /**
     * First hides or dismisses the drawing panel if there is one, then closes the texture panel or
     * the freehand bar, whichever is shown. Only when neither is shown does the activity finish;
     * the bottom bar is restored only when a panel was closed.
     */
    @Override
    public void onBackPressed() {
        if(drawManager!=null && drawManager.isShowing()){
            colorLayout.setClickable(false);
            colorLayout.removeView(stickerView);
            drawManager.hide();
        } else if(drawManager!=null){
            drawManager.dismiss();
        }
        if (textureLayout.isShown()) {
            textureLayout.setVisibility(View.GONE);
        } else if (freeHandTopBar.isShown()) {
            stickerView.setFreHandDrawMode(false);
            seekBarLayout.setVisibility(View.GONE);
            freeHandTopBar.setVisibility(View.GONE);
        } else {
            if (com.b.a.a.b(getApplication())) {
                com.b.a.a.b();
                StickerActivity.this.finish();
                return;
            }
            super.onBackPressed();
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The ad view follows the activity lifecycle: it is paused, resumed and destroyed together
     * with the activity.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.today.tour.photo.R.id.imageViewTextureDone:
                // The texture panel slides out: its thumbnails are hidden when the animation
                // starts and the panel becomes GONE when it ends, while the bottom bar reappears
                // at once.
                if (textureLayout.isShown()) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                            com.today.tour.photo.R.anim.top_to_bottom_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textureLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            hideViewTree(textureContainer);
                        }

                    });
                    textureLayout.startAnimation(anim);
                    bottomBar.setVisibility(View.VISIBLE);
                    stickerView.setFreHandDrawMode(false);
                }
                break;
            // Opens the sticker picker with this app's button and bar drawables; the chosen paths
            // come back under stickerRequest.
            case com.today.tour.photo.R.id.imageViewSticker:
                Intent intent2 = new Intent(this, StickerCategoryActivity.class);
                intent2.putExtra("back_button", com.today.tour.photo.R.drawable.ic_backarrow);
                intent2.putExtra("done_button", com.today.tour.photo.R.drawable.selector_done_btn_large);
                intent2.putExtra("top_bar", com.today.tour.photo.R.drawable.bg_tab);
               
                startActivityForResult(intent2, stickerRequest);
                
                break;
            case com.today.tour.photo.R.id.imageViewChangeTexture:
                // Opens the texture panel only from the bottom bar; showViewTree undoes the
                // hideViewTree done when the panel last closed.
                if (bottomBar.isShown()) {
                    showViewTree(textureContainer);
                    bottomBar.setVisibility(View.GONE);
                    textureLayout.setVisibility(View.VISIBLE);
                }
                break;

            case com.today.tour.photo.R.id.imageViewBrushSize:
                stickerView.setFreHandDrawMode(true);
                // The size bar toggles between VISIBLE and INVISIBLE, which keeps its space in the
                // layout, unlike the GONE used when freehand mode ends.
                if (seekBarLayout.isShown()) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                } else {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }

                break;
            case com.today.tour.photo.R.id.imageViewColorbtn:
                stickerView.setFreHandDrawMode(true);
                seekBarLayout.setVisibility(View.INVISIBLE);
                secondColorMode=false;
                toggleFreehandDraw();
                break;
          
                
            // Undo and redo also switch freehand mode on and hide the size bar.
            case com.today.tour.photo.R.id.imageViewUndoClick:
                stickerView.setFreHandDrawMode(true);
                stickerView.undo();
                seekBarLayout.setVisibility(View.INVISIBLE);

                break;
            case com.today.tour.photo.R.id.imageViewRedoClick:
                stickerView.setFreHandDrawMode(true);
                stickerView.redo();
                seekBarLayout.setVisibility(View.INVISIBLE);
                break;
            case com.today.tour.photo.R.id.imageViewDoneClick:
                bottomBar.setVisibility(View.VISIBLE);

                stickerView.setFreHandDrawMode(false);
                seekBarLayout.setVisibility(View.GONE);
                if (freeHandTopBar.isShown()) freeHandTopBar.setVisibility(View.GONE);
                break;

            // Swaps the bottom bar and texture panel for the freehand bar, slides it in, and opens
            // the drawing panel through toggleFreehandDraw.
            case com.today.tour.photo.R.id.imgViewDrawFreehand:
                bottomBar.setVisibility(View.GONE);
                textureLayout.setVisibility(View.GONE);
                freeHandTopBar.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        com.today.tour.photo.R.anim.bottom_to_up_anim);
                freeHandTopBar.startAnimation(anim);
                stickerView.setFreHandDrawMode(true);
                toggleFreehandDraw();
                break;

            case com.today.tour.photo.R.id.imgViewSave:
            
                try {

                    // Saving needs a photo in every slot. Freehand mode is switched off
                    // before the view is drawn into the bitmap.
                    if (stickerView.allSlotsFilled()) {
                        stickerView.setFreHandDrawMode(false);
                        Bitmap dest = captureCollage();
                        new ImageSaveTask(this, dest).execute();
                    } else {
                        Toast.makeText(this,
                                getString(com.today.tour.photo.R.string.toast_msg_save_clicked),
                                Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    // Errors thrown while capturing or starting the save task are shown as a
                    // disk-space toast.
                    Toast
                            .makeText(
                                    this,
                                    com.today.tour.photo.R.string.unable_to_save_collage_please_check_disk_space,
                                    Toast.LENGTH_LONG).show();
                }

                break;

            // Launches the text-art screen with this app's drawables and the current texture; the
            // result comes back under textArtRequest.
            case com.today.tour.photo.R.id.imgViewAddText:
                Intent textartIntent = new Intent(this, TextArtLibActivity.class);
                textartIntent.putExtra(TextArtConstants.EXTRA_FULL_SCREEN,false);
                textartIntent.putExtra(TextArtConstants.EXTRA_BACK_BUTTON,com.today.tour.photo.R.drawable.ic_back);
                textartIntent.putExtra(TextArtConstants.EXTRA_DONE_BUTTON,com.today.tour.photo.R.drawable.selector_done_sticker);

                textartIntent.putExtra(TextArtConstants.EXTRA_TAB_SELECTED_BACKGROUND,com.today.tour.photo.R.drawable.tab_selectbackground_selected);
                textartIntent.putExtra(TextArtConstants.EXTRA_TAB_BACKGROUND,com.today.tour.photo.R.drawable.tab_selectbackground_selected);

                textartIntent.putExtra(TextArtConstants.EXTRA_SHOW_ADS,false);
                textartIntent.putExtra(TextArtConstants.EXTRA_TEXTURE,textureResId);
                textartIntent.putExtra(TextArtConstants.EXTRA_SHOW_BORDER,false);
                textartIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB,com.today.tour.photo.R.drawable.thumb_txtart);
                textartIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND,com.today.tour.photo.R.drawable.bg_seekbar1);
                textartIntent.putExtra(TextArtConstants.EXTRA_MAIN_BACKGROUND,com.today.tour.photo.R.drawable.bg_main);
                textartIntent.putExtra(TextArtConstants.EXTRA_FONT_SIZE_BACKGROUND,com.today.tour.photo.R.drawable.bg_fontsize_txtart);

                textartIntent.putExtra(TextArtConstants.EXTRA_INPUT_FIELD_BACKGROUND,com.today.tour.photo.R.drawable.inputtextfield);

                startActivityForResult(textartIntent, textArtRequest);
                break;

            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int frameResId, int buttonNumber) {
        // buttonNumber is 1-based and used later as selectedSlot - 1; the frame id passed in is not used.
        this.selectedSlot = buttonNumber;
        openGallery(REQUEST_OPEN_GALLERY);
    }

    /**
     * Builds a texture overlay of the same size as the frame bitmap, or of the screen size for
     * preset collages. It returns null when a frame collage has no frame bitmap. The texture
     * resource is tiled with REPEAT to fill the area; for example, a 256x256 tile covers a
     * 720x1280 frame about 2.8 times across and 5 times down.
     */
    protected Bitmap createTextureBitmap(int texture) {
        int w = 0;
        int h = 0;
        Bitmap b = null;
        if (!hasPresetImages) {
            b = stickerView.getBitmap();
            if (b == null) {
                return null;
            } else {
                w = b.getWidth();
                h = b.getHeight();
            }
        } else {
            b = null;
            w = screenSize.x;
            h = screenSize.y;
        }
        Rect overlayShape = new Rect(0, 0, w, h);
        // The texture must be a bitmap resource; any other drawable type makes this cast throw
        // ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(texture);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap result = Bitmap.createBitmap(overlayShape.width(), overlayShape.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        bitmapDrawable.setBounds(overlayShape);
        bitmapDrawable.draw(canvas);

        if (!hasPresetImages) {
            // DST_IN keeps the texture only where the frame bitmap is opaque
            Paint clear = new Paint();
            clear.setDither(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(b, null, overlayShape, clear);
        }
        return result;
    }

     /**
      * selectedSlot must be at least 1 and at most the number of rows in the frame's info table.
      */
     private void addImageToCollage(String imgPath) {
        float[][] currentFrameInfo = EffectsConfig.getFrameInfo(frameResId);
        // selectedSlot is the 1-based button number from onButtonClick, hence the -1. Each
        // frame-info row holds centre x, centre y, width and height. For example, cx=360, cy=400,
        // w=200, h=300 gives the rect (260, 250, 460, 550).
        float cx = currentFrameInfo[selectedSlot - 1][0];
        float cy = currentFrameInfo[selectedSlot - 1][1];
        float w = currentFrameInfo[selectedSlot - 1][2];
        float h = currentFrameInfo[selectedSlot - 1][3];

        RectF stickerRect = new RectF(cx - (w / 2.0f), cy - (h / 2.0f), cx + (w / 2.0f),
                cy + (h / 2.0f));
        Bitmap b = BitmapLoader.decodeSampled(this, imgPath, screenSize.x / 2,
                screenSize.y / 2);
        RectF mapPointsRect = mapRectToBitmap(screenSize, stickerRect);
        // Clearing pendingObject means a later change-image or effect result cannot match an item
        // tapped before this slot was filled.
        if (pendingObject != null) {
            pendingObject = null;
        }
        Resources resources = getResources();
        StickerItem item = new StickerItem(b, resources);
        item.setRect(stickerRect);
        item.setPath(imgPath);
        item.setPreset(false);
        stickerView.addItem(item);
        stickerView.updateLastItem(getBaseContext(), mapPointsRect);
        // The slot's button is disabled by its 0-based index, so the slot cannot be filled twice.
        stickerView.disableButton(selectedSlot - 1);
        stickerView.invalidate();
    }

    /**
     * %08X prints the int as eight unsigned hex digits, even for negative colors; Color.RED
     * (0xFFFF0000) becomes "#FFFF0000".
     */
    private String toHexColor(int color) {
        return String.format("#%08X", (0xFFFFFFFF & color));
    }

    /**
     * Inflates one thumbnail per TEXTURES entry and gives it the id index+1000, so the click
     * handler gets the index back by subtracting 1000; for example, id 1002 selects TEXTURES[2].
     */
    private void populateTextures() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int index = 0; index < EffectsConfig.TEXTURES.length; index++) {
            RelativeLayout layout = (RelativeLayout) layoutInflater
                    .inflate(R.style.Base_ThemeOverlay_AppCompat_Dark, null);
            layout.setId(index + 1000);

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    textureResId = EffectsConfig.TEXTURES[view.getId() - 1000];
                    Bitmap texture = createTextureBitmap(textureResId);
                    if (texture != null) {
                        stickerView.setTexture(texture);
                        stickerView.invalidate();
                    } else {
                        Toast.makeText(StickerActivity.this,
                                com.today.tour.photo.R.string.unable_to_set_background_at_this_time,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

            RoundedImageView imgView = (RoundedImageView) layout
                    .findViewById(com.today.tour.photo.R.id.circularImageView);

            imgView.setImageResource(EffectsConfig.TEXTURES[index]);
            textureContainer.addView(layout);
        }
    }

    /**
     * Adds preset photos passed in the "list" extra, decoded at up to 300x300 each; these items
     * cannot be removed and are marked as preset. Any exception returns 0, which closes the
     * activity with a toast; otherwise, including when there is no list, it returns 1.
     */
    class StickerLoaderTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            ArrayList stickerList = (ArrayList) getIntent().getSerializableExtra(
                    "list");
            if (stickerList != null) {
                // Set before any photo is decoded, so later texture changes and effect reloads use
                // preset sizing even if loading fails partway.
                hasPresetImages = true;
                try {
                    int w = 300, h = 300;
                    Resources resources = getResources();
                    Bitmap centerBitmap = null;
                    for (int index = 0; index < stickerList.size(); index++) {
                        if (index < stickerList.size()) {
                            centerBitmap = BitmapLoader.decodeSampled(getBaseContext(),
                                    (String) stickerList.get(index), w, h);
                        } else {
                            centerBitmap = null;
                        }
                        StickerItem sticker = new StickerItem(centerBitmap,
                                resources);
                        sticker.setPath((String) stickerList.get(index));
                        sticker.setRemovable(false);
                        sticker.setPreset(true);
                        stickerView.addItem(sticker);
                        // A null rect is passed, so placement of these preset items is left to
                        // updateLastItem.
                        stickerView.updateLastItem(getBaseContext(),
                                null);

                    }

                } catch (Exception ex) {
                    Log.v("ERROR", ex.toString());
                    return 0;
                }
            }
            return 1;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Runs on the main thread, where it dismisses the loading dialog and either finishes the
         * activity or redraws the view.
         */
        protected void onPostExecute(Integer result) {
            onLoadFinished(result);
        }

        protected void onLoadFinished(Integer result) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (result == 0) {
                Toast.makeText(StickerActivity.this,
                        com.today.tour.photo.R.string.unable_to_create_collage, Toast.LENGTH_SHORT).show();
                StickerActivity.this.finish();
            } else {

                stickerView.invalidate();
            }

        }

    }

    /**
     * The brush's size, alpha, radius, blur and style are copied into drawSettings, which the next
     * DrawOnPhotoManager receives. colorLayout must already have been set by toggleFreehandDraw.
     */
    @Override
    public void onBrushSelected(Object drawing) {
        if (drawing != null) {
            stickerView.setDrawingObject(drawing);
            drawingObject = (Brush) drawing;
            savedSize = drawingObject.getSize();
            savedAlpha = drawingObject.getAlpha();
            savedRadius = drawingObject.getSize();
            savedBlur = drawingObject.getSoftness();
            savedStyle = drawingObject.getStyle();

            drawSettings = new BrushSettings();
            drawSettings.setSize(savedSize);
            drawSettings.setAlpha(savedAlpha);
            drawSettings.setSize(savedRadius);
            drawSettings.setSoftness(savedBlur);
            drawSettings.setStyle(savedStyle);

        }
        // This runs even when drawing is null; colorLayout must not be null here.
        colorLayout.setClickable(false);
    }

    /**
     * A null tap is ignored. Text-art items get the delete prompt and every other item gets the
     * change/filter dialog; the tapped item is kept in pendingObject for whichever result follows.
     */
    @Override
    public void onItemTap(Object item, TouchState state) {
        if (item != null) {
            pendingObject = item;
            if (pendingObject instanceof TextArtItem) {
                showTextOptionsDialog(pendingObject, state);
            } else {
                showImageOptionsDialog(pendingObject, state);
            }
        }

    }

	
    /**
     * A new DrawOnPhotoManager is built unless the current one is showing, which this call then
     * hides. colorLayout is looked up only when the panel is shown, and color changes are written
     * to the theme color.
     */
    public void toggleFreehandDraw() {
        if (drawManager == null || !drawManager.isShowing()) drawManager = new DrawOnPhotoManager(this,
                ThemeHelper.getColor(this), true, new DrawOnPhotoManager.OnColorChangedListener() {

            @Override
            public void onCancel(DrawOnPhotoManager manager) {

            }

            @Override
            public void onColorChanged(DrawOnPhotoManager manager, int color) {
                ThemeHelper.setColor(StickerActivity.this,color);
            }
        }, this,drawSettings);
        
        // Hiding also takes stickerView out of colorLayout, the same step onBackPressed takes when
        // it hides a showing panel.
        if(drawManager.isShowing()) {
            colorLayout.removeView(stickerView);
            drawManager.hide();
        }else{
            // colorLayout is emptied and then holds only the panel's view. It stays null until
            // this branch first runs, but onBackPressed reads it only when drawManager is showing.
            colorView = drawManager.getView();
            colorLayout = (RelativeLayout) findViewById(com.today.tour.photo.R.id.colorRelative);
            colorLayout.setClickable(true);
            colorLayout.removeAllViews();
            colorLayout.addView(colorView);

            drawManager.show();

        }
    }
	
}
