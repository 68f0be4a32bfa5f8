package io.pelradex.sdk.utils.images.cache.disk;

import android.graphics.Bitmap;

import io.pelradex.sdk.utils.images.cache.ImageFileNameGenerator;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import unnamed.StreamUtils;

/**
 * Size-limited disk cache for images: the image library's LRU disk cache, so the image loader
 * configuration accepts it, behind the SDK's DiskCache contract. A failed write is logged and
 * reported as false instead of thrown.
 */
public class LruDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache implements DiskCache {

    public LruDiskCache(File cacheDir, ImageFileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        super(cacheDir, fileNameGenerator, cacheMaxSize);
    }

    @Override
    public boolean save(String imageName, Bitmap image) {
        try {
            return super.save(imageName, image);
        } catch (IOException e) {
            LoggingUtil.e("Could not save image to disk cache: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean save(String imageName, InputStream inputStream, StreamUtils.CopyListener listener) {
        try {
            return super.save(imageName, inputStream, listener);
        } catch (IOException e) {
            LoggingUtil.e("Could not save image to disk cache: " + e.getMessage());
            return false;
        }
    }
}
