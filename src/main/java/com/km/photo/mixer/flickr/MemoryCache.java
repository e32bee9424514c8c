package com.km.photo.mixer.flickr;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * The third argument selects access order, so the least recently used entry is iterated first.
     * Calls to get reorder entries through entries.get.
     */
    private Map<String, Bitmap> entries = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));//Last argument true for LRU ordering
    private long currentSize = 0;
    private long maxSize = 1000000; // 1MB default

    public MemoryCache() {
        // For example, a 256 MB heap limit gives a 64 MB cap.
        setMaxSize(Runtime.getRuntime().maxMemory() / 4); //use 25% of available heap size
    }

    private void trimToSize() {
        // An entry that alone exceeds maxSize, including the one just put, empties the whole map.
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = entries.entrySet().iterator();  // least recently accessed item will be the first one iterated
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                iter.remove();
                // keep evicting entries until the size is below the max size
                // note that a single large entry could cause multiple
                // entries to be removed
                if (currentSize <= maxSize)
                    break;
            }
        }
    }

    long sizeOf(Bitmap bitmap) {
        if (bitmap == null) return 0;
        else
            return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public synchronized Bitmap get(String key) {
        if (entries.containsKey(key) == false) return null;
        return entries.get(key);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        try {
            // Replacing a key subtracts the old bitmap first, so currentSize stays the sum of the
            // stored bitmaps.
            if (entries.containsKey(key))
                currentSize -= sizeOf(entries.get(key));
            entries.put(key, bitmap);
            currentSize += sizeOf(bitmap);
            trimToSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
