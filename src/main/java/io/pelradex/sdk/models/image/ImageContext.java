package io.pelradex.sdk.models.image;

/**
 * Which image a load was for: the id and type the game asked with, and the image's url.
 */
public class ImageContext {
    /**
     * Public and mutable. id and imageType are kept as the game passed them.
     */
    public int id;
    public String imageType;
    public String imageUrl;

    public ImageContext(int id, String imageType, String imageUrl) {
        this.id = id;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
    }
}
