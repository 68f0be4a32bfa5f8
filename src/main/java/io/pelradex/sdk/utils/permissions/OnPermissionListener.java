package io.pelradex.sdk.utils.permissions;

/**
 * Receives the result of each requested permission when registered with PermissionCallbacks.
 */
public interface OnPermissionListener {
    /**
     * permanentlyDenied is true when the system will no longer show the request dialog for this
     * permission.
     */
    void PermissionResponse(String permission, boolean granted, boolean permanentlyDenied);
}
