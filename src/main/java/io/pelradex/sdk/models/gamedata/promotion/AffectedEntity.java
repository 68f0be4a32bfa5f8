package io.pelradex.sdk.models.gamedata.promotion;

/**
 * What a promotion applies to: a bundle (type BUNDLE, its id) or a package (type PACKAGE, its
 * package id). The id is kept as text so it holds both.
 */
public class AffectedEntity {
    /**
     * Bundle ids are ints elsewhere, so compare against String.valueOf(bundleId).
     */
    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
