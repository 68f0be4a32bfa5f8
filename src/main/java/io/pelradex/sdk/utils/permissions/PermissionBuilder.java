package io.pelradex.sdk.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import io.pelradex.sdk.R;
import io.pelradex.sdk.utils.device.DeviceUtil;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for runtime permissions and gathers the answers. Permissions already granted are answered
 * at once; the others are requested from the activity, after a rationale when the system says one
 * should be shown. The system's answer comes back through onRequestPermissionsResult, which the
 * SDK forwards from the activity.
 */
public class PermissionBuilder {

    /**
     * Receives the outcome of a request, and the permissions that need a rationale first.
     */
    public interface IOnPermissionResult {
        void onPermissionResult(ResultSet resultSet);

        void onRationaleRequested(IOnRationaleProvided callback, String... permissions);
    }

    /**
     * Called once the rationale was shown, to go on with the request.
     */
    public interface IOnRationaleProvided {
        void onRationaleProvided();
    }

    public enum PermissionResult {
        GRANTED,
        DENIED,
        PERMANENTLY_DENIED
    }

    /**
     * The result of every permission of one request, in the order they were asked for.
     */
    public static class ResultSet {
        /**
         * Insertion order follows the request. A permission listed twice has a single entry.
         */
        private final Map<String, PermissionResult> results = new LinkedHashMap<>();

        public Map<String, PermissionResult> toMap() {
            // A copy, so callers cannot change the results.
            return new LinkedHashMap<>(results);
        }

        public boolean isPermissionGranted(String permission) {
            // A permission not in this request is neither granted nor permanently denied.
            return results.get(permission) == PermissionResult.GRANTED;
        }

        public boolean isPermissionPermanentlyDenied(String permission) {
            return results.get(permission) == PermissionResult.PERMANENTLY_DENIED;
        }

        public boolean areAllPermissionsGranted() {
            // An empty result set counts as all granted.
            return !results.containsValue(PermissionResult.DENIED) && !results.containsValue(PermissionResult.PERMANENTLY_DENIED);
        }
    }

    /**
     * One request waiting for the system's answer.
     */
    private static class PendingRequest {
        final Context context;
        final IOnPermissionResult callback;
        final ResultSet resultSet;

        PendingRequest(Context context, IOnPermissionResult callback, ResultSet resultSet) {
            this.context = context;
            this.callback = callback;
            this.resultSet = resultSet;
        }
    }

    private static final Object lock = new Object();
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile PermissionBuilder mInstance = null;

    /**
     * Each request code maps to its request until the system answers.
     */
    private final HashMap<Integer, PendingRequest> pendingRequests = new HashMap<>();
    private int nextRequestCode = 1;
    /**
     * The last request that ended with a denied permission; "ask again" in the deny dialog repeats
     * it.
     */
    private PendingRequest lastDeniedRequest;

    private PermissionBuilder() {
    }

    public static PermissionBuilder getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PermissionBuilder();
                }
            }
        }
        return mInstance;
    }

    /**
     * showRationale false skips onRationaleRequested even when the system asks for a rationale.
     */
    public void requestPermissions(final Context context, final IOnPermissionResult callback, boolean showRationale, String... permissions) {
        final ResultSet resultSet = new ResultSet();
        final ArrayList<String> toRequest = new ArrayList<>();
        ArrayList<String> needRationale = new ArrayList<>();

        for (String permission : permissions) {
            // Every permission is recorded, granted or not, so the callback sees the full request.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                resultSet.results.put(permission, PermissionResult.GRANTED);
            } else {
                resultSet.results.put(permission, PermissionResult.DENIED);
                toRequest.add(permission);
                // A rationale can only be asked of an Activity. Any other context gets none.
                if (context instanceof Activity && ((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    needRationale.add(permission);
                }
            }
        }

        // Nothing left to ask, or no activity to ask from: the current state is the answer.
        if (toRequest.isEmpty() || !(context instanceof Activity)) {
            if (!toRequest.isEmpty()) {
                LoggingUtil.w("Permissions can only be requested from an Activity; reporting the current state.");
            }
            // The callback runs synchronously on the calling thread.
            callback.onPermissionResult(resultSet);
            return;
        }

        final PendingRequest request = new PendingRequest(context, callback, resultSet);
        if (showRationale && !needRationale.isEmpty()) {
            // Until the callback calls onRationaleProvided, nothing is requested and no result is
            // delivered. Every permission not yet granted is then requested, not only those that
            // needed a rationale.
            callback.onRationaleRequested(new IOnRationaleProvided() {
                @Override
                public void onRationaleProvided() {
                    askSystem(request, toRequest);
                }
            }, needRationale.toArray(new String[0]));
        } else {
            askSystem(request, toRequest);
        }
    }

    private void askSystem(PendingRequest request, ArrayList<String> permissions) {
        int requestCode;
        // Both this and the result handler lock the map, since answers and new requests can come
        // from different threads.
        synchronized (pendingRequests) {
            requestCode = nextRequestCode++;
            // The request is registered before asking, so an answer that arrives at once still
            // finds it.
            pendingRequests.put(requestCode, request);
        }
        ((Activity) request.context).requestPermissions(permissions.toArray(new String[0]), requestCode);
    }

    /**
     * Takes the system's answer for a request made here; answers for other request codes are
     * ignored. A denied permission whose rationale the system no longer offers counts as
     * permanently denied ("don't ask again").
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request;
        synchronized (pendingRequests) {
            // Removing the entry makes each request code answerable once. A repeated or unknown
            // code changes nothing.
            request = pendingRequests.remove(requestCode);
        }
        if (request == null) {
            return;
        }

        Activity activity = (Activity) request.context;
        // Bounded by both arrays. With empty arrays, as for an interrupted request, every asked
        // permission stays DENIED.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                request.resultSet.results.put(permissions[i], PermissionResult.GRANTED);
            } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                request.resultSet.results.put(permissions[i], PermissionResult.DENIED);
            } else {
                request.resultSet.results.put(permissions[i], PermissionResult.PERMANENTLY_DENIED);
            }
        }

        if (!request.resultSet.areAllPermissionsGranted()) {
            // A fully granted request leaves the previous denied request in place.
            lastDeniedRequest = request;
        }
        request.callback.onPermissionResult(request.resultSet);
    }

    /**
     * Shows a rationale, or after a denial the deny rationale, in a dialog with the permission
     * header. The OK button goes on with the request when a callback is given. A deny dialog can
     * offer the app settings and asking again, with the texts PermissionUtil holds.
     *
     * @param cancelable   whether back or a tap outside closes the dialog
     * @param showSettings adds a button opening the app's settings page
     * @param showAskAgain adds a button repeating the last denied request
     */
    public void showRationaleInDialog(final Context context, final String title, final String message, final boolean cancelable,
                                      final boolean showSettings, final boolean showAskAgain, final IOnRationaleProvided callback) {
        // An app drawable named permission_header_custom replaces the SDK header. getIdentifier
        // returns 0 when there is none.
        int dialogHeader = context.getResources().getIdentifier("permission_header_custom", "drawable", context.getPackageName());
        final int header = dialogHeader == 0 ? R.drawable.permission_header : dialogHeader;
        // Captured now, so "ask again" repeats the request denied when the dialog was requested,
        // not a later one.
        final PendingRequest askAgainRequest = lastDeniedRequest;

        // Posted to the main thread because the dialog must be built there. The method itself can
        // be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(context)
                        .setTitle(title)
                        .setDescription(message)
                        .setHeaderDrawable(header)
                        .cancelable(cancelable)
                        .withDialogAnimation(true)
                        .setPositiveText(context.getString(android.R.string.ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The dialog closes after this, through the builder's default
                                // autoDismiss.
                                if (callback != null) {
                                    callback.onRationaleProvided();
                                }
                            }
                        });
                if (showSettings) {
                    builder.setNeutralText(PermissionUtil.settings)
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Opening the settings does not continue any pending request.
                                    DeviceUtil.showAppSettings(context);
                                }
                            });
                }
                // The button appears only when some earlier request ended with a denial.
                if (showAskAgain && askAgainRequest != null) {
                    builder.setNegativeText(PermissionUtil.askAgain)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // DENIED and PERMANENTLY_DENIED permissions are both asked
                                    // again, in the order of the first request.
                                    ArrayList<String> denied = new ArrayList<>();
                                    for (Map.Entry<String, PermissionResult> entry : askAgainRequest.resultSet.results.entrySet()) {
                                        if (entry.getValue() != PermissionResult.GRANTED) {
                                            denied.add(entry.getKey());
                                        }
                                    }
                                    // This starts a new request with a new code and no rationale.
                                    // Its results cover only the permissions asked again, not the
                                    // ones granted earlier.
                                    requestPermissions(askAgainRequest.context, askAgainRequest.callback, false, denied.toArray(new String[0]));
                                }
                            });
                }
                builder.show();
            }
        });
    }
}
