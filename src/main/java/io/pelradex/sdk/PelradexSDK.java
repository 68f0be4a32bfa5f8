/*
 * Acts as the single front of the SDK in the host app: getInstance builds one instance under a
 * lock, and most feature calls are forwarded to each feature's manager, looked up with this
 * instance's context. The instance owns what the features share: lazy storage and game state, one
 * Gson, a Handler on a shared background thread, a main-thread Handler, and one replaceable
 * callbacks object per feature. Host lifecycle calls drive sessions: onResume starts a session and
 * a once-a-minute heartbeat, onPause ends them, onDestroy saves recent events. init, the privacy
 * dialog and the player's answer decide when the initialisation event is sent.
 */
package io.pelradex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.lotame.android.CrowdControl;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.assetbundles.AssetBundlesCallbacks;
import io.pelradex.sdk.assetbundles.AssetBundlesManager;
import io.pelradex.sdk.config.ConfigDataCallbacks;
import io.pelradex.sdk.config.ConfigManager;
import io.pelradex.sdk.dailybonus.DailyBonusCallbacks;
import io.pelradex.sdk.dailybonus.DailyBonusManager;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.internal.HeartbeatEvent;
import io.pelradex.sdk.events.internal.IAPEvent;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.gamedata.PelradexGameDataCallbacks;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.gamedata.packages.PackageManager;
import io.pelradex.sdk.gamedata.packages.PackagesCallbacks;
import io.pelradex.sdk.gamedata.promotions.PromotionsCallbacks;
import io.pelradex.sdk.gamedata.promotions.PromotionsManager;
import io.pelradex.sdk.google.dynamiclinks.DeepLinkCallbacks;
import io.pelradex.sdk.initialization.InitializationDataCallbacks;
import io.pelradex.sdk.localization.LocalizationCallbacks;
import io.pelradex.sdk.localization.LocalizationManager;
import io.pelradex.sdk.mission.MissionConfigurationManager;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.mission.Container;
import io.pelradex.sdk.models.mission.Mission;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.ContainerProgress;
import io.pelradex.sdk.models.userdata.mission.MissionProgress;
import io.pelradex.sdk.reward.RewardCallbacks;
import io.pelradex.sdk.reward.RewardManager;
import io.pelradex.sdk.social.SocialCallbacks;
import io.pelradex.sdk.social.SocialManager;
import io.pelradex.sdk.splashscreen.SplashScreenCallbacks;
import io.pelradex.sdk.splashscreen.SplashscreenManager;
import io.pelradex.sdk.support.SupportActivity;
import io.pelradex.sdk.tier.TieredEventsCallbacks;
import io.pelradex.sdk.tier.TieredEventsManager;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.userdata.UserDataTransaction;
import io.pelradex.sdk.userdata.gamestate.GameStateManager;
import io.pelradex.sdk.utils.IAP.IAPCallbacks;
import io.pelradex.sdk.utils.agegate.AgeGateCallbacks;
import io.pelradex.sdk.utils.assets.FileAssetsUtil;
import io.pelradex.sdk.utils.device.DeviceUtil;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.gcm.GCMUtils;
import io.pelradex.sdk.utils.images.ImageLoadCallbacks;
import io.pelradex.sdk.utils.images.ImageLoaderUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.permissions.PermissionBuilder;
import io.pelradex.sdk.utils.permissions.PermissionCallbacks;
import io.pelradex.sdk.utils.permissions.PermissionUtil;
import io.pelradex.sdk.utils.privacy.PrivacyPolicyCallbacks;
import io.pelradex.sdk.utils.server.ServerDataCallbacks;
import io.pelradex.sdk.utils.storage.StorageUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry point of the SDK: one instance per process, bound to the host's current activity. It
 * holds what the SDK shares (storage, Gson, the sending threads, the callbacks of every feature)
 * and hands each call on to the manager of its feature.
 */
public class PelradexSDK {

    /**
     * Storage keys for the player's answer to the privacy policy and for whether the policy was
     * ever answered; both read as false when absent.
     */
    private static final String PRIVACY_POLICY_STATUS = "privacyPolicyStatus2";
    private static final String PRIVACY_POLICY_ASKED = "privacyPolicyPopupAsked2";
    /**
     * Heartbeat period in milliseconds: 60 * 1000 = 60,000, so one heartbeat event a minute while
     * a session runs.
     */
    private static final long HEARTBEAT_INTERVAL = 60 * 1000;

    /**
     * Guards creating the instance and starting the shared HandlerThread; mInstance is volatile so
     * the unlocked first check in getInstance sees a fully built instance.
     */
    private static final Object lock = new Object();
    private static volatile PelradexSDK mInstance = null;

    /**
     * One sending thread for the process; an instance made after resetContext posts to it too,
     * unless it has been quit.
     */
    private static HandlerThread handlerThread;

    /**
     * The context given to the getInstance call that built this instance; every manager lookup and
     * every dialog uses it.
     */
    public Context context;
    /**
     * Set while an SDK screen (permissions, splash screen, web view, support) is in front of the
     * game, so pausing for it does not end the session or bring up the privacy policy.
     */
    public boolean isShowingChildActivity;
    /**
     * Set while the privacy dialog is queued or open, so a second request does not stack another
     * dialog; cleared only when the player answers.
     */
    public boolean isShowingPrivacyPolicy;
    public String appVersion;
    /**
     * Provider to id, kept in memory only; a second add for the same provider replaces the first,
     * and removing an unknown provider does nothing.
     */
    public Map<String, String> externalIds = new HashMap<>();
    /**
     * Set once in the constructor from DeviceUtil.isClass on the Firebase Analytics class name; it
     * is not checked again later.
     */
    public boolean firebaseInitialised;
    public CrowdControl lotameTracker;
    /**
     * handler posts to the looper of the shared background thread; mainThreadHandler posts to the
     * UI thread, where the dialogs and the heartbeat run.
     */
    public Handler handler;
    public Handler mainThreadHandler;
    /**
     * Synchronized and kept in insertion order; as with any Collections.synchronizedMap, iterating
     * it still needs a synchronized block on the map itself.
     */
    public final Map<String, EventActionListener> actionListenerList = Collections.synchronizedMap(new LinkedHashMap<String, EventActionListener>());
    public EventActionListener globalEventActionListener;

    /**
     * One Gson for the whole SDK; getGson hands it out and getAssetBundles serializes with it.
     */
    private final Gson gson = new Gson();
    private StorageUtil storageUtil;
    private GameStateManager gameStateManager;
    /**
     * PRODUCTION until setEnvironment is called; held only in this field, so a new instance after
     * resetContext starts on PRODUCTION again.
     */
    private PelradexEnvironment environment = PelradexEnvironment.PRODUCTION;
    /**
     * null means the context's own package name is used, see getApplicationPackageName.
     */
    private String applicationPackageName;
    /**
     * True from onStart or onResume until onDestroy; onPause does not change it.
     */
    private boolean appRunning;
    /**
     * initPending is true from init until the initialisation event is sent, so the event goes out
     * once per init call; initData is what that event carries.
     */
    private boolean initPending;
    private HashMap<String, String> initData;
    /**
     * Running totals for recordFPSValue, guarded by synchronized (this) and only reset by building
     * a new instance.
     */
    private int fpsCount;
    private double fpsTotal;
    private double fpsMax;

    /**
     * Runs on the main thread and reposts itself, so once started it repeats every
     * HEARTBEAT_INTERVAL until removeCallbacks drops the pending post, in onPause, onDestroy,
     * onResume or resetContext.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            // Each beat is a new HeartbeatEvent built on the current context and marked with
            // setHeartBeat before it is tracked.
            HeartbeatEvent event = new HeartbeatEvent(context);
            event.setHeartBeat();
            trackEvent(event, null);
            // Reposting after the tracking call measures each interval from the end of the
            // previous run.
            mainThreadHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    /**
     * Each feature reports through its own callbacks object; the defaults are made here and the
     * setters below replace them, so a report goes to whichever object is set at the moment it is
     * made.
     */
    private AgeGateCallbacks ageGateCallbacks = new AgeGateCallbacks();
    private AssetBundlesCallbacks assetBundlesCallbacks = new AssetBundlesCallbacks();
    private ConfigDataCallbacks configDataCallbacks = new ConfigDataCallbacks();
    private DailyBonusCallbacks dailyBonusCallbacks = new DailyBonusCallbacks();
    private DeepLinkCallbacks deepLinkCallbacks = new DeepLinkCallbacks();
    private IAPCallbacks iapCallbacks = new IAPCallbacks();
    private ImageLoadCallbacks imageLoadCallbacks = new ImageLoadCallbacks();
    private InitializationDataCallbacks initializationDataCallbacks = new InitializationDataCallbacks();
    private LocalizationCallbacks localizationCallbacks = new LocalizationCallbacks();
    private PackagesCallbacks packagesCallbacks = new PackagesCallbacks();
    private PelradexGameDataCallbacks gameDataCallbacks = new PelradexGameDataCallbacks();
    private PermissionCallbacks permissionCallbacks = new PermissionCallbacks();
    private PrivacyPolicyCallbacks privacyPolicyCallbacks = new PrivacyPolicyCallbacks();
    private PromotionsCallbacks promotionsCallbacks = new PromotionsCallbacks();
    private RewardCallbacks rewardCallbacks = new RewardCallbacks();
    private ServerDataCallbacks serverDataCallbacks = new ServerDataCallbacks();
    private SocialCallbacks socialCallbacks = new SocialCallbacks();
    private SplashScreenCallbacks splashScreenCallbacks = new SplashScreenCallbacks();
    private TieredEventsCallbacks tieredEventCallbacks = new TieredEventsCallbacks();
    private UserDataCallbacks userDataCallbacks = new UserDataCallbacks();

    /**
     * Calls nothing that asks for the instance, which does not exist until this returns.
     */
    private PelradexSDK(Context context) {
        // Kept as given; when the host passes an activity, this instance holds that activity until
        // resetContext drops the instance.
        this.context = context;

        synchronized (lock) {
            // The thread is static and outlives instances: it is started only when none exists or
            // the old one has ended, so the next instance after resetContext reuses the running
            // thread.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("PelradexSDK");
                handlerThread.start();
            }
        }
        // Read outside the lock, once handlerThread is known to be started; getLooper waits until
        // the started thread has prepared its looper.
        handler = new Handler(handlerThread.getLooper());
        mainThreadHandler = new Handler(Looper.getMainLooper());

        try {
            // NameNotFoundException only logs a warning, leaving appVersion null for the rest of
            // this instance.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LoggingUtil.w("Unable to read the app version from the package manager.");
        }

        firebaseInitialised = DeviceUtil.isClass("com.google.firebase.analytics.FirebaseAnalytics");
    }

    /**
     * Double-checked: the unlocked read avoids the lock once the instance exists. The context
     * argument is used only when the instance is created; later calls get the existing instance
     * with its first context, whatever they pass.
     */
    public static PelradexSDK getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PelradexSDK(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the instance, and its heartbeat, so the next getInstance builds a new one on its own
     * context.
     */
    public static void resetContext() {
        // Read into a local once, since mInstance is volatile and another thread may change it
        // between the null check and the use.
        PelradexSDK instance = mInstance;
        if (instance != null) {
            // Removing the pending heartbeat stops the dropped instance from tracking further
            // heartbeat events; the rest of its state is left as it is.
            instance.mainThreadHandler.removeCallbacks(instance.heartbeat);
        }
        mInstance = null;
    }

    /**
     * Builds the instance anew on the host's new activity.
     */
    public static void resetContext(Context context) {
        // The order matters: mInstance must be cleared first, otherwise getInstance would return
        // the old instance and ignore the new context.
        resetContext();
        getInstance(context);
    }

    /**
     * Static and not tied to any instance; each call returns a new FileAssetsUtil.
     */
    public static FileAssetsUtil getFileAssetsUtil() {
        return new FileAssetsUtil();
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Created on first use with this instance's context; synchronized so threads calling at the
     * same time share one StorageUtil.
     */
    public synchronized StorageUtil getStorageUtil() {
        if (storageUtil == null) {
            storageUtil = new StorageUtil(context);
        }
        return storageUtil;
    }

    /**
     * Same lazy, synchronized creation as getStorageUtil; only the game state calls use it.
     */
    private synchronized GameStateManager getGameStateManager() {
        if (gameStateManager == null) {
            gameStateManager = new GameStateManager(context);
        }
        return gameStateManager;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // LIFECYCLE
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Reports an install or update, loads the stored feature switches, checks for Google Play
     * services and counts the start (for the app rate popup).
     */
    public void onCreate() {
        LoggingUtil.d("PelradexSDK onCreate");

        DeviceUtil.reportAppStatus(context);
        FeaturesUtil.initFeaturesInformation(getStorageUtil(), getGson());

        // Missing Play services only log a warning; the rest of onCreate goes on.
        if (!GCMUtils.checkPlayServices(context)) {
            LoggingUtil.w("Google Play services are not available. Push notifications will not be received.");
        }

        // firstStartTime is written only on the first onCreate ever, so it keeps the first start;
        // appStartCount rises by one on each onCreate, from 0. Both feed showAppRatePopup.
        if (!getStorageUtil().contains("firstStartTime")) {
            getStorageUtil().putLong("firstStartTime", System.currentTimeMillis());
        }
        getStorageUtil().putInt("appStartCount", getStorageUtil().getInt("appStartCount", 0) + 1);
    }

    /**
     * Marks the app as running for isAppRunning; no session starts here, only in onResume.
     */
    public void onStart() {
        LoggingUtil.d("PelradexSDK onStart");
        appRunning = true;
    }

    /**
     * Starts a session with its heartbeat, unless the game only comes back from an SDK screen and
     * the session is still going.
     */
    public void onResume() {
        LoggingUtil.d("PelradexSDK onResume");
        appRunning = true;

        // The pending heartbeat is removed before a new one is posted, so repeated resumes never
        // leave two heartbeat chains running.
        mainThreadHandler.removeCallbacks(heartbeat);
        // While isShowingChildActivity stays true, resuming starts no session and pausing ends
        // none; this method does not reset the flag.
        if (!isShowingChildActivity) {
            trackSessionEvent("sessionStart");
        }
        // Posted even when no session starts, so coming back from an SDK screen schedules the next
        // heartbeat a full interval ahead.
        mainThreadHandler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
    }

    /**
     * Ends the session, unless the pause is for an SDK screen opening in front of the game.
     */
    public void onPause() {
        LoggingUtil.d("PelradexSDK onPause");

        // With an SDK screen in front, the heartbeat keeps running and no sessionStop is sent, so
        // one session spans the trip to that screen.
        if (!isShowingChildActivity) {
            mainThreadHandler.removeCallbacks(heartbeat);
            trackSessionEvent("sessionStop");
        }
    }

    /**
     * Only logs; the back key itself is left to the host.
     */
    public void onBackPressed() {
        LoggingUtil.d("PelradexSDK onBackPressed");
    }

    /**
     * Stops the heartbeat and keeps the recent events for the next start. The hosts also call this
     * from onStop, so it may run more than once.
     */
    public void onDestroy() {
        LoggingUtil.d("PelradexSDK onDestroy");
        // appRunning drops to false here, not in onPause, so isAppRunning stays true while the app
        // is only paused.
        appRunning = false;

        mainThreadHandler.removeCallbacks(heartbeat);
        EventManager.getInstance(context).saveRecentEvents();
    }

    /**
     * Hands the permission result, unchanged, to the PermissionBuilder singleton.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionBuilder.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Session start and stop are plain events carrying only a name, tracked without a response
     * listener.
     */
    private void trackSessionEvent(String name) {
        Event event = new Event(context);
        event.setName(name);
        trackEvent(event, null);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // INITIALISATION, ENVIRONMENT, PRIVACY
    // -----------------------------------------------------------------------------------------------------------------

    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA) {
        // Same as the full init with no initialisation data.
        init(checkPrivacyPolicy, isAppCOPPA, null);
    }

    /**
     * Starts the SDK: tells the backend with an "initializeSdk" event, which carries the given data
     * as its parameters. Nothing is sent before the privacy policy is accepted, so until then the
     * event waits and, when asked and the app is not for children (COPPA), the privacy policy is
     * shown.
     *
     * @param checkPrivacyPolicy show the privacy policy if the player has not answered it yet
     * @param isAppCOPPA         the app is directed to children: no device identifiers are sent
     * @param data               parameters for the initialisation event, or null
     */
    public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA, HashMap<String, String> data) {
        // The COPPA flag is stored first, so isCoppaEnabled already reflects it when the
        // initialisation event is built in the same call.
        getStorageUtil().putBoolean("coppaEnabled", isAppCOPPA);
        initData = data;
        // Each init call arms a fresh send and replaces the data of an earlier call that is still
        // waiting.
        initPending = true;

        // Three cases: the policy was accepted earlier, so the event goes out now; not accepted
        // and checkPrivacyPolicy set in a non-COPPA app, so the dialog comes up and acceptance
        // sends it; otherwise it stays pending, for example in a COPPA app, until the player
        // accepts through showPrivacyPolicySettings.
        if (getStorageUtil().getBoolean(PRIVACY_POLICY_STATUS, false)) {
            sendInitialisation();
        } else if (checkPrivacyPolicy && !isAppCOPPA) {
            checkPrivacyPolicy(false);
        }
    }

    /**
     * Sends the initialisation init asked for, once, and asks for the game data and the mission
     * configuration, which the game only reads.
     */
    private void sendInitialisation() {
        // Guard for the once-only send: a second acceptance, or any call with nothing pending,
        // returns here.
        if (!initPending) {
            return;
        }
        initPending = false;

        Event event = new Event(context);
        event.setName("initializeSdk");
        // Each init entry becomes custom data on the event; a null map sends the event with no
        // extra data.
        if (initData != null) {
            for (Map.Entry<String, String> entry : initData.entrySet()) {
                event.addCustomData(entry.getKey(), entry.getValue());
            }
        }
        // Tracked without a listener; initPending is already false, so a failed send is not
        // retried from here and init has to be called again to resend.
        trackEvent(event, null);

        // Game data and mission configuration are requested only after the initialisation event
        // has been handed to tracking.
        PelradexGameDataManager.getInstance(context).requestGameData();
        MissionConfigurationManager.getInstance(context).requestMissionConfig();
    }

    /**
     * Held only in this field; nothing here writes the choice to storage.
     */
    public void setEnvironment(PelradexEnvironment environment) {
        this.environment = environment;
    }

    public PelradexEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Stored under the keys the events read, which send them only as a pair.
     */
    public void setPluginInformation(String pluginName, String pluginVersion) {
        getStorageUtil().putString("pluginName", pluginName);
        getStorageUtil().putString("pluginVersion", pluginVersion);
    }

    public void setApplicationPackageName(String packageName) {
        this.applicationPackageName = packageName;
    }

    /**
     * The name the game set, or the app's own package name when it set none.
     */
    public String getApplicationPackageName() {
        return applicationPackageName != null ? applicationPackageName : context.getPackageName();
    }

    /**
     * True for an app directed to children (init) and for a player who did not pass the age gate.
     */
    public boolean isCoppaEnabled() {
        // The age gate part needs the key stored with false; with no key stored, the default true
        // never counts. Example: init with isAppCOPPA false and then a failed age gate gives true.
        return getStorageUtil().getBoolean("coppaEnabled", false)
                || (getStorageUtil().contains("ageGatePassed") && !getStorageUtil().getBoolean("ageGatePassed", true));
    }

    /**
     * True once the backend reported, through the game version status, that the game is archived.
     */
    public boolean isGameUnpublished() {
        // Any other stored status, or none, gives false.
        return "archived".equals(getStorageUtil().getString("gameVersionStatus", null));
    }

    /**
     * True after onStart or onResume, false after onDestroy.
     */
    public boolean isAppRunning() {
        return appRunning;
    }

    /**
     * Shows the privacy policy if the player never answered it. Otherwise, when reportStatus is
     * set (the game asked), the stored answer is reported through the privacy policy callbacks.
     */
    public void checkPrivacyPolicy(boolean reportStatus) {
        // Once the dialog has been answered it never shows from here again; only
        // showPrivacyPolicySettings brings it back.
        if (!getStorageUtil().getBoolean(PRIVACY_POLICY_ASKED, false)) {
            // Not shown while an SDK screen is in front; a later call shows it once that flag is
            // clear.
            if (!isShowingChildActivity) {
                showPrivacyPolicy();
            }
        } else if (reportStatus) {
            // The reported value is the stored acceptance, false when the player declined.
            privacyPolicyCallbacks.privacyPolicyStatus(getStorageUtil().getBoolean(PRIVACY_POLICY_STATUS, false));
        }
    }

    /**
     * Shows the privacy policy again, so the player can change the answer.
     */
    public void showPrivacyPolicySettings() {
        // Goes through the same once-at-a-time guard, so it does nothing while the dialog is
        // already queued or open.
        showPrivacyPolicy();
    }

    /**
     * The SDK's privacy policy dialog, shown on the main thread, once at a time; it closes only
     * with an answer.
     */
    private void showPrivacyPolicy() {
        // The flag is set on the calling thread before posting, so two calls in a row queue only
        // one dialog.
        if (isShowingPrivacyPolicy) {
            return;
        }
        isShowingPrivacyPolicy = true;

        // Looked up on the calling thread and captured as final for the posted runnable.
        final int header = getDialogHeader();
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Built on the main thread because dialogs need the UI thread; cancelable(false)
                // keeps back and outside taps from closing it, so the guard flag is cleared only
                // by one of the two buttons.
                new MaterialStyledDialog.Builder(context)
                        .setTitle("Privacy Policy")
                        .setDescription("This game collects data about how you play, including identifiers of your device, to run its online features and to improve the game. Please accept our privacy policy to allow this.")
                        .setHeaderDrawable(header)
                        .cancelable(false)
                        .setPositiveText("Accept")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                answerPrivacyPolicy(true);
                            }
                        })
                        .setNeutralText("Decline")
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                answerPrivacyPolicy(false);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * The game's own dialog header (drawable "permission_header_custom") when it has one.
     */
    private int getDialogHeader() {
        // getIdentifier returns 0 when the host package has no drawable of that name, which
        // selects the SDK's own permission_header.
        int dialogHeader = context.getResources().getIdentifier("permission_header_custom", "drawable", context.getPackageName());
        return dialogHeader == 0 ? R.drawable.permission_header : dialogHeader;
    }

    /**
     * Stores the player's answer and reports it. A change is sent as "privacyChanged" while it can
     * still be sent: after an acceptance, or before a withdrawal takes effect.
     */
    private void answerPrivacyPolicy(boolean accepted) {
        // Cleared first so the dialog can be shown again, for example from
        // showPrivacyPolicySettings.
        isShowingPrivacyPolicy = false;
        // Marks the policy as answered either way, so checkPrivacyPolicy no longer shows it.
        getStorageUtil().putBoolean(PRIVACY_POLICY_ASKED, true);

        Event event = new Event(context);
        event.setName("privacyChanged");
        event.addCustomData("privacyPolicy", accepted);

        if (accepted) {
            getStorageUtil().putBoolean(PRIVACY_POLICY_STATUS, true);
            trackEvent(event, null);
        } else {
            trackEvent(event, null);
            getStorageUtil().putBoolean(PRIVACY_POLICY_STATUS, false);
        }

        // The game hears the answer even when it matches the one already stored.
        privacyPolicyCallbacks.privacyPolicyStatus(accepted);

        // Only acceptance releases a pending init; after a decline it stays pending until a later
        // acceptance.
        if (accepted) {
            sendInitialisation();
        }
    }

    /**
     * Records the game's age gate result and reports it. A player who did not pass is treated as a
     * child (COPPA). The report tells whether the privacy policy still has to be checked: asked
     * for, passed, and not accepted yet.
     *
     * @param ageGatePassed      the player passed the game's age gate
     * @param age                the age the gate was passed or failed with
     * @param checkPrivacyPolicy the privacy policy comes after the age gate
     */
    public void checkAgeGate(boolean ageGatePassed, int age, boolean checkPrivacyPolicy) {
        // Stored even when passed, so isCoppaEnabled can tell a failed gate from one never taken.
        getStorageUtil().putBoolean("ageGatePassed", ageGatePassed);

        // Example: checkPrivacyPolicy true, gate passed and policy not yet accepted gives true; a
        // failed gate always gives false, since that player counts as a child.
        boolean privacyPolicyPending = checkPrivacyPolicy && ageGatePassed && !getStorageUtil().getBoolean(PRIVACY_POLICY_STATUS, false);
        // The age goes to the callbacks as a string.
        ageGateCallbacks.ageGateStatus(ageGatePassed, String.valueOf(age), privacyPolicyPending);
    }

    public void savePrivValue(int privValue) {
        getStorageUtil().putInt("privValue", privValue);
    }

    /**
     * -1 until the game saved a value.
     */
    public int getPrivValue() {
        return getStorageUtil().getInt("privValue", -1);
    }

    /**
     * Reloads the stored feature switches, the same call onCreate makes.
     */
    public void initFeatures() {
        FeaturesUtil.initFeaturesInformation(getStorageUtil(), getGson());
    }

    public long getFeatureVersionId(String featureName) {
        return FeaturesUtil.getFeaturesVersionId(featureName);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // EVENTS AND TRACKING
    // -----------------------------------------------------------------------------------------------------------------

    public void trackEvent(Event event, EventActionListener eventActionListener) {
        // Every event this class sends, including sessions, heartbeats and initialisation, goes
        // through here to the EventManager singleton.
        EventManager.getInstance(context).trackEvent(event, eventActionListener);
    }

    /**
     * Special events are sent by name with raw JSON parameters instead of an Event object.
     */
    public void trackSpecialEvent(String eventName, JSONObject parameters, EventActionListener eventActionListener) {
        EventManager.getInstance(context).trackSpecialEvent(eventName, parameters, eventActionListener);
    }

    public void processResponseEvent(ResponseEvent responseEvent, String actionId) {
        EventManager.getInstance(context).processResponseEvent(responseEvent, actionId);
    }

    /**
     * Sends a purchase with its sku and transaction id for validation and reports the answer through
     * the IAP callbacks. A transaction already sent among the recent purchases is not sent again.
     */
    public void processIAPPurchaseEvent(IAPEvent iapEvent, final String skuId) {
        // A purchase without a transactionId matches nothing in the loop, so it is always sent.
        String transactionId = iapEvent.getCustomDataAsString("transactionId");

        // Linear scan of the recent purchases EventManager keeps; an id already there stops the
        // send, so a retried purchase is validated only once.
        for (Event recent : EventManager.getInstance(context).getRecentIAPEvents().list) {
            if (transactionId != null && transactionId.equals(recent.getCustomDataAsString("transactionId"))) {
                LoggingUtil.w("Purchase with transaction id " + transactionId + " was already sent.");
                return;
            }
        }
        // Added before sending, so a duplicate that arrives while the first is still in flight is
        // caught as well.
        EventManager.getInstance(context).getRecentIAPEvents().add(iapEvent);

        // The listener runs when EventManager delivers the answer; skuId is final so the anonymous
        // class can capture it.
        trackEvent(iapEvent, new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent response) {
                reportIAPValidation(response, skuId);
                // Besides the IAP callbacks, the raw answer also goes to the Unity side as
                // OnResponseReceived.
                sendDataToUnity("OnResponseReceived", response.toJSONString(false));
            }
        });
    }

    /**
     * Sends a subscription's receipt for validation; the answer comes through the IAP callbacks.
     */
    public void validateSubscription(String gatewayName, final String productId, String receiptData) {
        // A SubscriptionEvent rather than a plain Event, so an unreachable backend still ends in
        // an IAP server error report.
        SubscriptionEvent event = new SubscriptionEvent(context);
        event.setName("validateSubscription");
        event.addCustomData("gatewayName", gatewayName);
        event.addCustomData("skuId", productId);
        event.addCustomData("receiptData", receiptData);

        trackEvent(event, new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent response) {
                reportIAPValidation(response, productId);
            }
        });
    }

    /**
     * The backend's answer carries "valid" in its data; an answer without data is a server error.
     */
    private void reportIAPValidation(ResponseEvent response, String skuId) {
        // Three outcomes: no data is a server error; data with valid true passes the whole answer
        // as JSON text; anything else, including a missing valid key, which optBoolean reads as
        // false, sends the sku and the message to iapInvalid.
        if (response.responseData == null) {
            iapCallbacks.iapServerError(ErrorCodes.IAPServerError);
        } else if (response.responseData.optBoolean("valid")) {
            iapCallbacks.iapValid(response.responseData.toString());
        } else {
            iapCallbacks.iapInvalid(skuId, response.getMessage());
        }
    }

    /**
     * Sends the frame rate as an "fps" performance metric, with the highest, average and total of
     * the values recorded so far.
     */
    public void recordFPSValue(double value) {
        JSONObject metric = new JSONObject();
        // Only the running totals and the metric are locked; the event is built and tracked
        // outside, so concurrent calls may be sent in a different order than they were counted.
        synchronized (this) {
            fpsCount++;
            fpsTotal += value;
            // The first value sets the maximum outright; after that it only rises. Example: values
            // 30, 60 and 45 give count 3, total 135, max 60 and average 135 / 3 = 45.
            fpsMax = fpsCount == 1 ? value : Math.max(fpsMax, value);
            try {
                metric.put("name", "fps");
                metric.put("currentValue", value);
                metric.put("maxValue", fpsMax);
                metric.put("averageValue", fpsTotal / fpsCount);
                metric.put("totalValue", fpsTotal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Event event = new Event(context);
        event.setName("performanceStats");
        // The single metric goes in a one-element array under metrics.
        event.addCustomData("metrics", new JSONArray().put(metric));
        trackEvent(event, null);
    }

    /**
     * Sends an exception the game caught as an "error" event.
     */
    public void recordCustomException(String exception, String message, String stackTrace) {
        Event event = new Event(context);
        event.setName("error");
        event.addCustomData("type", exception);
        event.addCustomData("message", message);
        event.addCustomData("stackTrace", stackTrace);
        trackEvent(event, null);
    }

    /**
     * Asks the backend for its time, which arrives as "serverTime" (milliseconds) in the answer.
     */
    public void requestServerTime() {
        // A ServerTimeEvent rather than a plain Event, so a network failure is also reported
        // through the server data callbacks.
        ServerTimeEvent event = new ServerTimeEvent(context);
        event.setName("requestServerTime");

        trackEvent(event, new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent response) {
                // has is checked first because optLong returns 0 for a missing key, which would
                // look like a real time.
                if (response.responseData != null && response.responseData.has("serverTime")) {
                    serverDataCallbacks.serverTimeRequestSuccess(response.responseData.optLong("serverTime"));
                } else {
                    serverDataCallbacks.serverTimeRequestFailed(ErrorCodes.ServerTimeRequestError);
                }
            }
        });
    }

    /**
     * The backend answers with an overlay that shows its more-apps page.
     */
    public void requestMoreApps() {
        Event event = new Event(context);
        event.setName("requestMoreApps");
        trackEvent(event, null);
    }

    /**
     * The more-apps page is shown by the overlay the backend answers a request with, so playing it
     * is requesting it.
     */
    public void playMoreApps() {
        requestMoreApps();
    }

    /**
     * Sends to the Unity object named PelradexSDK; without the Unity classes the call fails with
     * NoClassDefFoundError, which only logs, so non-Unity hosts can call it.
     */
    public void sendDataToUnity(String method, String data) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", method, data);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("Unity is not available, " + method + " was not sent.");
        }
    }

    /**
     * The session token the backend gave at login; kept across starts, removed with null.
     */
    public String getPelradexToken() {
        return getStorageUtil().getString("pelradexToken", null);
    }

    /**
     * null clears the stored token rather than storing a null value.
     */
    public void setPelradexToken(String token) {
        if (token == null) {
            getStorageUtil().remove("pelradexToken");
        } else {
            getStorageUtil().putString("pelradexToken", token);
        }
    }

    /**
     * Both ids come from UserIDGenerator with this context on each call; nothing is cached here.
     */
    public String getPelradexUID() {
        return UserIDGenerator.getPelradexUserId(context);
    }

    public String getDeviceId() {
        return UserIDGenerator.getUniqueDeviceId(context);
    }

    /**
     * Kept only in memory, so the ids are lost with the instance, for example after resetContext.
     */
    public void addExternalId(String provider, String externalId) {
        externalIds.put(provider, externalId);
    }

    public void removeExternalId(String provider) {
        externalIds.remove(provider);
    }

    /**
     * The token is handed to GCMUtils.storeGCM; disableNotifications later moves whatever is
     * stored under gcm_id.
     */
    public void registerDevice(String token) {
        GCMUtils.storeGCM(context, token);
    }

    /**
     * Gives the push token back to the events, which tell the backend where to send notifications.
     */
    public void enableNotifications() {
        // Acts only when a token was put aside; calling it twice, or without an earlier disable,
        // does nothing.
        String token = getStorageUtil().getString("gcm_id_disabled", null);
        if (token != null) {
            GCMUtils.storeGCM(context, token);
            getStorageUtil().remove("gcm_id_disabled");
        }
    }

    /**
     * Keeps the push token aside, so the events no longer give the backend a device to notify.
     */
    public void disableNotifications() {
        // Does nothing when no gcm_id is stored; a second call finds gcm_id gone and keeps the
        // token the first call saved.
        String token = getStorageUtil().getString("gcm_id", null);
        if (token != null) {
            getStorageUtil().putString("gcm_id_disabled", token);
            getStorageUtil().remove("gcm_id");
        }
    }

    public String getLog() {
        return LoggingUtil.getLog();
    }

    public void clearLog() {
        LoggingUtil.clearLog();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // CONFIG AND GAME DATA
    // -----------------------------------------------------------------------------------------------------------------

    public void requestConfig() {
        // The config, game data, user data, mission, tiered event, promotion, package, daily
        // bonus, splash screen and asset bundle calls forward their arguments unchanged to
        // singletons fetched with getInstance(context) on every call; this class keeps no state
        // for them.
        ConfigManager.getInstance(context).requestConfig();
    }

    public String getConfigValue(String key) {
        return ConfigManager.getInstance(context).getConfigValue(key);
    }

    /**
     * configureGameSdkMode is passed on unchanged; its effect lies in ConfigManager.
     */
    public String getConfigAll(boolean configureGameSdkMode) {
        return ConfigManager.getInstance(context).getConfigAll(configureGameSdkMode);
    }

    public String getPelradexGameData() {
        // Game data comes back as a JSON String from the manager; sendInitialisation asks for it
        // after init.
        return PelradexGameDataManager.getInstance(context).getGameDataJSON();
    }

    public void setCurrencyLimit(int currencyId, int limit) {
        PelradexGameDataManager.getInstance(context).setCurrencyLimit(currencyId, limit);
    }

    public void setItemLimit(int itemId, int limit) {
        PelradexGameDataManager.getInstance(context).setItemLimit(itemId, limit);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // USER DATA, WALLET, INVENTORY
    // -----------------------------------------------------------------------------------------------------------------

    public void requestUserData() {
        // User data, wallet and inventory calls all go to the UserDataManager singleton; those
        // returning UpdatedUserData pass its result back unchanged.
        UserDataManager.getInstance(context).requestUserData();
    }

    public void mergeUserData(String mergeData, String mergeType) {
        // The merge data and merge type strings are passed on without checks.
        UserDataManager.getInstance(context).mergeUserData(mergeData, mergeType);
    }

    public void updatePlayerData() {
        UserDataManager.getInstance(context).updatePlayerData();
    }

    public void resetData() {
        UserDataManager.getInstance(context).resetData();
    }

    public void confirmUserIdChange() {
        UserDataManager.getInstance(context).confirmUserIdChange();
    }

    public void setUserId(String userId, String provider) {
        UserDataManager.getInstance(context).setUserId(userId, provider);
    }

    public String getUserId() {
        return UserDataManager.getInstance(context).getUserId();
    }

    public String getUserProvider() {
        return UserDataManager.getInstance(context).getUserProvider();
    }

    public boolean isLoggedIn() {
        return UserDataManager.getInstance(context).isLoggedIn();
    }

    public void showMergeConflictDialog(String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText) {
        // The dialog titles, messages and button texts are passed as given; UserDataManager builds
        // the dialogs.
        UserDataManager.getInstance(context).showMergeConflictDialog(title, message, localButtonText, remoteButtonText, mergeButtonText);
    }

    public void showMergeFailedDialog(String title, String message, String retryButtonText, String emailButtonText, String logoutButtonText) {
        UserDataManager.getInstance(context).showMergeFailedDialog(title, message, retryButtonText, emailButtonText, logoutButtonText);
    }

    public void showSyncErrorDialog(String title, String message, String retryButtonText) {
        UserDataManager.getInstance(context).showSyncErrorDialog(title, message, retryButtonText);
    }

    public String getWallet() {
        return UserDataManager.getInstance(context).getWallet();
    }

    public String getInventory() {
        return UserDataManager.getInstance(context).getInventory();
    }

    public void resetPlayerData() {
        UserDataManager.getInstance(context).resetPlayerData();
    }

    public void resetInventory() {
        UserDataManager.getInstance(context).resetInventory();
    }

    public void resetWallet() {
        UserDataManager.getInstance(context).resetWallet();
    }

    public UpdatedUserData addCurrencyToWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        // silent and the given callbacks go with each change; the callbacks argument passed here,
        // not the userDataCallbacks field of this instance, is handed on.
        return UserDataManager.getInstance(context).addCurrencyToWallet(currencyId, amount, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UpdatedUserData subtractCurrencyFromWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).subtractCurrencyFromWallet(currencyId, amount, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UpdatedUserData addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).addItemToInventory(itemId, amount, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UpdatedUserData subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).subtractItemFromInventory(itemId, amount, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UpdatedUserData openGacha(int gachaId, String reason, String reasonDetails, String location, ArrayList<PerkItem> perkItems, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).openGacha(gachaId, reason, reasonDetails, location, perkItems, silent, userDataCallbacks);
    }

    /**
     * buyBundle returns nothing, unlike the other wallet and inventory changes.
     */
    public void buyBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId, ArrayList<PerkItem> perkItems, UserDataCallbacks userDataCallbacks) {
        UserDataManager.getInstance(context).buyBundle(bundleId, reason, reasonDetails, location, transactionId, perkItems, userDataCallbacks);
    }

    public UpdatedUserData addUniqueItemToInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).addUniqueItemToInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UpdatedUserData updateUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).updateUniqueItemFromInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UpdatedUserData removeUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean silent, UserDataCallbacks userDataCallbacks) {
        return UserDataManager.getInstance(context).removeUniqueItemFromInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId, silent, userDataCallbacks);
    }

    public UniquePlayerItem createUniqueItem(int itemId, String uniqueId) {
        return UserDataManager.getInstance(context).createUniqueItem(itemId, uniqueId);
    }

    public UserDataTransaction.TransactionSequence beginUserDataTransaction() {
        // A static builder; it uses nothing of this instance.
        return UserDataTransaction.Builder();
    }

    // Game state

    public void setPublicGameState(String gameState, EventActionListener eventActionListener) {
        // Game state calls go through this instance's lazily made GameStateManager, not through a
        // singleton lookup.
        getGameStateManager().setPublicGameState(gameState, eventActionListener);
    }

    public void setPrivateGameState(String gameState, EventActionListener eventActionListener) {
        getGameStateManager().setPrivateGameState(gameState, eventActionListener);
    }

    public String getPublicGameState() {
        return getGameStateManager().getPublicGameState();
    }

    public String getPrivateGameState() {
        return getGameStateManager().getPrivateGameState();
    }

    /**
     * @param usersIDs JSON array of the users' ids with the provider
     * @param provider the provider the ids belong to
     */
    public void requestOtherUsersGameState(String usersIDs, String provider) {
        // The manager takes the provider first, so the two arguments swap places on the way.
        getGameStateManager().requestOtherUsersGameState(provider, usersIDs);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // MISSIONS AND CONTAINERS
    // -----------------------------------------------------------------------------------------------------------------

    public ArrayList<Container> getContainersConfiguration() {
        // Mission and container definitions come from MissionConfigurationManager, the player's
        // progress on them from UserDataManager.
        return MissionConfigurationManager.getInstance(context).getContainersConfiguration();
    }

    public ArrayList<Mission> getMissionsConfiguration(String containerId) {
        return MissionConfigurationManager.getInstance(context).getMissionsConfiguration(containerId);
    }

    public ArrayList<MissionProgress> getUserAllMissionProgress() {
        return UserDataManager.getInstance(context).getUserAllMissionProgress();
    }

    public ArrayList<ContainerProgress> getUserAllContainerProgress() {
        return UserDataManager.getInstance(context).getUserAllContainerProgress();
    }

    public void updateMissionProgress(ArrayList<MissionProgress> missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        // Each progress update carries the same reason, details, location and transaction id
        // fields as the wallet changes.
        UserDataManager.getInstance(context).updateMissionProgress(missionProgress, reason, reasonDetails, location, transactionId);
    }

    public void updateContainerProgress(ArrayList<ContainerProgress> containerProgress, String reason, String reasonDetails, String location, String transactionId) {
        UserDataManager.getInstance(context).updateContainerProgress(containerProgress, reason, reasonDetails, location, transactionId);
    }

    public void updateContainerAndMissionProgress(ArrayList<ContainerProgress> containerProgress, ArrayList<MissionProgress> missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        UserDataManager.getInstance(context).updateContainerAndMissionProgress(containerProgress, missionProgress, reason, reasonDetails, location, transactionId);
    }

    public void claimMissionsReward(ArrayList<MissionProgress> missionProgress, String reason, String reasonDetails, String location, String transactionId) {
        UserDataManager.getInstance(context).claimMissionsReward(missionProgress, reason, reasonDetails, location, transactionId);
    }

    public void claimContainersReward(ArrayList<ContainerProgress> containerProgress, String reason, String reasonDetails, String location, String transactionId) {
        UserDataManager.getInstance(context).claimContainersReward(containerProgress, reason, reasonDetails, location, transactionId);
    }

    public void resetMissionData() {
        UserDataManager.getInstance(context).resetMissionData();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // TIERED EVENTS, PROMOTIONS, PACKAGES, DAILY BONUS, SPLASH SCREEN, ASSET BUNDLES, REWARDS
    // -----------------------------------------------------------------------------------------------------------------

    public void requestTieredEvents() {
        // Ids go in and Strings come out unchanged; each tiered event, promotion, package, daily
        // bonus and splash screen call forwards to its feature's singleton.
        TieredEventsManager.getInstance(context).requestTieredEvents();
    }

    public void showTierProgress(int tieredEventId) {
        TieredEventsManager.getInstance(context).showTierProgress(tieredEventId);
    }

    public void claimTierReward(int tieredEventId, int tierId) {
        TieredEventsManager.getInstance(context).claimTierReward(tieredEventId, tierId);
    }

    public String getTieredEventProgress(int tieredEventId) {
        return TieredEventsManager.getInstance(context).getTieredEventProgress(tieredEventId);
    }

    public String getAllTieredEvents() {
        return TieredEventsManager.getInstance(context).getAllTieredEvents();
    }

    public void requestPromotions() {
        PromotionsManager.getInstance(context).requestPromotions();
    }

    public void showPromotionScreen(int promotionId) {
        PromotionsManager.getInstance(context).showPromotionScreen(promotionId);
    }

    public String getBundlePromotion(int bundleId) {
        // Bundle promotions are looked up by int id, package promotions by String id.
        return PromotionsManager.getInstance(context).getBundlePromotion(bundleId);
    }

    public String getPackagePromotion(String packageId) {
        return PromotionsManager.getInstance(context).getPackagePromotion(packageId);
    }

    public String getAllPromotions() {
        return PromotionsManager.getInstance(context).getAllPromotions();
    }

    public String getPackage(String packageId) {
        return PackageManager.getInstance(context).getPackage(packageId);
    }

    public String getAllPackages() {
        return PackageManager.getInstance(context).getAllPackages();
    }

    public void requestDailyBonus() {
        DailyBonusManager.getInstance(context).requestDailyBonus();
    }

    public void showDailyBonus() {
        DailyBonusManager.getInstance(context).showDailyBonus();
    }

    public String getDailyBonusConfig() {
        return DailyBonusManager.getInstance(context).getDailyBonusConfig();
    }

    public void collectDailyBonus() {
        DailyBonusManager.getInstance(context).collectDailyBonus();
    }

    public void requestSplashScreen(String type) {
        SplashscreenManager.getInstance(context).requestSplashScreen(type);
    }

    public void showSplashScreen() {
        SplashscreenManager.getInstance(context).showSplashscreen();
    }

    public void requestAssetBundles() {
        AssetBundlesManager.getInstance(context).requestAssetBundles();
    }

    /**
     * The asset bundles held, as JSON.
     */
    public String getAssetBundles() {
        // The manager's bundles are turned into JSON by the shared Gson, so the caller gets a
        // String, not the objects.
        return getGson().toJson(AssetBundlesManager.getInstance(context).getAssetBundles());
    }

    public void claimToken(String token, String rewardType) {
        // RewardManager is called statically with the context, not through an instance.
        RewardManager.claimToken(context, token, rewardType);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // IMAGES
    // -----------------------------------------------------------------------------------------------------------------

    public void requestImage(String url, int id, String imageType, ImageLoadCallbacks imageLoadCallbacks) {
        // The callbacks argument goes with the request; the imageLoadCallbacks field of this
        // instance is not used here.
        ImageLoaderUtil.getInstance(context).requestImage(url, id, imageType, imageLoadCallbacks);
    }

    public String getImagePath(String url) {
        return ImageLoaderUtil.getInstance(context).getImageLocalPath(url);
    }

    public void clearDiskCache() {
        ImageLoaderUtil.getInstance(context).clearDiskCache();
    }

    public void preloadItemAndBundleImages() {
        ImageLoaderUtil.getInstance(context).preloadImages();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // LOCALIZATION
    // -----------------------------------------------------------------------------------------------------------------

    public void requestLocalization(String locale, boolean reload) {
        // reload is passed on unchanged; the three getLocalization overloads differ only in how
        // arguments for the text are given: none, a positional array or a named map.
        LocalizationManager.getInstance(context).requestLocalization(locale, reload);
    }

    public String getLocalization(String key, String defaultValue) {
        return LocalizationManager.getInstance(context).getLocalization(key, defaultValue);
    }

    public String getLocalization(String key, String defaultValue, String[] args) {
        return LocalizationManager.getInstance(context).getLocalization(key, defaultValue, args);
    }

    public String getLocalization(String key, String defaultValue, HashMap<String, String> args) {
        return LocalizationManager.getInstance(context).getLocalization(key, defaultValue, args);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // FIREBASE
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Fetches the remote config, with the given cache expiration in seconds, and reports the update
     * through the config callbacks.
     */
    public void requestFirebaseRemoteConfig(long cacheExpiration) {
        // fetch takes the cache expiration in seconds, so 3600 lets values fetched less than an
        // hour ago be served from the cache.
        FirebaseRemoteConfig.getInstance().fetch(cacheExpiration);
        configDataCallbacks.firebaseRemoteConfigUpdated();
    }

    /**
     * @param defaultsJson a JSON object of the default value of each key
     */
    public void setFirebaseRemoteConfigDefaults(String defaultsJson) {
        try {
            // Bad JSON throws JSONException and the NullPointerException catch covers a null
            // string; either way only a log line is written and no defaults are set.
            JSONObject json = new JSONObject(defaultsJson);
            HashMap<String, Object> defaults = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are kept as org.json parsed them: numbers, booleans, strings, or nested
                // JSON objects and arrays.
                defaults.put(key, json.get(key));
            }
            // setDefaults receives the whole map at once, so one call sets every default from the
            // JSON.
            FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        } catch (JSONException | NullPointerException e) {
            LoggingUtil.e("The Firebase Remote Config defaults are not a JSON object: " + defaultsJson);
        }
    }

    // The second argument of the remote config getters is not used: the values are kept per key only.

    public String getStringFirebaseRemoteConfig(String key, String unused) {
        // Each getter reads the process-wide FirebaseRemoteConfig for the key; what a missing key
        // returns is decided there.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public boolean getBooleanFirebaseRemoteConfig(String key, String unused) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public long getLongFirebaseRemoteConfig(String key, String unused) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public double getDoubleFirebaseRemoteConfig(String key, String unused) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    public String getFirebaseInstanceId() {
        // Asks FirebaseInstanceId for the id on each call; nothing is cached here.
        return FirebaseInstanceId.getInstance().getId();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // SOCIAL LOGIN
    // -----------------------------------------------------------------------------------------------------------------

    public void userLogin(String socialId, String socialProvider, String authenticationToken, String socialValidationData) {
        // Login, logout, guest play and the unauthorized dialog all forward to the SocialManager
        // singleton; global is passed on unchanged.
        SocialManager.getInstance(context).userLogin(socialId, socialProvider, authenticationToken, socialValidationData);
    }

    public void userLogout(boolean global) {
        SocialManager.getInstance(context).userLogout(global);
    }

    public void userPlayAsGuest() {
        SocialManager.getInstance(context).userPlayAsGuest();
    }

    public void showUnauthorizedDialog(String title, String message, String loginText, String playAsGuestText) {
        SocialManager.getInstance(context).showUnauthorizedDialog(title, message, loginText, playAsGuestText);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // PERMISSIONS AND OTHER SCREENS
    // -----------------------------------------------------------------------------------------------------------------

    public void requestAllDangerousPermissions() {
        // The three boolean flags are fixed, the same values requestPermission below passes.
        PermissionUtil.requestAllDangerousPermissions(context, false, true, true);
    }

    /**
     * AIR asks from the SDK's own permission activity, since its activity cannot take the result.
     */
    public void requestAllDangerousPermissions(boolean isAir) {
        if (isAir) {
            PermissionUtil.requestAllDangerousPermissionsForAir(context);
        } else {
            requestAllDangerousPermissions();
        }
    }

    public void requestPermission(String permission, String rationale, String denyRationale) {
        HashMap<String, PermissionUtil.PermissionRationaleTemp> permissionsMap = new HashMap<>();
        PermissionUtil.PermissionRationaleTemp rationales = new PermissionUtil.PermissionRationaleTemp();
        rationales.rationale = rationale;
        // A null deny rationale becomes an empty string; the rationale itself is passed as given.
        rationales.denyRationale = denyRationale != null ? denyRationale : "";
        // One permission per call: the map holds a single entry, keyed by the permission name.
        permissionsMap.put(permission, rationales);

        PermissionUtil.requestPermissions(context, permissionsMap, false, true, true);
    }

    public void requestPermission(String permission, String rationale, String denyRationale, boolean isAir) {
        if (isAir) {
            // For AIR the strings are passed as given, without turning a null deny rationale into
            // an empty one.
            PermissionUtil.requestPermissionForAir(permission, rationale, denyRationale, context);
        } else {
            requestPermission(permission, rationale, denyRationale);
        }
    }

    public void showNativeDialog(String title, String message, String okText) {
        // The native dialog and the app settings screen are built by DeviceUtil from this context.
        DeviceUtil.showNativeDialog(context, title, message, okText);
    }

    public void showAppSettings() {
        DeviceUtil.showAppSettings(context);
    }

    /**
     * Opens the support page.
     *
     * @param url  the page, or null for the default one
     * @param tags JSON array of tags passed to the page
     */
    public void showZendeskWebViewHelpCenter(String url, String tags) {
        // Set before starting the activity, so the onPause that follows neither ends the session
        // nor stops the heartbeat.
        isShowingChildActivity = true;

        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra("webViewUrl", url);
        intent.putExtra("tags", tags);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity;
        // Android requires it in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the player to rate the game in the store, once enough starts and days have passed since
     * the first start and unless the player rated it already.
     */
    public void showAppRatePopup(final String title, final String message, final String rateText, final String cancelText, int minStarts, int minDays) {
        // Whole days, truncated: 86,400,000 ms a day, so 47 hours gives 1. With no firstStartTime
        // stored the default is now, giving 0 days.
        long daysSinceFirstStart = (System.currentTimeMillis() - getStorageUtil().getLong("firstStartTime", System.currentTimeMillis())) / (24 * 60 * 60 * 1000);

        // Any one of these stops it: already rated, fewer starts than minStarts, or fewer days
        // than minDays. Example: minStarts 5 and minDays 3 with appStartCount 6 after 2 days
        // returns here.
        if (getStorageUtil().getBoolean("appRated", false) || getStorageUtil().getInt("appStartCount", 0) < minStarts || daysSinceFirstStart < minDays) {
            return;
        }

        // The checks run on the calling thread; only the dialog is built on the main thread.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                new MaterialStyledDialog.Builder(context)
                        .setTitle(title)
                        .setDescription(message)
                        .setHeaderDrawable(getDialogHeader())
                        .setPositiveText(rateText)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Only the rate button stores appRated; the neutral button has no
                                // callback, so after cancel the popup can come up again on a later
                                // call.
                                getStorageUtil().putBoolean("appRated", true);
                                openStorePage();
                            }
                        })
                        .setNeutralText(cancelText)
                        .show();
            }
        });
    }

    private void openStorePage() {
        try {
            // The store app is tried first; when no activity handles that intent, startActivity
            // throws ActivityNotFoundException and the store's web page for the same package is
            // opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // CALLBACKS
    // -----------------------------------------------------------------------------------------------------------------

    public AgeGateCallbacks getAgeGateCallbacks() {
        // Getters return the object in use; setters replace it for every report made after the
        // call and store null as given. Asset bundles callbacks have a getter only.
        return ageGateCallbacks;
    }

    public void setAgeGateCallbacks(AgeGateCallbacks ageGateCallbacks) {
        this.ageGateCallbacks = ageGateCallbacks;
    }

    public AssetBundlesCallbacks getAssetBundlesCallbacks() {
        return assetBundlesCallbacks;
    }

    public ConfigDataCallbacks getConfigDataCallbacks() {
        return configDataCallbacks;
    }

    public void setConfigDataCallbacks(ConfigDataCallbacks configDataCallbacks) {
        this.configDataCallbacks = configDataCallbacks;
    }

    public DailyBonusCallbacks getDailyBonusCallbacks() {
        return dailyBonusCallbacks;
    }

    public void setDailyBonusCallbacks(DailyBonusCallbacks dailyBonusCallbacks) {
        this.dailyBonusCallbacks = dailyBonusCallbacks;
    }

    public DeepLinkCallbacks getDeepLinkCallbacks() {
        return deepLinkCallbacks;
    }

    public void setDeepLinkCallbacks(DeepLinkCallbacks deepLinkCallbacks) {
        this.deepLinkCallbacks = deepLinkCallbacks;
    }

    public IAPCallbacks getIapCallbacks() {
        return iapCallbacks;
    }

    public void setIapCallbacks(IAPCallbacks iapCallbacks) {
        this.iapCallbacks = iapCallbacks;
    }

    public ImageLoadCallbacks getImageLoadCallbacks() {
        return imageLoadCallbacks;
    }

    public void setImageLoadCallbacks(ImageLoadCallbacks imageLoadCallbacks) {
        this.imageLoadCallbacks = imageLoadCallbacks;
    }

    public InitializationDataCallbacks getInitializationDataCallbacks() {
        return initializationDataCallbacks;
    }

    public void setInitializationDataCallbacks(InitializationDataCallbacks initializationDataCallbacks) {
        this.initializationDataCallbacks = initializationDataCallbacks;
    }

    public LocalizationCallbacks getLocalizationCallbacks() {
        return localizationCallbacks;
    }

    public void setLocalizationCallbacks(LocalizationCallbacks localizationCallbacks) {
        this.localizationCallbacks = localizationCallbacks;
    }

    public PackagesCallbacks getPackagesCallbacks() {
        return packagesCallbacks;
    }

    public void setPackagesCallbacks(PackagesCallbacks packagesCallbacks) {
        this.packagesCallbacks = packagesCallbacks;
    }

    public PelradexGameDataCallbacks getGameDataCallbacks() {
        return gameDataCallbacks;
    }

    public void setGameDataCallbacks(PelradexGameDataCallbacks gameDataCallbacks) {
        this.gameDataCallbacks = gameDataCallbacks;
    }

    public PermissionCallbacks getPermissionCallbacks() {
        return permissionCallbacks;
    }

    public void setPermissionCallbacks(PermissionCallbacks permissionCallbacks) {
        this.permissionCallbacks = permissionCallbacks;
    }

    /**
     * answerPrivacyPolicy and checkPrivacyPolicy report the player's answer through this object.
     */
    public PrivacyPolicyCallbacks getPrivacyPolicyCallbacks() {
        return privacyPolicyCallbacks;
    }

    public void setPrivacyPolicyCallbacks(PrivacyPolicyCallbacks privacyPolicyCallbacks) {
        this.privacyPolicyCallbacks = privacyPolicyCallbacks;
    }

    public PromotionsCallbacks getPromotionsCallbacks() {
        return promotionsCallbacks;
    }

    public void setPromotionsCallbacks(PromotionsCallbacks promotionsCallbacks) {
        this.promotionsCallbacks = promotionsCallbacks;
    }

    public RewardCallbacks getRewardCallbacks() {
        return rewardCallbacks;
    }

    public void setRewardCallbacks(RewardCallbacks rewardCallbacks) {
        this.rewardCallbacks = rewardCallbacks;
    }

    /**
     * requestServerTime reports through this object both from its response listener and, on a
     * network error, from ServerTimeEvent.
     */
    public ServerDataCallbacks getServerDataCallbacks() {
        return serverDataCallbacks;
    }

    public void setServerDataCallbacks(ServerDataCallbacks serverDataCallbacks) {
        this.serverDataCallbacks = serverDataCallbacks;
    }

    public SocialCallbacks getSocialCallbacks() {
        return socialCallbacks;
    }

    public void setSocialCallbacks(SocialCallbacks socialCallbacks) {
        this.socialCallbacks = socialCallbacks;
    }

    public SplashScreenCallbacks getSplashScreenCallbacks() {
        return splashScreenCallbacks;
    }

    public void setSplashScreenCallbacks(SplashScreenCallbacks splashScreenCallbacks) {
        this.splashScreenCallbacks = splashScreenCallbacks;
    }

    public TieredEventsCallbacks getTieredEventCallbacks() {
        return tieredEventCallbacks;
    }

    public void setTieredEventCallbacks(TieredEventsCallbacks tieredEventCallbacks) {
        this.tieredEventCallbacks = tieredEventCallbacks;
    }

    public UserDataCallbacks getUserDataCallbacks() {
        return userDataCallbacks;
    }

    public void setUserDataCallbacks(UserDataCallbacks userDataCallbacks) {
        this.userDataCallbacks = userDataCallbacks;
    }

    /**
     * The server time request; a request that cannot reach the backend is reported as failed.
     */
    static class ServerTimeEvent extends Event {

        ServerTimeEvent(Context context) {
            super(context);
        }

        @Override
        public void handleNetworkError(Context context) {
            // The flag keeps the failure to one report per event, however often the error handler
            // runs.
            if (isNetworkErrorHandled()) {
                return;
            }
            // Looks the instance up by getInstance(context), so the report goes to whichever
            // instance exists at that moment, for example a new one after resetContext.
            PelradexSDK.getInstance(context).getServerDataCallbacks().serverTimeRequestFailed(ErrorCodes.ServerTimeRequestError);
            setNetworkErrorHandled(true);
        }
    }

    /**
     * A subscription validation; one the backend refused or could not be reached for is reported
     * as a server error.
     */
    static class SubscriptionEvent extends Event {

        SubscriptionEvent(Context context) {
            super(context);
        }

        @Override
        public void handleNetworkError(Context context) {
            // Same once-per-event guard as ServerTimeEvent.
            if (isNetworkErrorHandled()) {
                return;
            }
            // The IAP server error code goes to the callbacks of the instance current at that
            // moment.
            PelradexSDK.getInstance(context).getIapCallbacks().iapServerError(ErrorCodes.IAPServerError);
            setNetworkErrorHandled(true);
        }
    }
}
