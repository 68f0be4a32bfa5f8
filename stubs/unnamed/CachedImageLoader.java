// Hands on to Universal Image Loader 1.9.5: its ImageLoader, as the single instance that ImageLoader.getInstance
// also returns.
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CachedImageLoader extends ImageLoader {
    private static volatile CachedImageLoader instance;

    private CachedImageLoader() {
    }

    public static CachedImageLoader getInstance() {
        if (instance == null) {
            synchronized (CachedImageLoader.class) {
                if (instance == null) {
                    instance = new CachedImageLoader();
                }
            }
        }
        return instance;
    }

    public Bitmap loadBitmap(String uri) {
        return loadImageSync(uri);
    }

    public void loadImage(String uri, final LoadingListener listener) {
        loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new LoadFailure(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        });
    }
}
