// Hands on to Universal Image Loader 1.9.5: its ImageLoader. The instance is the one CachedImageLoader
// singleton, so the loader initialised here is the one that loads.
package unnamed;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return CachedImageLoader.getInstance();
    }

    public void init(ImageLoaderConfig config) {
        init(config.configuration);
    }
}
