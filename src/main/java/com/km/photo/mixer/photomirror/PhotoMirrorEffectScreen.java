/*
 * Edits a photo on a MirrorView with mirror reflections, optional 3D frame masks filled with a
 * tiled texture, free-hand drawing, and text or sticker images brought back from other screens,
 * then hands the final bitmap to ImageSaveTask. onCreate loads the banner ad and calls initViews,
 * which waits for layout, scales the static sourceBitmap to the screen and gives it to the view.
 * Toolbar handlers switch menus and the view's draw and mirror flags. Choosing a mirror option
 * stores its drawable id in mirrorType and runs MirrorTask, which maps the id to a two- or
 * four-mirror type and then applies or clears the mask and texture according to threeDSelected.
 * The fields mirrorType, threeDSelected, twoMirrorType, fourMirrorType and selectedTexture carry
 * state between these handlers and the task.
 */
package com.km.photo.mixer.photomirror;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ads.manager.AdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.freecollage.bean.OnItemSelectedListener;
import com.km.photo.mixer.freecollage.bean.RoundedImageView;
import com.km.photo.mixer.filmstrips.PointLayout;
import com.km.photo.mixer.filmstrips.ShapeItem;
import com.km.photo.mixer.freecollage.fonts.FontLoader;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.ui.MirrorOptionsHelper;
import com.km.photo.mixer.util.BitmapScaler;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.today.tour.photo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Listens for brushes from the colour picker, for taps on mirror option icons and for taps on
 * objects placed on the MirrorView.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class PhotoMirrorEffectScreen extends Activity
        implements BrushListener, OnItemSelectedListener, MirrorView.OnTapListener {
    /**
     * Static so the launching screen can fill it before start; initViews replaces it with a copy
     * scaled to the screen, and the final back press recycles it and sets it to null.
     */
    public static Bitmap sourceBitmap;
    AdView adView = null;
    /**
     * A drawable id from EffectsConfig.TEXTURES; it sets the fill of 3D frame masks and is also
     * sent to the text art screen as its background.
     */
    int selectedTexture;
    private ImageView plainMirrorButton;
    private ImageView threeDMirrorButton;
    private ImageView textButton;
    private ImageView stickerButton;
    private View mirrorMenuLayout;
    private LinearLayout bottomLayout;
    private View freeHandTopBar;
    private LinearLayout textureOptionsLayout;
    private LinearLayout textureContainer;
    private LinearLayout textureLayout;
    private LinearLayout seekBarLayout;
    private SeekBar brushSizeSeekBar;
    private MirrorView mirrorView;
    /**
     * Drawable id of the last chosen option: m1 to m8 pick a mirror layout, and frame_1 to frame_6
     * are decoded as the mask bitmap while 3D mode is on.
     */
    private int mirrorType = R.drawable.m1;
    /**
     * True while the 3D menu is open; MirrorTask.onPostExecute reads it to decide whether to apply
     * a mask and texture or clear both.
     */
    private boolean threeDSelected;
    private RelativeLayout drawingLayout;
    private Bitmap maskBitmap;
    private Intent launchIntent;
    /**
     * Width and height follow the current orientation and are the bounds the source bitmap is
     * fitted into.
     */
    private int screenWidth;
    private int screenHeight;
    private ProgressDialog savingDialog;
    private View textureButton;
    private Point screenSize;
    private ArrayList<String> fontNames;
    private HashMap<String, String> fontPaths;
    private String[] fontNameArray, fontPathArray;
    private ProgressDialog progressDialog;
    /**
     * Read from the default preferences under "color_1" when drawing starts; the default -1 is
     * opaque white as an ARGB int.
     */
    private int drawColor;
    private Brush brush;
    /**
     * Stays null until the first brush is chosen; each new DrawOnPhotoManager is built from it so
     * the picker reopens with the last brush settings.
     */
    private BrushSettings brushParams;
    private RelativeLayout colorLayout;
    private int brushAlpha;
    private int brushColor;
    private int brushSize;
    private int brushStyle;
    private int brushValue5;
    private View colorView;
    /**
     * Created by toggleColorPicker; onBackPressed hides or dismisses it.
     */
    public DrawOnPhotoManager drawManager;
    /**
     * After MirrorTask handles an m option, exactly one of these two is non-null; frame options
     * reuse whichever one is set. The start state is a left mirror with no four-mirror type.
     */
    TwoMirrorEffect.Type twoMirrorType = TwoMirrorEffect.Type.LEFT_MIRROR;
    FourMirrorEffect.Type fourMirrorType = null;


    /**
     * Tries Display.getSize and, where that method is missing at run time (NoSuchMethodError),
     * falls back to the older getWidth and getHeight.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError nsme) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    /**
     * Takes the longer metric side as width in landscape and the shorter in portrait, whichever
     * way the metrics are reported. For metrics of 1080 by 1920, portrait gives width 1080 and
     * height 1920, and landscape gives 1920 by 1080.
     */
    private void updateScreenDimensions(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * ImageSaveTask does the save as an AsyncTask, so this returns at once.
     */
    private void saveImage(Bitmap result) {
        new ImageSaveTask(PhotoMirrorEffectScreen.this, result).execute();
    }

    /**
     * Adds the text art image returned from the text screen. Both view modes are switched off
     * first. The file is decoded at full size on the UI thread, and a failed decode adds nothing.
     */
    private void addImageFromPath(String path) {
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(false);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            ShapeItem stickerImage = new ShapeItem(bitmap, PhotoMirrorEffectScreen.this.getResources());
            mirrorView.addImage(stickerImage);
            // The image is centred across and its top sits a third of the way down, less a third
            // of its height; for a 900 by 1200 view and a 300 by 300 image this gives {300, 300}.
            int[] screenXY = {(mirrorView.getWidth() / 2) - (bitmap.getWidth() / 2), (mirrorView.getHeight() / 3) - (bitmap.getHeight() / 3)};
            mirrorView.placeImage(PhotoMirrorEffectScreen.this, true, screenXY);
            mirrorView.invalidate();
        }
    }

    /**
     * Decodes each sticker in doInBackground and skips any path that yields no bitmap; adding and
     * placing it on the view run on the UI thread. The view is invalidated in onPostExecute. A null
     * list just shows and then dismisses the dialog.
     */
    private void addStickersFromPaths(ArrayList<String> paths) {

        // The dialog lives in a field so onPostExecute can dismiss it after every sticker has been
        // handled.
        progressDialog = new ProgressDialog(PhotoMirrorEffectScreen.this);
        progressDialog.setTitle("Please wait!");
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void result) {
                if (progressDialog != null) progressDialog.dismiss();
                mirrorView.invalidate();
                super.onPostExecute(result);
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (paths != null) {
                    for (int i = 0; i < paths.size(); i++) {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(paths.get(i));    // Load the sticker image from its path
                        if (bitmap != null) {
                            final ShapeItem stickerImage = new ShapeItem(bitmap, PhotoMirrorEffectScreen.this.getResources());
                            // The view is changed only on the main thread. These posts are queued
                            // before doInBackground returns, so they reach the main thread ahead
                            // of the invalidate in onPostExecute.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mirrorView.addImage(stickerImage);
                                    int[] screenXY = {(mirrorView.getWidth() / 2) - (bitmap.getWidth() / 2), (mirrorView.getHeight() / 3) - (bitmap.getHeight() / 3)};
                                    mirrorView.placeImage(PhotoMirrorEffectScreen.this, true, screenXY);
                                }
                            });
                        }
                    }
                }
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * Fills the texture strip with one tile per entry of EffectsConfig.TEXTURES and picks a random
     * starting texture.
     */
    private void setupTextureList() {
        Random random = new Random();
        // nextInt(11) gives 0 to 10, so the start texture is one of the first eleven entries, and
        // the array must hold at least eleven.
        selectedTexture = EffectsConfig.TEXTURES[random.nextInt(11)];
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < EffectsConfig.TEXTURES.length; i++) {
            RelativeLayout rl = (RelativeLayout) inflater.inflate(com.facebook.R.style.Base_ThemeOverlay_AppCompat_Dark, null);
            // The id encodes the array index so the shared click handler can map back: a tile with
            // id 1003 selects TEXTURES[3].
            rl.setId(1000 + i);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTexture = EffectsConfig.TEXTURES[v.getId() - 1000];
                    // createTextureBitmap returns null when the view has no mask, as in plain
                    // mirror mode, so a tapped tile then only shows the toast.
                    Bitmap bitmapTexture = createTextureBitmap(selectedTexture);
                    if (bitmapTexture != null) {
                        mirrorView.setTexture(bitmapTexture);
                        mirrorView.invalidate();
                    } else {
                        Toast.makeText(PhotoMirrorEffectScreen.this, R.string.unable_to_set_background_at_this_time, Toast.LENGTH_LONG).show();
                    }
                }
            });
            RoundedImageView ciw = (RoundedImageView) rl.findViewById(R.id.circularImageView);
            ciw.setImageResource(EffectsConfig.TEXTURES[i]);
            textureContainer.addView(rl);
        }
    }

    /**
     * Binds the views and sets their first state. mirrorView and the screen size must be ready
     * before the layout listeners below fire, since the listeners use both.
     */
    private void initViews() {
        drawingLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
        plainMirrorButton = (ImageView) findViewById(R.id.imagrView_PlainMirror);
        threeDMirrorButton = (ImageView) findViewById(R.id.imagrView_3DMirror);
        textButton = (ImageView) findViewById(R.id.imagrView_Text);
        stickerButton = (ImageView) findViewById(R.id.imagrView_Stickers);
        textureOptionsLayout = (LinearLayout) findViewById(R.id.linearLayoutForMirrorTexture);
        textureContainer = (LinearLayout) findViewById(R.id.containerTexturePhotoMirror);
        textureOptionsLayout.setVisibility(View.GONE);
        textureButton = findViewById(R.id.imageview_photomirrorTexture);
        textureButton.setVisibility(View.GONE);
        savingDialog = new ProgressDialog(PhotoMirrorEffectScreen.this);
        savingDialog.setMessage(getString(R.string.saving_image));
        savingDialog.setCancelable(false);
        launchIntent = getIntent();
        updateScreenDimensions(getResources());
        mirrorMenuLayout = findViewById(R.id.mirrorEffectMenuLayout);
        seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
        MirrorSettings.setValue(getBaseContext(), String.valueOf(80));
        mirrorView = (MirrorView) findViewById(R.id.mirrorView);

        // A one-shot listener that removes itself, so the default brush is set once after the
        // first layout: theme draw colour, size 15, default style and alpha 255, the alpha of
        // Color.RED.
        drawingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                drawingLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);

                BrushF defaultBrush = new BrushF();
                defaultBrush.setColor(ThemeHelper.getDrawColor(PhotoMirrorEffectScreen.this));
                defaultBrush.setSize(15.0F);
                defaultBrush.setStyle(BrushStyles.STYLE_DEFAULT);
                defaultBrush.setAlpha(Color.alpha(Color.RED));
                mirrorView.setDrawingObject(defaultBrush);
                mirrorView.invalidate();

            }
        });


        mirrorView.setOnTapListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        freeHandTopBar = findViewById(R.id.layouttopBarFreeHand);
        textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = getScreenSize(display);
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        // Also one-shot. It runs once the view is laid out, fits the static source bitmap into the
        // screen bounds rather than the view's own size, and gives it to the view with a left
        // mirror.
        mirrorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("Inside", "View Tree Observer");
                mirrorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = screenWidth;
                int h = screenHeight;
                sourceBitmap = BitmapScaler.scale(sourceBitmap, w, h, BitmapScaler.ScaleMode.FIT);
                if (sourceBitmap != null) {

                    mirrorView.setImage(sourceBitmap);

                    mirrorView.setTwoMirrorType(TwoMirrorEffect.Type.LEFT_MIRROR);
                    // MirrorEffectTask runs only when MirrorAssets holds an effect bitmap;
                    // onDestroy recycles that bitmap and sets it to null.
                    if (MirrorAssets.effectBitmap != null) {
                        new MirrorEffectTask(mirrorView, PhotoMirrorEffectScreen.this, Direction.LEFT, 204, EffectMode.NORMAL).execute("");
                    }
                } else {
                    Toast.makeText(PhotoMirrorEffectScreen.this, R.string.unable_to_load_bitmap, Toast.LENGTH_SHORT).show();
                    finish();

                }
            }
        });
        // The progress is set before the listener is attached, so the starting value of 10 never
        // reaches the view through onProgressChanged.
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_brushsize);
        brushSizeSeekBar.setMax(50);
        brushSizeSeekBar.setProgress(10);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int brushSize;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int selectedSize, boolean fromUser) {
                // With max 50 and the floor below, sizes passed to the view run from 10 to 50;
                // progress 4 sends 10 and progress 37 sends 37.
                brushSize = clampBrushSize(selectedSize);
                mirrorView.setBrushSize(brushSize);
            }

            // Brush size never goes below 10.
            private int clampBrushSize(int progress) {
                if (progress < 10) progress = 10;

                return progress;
            }

        });


        // The option strip starts with the plain mirror icons, matching the m1 default of
        // mirrorType.
        MirrorOptionsHelper.addOptions(PhotoMirrorEffectScreen.this, textureLayout, PhotoMirrorEffectScreen.this, MirrorAssets.plainMirrorIcons);
        initFonts();
    }

    /**
     * Inits the fonts.
     */
    private void initFonts() {
        // Builds a sorted list of font names that have a path.
        fontNames = new ArrayList<>();
        fontPaths = new HashMap<>();

        // The map from FontLoader.getFonts replaces the empty one just made. The names and paths
        // from resources are paired by index into it, so font_path needs at least as many entries
        // as font_names, and a resource name overrides an entry with the same key.
        fontPaths = FontLoader.getFonts();
        fontNameArray = this.getResources().getStringArray(R.array.font_names);
        fontPathArray = this.getResources().getStringArray(R.array.font_path);
        for (int i = 0; i < fontNameArray.length; i++) {
            fontPaths.put(fontNameArray[i], fontPathArray[i]);
        }

        // Only keys with a non-empty path are listed, then sorted alphabetically.
        for (String key : fontPaths.keySet()) {
            if (!TextUtils.isEmpty(fontPaths.get(key))) {
                fontNames.add(key);
            }
        }

        Collections.sort(fontNames);
    }

    /**
     * Returns a texture the size of the view's current mask, or null when there is no mask. The
     * resource must be a bitmap drawable, because it is cast to BitmapDrawable and tiled with
     * REPEAT in both directions to cover the whole rectangle.
     */
    protected Bitmap createTextureBitmap(int background) {
        final Bitmap mask = mirrorView.getMaskBitmap();
        if (mask == null) {
            return null;
        }
        final int bitmapWidth = mask.getWidth();
        final int bitmapHeight = mask.getHeight();


        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(background);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        Bitmap texture = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(texture);
        bitmapDrawable.setBounds(rect);
        bitmapDrawable.draw(canvas);

        /*
         * Keep the tiled texture only where the mask image is opaque.
         */
        if (mask != null) {
            Paint paint = new Paint();
            paint.setDither(true);

            // DST_IN multiplies each texture pixel's alpha by the mask alpha at that point: mask
            // alpha 0 clears the pixel, 255 keeps it as it is, and 128 leaves it about half
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, null, rect, paint);
        }
        return texture;
    }

    public void toggleColorPicker() {
        // A new manager is built unless the last one is showing (that one is hidden). It starts from
        // the saved draw colour and the last brush params, and a chosen colour is saved through ThemeHelper.
        if (drawManager == null || !drawManager.isShowing()) drawManager = new DrawOnPhotoManager(this, ThemeHelper.getDrawColor(this), true,
                new DrawOnPhotoManager.OnColorChangedListener() {
                    @Override
                    public void onCancel(DrawOnPhotoManager drawOnPhotoManager) {
                    }

                    @Override
                    public void onColorChanged(DrawOnPhotoManager drawOnPhotoManager, int color) {
                        ThemeHelper.saveDrawColor(PhotoMirrorEffectScreen.this, color);
                    }
                }, this, this.brushParams);

        // colorLayout is assigned only on the show path, so hiding relies on an earlier show
        // having set it. While shown, the container is clickable so it takes taps itself.
        if (drawManager.isShowing()) {
            this.colorLayout.removeView(colorView);
            drawManager.hide();

        } else {

            this.colorView = drawManager.getView();
            this.colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            this.colorLayout.setClickable(true);
            this.colorLayout.addView(colorView);

            drawManager.show();
        }

    }

    @Override
    public void onBrushSelected(Object brush) {
        if (brush != null) {
            mirrorView.setDrawingObject(brush);
            this.brush = (Brush) brush;
            this.brushAlpha = this.brush.getAlpha();
            this.brushColor = this.brush.getColor();
            this.brushSize = (int) this.brush.getSize();
            this.brushStyle = this.brush.getStyle();
            this.brushValue5 = this.brush.getStyle();
            this.brushParams = new BrushSettings();
            this.brushParams.setAlpha(brushAlpha);
            this.brushParams.setColor(brushColor);
            this.brushParams.setSize(brushSize);
            this.brushParams.setStyle(brushStyle);
            this.brushParams.setStyle(brushValue5);


        }
        this.colorLayout.setClickable(false);
    }

    /**
     * Only ShapeItem and LayerItem values get option items, and choosing the first item removes
     * the object. Any other non-null value shows a dialog with a title only, and a null value
     * shows nothing.
     */
    @Override
    public void onTap(final Object value, TouchController.TapType type) {
        if (value != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PhotoMirrorEffectScreen.this);
            builder.setTitle(R.string.choose_your_option);
            if (value instanceof ShapeItem) {
                builder.setItems(getResources().getStringArray(com.facebook.R.bool.abc_action_bar_embed_tabs), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first option acts; any other choice closes the dialog and
                        // changes nothing.
                        if (which == 0) {
                            mirrorView.removeObject(value);
                            if (value instanceof PointLayout) {
                                mirrorView.invalidate();
                            }
                        }
                    }
                });
            } else if (value instanceof LayerItem) {
                builder.setItems(getResources().getStringArray(com.facebook.R.bool.abc_action_bar_embed_tabs), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            mirrorView.removeObject(value);
                            if (value instanceof LayerItem) {
                                mirrorView.invalidate();
                            }
                        }
                    }
                });
            }
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Clears the mask and sets a left mirror on the view but does not redraw, and it leaves
     * twoMirrorType unchanged, so later frame choices in MirrorTask still use the stored type.
     */
    public void applyDefaultReflection(View view) {

        mirrorView.setMaskBitmap(null);
        mirrorView.setTwoMirrorType(TwoMirrorEffect.Type.LEFT_MIRROR);


    }

    @Override
    public void onItemSelected(int id) {

        mirrorType = id;
        new MirrorTask(PhotoMirrorEffectScreen.this).execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from the text art screen and returns one image
        // path. Request 1 comes from the sticker picker and returns a list of paths.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                case 0:
                    String image_path = data.getStringExtra("textimgurl");
                    if (image_path != null) {
                        addImageFromPath(image_path);
                    }
                    break;
                case 1:
                    ArrayList<String> paths = data.getStringArrayListExtra("StickerpathList");
                    if (paths != null) {
                        // A result with no path list adds nothing, so no loading dialog is shown.
                        addStickersFromPaths(paths);
                    }
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (drawManager != null && drawManager.isShowing()) {
            this.colorLayout.setClickable(false);
            this.colorLayout.removeView(colorView);
            drawManager.hide();

        } else if (drawManager != null) {

            drawManager.dismiss();
        }

        if (mirrorMenuLayout.isShown()) {
            mirrorMenuLayout.setVisibility(View.GONE);
            textureOptionsLayout.setVisibility(View.GONE);
            plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
            threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
            findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        } else if (freeHandTopBar.isShown()) {
            freeHandTopBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            // Recycling the static bitmap and setting it to null means the next launch must supply
            // a new source.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (AdHelper.isAdAvailable(getApplication())) {
                AdHelper.showAd();
            }
            super.onBackPressed();
        }
    }

    /**
     * Shared click handler for the free-hand and save buttons in the layout, picked by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewDoneClick:

                // Done leaves draw mode and brings back the bottom bar in place of the free-hand
                // bar.
                bottomLayout.setVisibility(View.VISIBLE);
                mirrorView.setFreHandDrawMode(false);
                seekBarLayout.setVisibility(View.GONE);
                if (freeHandTopBar.isShown())
                    freeHandTopBar.setVisibility(View.GONE);
                break;

            // Undo and redo switch draw mode back on first, then step the view's history.
            case R.id.imageViewUndoClick:
                mirrorView.setFreHandDrawMode(true);
                mirrorView.undo();
                seekBarLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageViewRedoClick:
                mirrorView.setFreHandDrawMode(true);
                mirrorView.redo();
                seekBarLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageViewBrushSize:
                mirrorView.setFreHandDrawMode(true);
                // The seekbar toggles between VISIBLE and INVISIBLE, so it keeps its space in the
                // layout while hidden.
                if (seekBarLayout.isShown()) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                } else {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageViewTextureNone:
                mirrorView.setTexture(null);
                mirrorView.invalidate();
                break;
            case R.id.imageViewColorbtn:
                mirrorView.setFreHandDrawMode(true);
                seekBarLayout.setVisibility(View.INVISIBLE);
                toggleColorPicker();
                break;
            case R.id.imageview_photomirrorsave:

                // The composed bitmap from the view is what gets saved.
                Bitmap bitmapToSave = mirrorView.getFinalBitmap();
                saveImage(bitmapToSave);

                break;

            // Opens the texture strip with a slide animation and hides the save and texture
            // buttons until onClickDone.
            case R.id.imageview_photomirrorTexture:
                textureButton.setVisibility(View.GONE);
                findViewById(R.id.imageview_photomirrorsave).setVisibility(View.GONE);
                textureOptionsLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim_new));
                textureOptionsLayout.setVisibility(View.VISIBLE);
                break;
        }


    }

    public void saveMirrorImage(View view) {
    }

    /**
     * A toggle. A second tap while the 3D menu is open closes it. Otherwise it loads the 3D icons,
     * sets frame_1 and runs MirrorTask; threeDSelected is set before the task, so onPostExecute
     * decodes frame_1 as the mask and fills it with the selected texture.
     */
    public void onClick3DMirrors(View view) {
        textButton.setImageResource(R.drawable.btn_text_normal);
        plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
        stickerButton.setImageResource(R.drawable.btn_stickers_normal);
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        if (mirrorMenuLayout.isShown() && threeDSelected) {
            textureButton.setVisibility(View.GONE);
            textureOptionsLayout.setVisibility(View.GONE);
            mirrorMenuLayout.setVisibility(View.GONE);
            threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
            threeDSelected = false;

        } else {
            textureButton.setVisibility(View.VISIBLE);
            mirrorMenuLayout.setVisibility(View.VISIBLE);
            threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_selected);
            threeDSelected = true;
            MirrorOptionsHelper.addOptions(PhotoMirrorEffectScreen.this, textureLayout, PhotoMirrorEffectScreen.this, MirrorAssets.threeDMirrorIcons);
            mirrorType = R.drawable.frame_1;
            new MirrorTask(PhotoMirrorEffectScreen.this).execute();
        }
    }

    /**
     * Closes the texture strip with the reverse animation and restores the texture and save
     * buttons.
     */
    public void onClickDone(View view) {
        textureButton.setVisibility(View.VISIBLE);
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        textureOptionsLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim_new));
        textureOptionsLayout.setVisibility(View.GONE);
    }

    /**
     * A toggle for the plain mirror menu. Opening it runs MirrorTask with the current mirrorType
     * and threeDSelected false, so the mask and texture are cleared. If mirrorType still holds a
     * frame id from 3D mode, the frame branch reapplies the stored mirror type.
     */
    public void onClickMirrors(View view) {
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        textButton.setImageResource(R.drawable.btn_text_normal);
        threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
        stickerButton.setImageResource(R.drawable.btn_stickers_normal);
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        textureButton.setVisibility(View.GONE);
        textureOptionsLayout.setVisibility(View.GONE);
        if (mirrorMenuLayout.isShown() && !threeDSelected) {
            mirrorMenuLayout.setVisibility(View.GONE);
            plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
            threeDSelected = false;
        } else {

            mirrorMenuLayout.setVisibility(View.VISIBLE);
            plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_selected);
            threeDSelected = false;
            MirrorOptionsHelper.addOptions(PhotoMirrorEffectScreen.this, textureLayout, PhotoMirrorEffectScreen.this, MirrorAssets.plainMirrorIcons);
            new MirrorTask(PhotoMirrorEffectScreen.this).execute();
        }
    }

    /**
     * Turns off the view's modes and opens the sticker picker with request code 1; its path list
     * returns through onActivityResult.
     */
    public void onClickStickers(View view) {
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        textureButton.setVisibility(View.GONE);
        textureOptionsLayout.setVisibility(View.GONE);
        threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
        plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
        textButton.setImageResource(R.drawable.btn_text_normal);
        stickerButton.setImageResource(R.drawable.btn_stickers_selected);
        threeDSelected = false;
        mirrorMenuLayout.setVisibility(View.GONE);
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(false);
        Intent stickerIntent = new Intent(PhotoMirrorEffectScreen.this, StickerCategoryActivity.class);
        stickerIntent.putExtra("back_button", R.drawable.ic_backarrow);
        stickerIntent.putExtra("done_button", R.drawable.selector_done_btn_large);
        stickerIntent.putExtra("top_bar", R.drawable.bg_tab);
        startActivityForResult(stickerIntent, 1);
    }

    /**
     * Enters free-hand drawing: the saved colour goes to the view, the bottom bar makes way for
     * the free-hand top bar, and the colour picker opens.
     */
    public void onClickDraw(View view) {
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        textureButton.setVisibility(View.GONE);
        textureOptionsLayout.setVisibility(View.GONE);
        threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
        plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
        textButton.setImageResource(R.drawable.btn_text_normal);
        stickerButton.setImageResource(R.drawable.btn_stickers_normal);
        threeDSelected = false;

        mirrorMenuLayout.setVisibility(View.GONE);
        drawColor = PreferenceManager.getDefaultSharedPreferences(PhotoMirrorEffectScreen.this).getInt("color_1", -1);
        mirrorView.setDrawColor(drawColor);
        mirrorView.setFreHandDrawMode(true);
        mirrorView.setMirrorMode(false);
        bottomLayout.setVisibility(View.GONE);
        freeHandTopBar.setVisibility(View.VISIBLE);
        Animation freeHandDrawLayoutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_to_up_anim);
        freeHandTopBar.startAnimation(freeHandDrawLayoutAnim);

        toggleColorPicker();
    }

    /**
     * Opens the text art screen with request code 0 and the current texture as its background; the
     * rendered image path returns through onActivityResult.
     */
    public void onClickText(View view) {
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        textureButton.setVisibility(View.GONE);
        textureOptionsLayout.setVisibility(View.GONE);
        threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
        plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
        textButton.setImageResource(R.drawable.btn_text_selected);
        stickerButton.setImageResource(R.drawable.btn_stickers_normal);
        threeDSelected = false;
        mirrorMenuLayout.setVisibility(View.GONE);
        Intent txtArtLibIntent = new Intent(PhotoMirrorEffectScreen.this, TextArtLibActivity.class);
        txtArtLibIntent.putExtra(TextArtConstants.IS_CAMERA_TOOL, false);
        txtArtLibIntent.putExtra(TextArtConstants.BACK_BUTTON_DRAWABLE, R.drawable.ic_back);
        txtArtLibIntent.putExtra(TextArtConstants.DONE_BUTTON_DRAWABLE, R.drawable.selector_done_sticker);
        txtArtLibIntent.putExtra(TextArtConstants.SELECTED_TAB_INDICATOR, R.drawable.tab_selectbackground_selected);
        txtArtLibIntent.putExtra(TextArtConstants.NORMAL_TAB_INDICATOR, R.drawable.tab_selectbackground_selected);
        txtArtLibIntent.putExtra(TextArtConstants.SHOW_CUSTOM_FONT_DOWNLOAD_DIALOG, false);
        txtArtLibIntent.putExtra(TextArtConstants.BACKGROUND_TEXTURE, selectedTexture);
        txtArtLibIntent.putExtra(TextArtConstants.BOLD_FONT_STYLE, false);
        txtArtLibIntent.putExtra(TextArtConstants.CUSTOMFONTS_TAB_THUMB, R.drawable.thumb_txtart);
        txtArtLibIntent.putExtra(TextArtConstants.SEEKBAR_COLOR_WHEEL, R.drawable.bg_seekbar1);
        txtArtLibIntent.putExtra(TextArtConstants.RIGHT_WHEEL_HOLDER, R.drawable.bg_main);
        txtArtLibIntent.putExtra(TextArtConstants.ENABLE_DISABLE_NEON_EFFECT, R.drawable.bg_fontsize_txtart);
        txtArtLibIntent.putExtra(TextArtConstants.INPUT_TEXT_BG, R.drawable.inputtextfield);
        startActivityForResult(txtArtLibIntent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initViews must run before setupTextureList because it finds the texture container the
        // tiles are added to.
        super.onCreate(savedInstanceState);

        setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Small);

        adView = (AdView) findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        initViews();
        setupTextureList();

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }

    }

    @Override
    protected void onDestroy() {

        if (MirrorAssets.effectBitmap != null) {
            MirrorAssets.effectBitmap.recycle();
            MirrorAssets.effectBitmap = null;
        }
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(adView!=null) {
            adView.resume();
        }
    }
    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Applies mirrorType to the view. The work in doInBackground is only posted to the UI thread,
     * and the result bitmap is always null. The loading dialog cannot be cancelled and stays up
     * until onPostExecute.
     */
    public class MirrorTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private ProgressDialog loadingDialog;

        public MirrorTask(Context ctx) {
            loadingDialog = new ProgressDialog(ctx);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... arg0) {
            runOnUiThread(
                    new Runnable() {

                        @Override
                        public void run() {

                            // m1 to m4 set left, right, bottom and top two-way mirrors, and m5 and
                            // m8 set the default and inverted four-way mirrors. Each one clears
                            // the other field, and any other id leaves the view as it was.
                            if (mirrorType == R.drawable.m1) {
                                mirrorView.setTwoMirrorType(TwoMirrorEffect.Type.LEFT_MIRROR);
                                twoMirrorType = TwoMirrorEffect.Type.LEFT_MIRROR;
                                fourMirrorType = null;
                            } else if (mirrorType == R.drawable.m2) {
                                mirrorView.setTwoMirrorType(TwoMirrorEffect.Type.RIGHT_MIRROR);

                                twoMirrorType = TwoMirrorEffect.Type.RIGHT_MIRROR;
                                fourMirrorType = null;
                            } else if (mirrorType == R.drawable.m3) {
                                mirrorView.setTwoMirrorType(TwoMirrorEffect.Type.BOTTOM_MIRROR);

                                twoMirrorType = TwoMirrorEffect.Type.BOTTOM_MIRROR;
                                fourMirrorType = null;
                            } else if (mirrorType == R.drawable.m4) {

                                mirrorView.setTwoMirrorType(TwoMirrorEffect.Type.TOP_MIRROR);

                                twoMirrorType = TwoMirrorEffect.Type.TOP_MIRROR;
                                fourMirrorType = null;
                            } else if (mirrorType == R.drawable.m5) {

                                mirrorView.setFourMirrorType(FourMirrorEffect.Type.FOUR_MIRROR_DEFAULT);
                                fourMirrorType = FourMirrorEffect.Type.FOUR_MIRROR_DEFAULT;
                                twoMirrorType = null;
                            } else if (mirrorType == R.drawable.m8) {

                                mirrorView.setFourMirrorType(FourMirrorEffect.Type.FOUR_MIRROR_INVERTED);
                                fourMirrorType = FourMirrorEffect.Type.FOUR_MIRROR_INVERTED;
                                twoMirrorType = null;
                            } else if (mirrorType == R.drawable.frame_1) {

                                // Frames keep the last chosen mirror type.
                                if (twoMirrorType != null) {
                                    mirrorView.setTwoMirrorType(twoMirrorType);
                                } else {

                                    mirrorView.setFourMirrorType(fourMirrorType);
                                }

                            } else if (mirrorType == R.drawable.frame_2) {

                                if (twoMirrorType != null) {
                                    mirrorView.setTwoMirrorType(twoMirrorType);
                                } else {

                                    mirrorView.setFourMirrorType(fourMirrorType);
                                }

                            } else if (mirrorType == R.drawable.frame_3) {

                                if (twoMirrorType != null) {
                                    mirrorView.setTwoMirrorType(twoMirrorType);
                                } else {

                                    mirrorView.setFourMirrorType(fourMirrorType);
                                }

                            } else if (mirrorType == R.drawable.frame_4) {

                                if (twoMirrorType != null) {
                                    mirrorView.setTwoMirrorType(twoMirrorType);
                                } else {

                                    mirrorView.setFourMirrorType(fourMirrorType);
                                }

                            } else if (mirrorType == R.drawable.frame_5) {
                                if (twoMirrorType != null) {
                                    mirrorView.setTwoMirrorType(twoMirrorType);
                                } else {

                                    mirrorView.setFourMirrorType(fourMirrorType);
                                }

                            } else if (mirrorType == R.drawable.frame_6) {

                                if (twoMirrorType != null) {
                                    mirrorView.setTwoMirrorType(twoMirrorType);
                                } else {

                                    mirrorView.setFourMirrorType(fourMirrorType);
                                }

                            }
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // In 3D mode mirrorType is taken as a frame resource and decoded as the mask, and the
            // texture is then built to fit it; a null texture leaves the view's current texture in
            // place. The mirror-type runnable was posted before this runs, so the type is set
            // before the mask.
            if (threeDSelected) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), mirrorType);
                mirrorView.setMaskBitmap(maskBitmap);
                Bitmap bitmapTexture = createTextureBitmap(selectedTexture);
                if (bitmapTexture != null) {
                    mirrorView.setTexture(bitmapTexture);
                }
            } else {
                maskBitmap = null;
                mirrorView.setTexture(null);
                mirrorView.setMaskBitmap(maskBitmap);
            }
            mirrorView.invalidate();

            // The dialog is dismissed only after the mask and texture are set and a redraw is
            // requested.
            loadingDialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
