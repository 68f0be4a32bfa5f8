/*
 * Collects device and app helpers used by the SDK, centred on classifying each launch as a first
 * install, an update or a normal start. Launch reporting runs reportAppStatus, then checkAppStart,
 * then checkVersionCode. The stored "appVersion" and "spilSdkInstall" values are state shared
 * across these calls and rewritten as they run, so each result depends on what earlier launches
 * stored. The dialog helper posts its work to the main thread, while the rest run on the caller's
 * thread.
 */
package io.pelradex.sdk.utils.device;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.List;
import java.util.Locale;

public class DeviceUtil {
    /** Has this application been run before */
    private static AppStart checkAppStart(Context context) {
        // Stays NORMAL if the package lookup fails, so an unknown version never triggers an
        // install or update event.
        AppStart appStart = AppStart.NORMAL;
        try {

            final PackageInfo packageInfo;

            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);

            int currentVersionCode = packageInfo.versionCode;

            // -1 means no version has been stored yet, which checkVersionCode treats as a possible
            // first install.
            int lastVersionCode = PelradexSDK.getInstance(context).getStorageUtil().getInt("appVersion", -1);
            LoggingUtil.d("current version code " + currentVersionCode + " previous vc "+lastVersionCode);
            appStart = checkVersionCode(context, currentVersionCode, lastVersionCode);
            // Written only after classification, so the comparison uses the previous launch's
            // value; a second call in the same launch sees equal codes and returns NORMAL.
            PelradexSDK.getInstance(context).getStorageUtil().putInt("appVersion", currentVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.w("Unable to determine current app version from pacakge manager. Defenisvely assuming normal app start.");
        }
        return appStart;
    }


    private static AppStart checkVersionCode(Context context, int currentVersionCode, int lastVersionCode){
        // Defaults to true until the first install is recorded; once cleared, a later -1 version
        // reading no longer counts as a first install.
        boolean first_install = PelradexSDK.getInstance(context).getStorageUtil().getBoolean("spilSdkInstall", true);
        if(lastVersionCode == -1 && first_install) {
            PelradexSDK.getInstance(context).getStorageUtil().putBoolean("spilSdkInstall", false);
            return AppStart.FIRST_TIME;
        } else if (lastVersionCode < currentVersionCode) {
            return AppStart.UPDATE;
        }else if (lastVersionCode > currentVersionCode) {
            LoggingUtil.w("Current version code (" + currentVersionCode + ") is less then the one recognized on last startup ("+lastVersionCode+"). Defenisvely assuming normal app start.");
            return AppStart.NORMAL;
        } else {
            return AppStart.NORMAL;
        }
    }

    enum AppStart {
        FIRST_TIME, UPDATE, NORMAL
    }

    /**
     * Formats time in 00:00:00
     *
     * @param timeInSeconds Time in seconds
     * @return Formatted time, 00:00:00
     */
    public static String formatTime(long timeInSeconds) {
        // Negative input is clamped, so -5 formats as 00:00:00.
        if (timeInSeconds < 0) {
            timeInSeconds = 0;
        }

        long s = timeInSeconds;
        // For 3725 s: 3725/3600 gives 1 hour, and the remainder 125 gives 2 minutes and 5 seconds,
        // so the result is 01:02:05. Hours are not capped at 24.
        int hrs = (int) (s / 3600);
        s %= 3600;
        int mins = (int) (s / 60);
        s %= 60;
        int secs = (int) (s);

        // %02d only sets a minimum width, so 100 hours prints as 100; the fixed locale keeps the
        // digits in ASCII form.
        String hrsString = String.format(Locale.ENGLISH, "%02d", hrs);
        String minsString = String.format(Locale.ENGLISH, "%02d", mins);
        String secsString = String.format(Locale.ENGLISH, "%02d", secs);

        return hrsString + ":" + minsString + ":" + secsString;
    }

    /**
     * Get app name
     */
    public static String getAppName(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            PackageManager pm = context.getPackageManager();
            // The label comes from the first running process whose name resolves as an installed
            // package, and processes that fail to resolve are skipped by the empty catch. If none
            // resolve, or no ActivityManager is returned, the result stays null.
            for (ActivityManager.RunningAppProcessInfo procInfo : processes) {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo( procInfo.processName, PackageManager.GET_META_DATA);
                    processName = pm.getApplicationLabel(ai).toString();
                    break;
                } catch (Exception ignored) {
                }
            }
        }
        return processName;
    }

    /**
     * Checks if application is in debug mode
     *
     * @return App debug mode state
     */
    public static boolean getDebugMode(Context context) {
        try {
            final String AUTHORITY = "io.pelradex.sdk.android.application.provider.PelradexProvider";
            final String URL = "content://" + AUTHORITY;
            final Uri CONTENT_URI = Uri.parse(URL);

            // The provider registered under this authority supplies the flag, read from the
            // "debug" column of its first row.
            Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String isDebug = cursor.getString(cursor.getColumnIndex("debug"));
                cursor.close();
                // Only the exact string "true" enables debug; a missing provider, an empty cursor
                // or a SecurityException all yield false.
                return isDebug.equals("true");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static String getInstallReferrer(Context context) {
        return PelradexSDK.getInstance(context).getStorageUtil().getString("installReferrer", null);
    }

    /**
     * Checks if String contains only a-z, A-Z, 0-9, underscore or hyphen characters
     *
     * @param string String to check
     * @return String check result
     */
    public static boolean isAlphaNumeric(String string) {
        // The * quantifier lets an empty string pass as true.
        return string.matches("^[a-zA-Z0-9_-]*$");
    }

    public static boolean isClass(String className) {
        boolean exists = false;
        try {
            // Class.forName also initializes a class it finds, so its static initializers run; a
            // missing class or a failure to link its dependencies returns false.
            Class.forName(className);
            exists = true;
        } catch (NoClassDefFoundError | ClassNotFoundException ignored) {
        }
        return exists;
    }

    public static void reportAppStatus(Context context) {
        try {
            // The event is built up front but only named and sent for FIRST_TIME or UPDATE; a
            // NORMAL start sends nothing.
            Event event = new Event(context);
            // This call also rewrites the stored version code, so a repeat call in the same launch
            // classifies as NORMAL. Any exception is caught and printed, never thrown to the
            // caller.
            AppStart appstatus = checkAppStart(context);
            if (appstatus == AppStart.FIRST_TIME) {
                LoggingUtil.d("First time start");
                event.setName("install");
                // The store value is added even when it is null, while the referrer is added only
                // when one was stored.
                event.addCustomData("store", PelradexSDK.getInstance(context).getStorageUtil().getString("store", null));

                final String referrer = getInstallReferrer(context);
                if (referrer != null)
                    event.addCustomData("referrer", referrer);
                PelradexSDK.getInstance(context).trackEvent(event, null);
            } else if (appstatus == AppStart.UPDATE) {
                LoggingUtil.d("Update start ");
                event.setName("update");
                PelradexSDK.getInstance(context).trackEvent(event, null);
            }
            LoggingUtil.d((appstatus == AppStart.NORMAL ? "Normal": "Special")  + " start");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showAppSettings(Context context) {
        try {
            // Opens the system app-details screen for this package, identified by a package: URI;
            // a missing settings activity is caught rather than thrown.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }catch (NullPointerException | ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * @param title title
     * @param description description
     */
    public static void showNativeDialog(final Context context, final String title, final String description, final String btnPositive)  {
        // getIdentifier returns 0 when the host app has no drawable named
        // permission_header_custom, and the SDK's own permission_header is then used. This lets an
        // app replace the header image by resource name.
        int dialogHeader = context.getResources().getIdentifier("permission_header_custom", "drawable", context.getPackageName());
        final int res = (dialogHeader == 0 ? R.drawable.permission_header : dialogHeader);
        // Posting to the main looper lets callers on any thread show the dialog, which is then
        // built on the UI thread.
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                // autoDismiss(false) keeps the dialog open on clicks, so the positive callback
                // must dismiss it itself; no other button is configured.
                new MaterialStyledDialog.Builder(context)
                        .setTitle(title)
                        .setDescription(description)
                        .setHeaderDrawable(res)
                        .autoDismiss(false)
                        .withDialogAnimation(true)
                        .setPositiveText(btnPositive)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })

                        .show();
            }
        };
        mainHandler.post(myRunnable);

    }

}
