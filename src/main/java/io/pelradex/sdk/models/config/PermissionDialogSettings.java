package io.pelradex.sdk.models.config;

/**
 * The titles and button texts of the permission dialogs, in one locale.
 */
public class PermissionDialogSettings {
    /**
     * The locale of all texts below; one instance holds one locale.
     */
    public String locale;
    public String rationaleTitle;
    public String denyRationaleTitle;
    public String askAgain;
    public String settings;
}
