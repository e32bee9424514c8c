/*
 * Names a folder inside the app's cache directory; the constructor only builds the File and
 * creates nothing on disk.
 */
package com.km.photo.mixer.flickr;

import android.content.Context;

import java.io.File;

/**
 * The folder where the image loader may keep downloaded pictures: a folder of the app's cache.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "flickr");
    }
}
