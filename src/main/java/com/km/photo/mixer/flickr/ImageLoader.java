/*
 * Shows remote images in ImageViews. displayImage uses a memory-cached bitmap when there is one;
 * otherwise it shows a placeholder and queues a download on a five-thread pool. The shared
 * imageViews map records the URL each view should currently show. The worker checks it before and
 * after downloading, and the UI-thread step checks it again, so a view reused for another URL
 * never receives the older image. Downloaded results go into the memory cache keyed by URL.
 */
package com.km.photo.mixer.flickr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.today.tour.photo.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    /**
     * Weak keys let views be garbage-collected. The map is synchronized because worker threads
     * read it while the UI thread writes it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(
            new WeakHashMap<ImageView, String>());
    ExecutorService executor;
    final int placeholderResId = R.drawable.loading_white;

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(5);
    }

    private Bitmap decodeStream(InputStream inputStream) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception ignored) {
            return null;
        }
    }

    private Bitmap downloadBitmap(String url) {
        try {
            URL image_url = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) image_url.openConnection();
            // Connect and read each wait up to 30 seconds; any failure, including a timeout, is
            // printed and yields null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            InputStream inputStream = connection.getInputStream();
            return decodeStream(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void queueLoad(String url, ImageView imageView) {
        executor.submit(new LoadRunnable(new ImageTask(url, imageView)));
    }

    public void displayImage(String url, ImageView imageView) {
        // Recorded before the cache lookup so any task already queued for an earlier URL on this
        // view becomes stale.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setMinimumHeight(bitmap.getHeight());
            imageView.setMinimumWidth(bitmap.getWidth());
        } else {
            queueLoad(url, imageView);
            imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * A task is stale when its view has since been given a different URL or has left the weak map.
     * For example, a view asked for A and then B makes the task for A stale.
     */
    boolean isStale(ImageTask task) {
        String taskUrl = imageViews.get(task.view);
        if (taskUrl == null) return true;
        return !taskUrl.equals(task.url);
    }

    class LoadRunnable implements Runnable {
        ImageTask task;

        LoadRunnable(ImageTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (isStale(task)) return;
            Bitmap bitmap = downloadBitmap(task.url);
            // A failed download stores null, which get later returns as a miss, so the next
            // displayImage for that URL tries again.
            memoryCache.put(task.url, bitmap);
            if (isStale(task)) return;
            DisplayRunnable displayRunnable = new DisplayRunnable(bitmap, task);
            // The view's context must be an Activity because the result is posted with
            // runOnUiThread; any other context type throws ClassCastException.
            Activity activity = (Activity) task.view.getContext();
            activity.runOnUiThread(displayRunnable);
        }
    }

    class DisplayRunnable implements Runnable {
        Bitmap bitmap;
        ImageTask task;

        public DisplayRunnable(Bitmap bitmap, ImageTask task) {
            this.bitmap = bitmap;
            this.task = task;
        }

        @Override
        public void run() {
            if (isStale(task)) return;
            if (bitmap != null) {
                task.view.setImageBitmap(bitmap);
            } else {
                // A null bitmap leaves the placeholder showing.
                task.view.setImageResource(placeholderResId);
            }
        }
    }

    private class ImageTask {
        public String url;
        public ImageView view;

        public ImageTask(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }
    }
}
