// Hands on to Universal Image Loader 1.9.5: the scale type used by the image options.
package unnamed;

public enum ImageScaleType {
    IN_SAMPLE_INT(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);

    final com.nostra13.universalimageloader.core.assist.ImageScaleType type;

    ImageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType type) {
        this.type = type;
    }
}
