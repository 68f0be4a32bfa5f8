package io.pelradex.sdk.models.feature;

/**
 * An SDK feature switched on or off in the console, with the features it depends on.
 */
public class Feature {
    private String name;
    private boolean enabled;
    /**
     * No default value, so this is null unless set, unlike the lists inside FeatureDependencies.
     */
    private FeatureDependencies dependencies;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FeatureDependencies getDependencies() {
        return dependencies;
    }
}
