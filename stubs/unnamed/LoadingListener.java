// Hands on to Universal Image Loader 1.9.5: the callbacks of its ImageLoadingListener, with LoadFailure for FailReason.
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public interface LoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, LoadFailure failure);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
