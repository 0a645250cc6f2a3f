// Stand-in for the image memory cache of the vendor's Volley fork (com.lecloud.volley), which the
// real Volley lacks: an ImageLoader.ImageCache over an LruCache sized in bytes.
package com.lecloud.volley.toolbox.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageCacheUtil implements ImageLoader.ImageCache {

    private static ImageCacheUtil sInstance;

    private final LruCache<String, Bitmap> mCache;

    private ImageCacheUtil() {
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCacheUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageCacheUtil();
        }
        return sInstance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
