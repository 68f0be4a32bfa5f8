package io.pelradex.sdk.models.feature;

import java.util.ArrayList;

/**
 * The names of the features a feature requires and of those it can use when enabled.
 */
public class FeatureDependencies {
    /**
     * These start empty, so a list that is never set reads as no dependencies, not null.
     */
    private ArrayList<String> required = new ArrayList<>();
    private ArrayList<String> optional = new ArrayList<>();

    public ArrayList<String> getRequired() {
        return required;
    }

    public ArrayList<String> getOptional() {
        return optional;
    }
}
