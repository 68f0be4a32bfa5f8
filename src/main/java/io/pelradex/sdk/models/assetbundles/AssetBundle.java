package io.pelradex.sdk.models.assetbundles;

import com.google.gson.JsonObject;

/**
 * An asset bundle the game can download: its name, type, url and until when it is offered
 * (endDate, milliseconds).
 */
public class AssetBundle {
    private String name;
    private String type;
    private String url;
    /**
     * A long, since millisecond values exceed the int range.
     */
    private long endDate;
    private JsonObject properties;

    public long getEndDate() {
        return endDate;
    }
}
