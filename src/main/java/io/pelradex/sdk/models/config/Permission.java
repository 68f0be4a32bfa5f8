package io.pelradex.sdk.models.config;

import java.util.ArrayList;

/**
 * The rationale texts configured for one Android permission, per locale.
 */
public class Permission {
    public String permission;
    public ArrayList<PermissionRationale> permissionRationales = new ArrayList<>();

    /**
     * The English texts, used when none match the device locale; null when there are none.
     */
    public PermissionRationale getDefaultEnglishRationale() {
        // The first entry whose locale is exactly "en" wins; "en-US" or "EN" do not match.
        for (PermissionRationale permissionRationale : permissionRationales) {
            // The constant comes first, so an entry with a null locale is skipped instead of
            // throwing.
            if ("en".equals(permissionRationale.locale)) {
                return permissionRationale;
            }
        }
        return null;
    }
}
