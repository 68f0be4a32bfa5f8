/*
 * Hosts permission requests for AIR callers: onCreate reads the "request" extra and runs either
 * the full pass or a single request through PermissionUtil with this activity as context. The
 * permission result is forwarded to the SDK before the activity finishes. A static reference to
 * the current instance lets PermissionUtil close it from outside.
 */
package io.pelradex.sdk.utils.permissions.air;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.permissions.PermissionUtil;

import java.util.HashMap;

public class AIRPermissionActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so a newer instance is
     * not forgotten when an older one is destroyed.
     */
    private static Activity activity;

    /**
     * Static method for closing the activity by instance.
     */
    public static void closeActivity() {
        if (activity != null)
            activity.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            final String requestType = extras.getString("request", null);

            if (requestType != null) {
                if (requestType.equals("all")) {
                    LoggingUtil.d("AIR: Requesting all permissions from Activity");
                    // Both rationale and deny rationale dialogs are turned on for AIR requests.
                    PermissionUtil.requestAllDangerousPermissions(this, true, true, true);
                } else if (requestType.equals("single")) {
                    LoggingUtil.d("AIR: Requesting single permission from AIR Activity");
                    final String permission = extras.getString("permission", null);
                    final String rationale = extras.getString("rationale", null);
                    final String denyRationale = extras.getString("denyRationale", "");
                    // Both permission and rationale must be present; nothing is requested
                    // otherwise.
                    if (permission != null && rationale != null) {
                        HashMap<String, PermissionUtil.PermissionRationaleTemp> permissionRationaleTempHashMap
                                = new HashMap<>();

                        PermissionUtil.PermissionRationaleTemp permissionRationaleTemp = new PermissionUtil.PermissionRationaleTemp();
                        permissionRationaleTemp.rationale = rationale;
                        permissionRationaleTemp.denyRationale = denyRationale;
                        permissionRationaleTempHashMap.put(permission, permissionRationaleTemp);
                        PermissionUtil.requestPermissions(this, permissionRationaleTempHashMap, true, true, true);
                    } else {
                        LoggingUtil.d("Something went wrong with requesting permission!");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set by PermissionUtil's AIR methods.
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the SDK, then finishes so the activity does not outlive the
        // request.
        PelradexSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
