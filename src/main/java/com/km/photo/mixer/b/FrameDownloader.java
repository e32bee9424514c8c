/*
 * Fetches themed collage frame packs as zip archives into the app's external cache, unpacks them,
 * and reports the resulting folder through a DownloadListener. Each theme has three helpers: one
 * builds the zip's File under collageframes, one lists an extracted Frames folder, and one finds a
 * json entry. Each download method first checks the extracted folder and starts a
 * FrameDownloadTask only when that folder is missing or empty. The task streams the zip to disk
 * while publishing percentage progress, then extracts it beside the zip. It hands the parent
 * folder path back on the main thread.
 */
package com.km.photo.mixer.b;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.today.tour.photo.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FrameDownloader {

    /**
     * Looks in collageframes/WaterfallFrames/Frames, which exists only if the downloaded zip held
     * that path. Returns null instead of an empty array when the folder is missing, unreadable or
     * empty, so callers need only a null check.
     */
    public File[] getWaterfallFrames(Context context) {
        String filePath = getWaterfallZip(context).getParentFile().getPath() + File.separatorChar +
                "WaterfallFrames";
        File file = new File(filePath, "Frames");
        if (file.exists()) {
            File[] recentFiles = file.listFiles();
            if (!(recentFiles == null || recentFiles.length == 0)) {
                return recentFiles;
            }
        }
        return null;
    }

    /**
     * Returns the json entry under WaterfallFrames, whether it is a file or a folder, or null if
     * extraction has not produced it.
     */
    public File getWaterfallJson(Context context) {
        String jsonFilePath = getWaterfallZip(context).getParentFile().getPath() + File.separatorChar
                + "WaterfallFrames";
        File file = new File(jsonFilePath, "json");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Every zip helper resolves to the same collageframes folder in the external cache and creates
     * it on first use. The path comes from getExternalCacheDir, so external storage must be
     * available.
     */
    private File getWaterfallZip(Context context) {
        String targetPath = context.getExternalCacheDir().getPath() + File.separatorChar +
                "collageframes";
        File targetFile = new File(targetPath, "Waterfall.zip");
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return targetFile;
    }

    public File[] getNatureFrames(Context context) {
        String filePath = getNatureZip(context).getParentFile().getPath() + File.separatorChar +
                "NatureFrames";
        File file = new File(filePath, "Frames");
        if (file.exists()) {
            File[] recentFiles = file.listFiles();
            if (!(recentFiles == null || recentFiles.length == 0)) {
                return recentFiles;
            }
        }
        return null;
    }

    public File getNatureJson(Context context) {
        String jsonFilePath = getNatureZip(context).getParentFile().getPath() + File.separatorChar
                + "NatureFrames";
        File file = new File(jsonFilePath, "json");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private File getNatureZip(Context context) {
        String targetPath = context.getExternalCacheDir().getPath() + File.separatorChar +
                "collageframes";
        File targetFile = new File(targetPath, "Nature.zip");
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return targetFile;
    }

    /**
     * Forest lookups go through getNatureZip, but every zip helper shares the collageframes
     * parent, so the folder resolves to collageframes/ForestFrames/Frames all the same.
     */
    public File[] getForestFrames(Context context) {
        String filePath = getNatureZip(context).getParentFile().getPath() + File.separatorChar +
                "ForestFrames";
        File file = new File(filePath, "Frames");
        if (file.exists()) {
            File[] recentFiles = file.listFiles();
            if (!(recentFiles == null || recentFiles.length == 0)) {
                return recentFiles;
            }
        }
        return null;
    }

    public File getForestJson(Context context) {
        String jsonFilePath = getForestZip(context).getParentFile().getPath() + File.separatorChar
                + "ForestFrames";
        File file = new File(jsonFilePath, "json");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private File getForestZip(Context context) {
        String targetPath = context.getExternalCacheDir().getPath() + File.separatorChar +
                "collageframes";
        File targetFile = new File(targetPath, "Forest.zip");
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return targetFile;
    }

    public File[] getWildLifeFrames(Context context) {
        String filePath = getWildLifeZip(context).getParentFile().getPath() + File.separatorChar +
                "WildLifeFrames";
        File file = new File(filePath, "Frames");
        if (file.exists()) {
            File[] recentFiles = file.listFiles();
            if (!(recentFiles == null || recentFiles.length == 0)) {
                return recentFiles;
            }
        }
        return null;
    }

    public File getWildLifeJson(Context context) {
        String jsonFilePath = getWildLifeZip(context).getParentFile().getPath() + File.separatorChar
                + "WildLifeFrames";
        File file = new File(jsonFilePath, "json");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private File getWildLifeZip(Context context) {
        String targetPath = context.getExternalCacheDir().getPath() + File.separatorChar +
                "collageframes";
        File targetFile = new File(targetPath, "WildAnimal.zip");
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return targetFile;
    }

    /**
     * Beach frames are looked up in a lowercase frames folder, unlike the Frames folder of the
     * other themes. On case-sensitive storage the archive must use that exact name.
     */
    public File[] getBeachFrames(Context context) {
        String filePath = getWildLifeZip(context).getParentFile().getPath() + File.separatorChar +
                "BeachFrames";
        File file = new File(filePath, "frames");
        if (file.exists()) {
            File[] recentFiles = file.listFiles();
            if (!(recentFiles == null || recentFiles.length == 0)) {
                return recentFiles;
            }
        }
        return null;
    }

    public File getBeachJson(Context context) {
        String jsonFilePath = getBeachZip(context).getParentFile().getPath() + File.separatorChar
                + "BeachFrames";
        File file = new File(jsonFilePath, "json");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private File getBeachZip(Context context) {
        String targetPath = context.getExternalCacheDir().getPath() + File.separatorChar
                + "collageframes";
        File targetFile = new File(targetPath, "Beach.zip");
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return targetFile;
    }

    /**
     * If frames are already extracted, the listener is called synchronously with the collageframes
     * folder before this method returns. Otherwise the download runs asynchronously and the
     * listener hears back later.
     */
    public void downloadWaterfallFrames(Context context, DownloadListener downloadListener,
                                        boolean showProgress) {

        File[] files = getWaterfallFrames(context);
        if (files != null && files.length > 0) {
            downloadListener.onDownloaded(getWaterfallZip(context).getParentFile().getPath());
        } else {
            new FrameDownloadTask(context, downloadListener, showProgress,
                    getWaterfallZip(context)).execute(
                    "https://cdn.frames.example/allcollages/WaterfallFrames.zip");
        }
    }

    public void downloadNatureFrames(Context context, DownloadListener downloadListener,
                                     boolean showProgress) {

        File[] files = getNatureFrames(context);
        if (files != null && files.length > 0) {
            downloadListener.onDownloaded(getNatureZip(context).getParentFile().getPath());
        } else {
            new FrameDownloadTask(context, downloadListener, showProgress,
                    getNatureZip(context)).execute(
                    "https://cdn.frames.example/allcollages/NatureFrames.zip");
        }
    }

    public void downloadForestFrames(Context context, DownloadListener downloadListener,
                                     boolean showProgress) {

        File[] files = getForestFrames(context);
        if (files != null && files.length > 0) {
            downloadListener.onDownloaded(getForestZip(context).getParentFile().getPath());
        } else {
            new FrameDownloadTask(context, downloadListener, showProgress,
                    getForestZip(context)).execute(
                    "https://cdn.frames.example/allcollages/ForestFrames.zip");
        }
    }

    public void downloadWildLifeFrames(Context context, DownloadListener downloadListener,
                                       boolean showProgress) {

        File[] files = getWildLifeFrames(context);
        if (files != null && files.length > 0) {
            downloadListener.onDownloaded(getWildLifeZip(context).getParentFile().getPath());
        } else {
            new FrameDownloadTask(context, downloadListener, showProgress,
                    getWildLifeZip(context)).execute(
                    "https://cdn.frames.example/allcollages/WildLifeFrames.zip");
        }
    }

    /**
     * The same cache-first flow as the other themes, for the beach archive; it checks the
     * lowercase frames folder.
     */
    public void downloadBeachFrames(Context context, DownloadListener downloadListener,
                                    boolean showProgress) {

        File[] files = getBeachFrames(context);
        if (files != null && files.length > 0) {
            downloadListener.onDownloaded(getBeachZip(context).getParentFile().getPath());
        } else {
            new FrameDownloadTask(context, downloadListener, showProgress,
                    getBeachZip(context)).execute(
                    "https://cdn.frames.example/allcollages/BeachFrames.zip");
        }
    }

    /**
     * Callbacks for a frame download. onDownloaded receives the collageframes folder path, not the
     * theme subfolder. onNoNetwork and onError are called from the worker thread inside
     * doInBackground, while onProgress and onDownloaded arrive on the main thread.
     */
    public interface DownloadListener {

        void onProgress(int progress);

        void onDownloaded(String path);

        void onNoNetwork();

        void onError();
    }

    /**
     * Raw AsyncTask whose single String parameter is the archive URL. Its result is the extracted
     * folder path, or null after a failure or when there is no network.
     */
    private class FrameDownloadTask extends AsyncTask {
        private DownloadListener listener;
        private Context context;
        private File targetFile;
        private ProgressDialog progressDialog;
        private boolean showProgress = false;

        public FrameDownloadTask(Context context, DownloadListener listener, boolean showProgress,
                                 File targetFile) {
            this.targetFile = targetFile;
            this.context = context;
            this.listener = listener;
            this.showProgress = showProgress;
            // The dialog is built here, shown in onPreExecute and dismissed in onDownloadFinished.
            // It cannot be cancelled by the user, so it stays up until the task finishes.
            if (showProgress) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.downloading));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFrames((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            onDownloadProgress((Integer[]) progress);
        }


        /**
         * The network is checked first; without one, onNoNetwork fires and null is returned. The
         * URL is opened twice: connect on the first connection only reads the content length, and
         * openStream fetches the bytes.
         */
        protected String downloadFrames(String... params) {
            String result = null;
            if (isNetworkAvailable()) {
                try {
                    URL url = new URL(params[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a tipical 0-100%
                    // progress bar
                    int lengthOfFile = connection.getContentLength();
                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(),
                            8192);
                    OutputStream output = new FileOutputStream(targetFile);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count=0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        int progress = (int) (total * 100 / lengthOfFile);
                        // Progress is bytes so far over the reported length; for example, 512000
                        // of 2048000 bytes gives 25. total is a long, so total * 100 cannot
                        // overflow for large archives.
                        publishProgress(new Integer[]{progress});
                        output.write(data, 0, count);
                    }
                    // Flush and close the OutputStream and InputStream
                    output.flush();
                    output.close();
                    input.close();
                    // Extraction runs only after both streams are closed, so the zip on disk is
                    // complete. Files land beside the zip, so an archive rooted at
                    // WaterfallFrames/Frames yields the folder that the lookup methods expect.
                    unzip(targetFile, targetFile.getParentFile());

                    result = targetFile.getParentFile().getPath();
                } catch (Exception e) {
                    // Any exception reports onError from the worker thread and returns null, so
                    // onDownloadFinished skips onDownloaded.
                    e.printStackTrace();
                    if (targetFile != null) {
                        targetFile.exists();
                    }
                    listener.onError();
                    return null;
                }
            } else {
                listener.onNoNetwork();
            }
            return result;
        }

        /**
         * Only the active network counts, and it must be connected, not merely connecting.
         */
        private boolean isNetworkAvailable() {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }

        /**
         * Runs on the main thread and dismisses the dialog before notifying the listener. It does
         * nothing further on null, because the failure callbacks already ran in downloadFrames.
         */
        protected void onDownloadFinished(String folderPath) {
            if (showProgress) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Log.e("test", " onpost execute onFileDownloaded " + folderPath);
            if (folderPath != null) {
                listener.onDownloaded(folderPath);
            }
            super.onPostExecute(folderPath);
        }

        /**
         * Runs on the main thread with the single value published for each read chunk; the dialog
         * and the listener both get the same 0 to 100 figure.
         */
        protected void onDownloadProgress(Integer... progress) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(progress[0]);
            }
            if(listener != null){
                listener.onProgress(progress[0]);
            }
            super.onProgressUpdate(progress);
        }

        /**
         * Errors are caught and printed here, so downloadFrames carries on and reports the folder
         * path either way.
         */
        private void unzip(File file, File destFile) {
            try {
                ZipInputStream zin = new ZipInputStream(new FileInputStream(file));
                ZipEntry ze = null;
                final String sourcePath = destFile.getPath() + File.separatorChar;
                // The trailing separator makes the prefix test below reject a sibling folder such
                // as collageframesX, which shares the same leading characters.
                final String canonicalDestPath = destFile.getCanonicalPath() + File.separator;
                byte[] buffer = new byte[4096];
                while ((ze = zin.getNextEntry()) != null) {
                    // skip entries that would be written outside the destination folder
                    if (!new File(sourcePath, ze.getName()).getCanonicalPath().startsWith(canonicalDestPath)) {
                        continue;
                    }
                    // create dir if required while unzipping
                    if (ze.isDirectory()) {
                        File dir = new File(sourcePath, ze.getName());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Log.e("zip entry dir", ze.getName() + "");
                    } else {
                        // Parent folders are created because a zip may list a file before its
                        // directory entry, or without one.
                        File targetFile = new File(sourcePath + ze.getName());
                        if (!targetFile.getParentFile().exists()) {
                            targetFile.getParentFile().mkdirs();
                        }
                        FileOutputStream fout = new FileOutputStream(targetFile);
                        int c = 0;
                        // zin.read returns -1 at the end of the current entry, not the end of the
                        // archive, so each file receives only its own bytes.
                        while ((c = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, c);
                        }
                        Log.e("zip entry file", ze.getName() + "");
                        fout.close();
                    }
                }
                zin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
