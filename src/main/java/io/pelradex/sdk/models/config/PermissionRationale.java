package io.pelradex.sdk.models.config;

/**
 * Why a permission is asked for (rationale) and what denying it costs (denyRationale), in one
 * locale.
 */
public class PermissionRationale {
    /**
     * Matched as an exact string; getDefaultEnglishRationale looks for "en".
     */
    public String locale;
    public String rationale;
    public String denyRationale;
}
