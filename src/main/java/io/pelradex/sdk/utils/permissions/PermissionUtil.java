/*
 * Asks the user at runtime for the dangerous permissions declared in the app's manifest and
 * reports each outcome to the SDK's permission callbacks. requestAllDangerousPermissions filters
 * the manifest list and reports already-granted permissions at once. It attaches a locale-matched
 * rationale and deny rationale to each remaining one and hands the map to requestPermissions,
 * which drives PermissionBuilder and shows rationale dialogs. Dialog titles and labels live in
 * static fields that the building pass overwrites and the result callbacks later read. A stored
 * flag records a permanent denial so later runs skip deny rationales for permanently denied
 * permissions, and the AIR methods route the same work through AIRPermissionActivity.
 */
package io.pelradex.sdk.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.models.config.Permission;
import io.pelradex.sdk.models.config.PermissionDialogSettings;
import io.pelradex.sdk.models.config.PermissionRationale;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.permissions.air.AIRPermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    /**
     * Shared dialog titles and labels, read by the dialogs in requestPermissions. askAgain and
     * settings stay empty until a pass meets a configured permission, which then sets all four
     * from locale settings, default settings or the English fallbacks.
     */
    public static String rationaleTitle = "Permission Rationale";
    public static String denyRationaleTitle = "Deny Rationale";
    public static String askAgain = "";
    public static String settings = "";

    /**
     * Reads the stored flag that the result callback sets once any permission comes back
     * permanently denied; false when nothing has been stored yet.
     */
    public static boolean getPermissionRequestDeny(Context context) {
        return PelradexSDK.getInstance(context).getStorageUtil().getBoolean("permissionRequestDeny", false);
    }

    /**
     * The application context with FLAG_ACTIVITY_NEW_TASK lets this start from any context, not
     * only an Activity. The activity reads the "all" extra and calls
     * requestAllDangerousPermissions, and its onDestroy resets isShowingChildActivity.
     */
    public static void requestAllDangerousPermissionsForAir(Context context) {
        PelradexSDK.getInstance(context).isShowingChildActivity = true;
        LoggingUtil.d("AIR: Requesting all permissions");
        Intent i = new Intent(context.getApplicationContext(), AIRPermissionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("request", "all");
        context.startActivity(i);
    }

    /**
     * Passes one permission and its texts as extras; the activity needs permission and rationale
     * to be non-null and turns a missing deny rationale into an empty string.
     */
    public static void requestPermissionForAir(String permission, String rationale, String denyRationale, Context context) {
        PelradexSDK.getInstance(context).isShowingChildActivity = true;

        LoggingUtil.d("AIR: Requesting permission: " + permission + " And rationale: " + rationale);

        Intent i = new Intent(context, AIRPermissionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("request", "single");
        i.putExtra("permission", permission);
        i.putExtra("rationale", rationale);
        i.putExtra("denyRationale", denyRationale);
        context.startActivity(i);
    }

    /**
     * isAir means the call comes from AIRPermissionActivity, which is closed on each early exit so
     * it does not stay open with nothing to ask.
     */
    public static void requestAllDangerousPermissions(Context context, final boolean isAir, boolean showRationale, final boolean denyRationales) {
        // Auto requesting stays on unless the manifest meta-data turns it off.
        if (!shouldAutomaticallyRequestPermissions(context)) {
            if (isAir) {
                AIRPermissionActivity.closeActivity();
            }
            return;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            //If there is no need to request permissions, exit early
            if (info.requestedPermissions == null) {
                if (isAir) {
                    AIRPermissionActivity.closeActivity();
                }
                return;
            }

            List<String> requestedPermissions = new ArrayList<>();

            Collections.addAll(requestedPermissions, info.requestedPermissions);

            // When both storage permissions are declared only WRITE is kept, and likewise only
            // FINE location when both location permissions are declared, so each pair is asked for
            // once.
            if (requestedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE") &&
                    requestedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestedPermissions.remove("android.permission.READ_EXTERNAL_STORAGE");
            }

            if (requestedPermissions.contains("android.permission.ACCESS_COARSE_LOCATION") &&
                    requestedPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                requestedPermissions.remove("android.permission.ACCESS_COARSE_LOCATION");
            }

            final HashMap<String, PermissionRationaleTemp> permissionsMap = new HashMap<>();

            // Only names listed in DangerousPermissions are handled; any other declared permission
            // is neither reported nor requested.
            for (String permissionRequestString : requestedPermissions) {
                //Check if this is a dangerous permission
                for (String dangerousPermission : DangerousPermissions) {
                    if (permissionRequestString.equals(dangerousPermission)) {
                        //If we already have this permission, report it as granted
                        if (ContextCompat.checkSelfPermission(context, permissionRequestString) != PackageManager.PERMISSION_DENIED) {
                            PelradexSDK.getInstance(context).getPermissionCallbacks().permissionResponse(
                                    permissionRequestString, true, false);
                        } else {
                            boolean rationalesMatched = false;
                            boolean permissionSettingsMatched = false;
                            Permission knownPermission = PelradexConfigManager.getInstance(context).spil.getPermission(permissionRequestString);

                            PermissionRationaleTemp permissionRationas = new PermissionRationaleTemp();

                            // Without a config entry for this permission, generic texts are used
                            // and the static titles are left as they are.
                            if (knownPermission == null) {
                                permissionRationas.rationale = "These permissions are required so that the game can reliably " +
                                        "store data and provide you with the best experience.";
                                permissionRationas.denyRationale = "By denying these permission, the game will not" +
                                        " be able to save user specific data to your SD card. This means the game might" +
                                        " not be able to restore your progress if you reinstall the game.";
                            } else {
                                String localeString;
                                // From Android N the first entry of the locale list is used;
                                // earlier versions expose a single locale. Only the language code
                                // is compared, so a config locale of "en" matches both en-US and
                                // en-GB.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    localeString = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
                                else
                                    localeString = context.getResources().getConfiguration().locale.getLanguage();

                                // The loop does not stop at a match, so if several rationales
                                // share the locale the last one wins; the dialog settings loop
                                // below behaves the same way.
                                for (PermissionRationale r : knownPermission.permissionRationales) {
                                    if (r.locale.equals(localeString)) {
                                        rationalesMatched = true;
                                        permissionRationas.rationale = r.rationale;
                                        permissionRationas.denyRationale = r.denyRationale;
                                    }
                                }

                                for (PermissionDialogSettings s : PelradexConfigManager.getInstance(context).spil.permissionDialogSettings) {
                                    if (s.locale.equals(localeString)) {
                                        permissionSettingsMatched = true;
                                        rationaleTitle = s.rationaleTitle;
                                        denyRationaleTitle = s.denyRationaleTitle;
                                        askAgain = s.askAgain;
                                        settings = s.settings;
                                    }
                                }

                                // With no locale match, the config's English rationale is used,
                                // and failing that the built-in texts.
                                if (!rationalesMatched) {
                                    PermissionRationale defaultRational = knownPermission.getDefaultEnglishRationale();
                                    if(defaultRational != null) {
                                        permissionRationas.rationale = defaultRational.rationale;
                                        permissionRationas.denyRationale = defaultRational.denyRationale;
                                    }else{
                                        permissionRationas.rationale = "This permission is required so that the game can reliably " +
                                                "store data and provide you with the best experience possible.";
                                        permissionRationas.denyRationale = "By denying this permission, the game is not able to" +
                                                " store user specific data on your device and your progress cannot be restored.";
                                    }
                                }

                                // Settings are resolved per permission, so the static titles end
                                // up as set by the last configured permission processed.
                                if (!permissionSettingsMatched) {
                                    PermissionDialogSettings defaultSettings = PelradexConfigManager.getInstance(context).spil.getDefaultPermissionDialogSettings();
                                    if(defaultSettings != null) {
                                        rationaleTitle = defaultSettings.rationaleTitle;
                                        denyRationaleTitle = defaultSettings.denyRationaleTitle;
                                        askAgain = defaultSettings.askAgain;
                                        settings = defaultSettings.settings;
                                    } else {
                                        rationaleTitle = "Permission Rationale";
                                        denyRationaleTitle = "Deny Rationale";
                                        askAgain = "Ask Again";
                                        settings = "Settings";
                                    }
                                }
                            }

                            permissionsMap.put(permissionRequestString, permissionRationas);
                        }
                    }
                }
            }

            // Called even when every permission was already granted or none matched, in which case
            // the map is empty.
            requestPermissions(context, permissionsMap, isAir, showRationale, denyRationales);

        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * The array order follows HashMap iteration, not manifest order. showRationale is passed to
     * PermissionBuilder and also gates the rationale dialogs in this method.
     */
    public static void requestPermissions(final Context context, final HashMap<String, PermissionRationaleTemp> permissionsMap,
                                          final boolean isAIR, final boolean showRationale, final boolean showDenyRationale) {
        String[] permissionArray = new String[permissionsMap.size()];

        int index = 0;

        for (String s : permissionsMap.keySet()) {
            permissionArray[index] = s;
            index++;
        }

        LoggingUtil.d("Requested permissions: " + Arrays.toString(permissionArray));

        PermissionBuilder.getInstance().requestPermissions(context, new PermissionBuilder.IOnPermissionResult() {
            @Override
            public void onPermissionResult(PermissionBuilder.ResultSet resultSet) {
                // Deny texts for several denials are gathered here into one dialog.
                // allPermanentlyDeniedCheck starts true and turns false for good at the first
                // processed permission that is permanently denied.
                String deniedPermissions = "";
                boolean allPermanentlyDeniedCheck = true;

                for (Map.Entry<String, PermissionBuilder.PermissionResult> entry : resultSet.toMap().entrySet()) {
                    //Check if permission is granted
                    LoggingUtil.d("Permission result for " + entry.getKey() + ": " + resultSet.isPermissionGranted(entry.getKey()));
                    PelradexSDK.getInstance(context).getPermissionCallbacks().permissionResponse(
                            entry.getKey(), resultSet.isPermissionGranted(entry.getKey()), resultSet.isPermissionPermanentlyDenied(entry.getKey()));
                    // Once the stored flag is set, permanently denied permissions are skipped
                    // here, so their deny rationale is not shown again on later runs; every result
                    // is still reported above.
                    if (!resultSet.isPermissionPermanentlyDenied(entry.getKey()) || !getPermissionRequestDeny(context)) {
                        if (allPermanentlyDeniedCheck) {
                            allPermanentlyDeniedCheck = !resultSet.isPermissionPermanentlyDenied(entry.getKey());
                        }
                        try {
                            // An empty deny rationale means no text for this permission. Any
                            // exception here, such as a null lookup for a key not in the map, is
                            // printed and the entry skipped.
                            if (!resultSet.isPermissionGranted(entry.getKey()) && !permissionsMap.get(entry.getKey()).denyRationale.equals("")) {
                                //Check how many results we have. If we have one result, show rationale in dialog triggered after the permission request
                                if (resultSet.toMap().size() == 1 && showDenyRationale) {
                                    PermissionBuilder.getInstance().showRationaleInDialog(context, denyRationaleTitle, permissionsMap.get(entry.getKey()).denyRationale, true, true, allPermanentlyDeniedCheck, null);
                                } else {
                                    // Builds a heading from the name, e.g.
                                    // "android.permission.READ_PHONE_STATE" becomes "READ PHONE
                                    // STATE", followed by its deny rationale and a blank line.
                                    // With one result and showDenyRationale false the text lands
                                    // here, but the dialog below is then not shown.
                                    deniedPermissions += entry.getKey().replace("android.permission.", "").replace("_", " ") + "\n" + permissionsMap.get(entry.getKey()).denyRationale + "\n\n";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The AIR activity is closed here only when every permission was granted.
                if (isAIR && resultSet.areAllPermissionsGranted()) {
                    AIRPermissionActivity.closeActivity();
                }
                if (!deniedPermissions.equals("") && showDenyRationale) {
                    PermissionBuilder.getInstance().showRationaleInDialog(context, denyRationaleTitle, deniedPermissions, true, true, allPermanentlyDeniedCheck, null);
                }
                // Any permanent denial among the processed results sets the stored flag; this
                // class only ever stores true.
                if (!allPermanentlyDeniedCheck) {
                    setPermissionRequestDeny(context, true);
                }
            }

            @Override
            public void onRationaleRequested(PermissionBuilder.IOnRationaleProvided callback, String... permissions) {
                // With showRationale false no dialog is shown and the callback is not passed on
                // from here.
                if (showRationale) {
                    String message = "";
                    for (String permission : permissions) {
                        String rationale = permissionsMap.get(permission).rationale;
                        // A single permission with a non-empty rationale gets its own dialog;
                        // otherwise texts are joined as in the deny case, e.g.
                        // "CAMERA\n<rationale>\n\n". A single permission with an empty rationale
                        // therefore still yields a joined message holding just its name.
                        if (rationale != null && permissions.length == 1 && !rationale.equals("")) {
                            //Only 1 rationale means we can give a nice custom rationale dialog
                            PermissionBuilder.getInstance().showRationaleInDialog(context, rationaleTitle, permissionsMap.get(permission).rationale, false, false, false, callback);
                        } else {
                            //Collect the rationales so all details are shown together in a single dialog
                            message += permission.replace("android.permission.", "").replace("_", " ") + "\n" + permissionsMap.get(permission).rationale + "\n\n";
                        }
                    }
                    // Shown once, after all rationales are joined, with the same callback.
                    if (!message.equals("")) {
                        PermissionBuilder.getInstance().showRationaleInDialog(context, rationaleTitle, message, false, false, false, callback);
                    }
                }
            }
        }, showRationale, permissionArray);
    }

    /**
     * Persists the flag read by getPermissionRequestDeny.
     */
    public static void setPermissionRequestDeny(Context context, boolean deny) {
        PelradexSDK.getInstance(context).getStorageUtil().putBoolean("permissionRequestDeny", deny);
    }

    /**
     * Reads the boolean manifest meta-data "pelradex.permissions.DisableAutoRequest"; absent
     * meta-data, an absent key or a failed lookup all leave auto requesting on.
     */
    private static boolean shouldAutomaticallyRequestPermissions(Context context) {
        Boolean disablePermissionRequest = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                disablePermissionRequest = ai.metaData.getBoolean("pelradex.permissions.DisableAutoRequest", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.d("Failed to load Spil Disable Auto Permission Request Meta-data! Ignore this message if you want the PelradexSDK to automatically ask for permissions");
        }
        return !disablePermissionRequest;
    }

    /**
     * Permissions that requestAllDangerousPermissions considers; declared names are compared by
     * exact string match.
     */
    public static final String[] DangerousPermissions = new String[]{
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR",
            "android.permission.CAMERA",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Texts for one permission; an empty string means nothing to show. requestPermissions calls
     * equals on denyRationale, so a null value there throws, is caught, and that entry is skipped.
     */
    public static class PermissionRationaleTemp {
        public String rationale = "";
        public String denyRationale = "";
    }
}
