/*
 * Builds a film-strip collage from the image paths passed in the "arrayImage" intent extra and
 * lets the user decorate, restyle and save it. After the first layout pass the measured view size
 * goes to StripController, which builds a horizontal (mode 22) or vertical (mode 21) point layout.
 * That layout is fitted, and each image is loaded and added to FilmStripView as a StickerImage.
 * The mode lives in the static FilmStripView.currentMode, which is read by layout, scrolling and
 * export alike. ModeSwitchTask flips the mode off the UI thread and rebuilds the strip. Sticker
 * and text-art results arrive through onActivityResult and are centred on the view, and saving
 * draws the view into a bitmap sized to the strip.
 */
package com.km.photo.mixer.filmstrips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.ImageSaveTask;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.today.tour.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilmStripActivity extends Activity implements View.OnClickListener {
    /**
     * Image whose bitmap and path a request-code-200 result replaces, matched by equals against
     * the view's images.
     */
    private StickerImage overlayImage;
    /**
     * Request codes sent with startActivityForResult and matched again in the onActivityResult
     * switch.
     */
    private final int stickerRequestCode = 131;
    private final int textRequestCode = 142;
    private FilmStripView filmStripView;
    private StripController controller;
    private ProgressDialog progressDialog;
    private ArrayList<String> imagePaths;

    private String currentImagePath;
    private Point screenSize;
    private ImageView editButton;
    private ImageView styleButton;
    private View stylePanel;
    /**
     * When true, a request-code-200 result reloads currentImagePath into overlayImage; when false
     * it only redraws and clears the path.
     */
    private boolean applyOverlay = true;
    private static File imageFolder;

    /**
     * Uses Display.getSize where the runtime has it and falls back to getWidth/getHeight when the
     * call throws NoSuchMethodError.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }


    /**
     * Sets the scroll extent, builds the layout for the current mode and fits it to width by
     * height with zero offsets, then places one image per point group. With no paths, a mode other
     * than 21 or 22, or an empty layout, the activity finishes instead.
     */
    private void selectPoints(float width, float height) {
        PointLayout lay = null;
        if (imagePaths != null && imagePaths.size() > 0) {
            // Scroll extent depends only on the image count and the view size, so it is set before
            // any image is placed.
            updateScrollDimension();
            // 22 = horizontal strip, 21 = vertical strip
            if (FilmStripView.currentMode == 22) {
                lay = controller.createHorizontalLayout(this, width, height, imagePaths.size());
            } else if (FilmStripView.currentMode == 21) {
                lay = controller.createVerticalLayout(this, width, height, imagePaths.size());
            }
            if (lay != null && lay.pointGroups.size() > 0) {
                final PointLayout fitted = controller.fitLayout(lay, width, height, 0, 0);
                placeImages(imagePaths, fitted);
                return;
            }
        }
        finish();
    }

    /**
     * Decodes the file at full size, adds it as a ShapeItem and positions it with centring
     * offsets; a file that fails to decode is ignored silently.
     */
    private void addImageFromFile(final String imageUrl) {

        Bitmap currentBitmap = BitmapFactory.decodeFile(imageUrl);
        if (currentBitmap != null) {
            final ShapeItem sticker = new ShapeItem(currentBitmap, getResources());
            filmStripView.addTextSticker(sticker);
            // Top-left offsets that centre the bitmap. For example, a
            // 1080x1500 view and a 200x100 bitmap give (440, 700).
            final int[] topLeft = new int[2];
            topLeft[0] = (filmStripView.getWidth() / 2) - (currentBitmap.getWidth() / 2);
            topLeft[1] = (filmStripView.getHeight() / 2) - (currentBitmap.getHeight() / 2);
            filmStripView.layoutLayer(this, true, topLeft);
            filmStripView.invalidate();
        }
    }

    /**
     * Each path is loaded synchronously through ImageLoader on the calling thread and centred on
     * its own; null bitmaps are skipped and the view is invalidated once after the loop.
     */
    private void addStickers(ArrayList<String> stickerPaths) {
        if (stickerPaths != null) {
            for (int k = 0; k < stickerPaths.size(); k++) {
                Bitmap currentBitmap = ImageLoader.getInstance().loadImageSync(stickerPaths.get(k));

                if (currentBitmap != null) {
                    ShapeItem sticker = new ShapeItem(currentBitmap,getResources());
                    filmStripView.addTextSticker(sticker);
                    final int[] topLeft = new int[2];
                    topLeft[0] = (filmStripView.getWidth() / 2) - (currentBitmap.getWidth() / 2);
                    topLeft[1] = (filmStripView.getHeight() / 2) - (currentBitmap.getHeight() / 2);
                    filmStripView.layoutLayer(this, true, topLeft);
                }
            }
            filmStripView.invalidate();
        }
    }

    /**
     * Pairs paths with point groups by index and stops at the shorter list, so extra paths or
     * extra groups are left unused. The frame rect is set before any image is added, and each
     * image's control points are given against a 1000 by 1000 reference size.
     */
    private void placeImages(final ArrayList<String> paths, final PointLayout layout) {
        List<List<ControlPoint>> points = layout.pointGroups;
        filmStripView.setFrameRect(layout.frameRect);
        for (int i = 0; i < paths.size() && i < points.size(); i++) {
            Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, paths.get(i), 500, 500);
            List<ControlPoint> pointList = points.get(i);
            final StickerImage picture = new StickerImage(bitmap, getResources());
            picture.setControlPoints(getResources(), pointList, 1000.0F, 1000.0F);
            picture.setImagePath(paths.get(i));
            // The mode switch decodes in the background; the view's list changes on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filmStripView.addSticker(picture);
                    filmStripView.fitLastImage(FilmStripActivity.this, picture.getFrameWidth(), picture.getFrameHeight(), picture.getFrameBounds());
                }
            });
        }

    }

    /**
     * Reads the paths, binds views, prepares the save dialog and makes sure the image and temp
     * folders exist. Placement is deferred to the first global layout because the view's measured
     * size is zero before then.
     */
    private void initViews() {
        if (getIntent() != null)
            imagePaths = getIntent().getStringArrayListExtra("arrayImage");

        editButton = (ImageView) findViewById(R.id.image_view_edit);
        styleButton = (ImageView) findViewById(R.id.image_view_style);
        filmStripView = (FilmStripView) findViewById(R.id.filmstrip_view);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving_image));
        progressDialog.setCancelable(false);

        stylePanel = findViewById(R.id.vie_style);


        imageFolder = new File(StorageConfig.imageFolderPath);
        if (!imageFolder.exists())
            imageFolder.mkdirs();

        File tempFolder = new File(StorageConfig.tempFolderPath);
        if (!tempFolder.exists())
            tempFolder.mkdirs();

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        screenSize = getScreenSize(display);
        controller = new StripController();
        filmStripView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that placement runs once; later layout passes
                // would otherwise add the images again.
                filmStripView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final int filmstripHeight = filmStripView.getMeasuredHeight();
                final int filmstripWidth = filmStripView.getMeasuredWidth();
                selectPoints(filmstripWidth, filmstripHeight);
            }
        });

    }

    /**
     * Sizes the bitmap to the strip content plus a 40-pixel margin rather than to the view, then
     * draws the view into it. Vertical example: a 1080x1800 view gives a cell of 600, a width of
     * (1080-600)/2+600+40 = 880 and, for 3 images, a height of 3*600+40 = 1840. Horizontal
     * example: for 2 images in the same view, 2*365 = 730 < 1080, so the cell becomes 360. The
     * height offset is then (1800-360)/2 = 720, which gives 360+40+360 = 760 by 720+360+40 = 1120.
     */
    private Bitmap createResultBitmap() {

        Bitmap imgStrip = null;
        if (FilmStripView.currentMode == 21) {
            final int width = filmStripView.getHeight() / 3;
            imgStrip = Bitmap.createBitmap((filmStripView.getWidth() - width) / 2 + width + 40, imagePaths.size() * width + 40, Bitmap.Config.ARGB_8888);
        } else if (FilmStripView.currentMode == 22) {
            // The horizontal cell is 365 pixels unless the whole row would be narrower than the
            // view, in which case it becomes a third of the view width.
            int width = 365;
            if (imagePaths.size() * width < filmStripView.getWidth())
                width = filmStripView.getWidth() / 3;
            final int height = (filmStripView.getHeight() - width) / 2;
            imgStrip = Bitmap.createBitmap(width + 40 + (imagePaths.size() - 1) * width, height + width + 40, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(imgStrip);
        filmStripView.draw(canvas);
        return imgStrip;
    }

    /**
     * Horizontal mode stores in x how far the row extends past the view and in y the cell size.
     * For example, 5 images in a 1080-wide view keep the cell at 365, which gives x = 1825-1080+40
     * = 785 and y = 365. Vertical mode swaps the roles: x is the cell (a third of the height) and
     * y is the column length minus the view height plus 40.
     */
    private void updateScrollDimension() {
        Point scrollDimensitions = new Point();
        if (FilmStripView.currentMode == 22) {
            int width = 365;
            if (imagePaths.size() * width < filmStripView.getWidth())
                width = filmStripView.getWidth() / 3;
            scrollDimensitions.x = (imagePaths.size() * width) - filmStripView.getWidth() + 40;
            scrollDimensitions.y = width;
        } else if (FilmStripView.currentMode == 21) {
            scrollDimensitions.x = filmStripView.getHeight() / 3;
            scrollDimensitions.y = (filmStripView.getHeight() / 3 * imagePaths.size()) - filmStripView.getHeight() + 40;
        }
        filmStripView.setScrollDimension(scrollDimensitions);
    }

    /**
     * Called from ModeSwitchTask's background thread. The clear is posted to the UI thread before
     * selectPoints posts the new images, so the queued clear runs first and the new images are not
     * wiped. Only modes 21 and 22 are swapped; any other value is left as it is, and the measured
     * size from the earlier layout is reused.
     */
    public void toggleMode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearStrip();
            }
        });
        if (FilmStripView.currentMode == 22) {
            FilmStripView.currentMode = 21;
        } else if (FilmStripView.currentMode == 21) {
            FilmStripView.currentMode = 22;
        }
        filmStripView.setCurrentMode(FilmStripView.currentMode);
        selectPoints(filmStripView.getMeasuredWidth(), filmStripView.getMeasuredHeight());
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete does not remove
     * a non-empty directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public void clearStrip() {
        filmStripView.removeImageStickers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case stickerRequestCode:
                if (resultCode == RESULT_OK) {
                    // The sticker picker returns its chosen image paths under "StickerpathList".
                    ArrayList<String> mStickerPathList = data.getStringArrayListExtra("StickerpathList");
                    addStickers(mStickerPathList);
                }
                break;
            case textRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    // The text-art screen returns a file path under "textimgurl"; a missing path
                    // adds nothing.
                    String imgUrl = data.getStringExtra("textimgurl");
                    if (imgUrl != null) {
                        addImageFromFile(imgUrl);
                    }
                }
                break;
            // Only RESULT_OK is handled for this request code; any other result leaves the strip
            // unchanged.
            case 200:
                if (resultCode != RESULT_OK)
                    break;
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        extras.getBoolean("bitmapchanged");
                    }
                }
                int width = 300, height = 300;
                if (!applyOverlay) {
                    width = screenSize.x / 2;
                    height = screenSize.y / 2;
                }

                if (!applyOverlay) {
                    filmStripView.invalidate();
                    currentImagePath = null;
                } else {

                    Bitmap currentBitmap = BitmapLoader.loadScaledBitmap(this, currentImagePath, width, height);
                    // The new bitmap and path are applied only if overlayImage is still among the
                    // view's images.
                    for (Object o : filmStripView.getImages()) {
                        if (o.equals(overlayImage)) {
                            overlayImage.setBitmap(currentBitmap);
                            overlayImage.setImagePath(currentImagePath);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open style panel; otherwise the temp folder is deleted
        // and the activity finishes.
        if (stylePanel.isShown()) {
            stylePanel.setVisibility(View.GONE);
            styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
        } else {
            deleteRecursive(new File(StorageConfig.tempFolderPath));
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.image_view_change_mode:
                stylePanel.setVisibility(View.GONE);
                styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
                // The switch runs in an AsyncTask so the progress dialog stays on screen while
                // images decode for the new layout.
                new ModeSwitchTask().execute();
                break;
            case R.id.image_view_edit:
                filmStripView.setmIsEditMode(true);
                editButton.setImageResource(R.drawable.btn_edit_selected);
                // After edit mode is set, the icon is chosen from the view's own report of edit
                // mode.
                editButton.setImageResource(filmStripView.isEditMode() ? R.drawable.btn_edit_selected : R.drawable.btn_edit_normal);
                stylePanel.setVisibility(View.GONE);
                styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
                break;
            case R.id.image_view_no_border:
                // Border styles are stored as codes in the shared static StorageConfig.borderStyle
                // (333 none, 222 plain, 111 strip), and invalidate redraws the view after each
                // change.
                StorageConfig.borderStyle = 333;
                filmStripView.invalidate();
                stylePanel.setVisibility(View.GONE);
                styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
                break;
            case R.id.image_view_plain_border:
                StorageConfig.borderStyle = 222;
                filmStripView.invalidate();
                stylePanel.setVisibility(View.GONE);
                styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
                break;
            case R.id.image_view_strip:
                StorageConfig.borderStyle = 111;
                filmStripView.invalidate();
                stylePanel.setVisibility(View.GONE);
                styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
                break;
            case R.id.image_view_style:
                // The style button toggles the panel and swaps its icon between the selected and
                // normal drawables.
                if (stylePanel.isShown()) {
                    stylePanel.setVisibility(View.GONE);
                    styleButton.setImageResource(R.drawable.btn_borderstyle_normal);
                    break;
                }
                styleButton.setImageResource(R.drawable.btn_borderstyle_selected);
                stylePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.image_view_sticker:
                // The sticker picker is themed by passing drawable resource ids as extras; its
                // result returns under stickerRequestCode.
                Intent stickerIntent = new Intent(this, StickerCategoryActivity.class);
                stickerIntent.putExtra("back_button", R.drawable.ic_backarrow);
                stickerIntent.putExtra("done_button", R.drawable.selector_done_btn_large);
                stickerIntent.putExtra("top_bar", R.drawable.bg_tab);
                startActivityForResult(stickerIntent, stickerRequestCode);
                break;
            case R.id.image_view_text:
                // The text-art screen receives its tiles, buttons, tabs, seek bar and backgrounds
                // as drawable ids and flags; its result returns under textRequestCode.
                Intent textIntent = new Intent(this, TextArtLibActivity.class);
                textIntent.putExtra(TextArtExtras.EXTRA_BLACK_TILES, false);
                textIntent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.ic_back);
                textIntent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_sticker);
                textIntent.putExtra(TextArtExtras.EXTRA_TAB_SELECTED, R.drawable.tab_selectbackground_selected);
                textIntent.putExtra(TextArtExtras.EXTRA_TAB_HIGHLIGHT, R.drawable.tab_selectbackground_selected);
                textIntent.putExtra(TextArtExtras.EXTRA_USE_DEFAULT_THEME, false);
                textIntent.putExtra(TextArtExtras.EXTRA_TEXTURE_FROM_FILE, false);
                textIntent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);
                textIntent.putExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);
                textIntent.putExtra(TextArtExtras.EXTRA_MAIN_BACKGROUND, R.drawable.bg_main);
                textIntent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
                textIntent.putExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);
                startActivityForResult(textIntent, textRequestCode);
                break;

            case R.id.image_view_save:
                // isSaving is true only while the view draws into the export bitmap and is reset
                // before the save task starts; an empty strip shows a toast instead.
                if (filmStripView.getImages().size() > 0) {
                    filmStripView.isSaving = true;
                    Bitmap resultBitmap = createResultBitmap();
                    filmStripView.isSaving = false;
                    new ImageSaveTask(FilmStripActivity.this, resultBitmap).execute();
                } else {
                    Toast.makeText(FilmStripActivity.this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
                }
                break;

            default:

                break;

        }


    }

    @Override


    protected void onCreate(final Bundle savedInstanceState) {
        // initViews registers the layout listener here, so the strip is built only after this
        // method returns and the view is measured.
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth);
        initViews();
        adView = (AdView) this.findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (com.b.a.a.b(getApplication())) {
            com.b.a.a.b();
        }
    }

    @Override
    protected void onDestroy() {
        // These bitmaps are held in static fields of FilmStripView that outlive the activity, so
        // they are recycled and nulled here.
        if (FilmStripView.rotatedBitmap != null) {
            FilmStripView.rotatedBitmap.recycle();
            FilmStripView.rotatedBitmap = null;
        }
        if (FilmStripView.sourceBitmap != null) {
            FilmStripView.sourceBitmap.recycle();
            FilmStripView.sourceBitmap = null;
        }
        if (adView != null) adView.destroy();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // adView stays null until onCreate assigns it, so each lifecycle hook checks it before
        // forwarding.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground runs toggleMode off it, and
     * onPostExecute dismisses the dialog, scrolls the view back to its origin and redraws.
     */
    private class ModeSwitchTask extends AsyncTask<Void, Void, Void> {
        /**
         * This dialog is separate from the activity's save dialog; an instance initialiser sets
         * its message and makes it non-cancelable.
         */
        ProgressDialog progressDialog = new ProgressDialog(FilmStripActivity.this);

        {
            progressDialog.setMessage(getString(R.string.processing));
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            toggleMode();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onSwitchDone(aVoid);
        }

        /**
         * The dialog is dismissed before the scroll reset so the redraw shows the strip from its
         * start.
         */
        protected void onSwitchDone(Void aVoid) {
            progressDialog.dismiss();
            filmStripView.scrollToOrigin();
            filmStripView.invalidate();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    AdView adView = null;
}
