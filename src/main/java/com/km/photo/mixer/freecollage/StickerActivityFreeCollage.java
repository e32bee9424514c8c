/*
 * Runs a free-form collage editor. Photos, stickers, text images and freehand strokes are layered
 * on a StickerViewFreeCollage over a tiled texture background, then flattened to a bitmap and
 * handed to ImageSaveTask. onCreate wires the views, picks a texture and reads photo paths from
 * the intent. Once the first layout pass has sized the canvas, a CollageTask decodes those photos
 * off the UI thread and adds them as items. Tool buttons route through onClick: some toggle panels
 * in place, others start helper screens whose results come back in onActivityResult as new items
 * or as an edited photo's replacement bitmap. onBackPressed closes one open panel per press before
 * clearing caches and finishing.
 */
package com.km.photo.mixer.freecollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.today.tour.photo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.EffectsActivity;
import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.autocollageservice.CollageLayouts;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.km.photo.mixer.freecollage.items.StickerItem;
import com.km.photo.mixer.freecollage.items.TextItem;
import com.km.photo.mixer.freecollage.core.TouchController.PointInfo;
import com.km.photo.mixer.freecollage.bean.OnClipartSelectedListener;
import com.km.photo.mixer.freecollage.bean.RoundedImageView;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.km.photo.mixer.util.BitmapLoader;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.promo.ads.InterstitialHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click handler for the tool buttons, the brush listener for the colour picker, the
 * tap listener for the canvas and the clipart callback, so editing input from all of these lands
 * in this one activity.
 */
public class StickerActivityFreeCollage extends Activity implements View.OnClickListener, BrushListener,
        StickerViewFreeCollage.OnTapListener, OnClipartSelectedListener {
    /**
     * Request code for the multi-selection gallery; its result lists photo paths under
     * "arrayImage" and starts a CollageTask.
     */
    private static final int REQ_CODE_PICK_IMAGE = 100;
    /**
     * Output folder for collages, created in onCreate if absent; it is static, so every instance
     * shares it.
     */
    private static File collageDir;
    /**
     * Layout index from the "index" extra. -1 selects the free placement path in CollageTask; any
     * other value uses preset layout points once and is then reset to -1.
     */
    private int startIndex;
    private Context context;
    /**
     * collageDialog covers a CollageTask run and loadingDialog covers sticker loading.
     */
    private ProgressDialog collageDialog = null, loadingDialog, savingDialog;
    private View colorView;
    AdView adView = null;
    private View toolsButton;
    private LinearLayout bottomBar;
    private StickerViewFreeCollage stickerView;
    private int textureId;
    private View textureOptions;
    private LinearLayout textureContainer;
    /**
     * Photo paths to lay out, filled from the launch intent or a gallery result and cleared by
     * onBackPressed.
     */
    ArrayList<String> imagePaths;
    private String title;
    /**
     * Display size in pixels. It is set in onCreate before the first createTexture call, which
     * sizes the texture from it.
     */
    private Point screenSize;
    private View topBarFreeHand;
    private RelativeLayout hintLayout;
    private RelativeLayout parentLayout;
    private LinearLayout brushSizeLayout;
    private SeekBar brushSizeSeekBar;
    /**
     * The item last tapped. The filter flow keeps it so the edited bitmap can be matched back to
     * the same item by equals.
     */
    private Object selectedObject;
    /**
     * Copied from the brush chosen in the colour picker and then fed into drawStyle.
     */
    private int savedColor, savedAlpha, savedBrushSize, savedOpacity, savedBlur;
    /**
     * Decides in onCreate whether the stored second colour restyles the last text item or the
     * first colour becomes the draw colour.
     */
    private boolean useSecondColor;
    /**
     * Brush settings passed into each new DrawOnPhotoManager; null until a drawing is selected.
     */
    private BrushSettings drawStyle;
    private int brushSize;
    private Brush selectedDrawing;
    /**
     * Kept between toggles so that a picker which is showing can be hidden instead of rebuilt;
     * onBackPressed dismisses it.
     */
    public DrawOnPhotoManager colorPicker;
    /**
     * Request codes for the text-art screen and the sticker catalogue, dispatched in
     * onActivityResult.
     */
    private final int requestCodeText = 1100;
    private final int requestCodeSticker = 1001;
    /**
     * Host for the picker view. It is looked up on the first show and stays null until then.
     */
    private RelativeLayout colorContainer;
    /**
     * Target file for the effects screen's output. It is set when the filter button is pressed and
     * reset to null after the result is applied.
     */
    String editedImagePath;

    /**
     * Returns a uniformly random element. An empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int pickRandom(int[] items) {
        Random rand = new Random();
        return items[rand.nextInt(items.length)];
    }

    /**
     * Uses Display.getSize where the method exists and falls back to the older width and height
     * getters when the call throws NoSuchMethodError.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError err) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    /**
     * Sets the view and all its descendants to GONE, children first, so nested views are hidden as
     * well as the root.
     */
    private void hideViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                hideViewTree(group.getChildAt(i));
            }
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Decodes the file at full size; a path that fails to decode adds nothing. The sticker is
     * centred: a 1080x1920 view and a 200x100 bitmap give position (440, 910).
     */
    private void addImageSticker(String stickerpath) {
        Bitmap bitmap = BitmapFactory.decodeFile(stickerpath);
        if (bitmap != null) {
            StickerItem sticker = new StickerItem(bitmap, getResources());
            stickerView.addItem(sticker);
            int[] position = new int[]{(stickerView.getWidth() / 2) - (bitmap.getWidth() / 2), stickerView.getHeight()
                    / 2 - (bitmap.getHeight() / 2)};
            stickerView.placeSticker(StickerActivityFreeCollage.this, true,
                    position);
            stickerView.invalidate();
        }

    }

    /**
     * Acts only when the last item is a TextItem. It is rebuilt with the same font, size and
     * state, with color 0 meaning keep the old colour and a null text meaning keep the old
     * text.
     */
    private void replaceLastSticker(String text, int color) {
        // A random spot is drawn before the last item is checked. With a width of 1080, minX is
        // 270 and the bound is 1080-270-100 = 710, so newtx falls in 270..979. The bound must stay
        // positive, so each screen side must be greater than 133 px or nextInt throws.
        Random r = new Random();
        int minX = (int) (screenSize.x * 0.25);
        int miny = (int) (screenSize.y * 0.25);
        int maxX = screenSize.x;
        int maxY = screenSize.y;
        int newtx = r.nextInt(maxX - minX - 100) + minX;
        int newty = r.nextInt(maxY - miny - 100) + miny;
        Resources res = getResources();
        if (stickerView.getImages().size() > 0) {
            Object theLastObject = stickerView.getImages().get(stickerView.getImages().size() - 1);
            if (theLastObject instanceof TextItem) {

                // draw with the same color as before
                if (color == 0)
                    color = ((TextItem) theLastObject).getColor();

                if (text == null) {
                    text = ((TextItem) theLastObject).getText();
                }


                String font = ((TextItem) theLastObject).getFont();
                // colorToHex turns, for example, 0xFFFF0000 into "#FFFF0000".
                String swatchcode = colorToHex(color);
                int textsize = (int) ((TextItem) theLastObject).getTextSize();
                CollageItem.State state = ((TextItem) theLastObject).getState();

                // The old item is removed before the new one is added, so the replacement becomes
                // the last item, which updateBounds acts on.
                stickerView.getImages().remove(theLastObject);
                TextItem item = new TextItem(font, text, textsize, color, swatchcode, res,
                        getBaseContext());
                item.setLoaded(true);
                item.setBorderVisible(true);
                stickerView.addItem(item);
                // A 100 by 50 target box whose bottom-left corner is the random point. For
                // example, (300, 500) gives left 300, top 450, right 400 and bottom 500.
                RectF area = new RectF(newtx, newty - 50, newtx + 100, newty);
                stickerView.updateBounds(StickerActivityFreeCollage.this, area);
                // The saved state is reapplied after updateBounds, so the fit does not overwrite
                // it.
                if (state != null) {
                    item.setState(state);
                }
                stickerView.invalidate();
            }
        }
    }

    /**
     * Shows a loading dialog, decodes each path through the shared ImageLoader in the background
     * and adds each bitmap as a centred StickerItem. Paths that fail to decode are skipped.
     */
    private void loadStickersAsync(final ArrayList<String> paths) {

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Please wait!");
        loadingDialog.setMessage("Loading..");
        loadingDialog.show();
        AsyncTask<Void, Void, Void> stickerLoader = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return loadImages(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onLoadFinished(result);
                super.onPostExecute(result);
            }

            protected Void loadImages(Void... params) {

                Bitmap bitmap = null;
                if (paths != null) {
                    for (int i = 0; i < paths.size(); i++) {
                        // Decoding runs on the worker thread. Changes to the view are posted back
                        // with runOnUiThread, because Android views may only be touched on the UI
                        // thread.
                        bitmap = ImageLoader.getInstance().loadImageSync(paths.get(i));
                        if (bitmap != null) {
                            // A final copy, so the runnable can read the bitmap size for centring.
                            final Bitmap decoded = bitmap;
                            final StickerItem sticker = new StickerItem(bitmap, getResources());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stickerView.addItem(sticker);
                                    int[] position = new int[]{(stickerView.getWidth() / 2) - (decoded.getWidth() / 2),
                                            stickerView.getHeight() / 2 - (decoded.getHeight() / 2)};
                                    stickerView.placeSticker(StickerActivityFreeCollage.this, true,
                                            position);
                                }
                            });
                        }

                    }
                }
                return null;
            }

            // Runs on the UI thread after the loop. It dismisses the dialog and redraws the canvas
            // with the added stickers.
            protected void onLoadFinished(Void result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                stickerView.invalidate();

            }

        };

        stickerLoader.execute();

    }

    /**
     * Renders the sticker view into a new ARGB_8888 bitmap of its current size, at four bytes per
     * pixel, so a 1080x1920 view needs about 8.3 MB. Out of memory gives a toast and null.
     */
    private Bitmap captureCollage() {
        Bitmap collageBitmap = null;
        try {
            collageBitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, "Unable to save Collage. Please Check Disk Space.", Toast.LENGTH_LONG).show();
            return null;
        }
        Canvas c = new Canvas(collageBitmap);
        stickerView.draw(c);
        return collageBitmap;
    }

    /**
     * Mirror of hideViewTree: marks the view and every descendant VISIBLE.
     */
    private void showViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                showViewTree(group.getChildAt(i));
            }
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Asks before deleting a tapped sticker; only the yes button removes it. itemInfo is not read.
     */
    private void showConfirmDialog(final Object item, PointInfo itemInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(com.facebook.R.style.Base_V7_Theme_AppCompat_Light, null, false);
        builder.setView(layout);
        Button yes = (Button) layout.findViewById(R.id.buttonDialogYes);
        Button no = (Button) layout.findViewById(R.id.buttonDialogNo);
        final AlertDialog dialog = builder.create();
        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.removeItem(item);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Formats the colour as eight upper-case hex digits with alpha first; for example, Color.WHITE
     * gives "#FFFFFFFF".
     */
    @SuppressLint("DefaultLocale")
    private String colorToHex(int color) {
        return String.format("#%08X", (0xFFFFFFFF & color));
    }

    /**
     * Inflates one thumbnail per entry in EffectsConfig.TEXTURES and adds it to textureContainer.
     */
    private void populateTextures() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < EffectsConfig.TEXTURES.length; i++) {

            RelativeLayout layout = (RelativeLayout) inflater.inflate(com.facebook.R.style.Base_ThemeOverlay_AppCompat_Dark,
                    null);
            // The id encodes the array index: thumbnail i gets 1000 + i, and the click handler
            // subtracts 1000 to get it back, so id 1003 selects TEXTURES[3].
            layout.setId(1000 + i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int tempId = EffectsConfig.TEXTURES[v.getId() - 1000];
                    // Stored so the text-art screen later receives the same texture.
                    textureId = tempId;
                    Bitmap bitmap = createTexture(tempId);
                    // A null bitmap, meaning allocation failed, leaves the current background in
                    // place.
                    if (bitmap != null) {
                        stickerView.setTexture(bitmap);
                        stickerView.invalidate();
                    }
                }
            });
            RoundedImageView imageView = (RoundedImageView) layout.findViewById(R.id.circularImageView);
            imageView.setImageResource(EffectsConfig.TEXTURES[i]);
            textureContainer.addView(layout);
        }
    }

    /**
     * Offers delete, filter and cancel for a tapped photo; the change option is hidden. The dialog
     * is not cancelable, so one of these buttons must close it.
     */
    private void showImageOptionsDialog(final Object item, PointInfo itemInfo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(com.facebook.R.style.Base_V7_ThemeOverlay_AppCompat_Dialog);
        ImageView deleteButton = (ImageView) dialog.findViewById(R.id.imageViewDeletePhoto);
        LinearLayout changeClipartButton = (LinearLayout) dialog.findViewById(R.id.layoutChangePhoto);
        ImageView filterButton = (ImageView) dialog.findViewById(R.id.imageViewFilterPhoto);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.imageViewCancel);
        changeClipartButton.setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.removeItem(item);
                dialog.dismiss();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped item and the output path are kept in fields because the result
                // arrives later in onActivityResult under request 200.
                selectedObject = item;
                File file = new File(EffectsConfig.EDITED_IMAGE_PREFIX + System.currentTimeMillis() + ".jpeg");

                editedImagePath = file.getAbsolutePath();
                // The cast requires the tapped item to be a CollageItem.
                String originalImagePath = ((CollageItem) item).getImagePath();
                Intent intent = new Intent();
                intent.putExtra("inputpath", originalImagePath);
                intent.putExtra("savepath", editedImagePath);
                intent.setClass(StickerActivityFreeCollage.this, EffectsActivity.class);
                intent.putExtra(EffectsConfig.IS_AUTO_COLACE_PHOTOS, false);
                startActivityForResult(intent, 200);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Tiles the drawable across a bitmap the size of the screen. The cast requires the resource to
     * be a bitmap drawable, and REPEAT on both axes fills the rect by repetition instead of
     * stretching. Out of memory returns null after a toast.
     */
    protected Bitmap createTexture(int resourceId) {
        System.gc();
        int width = screenSize.x;
        int height = screenSize.y;
        final Rect rect = new Rect(0, 0, width, height);
        Resources res = getResources();
        BitmapDrawable bg = (BitmapDrawable) res.getDrawable(resourceId);
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Toast.makeText(context, getString(R.string.msg_while_texture_change), Toast.LENGTH_SHORT).show();
            return null;
        }
        final Canvas canvas = new Canvas(bitmap);
        bg.setBounds(rect);
        bg.draw(canvas);
        return bitmap;
    }

    /**
     * A new DrawOnPhotoManager is built unless the last one is showing, which is then hidden. The picker view goes into the colorRelative
     * container, which stays clickable until the picker is cancelled, a colour is chosen or a
     * drawing is selected.
     */
    public void toggleColorPicker() {
        // A fresh picker is built with the saved brush colour and the current drawStyle.
        if (colorPicker == null || !colorPicker.isShowing()) colorPicker = new DrawOnPhotoManager(this, ThemeHelper.getBrushColor(this), true,
                new DrawOnPhotoManager.OnColorChangedListener() {
                    // Both callbacks clear the clickable flag that the show branch below set on
                    // the container.
                    @Override
                    public void onCancel(DrawOnPhotoManager builder) {
                        colorContainer.setClickable(false);
                    }

                    @Override
                    public void onColorSelected(DrawOnPhotoManager builder,
                                                int color) {

                        // The chosen colour is stored through ThemeHelper. The default brush in
                        // onCreate and the next picker read it from there.
                        ThemeHelper.saveBrushColor(StickerActivityFreeCollage.this, color);
                        colorContainer.setClickable(false);
                    }
                }, this, drawStyle);
        if (!colorPicker.isShowing()) {
            colorView = colorPicker.getView();
            // The container is looked up only here, so hiding needs an earlier show to have set
            // colorContainer and colorView.
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.setClickable(true);

            colorContainer.addView(colorView);

            colorPicker.show();
        } else {
            colorContainer.removeView(colorView);

            colorPicker.hide();
        }
    }

    /**
     * Deletes depth-first, so each directory's children get their delete call before the directory
     * itself.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onDrawingSelected(Object brush) {
        // For a non-null brush, it becomes the canvas's drawing object and its colour, alpha, size
        // and softness are copied into a new drawStyle, which the next toggleColorPicker passes to
        // the picker.
        if (brush != null) {
            stickerView.setDrawingObject(brush);
            selectedDrawing = (Brush) brush;
            savedColor = selectedDrawing.getColor();
            savedAlpha = selectedDrawing.getAlpha();
            savedBrushSize = selectedDrawing.getSize();
            savedOpacity = selectedDrawing.getAlpha();
            savedBlur = selectedDrawing.getSoftness();

            drawStyle = new BrushSettings();

            drawStyle.setColor(savedColor);
            drawStyle.setAlpha(savedAlpha);
            drawStyle.setSize(savedBrushSize);
            drawStyle.setAlpha(savedOpacity);
            drawStyle.setSoftness(savedBlur);
        }

        // Runs for a null brush too, so the container stops being clickable either way.
        colorContainer.setClickable(false);
    }

    @Override
    public void onTap(Object item, PointInfo itemInfo) {
        // A tap on empty space still stores null here. For a hit, the tool bar slides away first;
        // stickers then get the delete confirmation and all other items get the photo options
        // dialog.
        selectedObject = item;

        if (item != null) {
            if (bottomBar.isShown()) {
                bottomBar.setVisibility(View.GONE);
                bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.top_to_bottom_anim));
            }
            if (selectedObject instanceof StickerItem) {
                showConfirmDialog(selectedObject, itemInfo);
            } else {
                showImageOptionsDialog(selectedObject, itemInfo);
            }
        }
    }

    @Override
    public void onClipartSelected(int clipartResourceId) {
        // Same centring as addImageSticker, but from a drawable resource.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), clipartResourceId);
        if (bitmap != null) {
            StickerItem sticker = new StickerItem(bitmap, getResources());
            stickerView.addItem(sticker);
            int[] position = new int[]{(stickerView.getWidth() / 2) - (bitmap.getWidth() / 2), stickerView.getHeight()
                    / 2 - (bitmap.getHeight() / 2)};
            stickerView.placeSticker(StickerActivityFreeCollage.this, true,
                    position);
            stickerView.invalidate();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Any result other than RESULT_OK sets this activity's own result to cancelled and
            // skips every case. Exceptions thrown inside a case are printed and swallowed.
            if (resultCode == Activity.RESULT_OK) {
                // Request 200 is the effects screen, started with no named request code.
                switch (requestCode) {
                    case REQ_CODE_PICK_IMAGE:

                        // CollageTask reads imagePaths from the field, so the field must be
                        // assigned before execute.
                        imagePaths = new ArrayList<>();
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            Log.e("Image List Size", "" + imagePaths.size());
                            imagePaths = data.getStringArrayListExtra("arrayImage");
                            if (imagePaths != null) {
                                new CollageTask().execute();
                            }
                        }
                        break;
                    case 200:
                        // Defaults to true when no extras come back. The flag only affects the log
                        // line below; the bitmap is reloaded in both cases.
                        boolean isImageChanged = true;
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                isImageChanged = bundle.getBoolean("bitmapchanged");
                            }

                        }
                        if (!isImageChanged) {
                            Log.w("Test", "User did not modify the image, but just clicked on 'Done' button");
                        }

                        // Loads the effects output from editedImagePath with a requested size of
                        // 300 by 300.
                        Bitmap editedImageBitmap = BitmapLoader.loadBitmap(this, editedImagePath,
                                300, 300);

                        // Only the first item equal to selectedObject gets the new bitmap, path
                        // and loaded flag.
                        for (Object item : stickerView.getImages()) {
                            if (item.equals(selectedObject)) {
                                ((CollageItem) item).setBitmap(editedImageBitmap);
                                ((CollageItem) item).setImagePath(editedImagePath);
                                ((CollageItem) item).setLoaded(true);
                                break;
                            }
                        }
                        stickerView.invalidate();
                        // Cleared so a later result cannot reuse this path.
                        editedImagePath = null;
                        break;
                    case requestCodeSticker:
                        // The sticker screen returns the chosen file paths under
                        // "StickerpathList", and they are loaded asynchronously.
                        ArrayList<String> stickerPathList = data.getStringArrayListExtra("StickerpathList");
                        if (stickerPathList != null) {
                            loadStickersAsync(stickerPathList);
                        }
                        break;

                    case requestCodeText:

                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                // The text screen returns a rendered image path under
                                // "textimgurl", which is added as a centred image sticker.
                                String textImagePath = data.getStringExtra("textimgurl");

                                if (textImagePath != null) {
                                    addImageSticker(textImagePath);
                                }
                            }
                        }

                        // Shown for every OK text result, whether or not a path came back.
                        toolsButton.setVisibility(View.VISIBLE);
                }
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open colour picker. Otherwise the picker is released. The panel
        // checks below then close one panel per press, in order: freehand bar, texture options,
        // bottom bar, and only with none of them shown does the screen finish.
        if (colorPicker != null && colorPicker.isShowing()) {

            colorContainer.setClickable(false);
            colorContainer.removeView(colorView);
            colorPicker.hide();
        } else {
            if (colorPicker != null) {
                colorPicker.dismiss();
            }
        }
        // Freehand mode is switched off on every back press, whichever branch follows.
        stickerView.setFreHandDrawMode(false);

        if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
            topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.top_to_bottom_anim));
            toolsButton.setVisibility(View.VISIBLE);
        } else if (textureOptions.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.top_to_bottom_anim);
            // Visibility becomes GONE only when the slide-out ends, so the panel stays on screen
            // during the animation.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textureOptions.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textureOptions.startAnimation(anim);
            toolsButton.setVisibility(View.VISIBLE);
        } else if (bottomBar.isShown()) {
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.top_to_bottom_anim));
            toolsButton.setVisibility(View.VISIBLE);

        } else {

            // Leaving the screen: an interstitial shows if one is loaded, then the temp folder is
            // deleted, the items are reset and the image loader's memory and disk caches are
            // cleared before it stops and the activity finishes.
            if (InterstitialHelper.isAdLoaded(getApplication())) {
                InterstitialHelper.showAd();
            }

            deleteRecursive(new File(EffectsConfig.TEMP_FOLDER));

            //clear sticker view
            stickerView.resetItems();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().stop();
            System.gc();
            finish();
        }
        // Runs after every back press, not only the finishing one, so a later CollageTask has no
        // paths until a new gallery result arrives.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
            imagePaths = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        Intent intent;
        int requestCode;
        switch (id) {

            // Closes the panels and leaves only the tools button. It then opens the text-art
            // screen, styled with this app's drawables and the current textureId; the result
            // returns under requestCodeText.
            case R.id.imageViewAddText:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                stickerView.setFreHandDrawMode(false);
                toolsButton.setVisibility(View.VISIBLE);
                stickerView.setFreHandDrawMode(false);
                intent = new Intent(StickerActivityFreeCollage.this, TextArtLibActivity.class);

                intent.putExtra(TextArtExtras.EXTRA_BLACK_TILES, false);
                intent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.ic_back);
                intent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_sticker);
                intent.putExtra(TextArtExtras.EXTRA_TAB_SELECTED, R.drawable.tab_selectbackground_selected);
                intent.putExtra(TextArtExtras.EXTRA_TAB_HIGHLIGHT, R.drawable.tab_selectbackground_selected);
                intent.putExtra(TextArtExtras.EXTRA_USE_DEFAULT_THEME, false);
                intent.putExtra(TextArtExtras.EXTRA_TEXTURE, textureId);
                intent.putExtra(TextArtExtras.EXTRA_TEXTURE_FROM_FILE, false);

                intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);
                intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);
                intent.putExtra(TextArtExtras.EXTRA_MAIN_BACKGROUND, R.drawable.bg_main);

                intent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
                intent.putExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);
                startActivityForResult(intent, requestCodeText);
                break;

            // Slides the texture strip up and makes all thumbnails visible again, because the done
            // button hides them with hideViewTree.
            case R.id.imageViewTexture:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.GONE);
                stickerView.setFreHandDrawMode(false);
                topBarFreeHand.setVisibility(View.GONE);

                textureOptions.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_to_up_anim));

                textureOptions.setVisibility(View.VISIBLE);
                showViewTree(textureContainer);
                break;

            case R.id.imageViewOpenImage:
                // Counts only items that are CollageItem instances. The limit of 15 is checked
                // before picking, and the gallery itself allows up to 10 picks per visit.
                int photoCount = 0;
                for (int i = 0; i < stickerView.getImages().size(); i++) {
                    if (stickerView.getImages().get(i) instanceof CollageItem) {
                        photoCount++;
                    }
                }

                if (photoCount < 15) {
                    toolsButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.GONE);
                    intent = new Intent().setClass(this, GalleryMultiSelectionActivity.class);
                    intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.multiselection_gallary_maximum_photo_title));
                    intent.putExtra(GalleryExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_btn_large);
                    intent.putExtra(GalleryExtras.EXTRA_MULTIPLE_SELECTION, true);
                    intent.putExtra(GalleryExtras.EXTRA_MAX_SELECTION, 10);
                    intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, false);
                    startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
                } else {
                    Toast t = Toast.makeText(context,
                            getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit), Toast.LENGTH_SHORT);
                    t.show();

                }
                break;

            // Hides the panels and opens the sticker catalogue; the chosen paths return under
            // requestCodeSticker.
            case R.id.imageViewSticker:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.VISIBLE);
                stickerView.setFreHandDrawMode(false);
                textureOptions.clearAnimation();
                textureOptions.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.GONE);

                intent = new Intent(StickerActivityFreeCollage.this, StickerCategoryActivity.class);
                intent.putExtra("back_button", R.drawable.ic_backarrow);
                intent.putExtra("done_button", R.drawable.selector_done_btn_large);
                intent.putExtra("top_bar", R.drawable.bg_tab);
                startActivityForResult(intent, requestCodeSticker);
                break;
            // Enters freehand mode with its top bar shown and opens the colour picker in the same
            // step.
            case R.id.imageViewDrawFreehand:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.VISIBLE);

                topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_to_up_anim));

                stickerView.setFreHandDrawMode(true);

                toggleColorPicker();
                break;
            // By hasShapes, an empty canvas only shows a hint toast. Otherwise freehand mode is
            // turned off before the capture.
            case R.id.imageViewSave:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.VISIBLE);
                topBarFreeHand.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                if (stickerView.hasShapes()) {

                    stickerView.setFreHandDrawMode(false);
                    // dirty is set only around captureCollage. draw() runs synchronously
                    // inside it, so the flag holds for the whole capture and is reset right after.
                    stickerView.dirty = true;
                    Bitmap collageBitmap = captureCollage();
                    stickerView.dirty = false;
                    // A null capture means the bitmap could not be allocated.
                    if (collageBitmap != null) {
                        new ImageSaveTask(this, collageBitmap).execute();
                    } else {
                        Toast.makeText(this, R.string.unable_to_save_collage_please_check_disk_space,
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast t = Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG);
                    t.show();

                }
                break;

            // Hides the thumbnails when the slide-out starts and the strip itself when it ends.
            // Nothing happens if the strip is not shown.
            case R.id.imageViewTextureDone:

                if (textureOptions.isShown()) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.top_to_bottom_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            hideViewTree(textureContainer);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textureOptions.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    textureOptions.startAnimation(anim);
                    toolsButton.setVisibility(View.VISIBLE);
                    stickerView.setFreHandDrawMode(false);

                }
                break;
            // Clears useSecondColor, hides the size slider and toggles the picker, so a second
            // press closes it.
            case R.id.imageViewColorbtn:
                stickerView.setFreHandDrawMode(true);
                brushSizeLayout.setVisibility(View.INVISIBLE);
                useSecondColor = false;
                toggleColorPicker();

                break;

            // Undo and redo keep freehand mode on and hide the size slider.
            case R.id.imageViewUndoClick:

                stickerView.setFreHandDrawMode(true);
                stickerView.undo();
                brushSizeLayout.setVisibility(View.INVISIBLE);

                break;

            // Leaves freehand mode and hides its bar without animation, unlike the back-button
            // path.
            case R.id.imageViewDoneClick:
                toolsButton.setVisibility(View.VISIBLE);
                stickerView.setFreHandDrawMode(false);
                brushSizeLayout.setVisibility(View.INVISIBLE);
                if (topBarFreeHand.isShown()) {
                    topBarFreeHand.setVisibility(View.GONE);

                }

                break;

            case R.id.imageViewRedoClick:

                stickerView.setFreHandDrawMode(true);
                stickerView.redo();
                brushSizeLayout.setVisibility(View.INVISIBLE);

                break;

            // Toggles the size slider between VISIBLE and INVISIBLE; INVISIBLE keeps its space in
            // the layout.
            case R.id.imageViewBrushSize:
                stickerView.setFreHandDrawMode(true);
                if (brushSizeLayout.isShown()) {

                    brushSizeLayout.setVisibility(View.INVISIBLE);
                } else {

                    brushSizeLayout.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    /**
     * Hides the hint overlay; nothing in this class shows it again.
     */
    public void onClickCloseHint(View v) {
        hintLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the tool bar, sliding it in the matching direction.
     */
    public void onClickShowToolsDialog(View v) {

        if (bottomBar.isShown()) {

            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));

        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle);
        adView = (AdView) findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);
        // Starts loading the banner ad right after the content view is set.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        context = this;


        savingDialog = new ProgressDialog(context);
        savingDialog.setMessage(getString(R.string.saving_image));
        savingDialog.setCancelable(false);

        parentLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

        // Hides the soft keyboard if a view already has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Intent intent = getIntent();

        if (intent != null) {
            title = intent.getStringExtra("titleKey");

        }
        // Creates the collage output folder, with any parent folders, if it is missing.
        collageDir = new File(EffectsConfig.COLLAGE_FOLDER);
        if (!collageDir.exists()) {
            collageDir.mkdirs();
        }
        toolsButton = findViewById(R.id.imageViewShowToolSDialog);
        toolsButton.setVisibility(View.VISIBLE);
        hintLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);
        stickerView = (StickerViewFreeCollage) findViewById(R.id.sticker);

        // Set up the default freehand brush and the collage once the layout has been measured
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = parentLayout.getViewTreeObserver();
                // Removed on the first call, so the brush setup and collage build happen once
                // rather than on every later layout pass.
                obs.removeGlobalOnLayoutListener(this);
                final BrushF theBrush = new BrushF();
                theBrush.setColor(ThemeHelper.getBrushColor(StickerActivityFreeCollage.this));
                theBrush.setSize(15.0f);
                theBrush.setSoftness(15.0f);
                theBrush.setStyle(BrushStyles.STYLE_DEFAULT);
                // Color.alpha(Color.RED) is 255, so the default brush is fully opaque.
                theBrush.setAlpha(Color.alpha(Color.RED));

                stickerView.setDrawingObject(theBrush);
                stickerView.invalidate();
                // The pictures passed in are laid out once the view has its size.
                if (imagePaths != null && imagePaths.size() > 0) {
                    new CollageTask().execute();
                }

            }
        });
        stickerView.setOnTapListener(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On a fresh instance useSecondColor is still false here, so the stored first colour,
        // white by default, becomes the draw colour.
        if (useSecondColor) {
            int color = prefs.getInt("color_2", Color.WHITE);
            replaceLastSticker(null, color);

        } else {
            int color = prefs.getInt("color_1", Color.WHITE);
            stickerView.setDrawColor(color);

        }
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_brushsize);
        // The slider runs from 0 to 50 and starts at 10.
        brushSizeSeekBar.setMax(50);
        brushSizeSeekBar.setProgress(10);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values under 10 are raised to 10, so the brush size stays in 10..50; progress 4
                // gives 10.
                if (progress < 10) {
                    progress = 10;
                }
                brushSize = progress;
                stickerView.setBrushSize(brushSize);

            }
        });

        textureOptions = findViewById(R.id.teture_option);
        textureContainer = (LinearLayout) findViewById(R.id.containerTextures);
        // The thumbnails are built once, and the strip starts hidden until the texture tool opens
        // it.
        populateTextures();
        textureOptions.setVisibility(View.GONE);
        bottomBar = (LinearLayout) findViewById(R.id.layoutBottomBar);

        topBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        brushSizeLayout = (LinearLayout) findViewById(R.id.seekbar_layout);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // screenSize must be set before createTexture below, which sizes the bitmap from it.
        screenSize = getScreenSize(display);
        textureId = getIntent().getIntExtra("texture", -1);

        // -1 means no texture was passed, so a random entry from EffectsConfig.TEXTURES is used.
        if (textureId == -1) {
            textureId = pickRandom(EffectsConfig.TEXTURES);
        }
        Bitmap bitmap = createTexture(textureId);
        if (bitmap != null) {
            stickerView.setTexture(bitmap);
            stickerView.invalidate();
        }
        collageDialog = new ProgressDialog(this);
        collageDialog.setTitle(R.string.please_wait);
        collageDialog.setCancelable(false);
        collageDialog.setMessage(getString(R.string.creating_collage));
        // The empty list is replaced at once by the intent extra, which may be null; the layout
        // listener checks for both null and empty.
        imagePaths = new ArrayList<String>();
        imagePaths = getIntent().getStringArrayListExtra("arrayImage");

        // -1 when the extra is absent, which makes CollageTask use free placement.
        startIndex = getIntent().getIntExtra("index", -1);
        if (InterstitialHelper.isAdLoaded(getApplication())) {
            InterstitialHelper.showAd();
        }
    }

    @Override
    public void onDestroy() {
        // The ad view follows the activity's pause, resume and destroy.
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

    /**
     * Builds the collage from imagePaths in the background. Result 1 means done or nothing to do;
     * 0 means an exception was caught. The progress dialog is shown for the whole run.
     */
    class CollageTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {

            collageDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return createCollage(params);
        }

        @Override
        protected void onPostExecute(Integer success) {
            onCollageCreated(success);
        }

        /**
         * With startIndex -1, each photo becomes a CollageItem fitted by updateBounds. Otherwise
         * each becomes a StickerItem at a preset layout point with a random tilt.
         */
        protected Integer createCollage(Void... nothing) {

            if (imagePaths != null) {
                try {
                    Bitmap bitmap = null;
                    Resources res = getResources();

                    if (startIndex == -1) {
                        for (int i = 0; i < imagePaths.size(); i++) {
                            if (i < imagePaths.size()) {
                                // Each photo is scaled against the full view size on this path.
                                bitmap = BitmapLoader.loadScaledBitmap(context, stickerView.getWidth(),
                                        stickerView.getHeight(), true, null, imagePaths.get(i));
                            } else {
                                bitmap = null;
                            }
                            // A failed load ends the loop below through break, so paths after it
                            // are not loaded.
                            if (bitmap == null) {

                                int fimageNo = 0;
                                for (int j = 0; j < stickerView.getImages().size(); j++) {
                                    if (stickerView.getImages().get(j) instanceof CollageItem) {
                                        fimageNo++;
                                    }
                                }

                                int slotNo = fimageNo * 0;

                                int removed = 0;
                                for (int j = 0; j < stickerView.getImages().size(); j++) {
                                    if (stickerView.getImages().get(j) instanceof CollageItem) {
                                        if (removed >= slotNo) {
                                            break;
                                        }

                                        stickerView.unloadItem((CollageItem) stickerView.getImages()
                                                .get(j));

                                        stickerView.removeItem(stickerView.getImages().get(j));

                                        removed++;

                                    }
                                }

                                System.gc();

                                break;
                            }
                            if (bitmap != null) {

                                CollageItem item = new CollageItem(bitmap, res);
                                item.setImagePath(imagePaths.get(i));
                                item.setBorderVisible(false);
                                item.setLoaded(true);

                                stickerView.addItem(item);

                                // Passes null bounds, unlike replaceLastSticker, which passes a
                                // target box.
                                stickerView.updateBounds(getBaseContext(), null);

                            }

                        }
                    } else {
                        // Points are derived from the screen size, photo count and startIndex.
                        // get(i) below needs one point per path; otherwise the exception is caught
                        // and the task reports 0.
                        List<Point> layoutPoints = CollageLayouts.getLayoutPoints(screenSize.x, screenSize.y,
                                imagePaths.size(), startIndex);
                        // Reset at once, so any later CollageTask, such as one after a gallery
                        // pick, uses free placement.
                        startIndex = -1;

                        for (int i = 0; i < imagePaths.size(); i++) {

                            if (i < imagePaths.size()) {

                                // Decoded at half the view size here, not the full size used on
                                // the other path.
                                bitmap = BitmapLoader.loadScaledBitmap(context, stickerView.getWidth() / 2,
                                        stickerView.getHeight() / 2, true, null, imagePaths.get(i));
                            } else {
                                bitmap = null;
                            }

                            if (bitmap != null) {

                                StickerItem sticker = new StickerItem(bitmap, res);

                                sticker.setFirstLoad(true);

                                // Fits half the screen width or a third of its height. On
                                // 1080x1920, a 1080x540 bitmap gives wfactor 0.5, and 540 * 0.5 =
                                // 270 fits within 640, so factor is 0.5. A 600x900 bitmap fits
                                // neither check, so the smaller hfactor of about 0.711 stays.
                                float wfactor = (float) (screenSize.x / 2) / bitmap.getWidth();

                                float hfactor = (float) (screenSize.y / 3) / bitmap.getHeight();

                                float factor = wfactor < hfactor ? wfactor : hfactor;

                                if ((bitmap.getHeight() * wfactor) <= screenSize.y / 3) {
                                    factor = wfactor;
                                } else if ((bitmap.getWidth() * hfactor) <= screenSize.x / 3) {
                                    factor = hfactor;
                                }
                                stickerView.addItem(sticker);
                                int[] position = new int[]{
                                        layoutPoints.get(i).x - bitmap.getWidth() / 2,
                                        layoutPoints.get(i).y - bitmap.getHeight() / 2};
                                stickerView.placeSticker(getBaseContext(),
                                        true, position);

                                // The tilt is 0 to 79 with a random sign and is passed as angle /
                                // 360; -45 gives -0.125.
                                float angle = new Random().nextInt(80);
                                if (!new Random().nextBoolean()) {
                                    angle = -angle;
                                }
                                // Uses the centre that placeSticker just set, so scale and tilt
                                // apply around the placed position.
                                sticker.setPosition(sticker.getCenterX(), sticker.getCenterY(),
                                        factor, factor, angle * 1.0f / 360);

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("ERROR", e.toString());
                    return 0;
                }
            }
            // Also reached when imagePaths is null, so having nothing to load counts as success.
            return 1;

        }

        /**
         * Runs on the UI thread. It closes the dialog, then either shows a failure toast or
         * redraws the canvas with the new items.
         */
        protected void onCollageCreated(Integer success) {
            if (collageDialog != null) {
                collageDialog.dismiss();
            }
            if (success == 0) {
                Toast.makeText(StickerActivityFreeCollage.this, R.string.unable_to_create_collage, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Log.v("test", "onPostExecute");
                System.gc();


                stickerView.invalidate();
            }

        }

    }

}
