// Hands on to Universal Image Loader 1.9.5: the image cache directory of StorageUtils.
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public final class CacheDirectoryUtil {

    public static File getCacheDirectory(Context context) {
        return StorageUtils.getCacheDirectory(context);
    }
}
