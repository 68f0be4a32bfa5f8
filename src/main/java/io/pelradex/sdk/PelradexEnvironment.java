package io.pelradex.sdk;

/**
 * The backend environment the SDK talks to. The name is what gets persisted (for example under
 * "unitySdkEnvironment") and compared when the choice is restored.
 */
public enum PelradexEnvironment {
    PRODUCTION("production"),
    STAGING("staging");

    private final String name;

    /**
     * getName returns this string, not the constant's name: "production", not "PRODUCTION".
     */
    PelradexEnvironment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
