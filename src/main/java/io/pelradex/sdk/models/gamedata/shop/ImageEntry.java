package io.pelradex.sdk.models.gamedata.shop;

/**
 * An image shown in the shop.
 */
public class ImageEntry {
    /**
     * The only field; Entry and Tab each hold a list of these.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
