/*
 * Drives the social login lifecycle: it queues login, logout and play-as-guest requests as
 * SocialLoginEvents, applies the server's responses to the SDK token, user id and local uid, and
 * reports each outcome through the SDK's social callbacks. One shared instance holds the current
 * social id and provider. It also holds an unauthorized flag, which lets one authentication error
 * be reported until a login, registration or guest switch clears it, and the uid generated for a
 * pending global logout. The request methods and the dialog do nothing while the socialLogin
 * feature is disabled.
 */
package io.pelradex.sdk.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.events.internal.SocialLoginEvent;
import io.pelradex.sdk.models.social.SocialLogin;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles requests related to Social Login and manages its dashboard module.
 *
 */
public class SocialManager {

    /**
     * Feature key checked at the start of each request method and the dialog.
     */
    public static final String FEATURE_NAME = "socialLogin";

    private static final Object lock = new Object();
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile SocialManager mInstance = null;
    /**
     * Captured by the first getInstance call. Later calls with a different context still return
     * this instance with the original context.
     */
    private Context con;

    public static String Facebook = "facebook";
    public static String GooglePlayGames = "google_play_games";
    public static String GameCenter = "game_center";

    private String socialId;
    private String socialProvider;
    /**
     * Set by the first handled authentication error. While true, later unauthorized responses are
     * ignored.
     */
    private boolean unauthorized;

    /**
     * Uid generated by userLogout. A local logout applies it at once; a global one keeps it until
     * processUserLogout applies it.
     */
    private String newUid;

    private SocialManager(Context c){
        this.con = c;
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronizing on every call, and the
     * locked check stops two threads that both saw null from creating two instances.
     */
    public static SocialManager getInstance (Context c){
        if(mInstance == null) {
            synchronized (lock) {
                if(mInstance == null)
                    mInstance = new SocialManager(c);
            }
        }
        return mInstance;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialProvider() {
        return socialProvider;
    }

    /**
     * Synchronized together with the flag, so concurrent unauthorized responses produce a single
     * callback. While the app is not running the response is ignored and the flag stays false, so
     * a later response can still report. authError 1 maps to InvalidSpilTokenError and 2 to
     * RequiresLoginError; any other value, a missing key or an unparseable body gives
     * PelradexLoginServerError.
     */
    public synchronized void processUnauthorizedResponse(String responseString){
        if(!unauthorized && PelradexSDK.getInstance(con).isAppRunning()) {
            unauthorized = true;
            ErrorCodes errorCode;
            try {
                JSONObject responseBody = new JSONObject(responseString);
                if (responseBody.has("authError")) {
                    switch (responseBody.getInt("authError")) {
                        case 1:
                            // Invalid SPIL token
                            errorCode = ErrorCodes.InvalidSpilTokenError;
                            PelradexSDK.getInstance(con).getSocialCallbacks().AuthenticationError(errorCode);
                            break;
                        case 2:
                            // Requires Authentication
                            errorCode = ErrorCodes.RequiresLoginError;
                            PelradexSDK.getInstance(con).getSocialCallbacks().AuthenticationError(errorCode);
                            break;
                        default:
                            errorCode = ErrorCodes.PelradexLoginServerError;
                            PelradexSDK.getInstance(con).getSocialCallbacks().AuthenticationError(errorCode);
                            break;
                    }
                } else {
                    // No authError specified
                    errorCode = ErrorCodes.PelradexLoginServerError;
                    PelradexSDK.getInstance(con).getSocialCallbacks().AuthenticationError(errorCode);
                }
            } catch (JSONException e) {
                // The flag is already set at this point, so a malformed body still uses up the
                // single report.
                e.printStackTrace();
                PelradexSDK.getInstance(con).getSocialCallbacks().AuthenticationError(ErrorCodes.PelradexLoginServerError);
            }
        }
    }

    /**
     * Handles the response of Login requests from the Pelradex dashboard.
     * 
     * @param responseString the string response received from the server
     */
    public void processUserLogin(String responseString){
        // A null response counts as a failed login and changes no state.
        if (responseString == null) {
            PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(ErrorCodes.PelradexLoginServerError);
            return;
        }

        SocialLogin socialLogin = PelradexSDK.getInstance(con).getGson().fromJson(responseString, SocialLogin.class);

        // All four fields are required. An empty or partial response is treated as a failed login
        // and changes no state.
        if (socialLogin == null || socialLogin.getUid() == null || socialLogin.getSpilToken() == null || socialLogin.getSocialProvider() == null || socialLogin.getSocialId() == null) {
            PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(ErrorCodes.PelradexLoginServerError);
            return;
        }

        String pelradexUid = socialLogin.getUid();
        String spilToken = socialLogin.getSpilToken();
        String socialProvider = socialLogin.getSocialProvider();
        String socialId = socialLogin.getSocialId();

        boolean newUser = false;

        // A server uid that differs from the stored one replaces the local uid and marks the
        // player as new. For example, stored "a1" and server "b2" gives uid "b2" with newUser
        // true, while equal ids keep newUser false.
        if(!UserIDGenerator.getPelradexUserId(con).equals(pelradexUid)) {
            UserIDGenerator.manualUUIDGeneration(con, pelradexUid);
            newUser = true;
        }

        // State is updated before the callback (token, local social fields, SDK user id, flag), so
        // listeners see the logged-in state when LoginSuccessful fires.
        PelradexSDK.getInstance(con).setPelradexToken(spilToken);

        setSocialId(socialId);
        setSocialProvider(socialProvider);
        PelradexSDK.getInstance(con).setUserId(socialId, socialProvider);

        // Clearing the flag lets the next unauthorized response be reported again.
        unauthorized = false;

        PelradexSDK.getInstance(con).getSocialCallbacks().LoginSuccessful(newUser, socialProvider, socialId, false);
    }

    /**
     * Handles the error response of failed Login requests from the Pelradex dashboard.
     *
     * @param responseString the string response received from the server
     */
    public void processUserLoginError(String responseString){
        // authError 1 maps to InvalidSpilTokenError, 3 to InvalidSocialTokenError, 4 to
        // UserAlreadyLinkedError and 5 to SocialIdAlreadyLinkedError. Any other value, including
        // 2, or a missing key reports PelradexLoginServerError.
        ErrorCodes errorCode;
        try {
            JSONObject responseBody = new JSONObject(responseString);
            if (responseBody.has("authError")) {
                switch (responseBody.getInt("authError")) {
                    case 1:
                        // Invalid Spil Token
                        errorCode = ErrorCodes.InvalidSpilTokenError;
                        PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(errorCode);
                        break;
                    case 3:
                        // Invalid Social Token
                        errorCode = ErrorCodes.InvalidSocialTokenError;
                        PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(errorCode);
                        break;
                    case 4:
                        // User Already Linked
                        errorCode = ErrorCodes.UserAlreadyLinkedError;
                        PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(errorCode);
                        break;
                    case 5:
                        // Social ID Already Linked
                        errorCode = ErrorCodes.SocialIdAlreadyLinkedError;
                        PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(errorCode);
                        break;
                    default:
                        errorCode = ErrorCodes.PelradexLoginServerError;
                        PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(errorCode);
                        break;
                }
            } else {
                // No authError specified
                errorCode = ErrorCodes.PelradexLoginServerError;
                PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The unparseable-body path also clears the SDK user id before reporting; the parsed
            // paths leave it unchanged.
            PelradexSDK.getInstance(con).setUserId(null, null);
            PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(ErrorCodes.PelradexLoginServerError);
        }
    }

    /**
     * Handles the response of Logout requests from the Pelradex dashboard.
     */
    public void processUserLogout(){
        // Completes a global logout: it clears the user id, applies the uid stored by userLogout,
        // forgets that uid, clears the token and then reports success.
        PelradexSDK.getInstance(con).setUserId(null, null);
        UserIDGenerator.manualUUIDGeneration(con, newUid);
        newUid = null;
        PelradexSDK.getInstance(con).setPelradexToken(null);
        PelradexSDK.getInstance(con).getSocialCallbacks().LogoutSuccessful();
    }

    /**
     * Handles the response of Register requests from the Pelradex dashboard.
     *
     * @param responseString the string response received from the server
     */
    public void processUserRegister(String responseString) {
        // Follows the same steps as processUserLogin but skips the uid comparison. The local uid
        // is untouched and newUser is always false.
        if (responseString == null) {
            PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(ErrorCodes.PelradexLoginServerError);
            return;
        }

        SocialLogin socialLogin = PelradexSDK.getInstance(con).getGson().fromJson(responseString, SocialLogin.class);

        if (socialLogin.getUid() == null || socialLogin.getSpilToken() == null || socialLogin.getSocialProvider() == null || socialLogin.getSocialId() == null) {
            PelradexSDK.getInstance(con).getSocialCallbacks().LoginFailed(ErrorCodes.PelradexLoginServerError);
            return;
        }

        String spilToken = socialLogin.getSpilToken();
        String socialProvider = socialLogin.getSocialProvider();
        String socialId = socialLogin.getSocialId();

        PelradexSDK.getInstance(con).setPelradexToken(spilToken);

        setSocialId(socialId);
        setSocialProvider(socialProvider);
        PelradexSDK.getInstance(con).setUserId(socialId, socialProvider);

        unauthorized = false;

        PelradexSDK.getInstance(con).getSocialCallbacks().LoginSuccessful(false, socialProvider, socialId, false);
    }

    /**
     * Resets the singleton mInstance of this class.
     */
    public void resetSocialManager(){
        // Clears only the static reference. The next getInstance builds a fresh instance with its
        // own context, so the social id, provider, flag and pending uid start empty there.
        mInstance = null;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialProvider(String socialProvider) {
        this.socialProvider = socialProvider;
    }

    /**
     * Shows the unauthorized dialog with the permission header.
     *
     * @param title title of dialog
     * @param message message of dialog
     * @param loginText text of the 'login' button
     * @param playAsGuestText text of the 'playAsGuest' button
     */
    public void showUnauthorizedDialog(final String title, final String message, final String loginText, final String playAsGuestText){

        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }

        // Looks up a drawable named permission_header_custom in the host package. getIdentifier
        // returns 0 when there is none, and the SDK's own permission_header is used instead.
        int dialogHeader = con.getResources().getIdentifier("permission_header_custom", "drawable", con.getPackageName());
        if(dialogHeader == 0){
            dialogHeader = R.drawable.permission_header;
        }
        final int finalDialogHeader = dialogHeader;
        // The dialog is built and shown on the main looper, so this method can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With autoDismiss(false) the dialog stays until a button handler dismisses it.
                // Login hands control to the host through RequestLogin, and the guest button runs
                // userPlayAsGuest.
                new MaterialStyledDialog.Builder(con)
                        .setTitle(title)
                        .setDescription(message)
                        .setHeaderDrawable(finalDialogHeader)
                        .autoDismiss(false)
                        .withDialogAnimation(true)
                        .setPositiveText(loginText)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                PelradexSDK.getInstance(con).getSocialCallbacks().RequestLogin();
                                dialog.dismiss();
                            }
                        })
                        .setNeutralText(playAsGuestText)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                userPlayAsGuest();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Creates a login request and adds it to the event queue for processing.
     *
     * @param socialId
     * @param socialProvider type of login service
     * @param authenticationToken
     * @param socialValidationData in JSON String format
     */
    public void userLogin(String socialId, String socialProvider, String authenticationToken, String socialValidationData) {

        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }

        SocialLoginEvent socialLoginEvent = new SocialLoginEvent(con);
        socialLoginEvent.setUserLogin();
        socialLoginEvent.addCustomData("socialId", socialId);
        // The provider is lower-cased before sending; for example "Facebook" becomes "facebook",
        // which matches the provider constants.
        socialLoginEvent.addCustomData("socialProvider",socialProvider.toLowerCase());
        socialLoginEvent.addCustomData("socialToken",authenticationToken);

        // The literal text "null" is treated like a missing value. Any other text must parse as a
        // JSON object; a parse failure only logs a warning, and the login is sent without
        // validation data.
        if(socialValidationData != null && !socialValidationData.equals("null")){
            try {
                socialLoginEvent.addCustomData("socialValidationData", new JSONObject(socialValidationData));
            } catch (JSONException e) {
                LoggingUtil.w("userLogin: " + e.getMessage() + " Stack trace: ");
                e.printStackTrace();
            }
        }

        // The server's answer comes back later through processUserLogin or processUserLoginError.
        PelradexSDK.getInstance(con).trackEvent(socialLoginEvent, null);
    }

    /**
     * Creates a logout request and adds it to the event queue for processing.
     *
     * @param global
     */
    public void userLogout(boolean global) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }

        SocialLoginEvent event = new SocialLoginEvent(con);
        event.setUserLogout();
        // The uid is generated before the event is queued, so the request sends the same value
        // that the client applies afterwards.
        newUid = UUID.randomUUID().toString();
        event.addCustomData("global", global);
        event.addCustomData("newUid", newUid);

        PelradexSDK.getInstance(con).trackEvent(event, null);

        // A local logout applies the new uid and reports success without waiting. A global logout
        // keeps newUid until processUserLogout handles the server's answer.
        if (!global) {
            PelradexSDK.getInstance(con).setUserId(null, null);
            UserIDGenerator.manualUUIDGeneration(con, newUid);
            newUid = null;
            PelradexSDK.getInstance(con).setPelradexToken(null);
            PelradexSDK.getInstance(con).getSocialCallbacks().LogoutSuccessful();
        }
    }

    /**
     * Creates a 'playAsGuest' (which is technically also logout) request and adds it to the event queue for processing.
     */
    public void userPlayAsGuest() {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }

        SocialLoginEvent event = new SocialLoginEvent(con);
        event.setUserPlayAsGuest();
        // Kept in a local variable and applied right after queueing, unlike the logout path, which
        // stores its uid in the field.
        String newUid = UUID.randomUUID().toString();
        event.addCustomData("newUid", newUid);

        PelradexSDK.getInstance(con).trackEvent(event, null);

        UserIDGenerator.manualUUIDGeneration(con, newUid);
        // Clears the flag so a later unauthorized response can be reported, then reports success
        // as a new guest with null provider and id.
        unauthorized = false;
        PelradexSDK.getInstance(con).setPelradexToken(null);
        PelradexSDK.getInstance(con).getSocialCallbacks().LoginSuccessful(true, null, null, true);
    }
}
