package io.pelradex.sdk.utils.images.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import io.pelradex.sdk.utils.images.cache.ImageFileNameGenerator;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Size-limited disk cache for images: the image library's LRU disk cache, so the image loader
 * configuration accepts it, behind the SDK's DiskCache contract. A failed write is logged and
 * reported as false instead of thrown.
 */
public class LruDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache implements DiskCache {

    /**
     * The library's LRU journal takes only keys of [a-z0-9_-]{1,64}, so the generated name's
     * extension dot, and any other character, becomes '_'.
     */
    public LruDiskCache(File cacheDir, final ImageFileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        // The wrapper runs before every lookup and save, so the same URI always maps to the same
        // key.
        super(cacheDir, new FileNameGenerator() {
            @Override
            public String generate(String imageUri) {
                // For example "Hero Icon.PNG" becomes "hero_icon_png". Names that differ only in
                // case or in replaced characters share one key and one cache entry.
                String key = fileNameGenerator.generate(imageUri).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "_");
                // The key is cut to its first 64 characters. Names alike up to that point collide.
                return key.length() > 64 ? key.substring(0, 64) : key;
            }
        }, cacheMaxSize);
    }

    @Override
    public boolean save(String imageName, Bitmap image) {
        try {
            // The library throws IOException on a failed write. Here that becomes a logged false.
            return super.save(imageName, image);
        } catch (IOException e) {
            LoggingUtil.e("Could not save image to disk cache: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean save(String imageName, InputStream inputStream, IoUtils.CopyListener listener) {
        try {
            return super.save(imageName, inputStream, listener);
        } catch (IOException e) {
            LoggingUtil.e("Could not save image to disk cache: " + e.getMessage());
            return false;
        }
    }
}
