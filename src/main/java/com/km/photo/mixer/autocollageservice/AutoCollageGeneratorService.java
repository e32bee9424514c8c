/*
 * Builds collages in the background from recent camera-folder photos. onCreate starts CollageTask
 * only when write permission to external storage is held. The task reads image paths from
 * MediaStore and passes them through FaceSorter.sortByFaceConfidence. It cuts the list to at most
 * ten, then renders three collages from one chunk of up to five photos, each with a random
 * texture, layout, scale and tilt. Each collage is trimmed and saved as a PNG in the thumbnail
 * folder, and its source paths, layout index and texture id go into CollagePrefs under that file
 * path. prepareCollage, arrangeCollage and renderAndSave share per-collage fields (cView,
 * imagePaths, layoutIndex, textureId, layoutPoints), so they must run in that order.
 */
package com.km.photo.mixer.autocollageservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.km.photo.mixer.EffectsConfig;
import com.km.photo.mixer.autocollageservice.b.ShowCollageNotificationTask;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.km.photo.mixer.freecollage.items.StickerItem;
import com.km.photo.mixer.notification.NotificationHelper;
import com.km.photo.mixer.util.BitmapLoader;
import com.today.tour.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Background service that picks camera photos, renders several random collages from them and saves
 * each one as a PNG in the thumbnail folder. Work starts only if write permission to external
 * storage is already granted. The service stops itself when the task finishes, or at once without
 * that permission.
 */
public class AutoCollageGeneratorService extends Service {
    /**
     * Photo count of the current chunk, set before arrangeCollage asks CollageLayouts for a layout
     * of that size.
     */
    private int noOfItems;
    /**
     * View for the collage being built: prepareCollage creates a new one and releaseCollage
     * releases it after each save.
     */
    private CollageView cView;
    private Bitmap finalBitmap;
    /**
     * Fallback size until loadScreenSize stores the display's pixel size in onPreExecute; being
     * static, the value is shared by every instance.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;


    /**
     * Rebuilt by each loader, with one entry per distinct bucket display name.
     */
    private ArrayList<BucketInfo> imageBuckets;
    /**
     * Paths of PNGs written in this run; onPostExecute notifies only for the first, and an empty
     * list means no notification.
     */
    private List<String> savedPaths;
    /**
     * Stays -1 until arrangeCollage picks a layout; saveBitmap stores the current value with each
     * file.
     */
    private int layoutIndex = -1;
    private int textureId;
    /**
     * Current chunk of up to five paths, a subList view of filteredPaths, so shuffling it reorders
     * that range of the backing list.
     */
    private List<String> imagePaths;

    /**
     * One point per layout slot from CollageLayouts; photo i is placed at point i.
     */
    private List<Point> layoutPoints;
    private FaceSorter photoSelector;

    /**
     * onPreExecute reads the screen size, doInBackground writes the collages, and onPostExecute,
     * back on the main thread, notifies and stops the service.
     */
    private class CollageTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String resultError) {
            // The notification time is stored only when at least one collage was saved, so a run
            // that saved nothing leaves the value that the next run's isExpired check reads.
            if (savedPaths != null && savedPaths.size() > 0) {
                new ShowCollageNotificationTask(getApplicationContext(),
                        getApplicationContext().getString(R.string.app_name),
                        getString(R.string.msg_notif),
                        null).execute(new String[]{savedPaths.get(0)});
                CollagePrefs.setLastNotificationTime(getApplicationContext(), System.currentTimeMillis());
            }
            stopSelf();
            super.onPostExecute(resultError);
        }

        @Override
        protected void onPreExecute() {
            // Must happen before doInBackground, since the collage view and the texture bitmap are
            // sized from these values.
            loadScreenSize();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Old thumbnails are deleted before anything new is written, so the folder holds only
            // this run's output, or nothing if no collage is made.
            clearThumbnails();
            savedPaths = new ArrayList<String>();
            List<String> loadedPaths;
            // When isExpired reports the last notification time as expired, up to six newest
            // photos per camera bucket are used whatever their age; otherwise only photos taken
            // since midnight today are used.
            if (CollagePrefs.isExpired(CollagePrefs.getLastNotificationTime(getApplicationContext()))) {
                loadedPaths = loadRecentCameraPaths();
            } else {
                loadedPaths = loadPathsForBuckets();
            }

            List<String> filteredPaths;
            // The sorter is called only with four or more paths. filterPaths returns null for
            // three or fewer and keeps the first ten of a longer list: 14 sorted paths become 10.
            if (loadedPaths != null && loadedPaths.size() > 3) {
                photoSelector = new FaceSorter(getApplicationContext());
                List<String> sortedPaths = photoSelector.sortByFaceConfidence(loadedPaths);

                filteredPaths = filterPaths(sortedPaths);
                if (filteredPaths == null || filteredPaths.size() < 3) {
                    return null;
                }
            } else {
                return null;
            }
            int pSize = filteredPaths.size();

            int pStart = 0;
            int pEnd = 0;

            // Each pass takes at most five paths starting at pStart. With at most ten paths the
            // body runs once: for 8 paths the first pass uses paths 0 to 4 and sets pStart to 5,
            // and then 8 >= 5 + 5 + 3 fails.
            while (pSize >= (pStart + pEnd + 3)) {
                pEnd = pSize - pStart;
                if (pEnd > 5) {
                    pEnd = 5;
                }

                imagePaths = filteredPaths.subList(pStart, (pStart + pEnd));
                pStart += pEnd;

                if (imagePaths != null) {

                    // Three collages come from the same chunk, each with a fresh texture and
                    // layout drawn at random and a new photo order from the shuffle below.
                    for (int i = 0; i < 3; i++) {

                        // prepareCollage must come first because arrangeCollage and renderAndSave
                        // work on the cView it creates; releaseCollage frees that view before the
                        // next pass makes another.
                        prepareCollage();
                        if (imagePaths != null) {
                            noOfItems = imagePaths.size();
                        } else {
                            continue;
                        }
                        arrangeCollage();

                        renderAndSave();

                        releaseCollage();

                        // Reorders the chunk, and the matching range of filteredPaths, so the next
                        // pass puts photos in different slots.
                        Collections.shuffle(imagePaths);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without write permission the collage task is never started, and onStartCommand stops the
        // service.
        int result = ContextCompat.checkSelfPermission(AutoCollageGeneratorService.this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (result == PackageManager.PERMISSION_GRANTED) {
            new CollageTask().execute(new String[]{});
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service runs in the foreground with NotificationHelper's
            // notification, under id 1.
            startForeground(1, NotificationHelper.buildForegroundNotification(getBaseContext()));
        }
        // Without write permission no task runs to stop the service, so it stops here: after
        // startForeground, as a foreground start must call it before the service stops.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loader for the not-expired case: the same bucket scan, but limited to photos taken since
     * midnight today, with no count cap.
     */
    private List<String> loadPathsForBuckets() {

        return loadCameraBucketPaths();
    }

    /**
     * One per distinct bucket display name; the loaders read only the name, for sorting and the
     * camera-name match, and bucketId, for the per-bucket query.
     */
    public class BucketInfo {
        private String bucketName;
        private String path;
        private boolean selected;
        public String bucketId;

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Scans every image newest first and keeps the first row seen for each display name. The
     * stored bucketId is therefore that of the newest image with the name, and buckets that share
     * a name collapse into one.
     */
    private List<String> loadRecentCameraPaths() {
        imageBuckets = new ArrayList<BucketInfo>();
        int column_index_data, column_index_folder_name, column_index_bucket_id, column_index_image_id, column_index_date_added;
        String absolutePathOfImage = null;
        String bucketName;

        // which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(images,
                projection, // Which columns to return
                null,       // Which rows to return (all rows)
                null,       // Selection arguments (none)
                "datetaken DESC "); // Ordering
        HashSet<String> albumSet = new HashSet<>();
        if (null != cursor) {

            for (int i = 0; i < cursor.getCount(); i++) {
                BucketInfo bktInfo = new BucketInfo();

                cursor.moveToPosition(i);
                column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                column_index_bucket_id = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                column_index_image_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                column_index_date_added = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                bucketName = cursor.getString(column_index_folder_name);
                bktInfo.setBucketName(bucketName);
                bktInfo.setSelected(false);
                absolutePathOfImage = cursor.getString(column_index_data);
                bktInfo.setPath(absolutePathOfImage);
                bktInfo.bucketId = cursor.getString(column_index_bucket_id);
                // right here add bucket to array list if not already present.
                // now add to album list too.

                if (bucketName != null && albumSet.add(bucketName)) {
                    imageBuckets.add(bktInfo);
                }
            }
            cursor.close();
        }
        // Sorting by name, ignoring case, fixes the order in which camera buckets are queried and
        // so the order of the combined path list.
        if (imageBuckets.size() > 0) {
            Collections.sort(imageBuckets, new Comparator<BucketInfo>() {
                @Override
                public int compare(BucketInfo lhs, BucketInfo rhs) {

                    return lhs.getBucketName().compareToIgnoreCase(rhs.getBucketName());
                }
            });
        }

        return getRecentCameraPaths();
    }

    private List<String> getRecentCameraPaths() {
        List<String> cameraPaths = new ArrayList<>();
        if (imageBuckets != null) {
            for (int i = 0; i < imageBuckets.size(); i++) {
                // Only buckets named camera, 100andro or 100media, in any letter case, contribute
                // photos.
                if (imageBuckets.get(i).getBucketName().equalsIgnoreCase("camera") || imageBuckets.get(i).getBucketName().equalsIgnoreCase("100andro") || imageBuckets.get(i).getBucketName().equalsIgnoreCase("100media")) {
                    cameraPaths.addAll(
                            getRecentImagePaths(imageBuckets.get(i).bucketId));
                }
            }
        }
        return cameraPaths;
    }

    /**
     * Returns up to six non-empty paths from one bucket, newest first.
     */
    private Collection<? extends String> getRecentImagePaths(String bucketId) {

        Calendar currentCal;
        long millisecondsFromEpoch;
        currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        millisecondsFromEpoch = currentCal.getTimeInMillis();

        String absolutePathOfImage = null;

        // which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN};
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cameraImages = getContentResolver().
                query(images,
                        projection,
                        MediaStore.Images.Media.BUCKET_ID + " = ?",
                        new String[]{bucketId},
                        "datetaken DESC");


        List<String> imgList = new ArrayList<String>();

        if (cameraImages != null) {
            int column_index_data, column_index_date_added;

            for (int i = 0; i < cameraImages.getCount(); i++) {
                cameraImages.moveToPosition(i);
                column_index_data = cameraImages.getColumnIndex(MediaStore.Images.Media.DATA);
                column_index_date_added = cameraImages.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                String date_taken_s = cameraImages.getString(column_index_date_added);
                long date_taken_l = date_taken_s == null ? 0 : Long.parseLong(date_taken_s);


                // Zero-length files are skipped before the cap is checked, so they never take one
                // of the six places.
                if (isEmptyFile(cameraImages, column_index_data)) {
                    continue;
                }



                Log.e("date", String.valueOf(date_taken_s));
                // at most six images per bucket
                if (imgList.size() >= 6) {
                    break;
                }
                absolutePathOfImage = cameraImages.getString(column_index_data);
                imgList.add(absolutePathOfImage);
            }
            cameraImages.close();
        }
        return imgList;
    }

    /**
     * More than ten paths keeps the first ten, four to ten passes the list through unchanged, and
     * three or fewer or null gives null, which makes doInBackground stop.
     */
    private List<String> filterPaths(List<String> sortedPaths) {
        if (sortedPaths != null && sortedPaths.size() > 10) {
            sortedPaths = sortedPaths.subList(0, 10);
        } else if (sortedPaths != null && sortedPaths.size() < 3) {
            return null;
        } else if (sortedPaths != null && sortedPaths.size() > 3) {

        } else {
            return null;
        }

        return sortedPaths;
    }

    private void saveBitmap(Bitmap bitmap) {

        // The folder is the thumbnail path under external storage, the one clearThumbnails empties
        // and GridViewImageThumbnails lists.
        String bitmappath = android.os.Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path_thumbnail) + generateFileName();

        File file = new File(bitmappath);
        // A recycled bitmap is skipped without writing or recording anything.
        if (!bitmap.isRecycled()) {
            Bitmap trimmed = trimBitmap(bitmap);//save trimmed bitmap
            file.getParentFile().mkdirs();
            try {
                FileOutputStream fOut = new FileOutputStream(file);

                // PNG is lossless, so the quality value 90 has no effect on the output.
                trimmed.compress(Bitmap.CompressFormat.PNG, 90, fOut);

                fOut.flush();

                fOut.close();

                // Recorded only when the write and close finish without an exception; on an
                // exception the stack trace is printed and neither savedPaths nor CollagePrefs is
                // updated.
                savedPaths.add(bitmappath);

                // Keyed by the file path; CollageEditingActivity.editCollage reads these three
                // values back to reopen the collage in the editor.
                CollagePrefs.saveStringList(this, bitmappath, imagePaths);
                CollagePrefs.saveIndex(this, bitmappath, layoutIndex);
                CollagePrefs.saveTexture(this, bitmappath, textureId);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * File.length returns 0 for a missing file as well as an empty one, so both count as empty.
     */
    private boolean isEmptyFile(Cursor cursor, int column_index_data) {
        File file = new File(cursor.getString(column_index_data));
        double len = file.length();
        if (len == 0) {
            return true;
        }
        return false;
    }

    /**
     * Picks one entry uniformly at random; an empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int randomElement(int[] values) {
        return values[new Random().nextInt(values.length)];
    }

    /**
     * Crops to the box of pixels whose ARGB value differs from Color.TRANSPARENT, checking every
     * pixel with getPixel, so the cost grows with width times height. With such pixels spanning x
     * 10 to 90 and y 20 to 60, the crop starts at (10, 20) and is 80 by 40. If no pixel qualifies,
     * or the box is a single row or column, the bitmap comes back uncropped.
     */
    private Bitmap trimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int largeX = 0;
        int smallY = imgHeight;
        int largeY = 0;
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {

                    if (smallY > j) {
                        smallY = j;
                    }
                    if (largeY < j) {
                        largeY = j;
                    }
                    if (smallX > i) {
                        smallX = i;
                    }
                    if (largeX < i) {
                        largeX = i;

                    }
                }
            }
        }
        // create your bitmap
        int bw = largeX - smallX;
        int bh = largeY - smallY;
        // croping should be processed only if dimensions are greater than 0
        if (bw > 0 && bh > 0) {
            bmp = Bitmap.createBitmap(bmp, smallX, smallY, bw, bh);
        }
        return bmp;
    }

    /**
     * Fourteen date-time digits, then the current millisecond count, then .png; the name differs
     * for each millisecond.
     */
    public static String generateFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return timeStamp + System.currentTimeMillis() + ".png";
    }

    /**
     * Returns every non-empty path in one bucket taken on or after midnight of the current day,
     * newest first, with no count cap.
     */
    private List<String> getBucketPaths(String bucketId) {
        Calendar currentCal = Calendar.getInstance();
        String absolutePathOfImage = null;
        // which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN};

        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        long millisecondsFromEpoch = currentCal.getTimeInMillis();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cameraImages = getContentResolver().
                query(images,
                        projection,
                        MediaStore.Images.Media.BUCKET_ID + " = ?",
                        new String[]{bucketId},
                        "datetaken DESC");

        List<String> imgList = new ArrayList<String>();


        if (cameraImages != null) {
            int column_index_data, column_index_date_added;

            for (int i = 0; i < cameraImages.getCount(); i++) {
                cameraImages.moveToPosition(i);
                column_index_data = cameraImages.getColumnIndex(MediaStore.Images.Media.DATA);
                column_index_date_added = cameraImages.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                String date_taken_s = cameraImages.getString(column_index_date_added);
                // A missing date becomes 0, which is before midnight, so such photos are dropped
                // by the check below.
                long date_taken_l = date_taken_s == null ? 0 : Long.parseLong(date_taken_s);

                if (isEmptyFile(cameraImages, column_index_data)) {
                    continue;
                }

                // only images taken since midnight today
                if (!(millisecondsFromEpoch <= date_taken_l)) {
                    continue;
                }

                Log.e("date", cameraImages.getString(column_index_date_added));
                absolutePathOfImage = cameraImages.getString(column_index_data);
                imgList.add(absolutePathOfImage);
            }
            cameraImages.close();
        }
        return imgList;
    }

    private void loadScreenSize() {
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Deletes each entry of the thumbnail folder but keeps the folder itself.
     */
    private void clearThumbnails() {
        String saveLocation = android.os.Environment.getExternalStorageDirectory().toString()
                + getString(R.string.image_path_thumbnail);
        File saveLocationFile = new File(saveLocation);
        if (saveLocationFile.exists()) {
            File files[] = saveLocationFile.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void releaseCollage() {
        cView.release();
    }

    private void renderAndSave() {
        finalBitmap = getFinalImage();
        saveBitmap(finalBitmap);
    }

    private Bitmap getFinalImage() {
        cView.redraw();
        return cView.getCanvasBitmap();
    }

    /**
     * A new view for each collage. textureId is kept so saveBitmap can store it.
     */
    private void prepareCollage() {
        cView = new CollageView(this, screenWidth, screenHeight);
        textureId = randomElement(EffectsConfig.TEXTURES);
        Bitmap bmpBackground = loadTexture(textureId);
        // A null texture, which loadTexture returns after running out of memory, leaves the view
        // without a background.
        if (bmpBackground != null) {
            cView.setBackground(bmpBackground);
            cView.redraw();
        }
    }

    private List<String> loadCameraBucketPaths() {
        imageBuckets = new ArrayList<BucketInfo>();
        int column_index_data, column_index_folder_name, column_index_bucket_id, column_index_image_id, column_index_date_added;
        String absolutePathOfImage = null;
        String bucketName;

        // which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(images,
                projection, // Which columns to return
                null,       // Which rows to return (all rows)
                null,       // Selection arguments (none)
                "datetaken DESC "); // Ordering
        HashSet<String> albumSet = new HashSet<>();
        if (null != cursor) {

            for (int i = 0; i < cursor.getCount(); i++) {
                BucketInfo bktInfo = new BucketInfo();

                cursor.moveToPosition(i);
                column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                column_index_bucket_id = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                column_index_image_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                column_index_date_added = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                bucketName = cursor.getString(column_index_folder_name);
                bktInfo.setBucketName(bucketName);
                bktInfo.setSelected(false);
                absolutePathOfImage = cursor.getString(column_index_data);
                bktInfo.setPath(absolutePathOfImage);
                bktInfo.bucketId = cursor.getString(column_index_bucket_id);
                // right here add bucket to array list if not already present.
                // now add to album list too.

                if (bucketName != null && albumSet.add(bucketName)) {
                    imageBuckets.add(bktInfo);
                }
            }
            cursor.close();
        }
        if (imageBuckets.size() > 0) {
            Collections.sort(imageBuckets, new Comparator<BucketInfo>() {
                @Override
                public int compare(BucketInfo lhs, BucketInfo rhs) {

                    return lhs.getBucketName().compareToIgnoreCase(rhs.getBucketName());
                }
            });
        }

        // Differs from loadRecentCameraPaths only here: each camera bucket is read through
        // getBucketPaths instead of getRecentImagePaths.
        return getCameraBucketPaths();
    }

    private List<String> getCameraBucketPaths() {
        List<String> cameraPaths = new ArrayList<>();
        if (imageBuckets != null) {
            for (int i = 0; i < imageBuckets.size(); i++) {
                if (imageBuckets.get(i).getBucketName().equalsIgnoreCase("camera") || imageBuckets.get(i).getBucketName().equalsIgnoreCase("100andro") || imageBuckets.get(i).getBucketName().equalsIgnoreCase("100media")) {
                    cameraPaths.addAll(
                            getBucketPaths(imageBuckets.get(i).bucketId));
                }
            }
        }
        return cameraPaths;
    }

    private void arrangeCollage() {
        // randomLayoutIndex returns -1 when it has no layout for this count, and layoutPoints is
        // then not recomputed.
        layoutIndex = CollageLayouts.randomLayoutIndex(noOfItems);
        if (layoutIndex != -1) {
            layoutPoints = CollageLayouts.getLayoutPoints(screenWidth, screenHeight, noOfItems, layoutIndex);
        }
        // With no paths or no points nothing is placed, and the view is redrawn with only its
        // background.
        if (imagePaths == null || layoutPoints == null || !(layoutPoints.size() > 0)) {
            System.gc();
            cView.redraw();
            return;
        }
        try {
            Resources res = getResources();

            // The loop stops at the shorter of the two lists, so photo i always has a point i.
            for (int outCount = 0; outCount < imagePaths.size() && outCount < layoutPoints.size(); outCount++) {

                Bitmap bitmap = null;

                    if (outCount < imagePaths.size()) {
                        // Half the screen size in each dimension is passed as the load size, e.g.
                        // 240 by 400 on a 480 by 800 screen.
                        bitmap = BitmapLoader.loadBitmap(this, screenWidth / 2, screenHeight / 2, true, null, imagePaths.get(outCount));
                    }

                    // A photo that fails to load ends placement: the break leaves it and every
                    // later photo out of this collage.
                    if (bitmap == null) {
                        int countItem = 0;
                        for (int itrCount = 0; itrCount < cView.getItems().size(); itrCount++) {
                            if(cView.getItems().get(itrCount) instanceof CollageItem){
                                countItem++;
                            }
                        }
                        int listExcess = (countItem * 0);
                        int exCount = 0;
                        for (int itrCount = 0; itrCount < cView.getItems().size(); itrCount++) {
                            if(cView.getItems().get(itrCount) instanceof CollageItem && exCount < listExcess){
                                cView.addItem(cView.getItems().get(itrCount));
                                cView.removeItem(cView.getItems().get(itrCount));
                                exCount++;
                            }
                        }
                        System.gc();
                        break;
                    }

                    if (bitmap != null) {
                        StickerItem newItem = new StickerItem(bitmap, res);
                        newItem.setSelected(true);

                        // Fits the photo to half the screen width or a third of its height. On a
                        // 480 by 800 screen a 400 by 200 photo gets scaleW 0.6, and since 200 ×
                        // 0.6 = 120 is within 266, 0.6 is used. A 240 by 400 photo fails that test
                        // (400 > 266) and takes scaleH 266 / 400 ≈ 0.665, as 240 × 0.665 ≈ 160
                        // fits 480 / 3.
                        float scaleW = (float) (screenWidth / 2) / (float) (bitmap.getWidth());
                        float scaleH = (float) (screenHeight / 3) / (float) (bitmap.getHeight());

                        float scaleVal = scaleW < scaleH ? scaleW : scaleH;

                        if ((bitmap.getHeight() * scaleW) <= (screenHeight / 3)) {
                            scaleVal = scaleW;
                        } else if ((bitmap.getWidth() * scaleH) <= (screenWidth / 3)) {
                            scaleVal = scaleH;
                        }

                        cView.addItem(newItem);
                        // The layout point shifted left and up by half the unscaled bitmap size.
                        int[] newpoints = {
                                layoutPoints.get(outCount).x - bitmap.getWidth() / 2,
                                layoutPoints.get(outCount).y - bitmap.getHeight() / 2
                        };
                        cView.applyToSelectedItem(getBaseContext(), true, newpoints);
                        // A tilt of 0 to 79 with a random sign, divided by 360 before setPosition;
                        // for example 72 made negative becomes -0.2.
                        float rotateVal = new Random().nextInt(80);
                        if (!new Random().nextBoolean()) {
                            rotateVal *= -1.0F;
                        }

                        newItem.setPosition(newItem.getCenterX(), newItem.getCenterY(), scaleVal, scaleVal, ((rotateVal * 1.0F) / 360.0F));
                        cView.redraw();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("ERROR", e.toString());
            return;
        }
        System.gc();
        cView.redraw();
    }

    protected Bitmap loadTexture(int texId) {

        Bitmap newBitmap;
        System.gc();
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        Drawable texture = getResources().getDrawable(texId);
        ((BitmapDrawable) texture).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        try {
            // ARGB_8888 takes four bytes per pixel, so a 480 by 800 screen needs 1,536,000 bytes.
            newBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError except) {
            // This runs in doInBackground, and a toast needs the main thread's looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AutoCollageGeneratorService.this, getString(R.string.msg_while_texture_change), Toast.LENGTH_SHORT).show();
                }
            });
            // Null makes prepareCollage skip the background for this collage.
            return null;
        }
        Canvas canvas = new Canvas(newBitmap);
        texture.setBounds(rect);
        texture.draw(canvas);
        return newBitmap;
    }
}
