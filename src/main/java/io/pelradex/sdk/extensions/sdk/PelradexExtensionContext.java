/*
 * Exposes the SDK to an AIR application as a native-extension context. getFunctions maps string
 * names to small FREFunction objects, each of which unpacks positional FREObject arguments, calls
 * one method of this class and wraps any String result back into an FREObject. Those methods
 * mostly log and forward to the SDK reached through pelradexSDKManager, some first decoding JSON
 * strings with the SDK's Gson into lists, maps or item objects. The constructor registers for
 * activity events on the shared AndroidActivityWrapper and dispose removes them. ffiInit stores
 * the privacy and COPPA flags and drives the SDK through create, start and resume.
 */
package io.pelradex.sdk.extensions.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexEnvironment;
import io.pelradex.sdk.activities.interfaces.PelradexActivityInterface;
import io.pelradex.sdk.models.gamedata.gacha.GachaContent;
import io.pelradex.sdk.models.gamedata.perk.PerkItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.userdata.UserDataTransaction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the AIR runtime and the Pelradex SDK. It exposes SDK calls as FRE functions,
 * listed in getFunctions. It also forwards AIR activity events into the SDK lifecycle.
 */
public class PelradexExtensionContext extends FREContext implements PelradexActivityInterface, ActivityResultCallback, StateChangeCallback
{


	/**
	 * Log tag used by every Log call in this class and in SPFREFunction. It is a non-final static,
	 * so assigning it anywhere changes the tag for all instances at once.
	 */
	public static String TAG = "[PelradexEx]";
	/**
	 * Written only by init from its first argument. It stays false until then, so the automatic
	 * privacy-policy check in OnActivate and onDestroy cannot fire before ffiInit has run.
	 */
	boolean checkPrivacyPolicy = false;
	/**
	 * Written only by init from its isAppCOPPA argument. When true it suppresses the automatic
	 * privacy-policy check in OnActivate and onDestroy, whatever checkPrivacyPolicy holds.
	 */
	boolean coppaEnabled = false;
	/**
	 * Created in the constructor with this context as its argument. Almost every call here goes
	 * through its GetPelradexSdk accessor; trackEvent, trackSpecialEvent, AttachBridge and
	 * getContext are called on the manager itself.
	 */
	public PelradexSDKManager pelradexSDKManager;

	/**
	 * Obtained from the static GetAndroidActivityWrapper accessor. dispose sets it to null after
	 * removing both listeners, which is what turns a second dispose call into a no-op.
	 */
	private AndroidActivityWrapper aaw;

	/**
	 * The SDK manager is built before the listeners are registered, so pelradexSDKManager is
	 * already non-null by the time the wrapper can deliver a state change to
	 * onActivityStateChanged. The listeners stay registered until dispose runs.
	 */
	public PelradexExtensionContext() {
		super();
		pelradexSDKManager = new PelradexSDKManager(this);
		aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		aaw.addActivityResultListener(this);
		aaw.addActivityStateChangeListner(this);
	}

	/**
	 * Reached from the ffiOnActivate entry. It resumes the SDK first. Then, only when init enabled
	 * the check and COPPA is off, it asks the SDK to check the privacy policy with false, whereas
	 * the explicit ffiCheckPrivacyPolicy path passes true. Example: after init(true, false) every
	 * activation re-checks; after init(true, true) or init(false, false) none does.
	 */
	void OnActivate() {
		Log.d(TAG, "OnActivate");
		OnResume();

		Log.d(TAG, "CheckPrivacyPolicy onActivate");
		if (checkPrivacyPolicy == true && coppaEnabled == false) {
			pelradexSDKManager.GetPelradexSdk().checkPrivacyPolicy(false);
		}
	}

	void OnDeactivate() {
		Log.d(TAG, "OnDeactivate");
		// The SDK's isShowingPrivacyPolicy flag is cleared before the pause, so the next
		// OnActivate check, or the DESTROYED log, starts from false.
		pelradexSDKManager.GetPelradexSdk().isShowingPrivacyPolicy = false;
		OnPause();
	}

	/**
	 * Picks the SDK environment from the string stored under unitySdkEnvironment, defaulting to
	 * the production name when nothing is stored. Only an exact, case-sensitive match with that
	 * name selects PRODUCTION. Any other stored value, including an unrecognised one, selects
	 * STAGING. The environment is set before the SDK's onCreate runs.
	 */
	void OnCreate() {
		Log.d(TAG, "OnCreate");
		String pelradexEnv = pelradexSDKManager.GetPelradexSdk().getStorageUtil().getString("unitySdkEnvironment", PelradexEnvironment.PRODUCTION.getName());
		if (pelradexEnv.equals(PelradexEnvironment.PRODUCTION.getName())) {
			pelradexSDKManager.GetPelradexSdk().setEnvironment(PelradexEnvironment.PRODUCTION);
		} else {
			pelradexSDKManager.GetPelradexSdk().setEnvironment(PelradexEnvironment.STAGING);
		}

		pelradexSDKManager.GetPelradexSdk().onCreate();
		// Tries to load the AsyncTask class by name. Any Throwable, including a missing class, is
		// swallowed, so this step can never abort startup after the SDK's onCreate has already
		// run.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
	}

	/**
	 * Called only from init, between OnCreate and OnResume.
	 */
	void OnStart() {
		Log.d(TAG, "OnStart");
		pelradexSDKManager.GetPelradexSdk().onStart();
	}

	/**
	 * Reached from OnDeactivate, which is the only path in this class that pauses the SDK.
	 */
	void OnPause() {
		Log.d(TAG, "OnPause");
		pelradexSDKManager.GetPelradexSdk().onPause();
	}

	/**
	 * Called from init as the last lifecycle step and again from OnActivate. An activate sent
	 * right after init therefore runs the SDK's onResume twice with no pause in between.
	 */
	void OnResume() {
		Log.d(TAG, "OnResume");
		pelradexSDKManager.GetPelradexSdk().onResume();
	}

	/**
	 * Reached only through the ffiOnBack entry, which forwards the AIR side's back handling to the
	 * SDK's onBackPressed.
	 */
	void OnBack() {
		Log.d(TAG, "OnBack");
		pelradexSDKManager.GetPelradexSdk().onBackPressed();
	}

	/**
	 * Invoked from onActivityStateChanged when the wrapper reports DESTROYED. The SDK's onDestroy
	 * runs first, then the same guarded privacy-policy check as OnActivate, again passing false to
	 * the SDK.
	 */
	void onDestroy() {
		Log.d(TAG, "onDestroy");
		pelradexSDKManager.GetPelradexSdk().onDestroy();

		Log.d(TAG, "CheckPrivacyPolicy onDestroy");
		if (checkPrivacyPolicy == true && coppaEnabled == false) {
			pelradexSDKManager.GetPelradexSdk().checkPrivacyPolicy(false);
		}
	}

	void OnNewIntent(Intent intent) {
		Log.d(TAG, "OnNewIntent");
	}

	void OnStop() {
		Log.d(TAG, "OnStop");
	}

	void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "Called PelradexExtensionContext.onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)");
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Only the DESTROYED state does any work; every other state falls to the default branch. Pause
	 * and resume therefore reach the SDK through the ffiOnActivate and ffiOnDeactivate entries,
	 * not through this listener.
	 */
	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		Log.d(TAG, "onActivityStateChanged: " + state);
		switch(state)
		{
			case DESTROYED: {
				onDestroy();
				// After onDestroy, reads two stored privacy flags, each defaulting to false when
				// absent, and logs them at verbose level with the SDK's isShowingPrivacyPolicy
				// value. Nothing is written back to storage.
				boolean isPrivacyPolicyAccepted = pelradexSDKManager.GetPelradexSdk().getStorageUtil().getBoolean("privacyPolicyStatus2", false);
				boolean privacyPolicyAsked = pelradexSDKManager.GetPelradexSdk().getStorageUtil().getBoolean("privacyPolicyPopupAsked2", false);
				Log.v(TAG, "isPrivacyPolicyAccepted: " + isPrivacyPolicyAccepted);
				Log.v(TAG, "privacyPolicyAsked: " + privacyPolicyAsked);
				Log.v(TAG, "isShowingPrivacyPolicy: " + pelradexSDKManager.GetPelradexSdk().isShowingPrivacyPolicy);
				break;
			}
			default:
				break;
		}
	}





	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}



	/**
	 * Exposed to AIR as ffiAttachBridge. It forwards to the manager itself rather than to the SDK
	 * object returned by GetPelradexSdk.
	 */
	public void AttachBridge() {
		Log.d(TAG, "AttachBridge");
		pelradexSDKManager.AttachBridge();
	}

	/**
	 * Used by ffiInit when there is no third argument, or a null one. It passes a null JSON
	 * string, so the three-argument form takes its plain SDK init branch without a user-data map.
	 */
	@Override
	public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA) {
		init(checkPrivacyPolicy,isAppCOPPA,null);
	}

	/**
	 * Stores both flags before any SDK call, then initialises the SDK and runs OnCreate, OnStart
	 * and OnResume in that order. When the JSON argument is present it must be a flat object of
	 * string values: for example {"level":"3"} becomes a one-entry map from level to 3, which the
	 * SDK receives with the two flags.
	 */
	@Override
	public void init(boolean checkPrivacyPolicy, boolean isAppCOPPA, String ggUserDataJson)
	{


		this.checkPrivacyPolicy = checkPrivacyPolicy;
		coppaEnabled = isAppCOPPA;
		if (ggUserDataJson != null){
			// The TypeToken keeps the HashMap's String key and value types at runtime; without it
			// Gson could not tell which map type to build.
			Type type = new TypeToken<HashMap<String, String>>() {}.getType();
			HashMap<String, String> ggUserData = new HashMap<>();
			// A non-null string always takes the map-based SDK init, even when parsing fails. A
			// JsonSyntaxException is caught and leaves ggUserData as the empty map created just
			// above, so the SDK still receives a map.
			try {
				if (ggUserDataJson != null) {
					ggUserData = pelradexSDKManager.GetPelradexSdk().getGson().fromJson(ggUserDataJson, type);
				}
			} catch (JsonSyntaxException e) {
			}
			pelradexSDKManager.GetPelradexSdk().init(checkPrivacyPolicy,isAppCOPPA, ggUserData);
		}else{
			pelradexSDKManager.GetPelradexSdk().init(checkPrivacyPolicy,isAppCOPPA);
		}
		// Placing these steps here means each ffiInit call takes the SDK through create, start and
		// resume once; calling ffiInit again repeats the whole sequence, including re-reading the
		// stored environment.
		OnCreate();
		OnStart();
		OnResume();
		Log.d(TAG, "Pelradex initialised.");
	}

	/**
	 * Returns the SDK's UID string. ffiGetPelradexUserId wraps it for AIR and turns a null result
	 * into a null return.
	 */
	@Override
	public String getPelradexUserId() {
		Log.d(TAG, "getPelradexUserId");

		return pelradexSDKManager.GetPelradexSdk().getPelradexUID();
	}

	/**
	 * Both values come from ffiSetPluginInformation, where each becomes null if the AIR argument
	 * was null.
	 */
	@Override
	public void setPluginInformation(String pluginName, String pluginVersion) {
		Log.d(TAG, "setPluginInformation");

		pelradexSDKManager.GetPelradexSdk().setPluginInformation(pluginName, pluginVersion);
	}

	/**
	 * The push token is the first argument of ffiRegisterDevice and is forwarded unchanged; a null
	 * AIR argument arrives here as null.
	 */
	@Override
	public void registerDevice(String pushToken)
	{
		Log.d(TAG, "registerDevice");

		pelradexSDKManager.GetPelradexSdk().registerDevice(pushToken);
	}

	/**
	 * Only starts a config request; ffiRequestGameConfig returns null to AIR, and the values are
	 * read later through getConfigAll or getConfigValue.
	 */
	@Override
	public void requestGameConfig()
	{
		Log.d(TAG, "requestGameConfig");

		pelradexSDKManager.GetPelradexSdk().requestConfig();
	}

	@Override
	public void confirmUserIdChange() {
		Log.d(TAG, "confirmUserIdChange");

		pelradexSDKManager.GetPelradexSdk().confirmUserIdChange();
	}

	/**
	 * All three strings may be null, since ffiShowNativeDialog maps each null AIR argument to
	 * null.
	 */
	@Override
	public void showNativeDialog(String title, String message, String okText) {
		Log.d(TAG, "showNativeDialog");

		pelradexSDKManager.GetPelradexSdk().showNativeDialog(title, message, okText);
	}

	@Override
	public void requestAssetBundles() {
		Log.d(TAG, "requestAssetBundles");

		throw new RuntimeException("Not implemented.");
	}

	@Override
	public String getAssetBundles() {
		Log.d(TAG, "getAssetBundles");

		throw new RuntimeException("Not implemented.");
	}

	/**
	 * Forwards with a fixed third argument of true. ffiCheckAgeGate reads the pass flag and the
	 * age without null checks, so AIR must supply both.
	 */
	@Override
	public void checkAgeGate(boolean ageGatePassed , int age)
	{
		Log.d(TAG, "checkAgeGate");

		pelradexSDKManager.GetPelradexSdk().checkAgeGate(ageGatePassed, age, true);
	}

	/**
	 * This explicit check passes true to the SDK, while the automatic checks in OnActivate and
	 * onDestroy pass false. It is not gated by the checkPrivacyPolicy or coppaEnabled fields, so
	 * it runs even when COPPA is on.
	 */
	@Override
	public void checkPrivacyPolicy()
	{
		Log.d(TAG, "checkPrivacyPolicy");

		pelradexSDKManager.GetPelradexSdk().checkPrivacyPolicy(true);
	}

	@Override
	public void showPrivacyPolicySettings()
	{
		Log.d(TAG, "showPrivacyPolicySettings");
		pelradexSDKManager.GetPelradexSdk().showPrivacyPolicySettings();
	}

	/**
	 * Takes the provider name first and the id second, the same order in which ffiAddExternalId
	 * reads its two arguments.
	 */
	@Override
	public void addExternalId(String provider, String extId)
	{
		Log.d(TAG, "addExternalId");

		pelradexSDKManager.GetPelradexSdk().addExternalId(provider,extId);
	}

	/**
	 * Only the provider is needed to remove an external id; it may be null if AIR passed null.
	 */
	@Override
	public void removeExternalId(String provider)
	{
		Log.d(TAG, "removeExternalId");

		pelradexSDKManager.GetPelradexSdk().removeExternalId(provider);
	}


	/**
	 * minSession and minDays come from ffiShowAppRatePopup, which substitutes 0 for a null AIR
	 * argument. The four text arguments may each be null.
	 */
	@Override
	public void showAppRatePopup(String title, String message, String okText,final String cancelText,int minSession,int minDays)
	{
		Log.d(TAG, "showAppRatePopup");
		pelradexSDKManager.GetPelradexSdk().showAppRatePopup(title,message,okText,cancelText,minSession,minDays);
	}



	/**
	 * The int comes from ffiSavePrivValue, which reads it with getAsInt and no null check, so AIR
	 * must pass a number.
	 */
	@Override
	public void savePrivValue(int privValue)
	{
		Log.d(TAG, "savePrivValue");

		pelradexSDKManager.GetPelradexSdk().savePrivValue(privValue);
	}

	/**
	 * Converts the SDK value to text with String.valueOf; ffiGetPrivValue then parses it back into
	 * an int before returning it to AIR.
	 */
	@Override
	public String getPrivValue() {
		Log.d(TAG, "getPrivValue");
		return String.valueOf(pelradexSDKManager.GetPelradexSdk().getPrivValue());
	}

	/**
	 * The flag is read in ffiGetConfigAll with getAsBool and no null check. The result string is
	 * passed back to AIR unchanged, or as null when the SDK returns null.
	 */
	@Override
	public String getConfigAll(boolean includeSdkConfig) {
		Log.d(TAG, "getConfigAll");
		return pelradexSDKManager.GetPelradexSdk().getConfigAll(includeSdkConfig);
	}

	@Override
	public void validateSubscription(String gatewayName, String productId, String receiptData)
	{
		Log.d(TAG, "validateSubscription");
		pelradexSDKManager.GetPelradexSdk().validateSubscription(gatewayName, productId, receiptData);
	}

	/**
	 * The key may be null, since ffiGetConfigValue maps a null AIR argument to null.
	 */
	@Override
	public String getConfigValue(String key)
	{
		Log.d(TAG, "getConfigValue");

		return pelradexSDKManager.GetPelradexSdk().getConfigValue(key);
	}

	/**
	 * Unlike most forwarding methods this one writes no log line, and it goes to the manager
	 * rather than to the SDK object. eventMeta is passed on as the raw string AIR supplied, not
	 * decoded here.
	 */
	@Override
	public void trackEvent(String eventName, String eventMeta)
	{
		pelradexSDKManager.trackEvent(eventName,eventMeta);
	}

	/**
	 * Takes metadata that is already a JSONObject and hands it to the manager's trackSpecialEvent,
	 * in contrast to trackEvent's plain string.
	 */
	public void trackSpecialEvent(String eventName, JSONObject eventMeta)
	{
		pelradexSDKManager.trackSpecialEvent(eventName,eventMeta);
	}

	/**
	 * Only requests the data; playMoreApps is the separate step that acts on it.
	 */
	@Override
	public void requestMoreApps()
	{
		Log.d(TAG, "requestMoreApps");
		pelradexSDKManager.GetPelradexSdk().requestMoreApps();
	}

	@Override
	public void playMoreApps()
	{
		Log.d(TAG, "playMoreApps");
		pelradexSDKManager.GetPelradexSdk().playMoreApps();
	}

	/**
	 * Request, show, read and collect are separate calls for the daily bonus, each with its own
	 * ffi entry; none of them takes arguments.
	 */
	@Override
	public void requestDailyBonus()
	{
		Log.d(TAG, "requestDailyBonus");
		pelradexSDKManager.GetPelradexSdk().requestDailyBonus();
	}


	@Override
	public void showDailyBonus()
	{
		Log.d(TAG, "showDailyBonus");
		pelradexSDKManager.GetPelradexSdk().showDailyBonus();
	}

	@Override
	public String getDailyBonusConfig() {
		Log.d(TAG, "getDailyBonusConfig");
		return pelradexSDKManager.GetPelradexSdk().getDailyBonusConfig();
	}

	@Override
	public void collectDailyBonus()
	{
		Log.d(TAG, "collectDailyBonus");
		pelradexSDKManager.GetPelradexSdk().collectDailyBonus();
	}


	/**
	 * The type string may be null, since ffiRequestSplashScreen maps a null AIR argument to null.
	 */
	@Override
	public void requestSplashScreen(String type)
	{
		Log.d(TAG, "requestSplashScreen");
		pelradexSDKManager.GetPelradexSdk().requestSplashScreen(type);
	}

	@Override
	public void showSplashScreen()
	{
		Log.d(TAG, "showSplashScreen");
		pelradexSDKManager.GetPelradexSdk().showSplashScreen();
	}



	/**
	 * Returns the SDK's game data string unchanged; ffiGetPelradexGameData turns a null result
	 * into a null return.
	 */
	@Override
	public String getPelradexGameData()
	{

		Log.d(TAG, "getPelradexGameData");
		return this.pelradexSDKManager.GetPelradexSdk().getPelradexGameData();
	}

	@Override
	public String getContainersConfiguration()
	{

		Log.d(TAG, "getContainersConfiguration");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public String getMissionsConfiguration()
	{
		Log.d(TAG, "getMissionsConfiguration");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public String getAllPackages()
	{

		Log.d(TAG, "getAllPackages");
		return pelradexSDKManager.GetPelradexSdk().getAllPackages();
	}

	/**
	 * The package id is a String here, while getBundlePromotion below takes an int bundle id.
	 */
	@Override
	public String getPackage(String packageId)
	{

		Log.d(TAG, "getPackage");
		return pelradexSDKManager.GetPelradexSdk().getPackage(packageId);
	}

	@Override
	public void requestPromotions()
	{

		Log.d(TAG, "requestPromotions");
		pelradexSDKManager.GetPelradexSdk().requestPromotions();

	}

	@Override
	public String getAllPromotions()
	{
		Log.d(TAG, "getAllPromotions");
		return pelradexSDKManager.GetPelradexSdk().getAllPromotions();
	}

	/**
	 * ffiGetBundlePromotion substitutes 0 for a null AIR argument, so that case asks the SDK for
	 * the promotion of bundle 0.
	 */
	@Override
	public String getBundlePromotion(int bundleId)
	{

		Log.d(TAG, "getBundlePromotion");
		return pelradexSDKManager.GetPelradexSdk().getBundlePromotion(bundleId);

	}

	@Override
	public String getPackagePromotion(String packageId)
	{
		Log.d(TAG, "getPackagePromotion");
		return pelradexSDKManager.GetPelradexSdk().getPackagePromotion(packageId);

	}

	/**
	 * The id is read with getAsInt and no null check in ffiShowPromotionScreen, so AIR must pass a
	 * number.
	 */
	@Override
	public void showPromotionScreen(int promotionId)
	{

		Log.d(TAG, "showPromotionScreen");
		pelradexSDKManager.GetPelradexSdk().showPromotionScreen(promotionId);
	}

	/**
	 * Forwards the id and provider pair as given; ffiSetUserId maps each null AIR argument to
	 * null.
	 */
	@Override
	public void setUserId(String id,String provider)
	{
		Log.d(TAG, "setUserId");
		pelradexSDKManager.GetPelradexSdk().setUserId(id,provider);
	}
	/**
	 * Exposed to AIR under the name ffiGetUserId, and paired with getUserProvider for the provider
	 * half of the pair set through setUserId.
	 */
	@Override
	public String getUserId_2() {
		Log.d(TAG, "getUserId");
		return pelradexSDKManager.GetPelradexSdk().getUserId();
	}

	@Override
	public String getUserProvider() {
		Log.d(TAG, "getUserProvider");
		return pelradexSDKManager.GetPelradexSdk().getUserProvider();
	}

	/**
	 * The second SDK argument is always null from this path, and the game state is the raw string
	 * from AIR, not decoded here.
	 */
	@Override
	public void setPrivateGameState(String gameState)
	{
		Log.d(TAG, "setPrivateGameState");
		pelradexSDKManager.GetPelradexSdk().setPrivateGameState(gameState,null);
	}

	@Override
	public String getPrivateGameState()
	{
		Log.d(TAG, "getPrivateGameState");
		return pelradexSDKManager.GetPelradexSdk().getPrivateGameState();
	}


	/**
	 * Same shape as setPrivateGameState: the raw string from AIR plus a null second argument.
	 */
	@Override
	public void setPublicGameState(String gameState)
	{
		Log.d(TAG, "setPublicGameState");
		pelradexSDKManager.GetPelradexSdk().setPublicGameState(gameState,null);
	}


	@Override
	public String getPublicGameState()
	{
		Log.d(TAG, "getPublicGameState");
		return pelradexSDKManager.GetPelradexSdk().getPublicGameState();
	}
	/**
	 * Despite its name it returns nothing; it only issues the SDK's requestOtherUsersGameState,
	 * and ffiGetOtherUsersGameState returns null to AIR.
	 */
	@Override
	public void getOtherUsersGameState(String userId, String provider)
	{
		Log.d(TAG, "getOtherUsersGameState");
		this.pelradexSDKManager.GetPelradexSdk().requestOtherUsersGameState(userId,provider);
	}


	/**
	 * Takes no arguments; ffiUpdatePlayerData calls it and returns null.
	 */
	@Override
	public void updatePlayerData()
	{

		Log.d(TAG, "updatePlayerData");
		this.pelradexSDKManager.GetPelradexSdk().updatePlayerData();
	}


	/**
	 * Returns the SDK's wallet text unchanged; ffiGetWallet turns a null result into a null
	 * return.
	 */
	@Override
	public String getWallet()
	{


		Log.d(TAG, "getWallet");
		return this.pelradexSDKManager.GetPelradexSdk().getWallet();
	}

	@Override
	public String getInventory()
	{
		Log.d(TAG, "getInventory");
		return this.pelradexSDKManager.GetPelradexSdk().getInventory();
	}


	/**
	 * Decodes a JSON array of transactions and replays each element onto one transaction sequence
	 * from the SDK, then attaches the callbacks object and submits everything in a single call.
	 * Example: the elements Wallet/Add/entityId 5/amount 10 and Inventory/Gacha/entityId 7 queue
	 * addCurrency(5, 10) and then openGacha(7) before submit. The transactions string must be a
	 * JSON array.
	 */
	@Override
	public void processUserDataTransactions(String transactions,String mutationId,String billingGatewayName,String billingCurrency,String revenue,String callbackId)
	{
		// The TypeToken keeps the element type of the generic ArrayList, so each element becomes a
		// Transaction object rather than a generic map.
		Type listType = new TypeToken<ArrayList<UserDataTransaction.Transaction>>() {}.getType();
		ArrayList<UserDataTransaction.Transaction> transactionList = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(transactions, listType);
		// The sequence is created once before the loop and submitted once after it, so all decoded
		// elements go to the SDK together rather than as one call per element.
		UserDataTransaction.TransactionSequence ts = this.pelradexSDKManager.GetPelradexSdk().beginUserDataTransaction();
		for(UserDataTransaction.Transaction transaction : transactionList)
		{
			// Matching is exact and case-sensitive. A source such as wallet in lower case matches
			// neither case, and the element adds nothing to the sequence.
			switch(transaction.source)
			{
				case "Wallet":
				{
					// Wallet elements recognise only the operations Add and Subtract; any other
					// operation leaves the sequence unchanged for that element.
					if(transaction.operation.equals("Add"))
					{
						ts.addCurrency(transaction.entityId,transaction.amount);
					}
					else if(transaction.operation.equals("Subtract"))
					{
						ts.subtractCurrency(transaction.entityId,transaction.amount);
					}
					break;
				}
				case "Inventory":
				{
					// Inventory elements dispatch on type. Item uses entityId and amount. Gacha
					// uses only entityId and ignores operation. UniqueItem uses the embedded
					// uniquePlayerItem instead of the id fields. Any other type is skipped.
					switch(transaction.type){
						case "Item":
							if(transaction.operation.equals("Add"))
							{
								ts.addItem(transaction.entityId,transaction.amount);
							}
							else if(transaction.operation.equals("Subtract"))
							{
								ts.subtractItem(transaction.entityId,transaction.amount);
							}
							break;
						case "Gacha":
							ts.openGacha(transaction.entityId);
							break;
						case "UniqueItem":
							// UniqueItem is the only type with an Update operation, and its
							// Subtract removes the whole unique item rather than reducing an
							// amount.
							switch(transaction.operation)
							{
								case "Add":
									ts.addUniqueItem(transaction.uniquePlayerItem);
									break;
								case "Subtract":
									ts.removeUniqueItem(transaction.uniquePlayerItem);
									break;
								case "Update":
									ts.updateUniqueItem(transaction.uniquePlayerItem);
									break;
							}
							break;
					}
					break;
				}
			}
		}
		// The SDK's callbacks object is tagged with this call's callbackId before it is attached,
		// so the id from the sixth ffiProcessUserDataTransactions argument travels with the
		// submitted sequence.
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		ts.addCustomCallback(clbk);
		// submit takes the currency before the gateway name, the reverse of this method's
		// parameter order, and receives the manager's context as its first argument.
		ts.submit(this.pelradexSDKManager.getContext(),mutationId,billingCurrency,billingGatewayName,revenue);
	}

	/**
	 * Tags the SDK's callbacks object with callbackId and then forwards with a fixed false flag.
	 * From AIR the callbackId is always null, because ffiAddCurrencyToWallet passes null as the
	 * last argument.
	 */
	@Override
	public void addCurrencyToWallet(int currencyId, int amount, String mutationId,String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{

		Log.d(TAG, "addCurrencyToWallet");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		// This signature takes gateway then currency, but the SDK call receives currency then
		// gateway. Keep this order when editing.
		this.pelradexSDKManager.GetPelradexSdk().addCurrencyToWallet(currencyId,amount,mutationId,billingCurrency,billingGatewayName,revenue,false,clbk);
	}


	/**
	 * Same shape as addCurrencyToWallet: currency before gateway in the SDK call, a fixed false
	 * flag, and a null callbackId when called from ffiSubtractCurrencyFromWallet.
	 */
	@Override
	public void subtractCurrencyFromWallet(int currencyId, int amount,String mutationId,String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{
		Log.d(TAG, "subtractCurrencyFromWallet");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		this.pelradexSDKManager.GetPelradexSdk().subtractCurrencyFromWallet(currencyId,amount,mutationId,billingCurrency,billingGatewayName,revenue,false,clbk);
	}

	/**
	 * Inventory counterpart of addCurrencyToWallet, with the same swapped currency and gateway
	 * order in the SDK call and the same fixed false flag.
	 */
	@Override
	public void addItemToInventory(int itemId, int amount, String mutationId,String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{
		Log.d(TAG, "addItemToInventory");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		this.pelradexSDKManager.GetPelradexSdk().addItemToInventory(itemId,amount,mutationId,billingCurrency,billingGatewayName,revenue,false,clbk);
	}


	/**
	 * Mirrors addItemToInventory, calling the SDK's subtract method with the same argument order.
	 */
	@Override
	public void subtractItemFromInventory(int itemId, int amount,String mutationId,String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{
		Log.d(TAG, "subtractItemFromInventory");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		this.pelradexSDKManager.GetPelradexSdk().subtractItemFromInventory(itemId,amount,mutationId,billingCurrency,billingGatewayName,revenue,false,clbk);
	}


	/**
	 * currencyToSpend, when non-null, must be a JSON array decoded into PerkItem objects; when it
	 * is null the SDK receives a null list. The SDK call has no boolean flag, and the billing
	 * currency again comes before the gateway name.
	 */
	@Override
	public void buyBundle(int bundleId,String mutationId,String  billingGatewayName,String billingCurrency, String revenue,String currencyToSpend,String callbackId)
	{
		Log.d(TAG, "buyBundle");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		Type listType = new TypeToken<ArrayList<PerkItem>>() {}.getType();
		ArrayList<PerkItem> perkList = null;
		if(currencyToSpend != null){
			perkList = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(currencyToSpend, listType);
		}
		this.pelradexSDKManager.GetPelradexSdk().buyBundle(bundleId,mutationId,billingCurrency,billingGatewayName,revenue,perkList,clbk);
	}


	/**
	 * Decodes currencyToSpend the same way as buyBundle, but there is no revenue parameter, and a
	 * fixed false flag follows the perk list in the SDK call.
	 */
	@Override
	public void openGacha(int gachaId,String mutationId,String  billingGatewayName,String billingCurrency,String currencyToSpend,String callbackId)
	{
		Log.d(TAG, "openGacha");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		Type listType = new TypeToken<ArrayList<PerkItem>>() {}.getType();
		ArrayList<PerkItem> perkList = null;
		if(currencyToSpend != null){
			perkList = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(currencyToSpend, listType);
		}
		this.pelradexSDKManager.GetPelradexSdk().openGacha(gachaId,mutationId,billingCurrency,billingGatewayName,perkList,false,clbk);
	}

	/**
	 * Both ints come from ffiSetCurrencyLimit through getAsInt with no null check, so AIR must
	 * supply two numbers.
	 */
	@Override
	public void setCurrencyLimit(int currencyId,int amount)
	{
		Log.d(TAG, "setCurrencyLimit");
		this.pelradexSDKManager.GetPelradexSdk().setCurrencyLimit(currencyId,amount);
	}


	@Override
	public void setItemLimit(int itemId,int amount)
	{
		Log.d(TAG, "setItemLimit");
		this.pelradexSDKManager.GetPelradexSdk().setItemLimit(itemId,amount);
	}

	/**
	 * The whole data reset is a separate call from resetInventory and resetWallet below, each with
	 * its own ffi entry.
	 */
	@Override
	public void resetData()
	{

		Log.d(TAG, "resetData");
		this.pelradexSDKManager.GetPelradexSdk().resetData();
	}

	@Override
	public void resetInventory()
	{

		Log.d(TAG, "resetInventory");
		this.pelradexSDKManager.GetPelradexSdk().resetInventory();
	}

	@Override
	public void resetWallet()
	{
		Log.d(TAG, "resetWallet");
		this.pelradexSDKManager.GetPelradexSdk().resetWallet();
	}

	/**
	 * The URL may be null, since ffiGetImagePath maps a null AIR argument to null, and a null path
	 * is returned to AIR as null.
	 */
	@Override
	public String getImagePath( String imageurl)
	{
		Log.d(TAG, "getImagePath");
		return this.pelradexSDKManager.GetPelradexSdk().getImagePath(imageurl);
	}

	/**
	 * The fourth SDK argument is always null from this path. The id is read from AIR without a
	 * null check, while url and imageType may be null.
	 */
	@Override
	public void requestImage( String url, int id,String imageType)
	{
		Log.d(TAG, "requestImage");
		this.pelradexSDKManager.GetPelradexSdk().requestImage(url,id,imageType,null);
	}


	@Override
	public void clearDiskCache()
	{

		Log.d(TAG, "clearDiskCache");
		this.pelradexSDKManager.GetPelradexSdk().clearDiskCache();
	}

	@Override
	public void preloadItemAndBundleImages()
	{
		Log.d(TAG, "preloadItemAndBundleImages");
		this.pelradexSDKManager.GetPelradexSdk().preloadItemAndBundleImages();
	}


	@Override
	public void enableNotifications()
	{
		Log.d(TAG, "enableNotifications");
		this.pelradexSDKManager.GetPelradexSdk().enableNotifications();

	}

	/**
	 * The method name is singular but it calls the SDK's plural disableNotifications, and it is
	 * exposed to AIR under no ffi name in getFunctions.
	 */
	@Override
	public void disableNotification()
	{
		Log.d(TAG, "disableNotification");
		this.pelradexSDKManager.GetPelradexSdk().disableNotifications();
	}

	@Override
	public void clearLog()
	{
		Log.d(TAG, "clearLog");
		this.pelradexSDKManager.GetPelradexSdk().clearLog();
	}


	/**
	 * Returns the SDK's log text; clearLog empties it through a separate call.
	 */
	@Override
	public String getLog()
	{
		Log.d(TAG, "getLog");
		return this.pelradexSDKManager.GetPelradexSdk().getLog();
	}

	@Override
	public void resetPlayerData() {
		Log.d(TAG, "resetPlayerData");
		this.pelradexSDKManager.GetPelradexSdk().resetPlayerData();
	}
	/**
	 * The url and tags strings are forwarded unchanged. The AIR name for this method is
	 * ffiShowHelpCenterWebview.
	 */
	@Override
	public void showZendeskWebViewHelpCenter(String url, String tags) {
		Log.d(TAG, "showZendeskWebViewHelpCenter");
		this.pelradexSDKManager.GetPelradexSdk().showZendeskWebViewHelpCenter(url, tags);
	}

	@Override
	public void requestUserData() {
		Log.d(TAG, "requestUserData");
		this.pelradexSDKManager.GetPelradexSdk().requestUserData();
	}

	/**
	 * The merge data and merge type strings are forwarded as received; ffiMergeUserData maps each
	 * null AIR argument to null.
	 */
	@Override
	public void mergeUserData(String mergeData, String mergeType) {
		Log.d(TAG, "mergeUserData");
		this.pelradexSDKManager.GetPelradexSdk().mergeUserData(mergeData, mergeType);
	}

	/**
	 * The button texts are passed in local, remote, merge order, the same order
	 * ffiShowMergeConflictDialog reads them in.
	 */
	@Override
	public void showMergeConflictDialog(String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText) {
		Log.d(TAG, "showMergeConflictDialog");
		this.pelradexSDKManager.GetPelradexSdk().showMergeConflictDialog(title, message, localButtonText, remoteButtonText, mergeButtonText);
	}

	@Override
	public void showSyncErrorDialog(String title, String message, String okText)
	{
		Log.d(TAG, "showSyncErrorDialog");
		this.pelradexSDKManager.GetPelradexSdk().showSyncErrorDialog(title, message, okText);
	}

	/**
	 * The button texts are passed in retry, email, logout order, the order
	 * ffiShowMergeFailedDialog reads them in.
	 */
	@Override
	public void showMergeFailedDialog(String title, String message, String retryButtonText, String emailButtonText, String logoutButtonText) {
		Log.d(TAG, "showMergeFailedDialog");
		this.pelradexSDKManager.GetPelradexSdk().showMergeFailedDialog(title, message, retryButtonText, emailButtonText, logoutButtonText);
	}


	@Override
	public void claimToken(String token, String rewardType) {
		Log.d(TAG, "claimToken");
		this.pelradexSDKManager.GetPelradexSdk().claimToken(token, rewardType);
	}


	/**
	 * Only starts a request; ffiRequestServerTime returns null to AIR.
	 */
	@Override
	public void requestServerTime() {
		Log.d(TAG, "requestServerTime");
		this.pelradexSDKManager.GetPelradexSdk().requestServerTime();
	}

	/**
	 * Passes true to the SDK, as requestDangerousPermission does for a single permission.
	 */
	public void requestAllDangerousPermissions()
	{
		Log.d(TAG, "requestAllDangerousPermissions");
		this.pelradexSDKManager.GetPelradexSdk().requestAllDangerousPermissions(true);
	}

	/**
	 * String.valueOf turns the SDK's result into text before it crosses to AIR.
	 */
	@Override
	public String getFeatureVersionId(String featureName)
	{
		Log.d(TAG, "getFeatureVersionId");
		return String.valueOf(pelradexSDKManager.GetPelradexSdk().getFeatureVersionId(featureName));
	}

	/**
	 * The permission name and both rationale texts are forwarded with a fixed true flag;
	 * ffiRequestDangerousPermission maps each null AIR argument to null.
	 */
	@Override
	public void requestDangerousPermission(String permission, String rationale, String denyRationale)
	{
		Log.d(TAG, "requestDangerousPermission");
		pelradexSDKManager.GetPelradexSdk().requestPermission(permission,rationale,denyRationale,true);
	}


	@Override
	public void requestTieredEvents() {
		Log.d(TAG, "requestTieredEvents");
		this.pelradexSDKManager.GetPelradexSdk().requestTieredEvents();
	}

	@Override
	public String getAllTieredEvents() {
		Log.d(TAG, "getAllTieredEvents");
		return this.pelradexSDKManager.GetPelradexSdk().getAllTieredEvents();
	}

	@Override
	public String getTieredEventProgress(int eventId) {
		Log.d(TAG, "getTieredEventProgress");
		return this.pelradexSDKManager.GetPelradexSdk().getTieredEventProgress(eventId);
	}

	/**
	 * Calls the SDK method named showTierProgress, whose name differs from this one.
	 */
	@Override
	public void showTieredEventProgress(int eventId) {
		Log.d(TAG, "showTieredEventProgress");
		this.pelradexSDKManager.GetPelradexSdk().showTierProgress(eventId);
	}

	/**
	 * Both ints come from ffiClaimTierReward with no null checks, in event id then tier number
	 * order.
	 */
	@Override
	public void claimTierReward(int eventId, int tierNumber) {
		Log.d(TAG, "claimTierReward");
		this.pelradexSDKManager.GetPelradexSdk().claimTierReward(eventId, tierNumber);
	}

	/**
	 * Each of the four strings may be null from AIR, since ffiUserLogin substitutes null for any
	 * null argument.
	 */
	@Override
	public void userLogin(String socialId, String socialProvider, String authenticationToken,  String socialValidationData) {
		Log.d(TAG, "userLogin");
		this.pelradexSDKManager.GetPelradexSdk().userLogin(socialId, socialProvider, authenticationToken, socialValidationData);
	}

	/**
	 * The flag is read with getAsBool and no null check in ffiUserLogout, so AIR must pass a
	 * Boolean.
	 */
	@Override
	public void userLogout(boolean global) {
		Log.d(TAG, "userLogout");
		this.pelradexSDKManager.GetPelradexSdk().userLogout(global);
	}

	@Override
	public void userPlayAsGuest() {
		Log.d(TAG, "userPlayAsGuest");
		this.pelradexSDKManager.GetPelradexSdk().userPlayAsGuest();
	}

	@Override
	public void showUnauthorizedDialog(String title, String message, String positive, String negative) {
		Log.d(TAG, "showUnauthorizedDialog");
		this.pelradexSDKManager.GetPelradexSdk().showUnauthorizedDialog(title, message, positive, negative);
	}

	/**
	 * String.valueOf on the boolean yields exactly true or false as text, so ffiIsLoggedIn always
	 * has a non-null value and AIR receives a string, not a Boolean.
	 */
	@Override
	public String isLoggedIn() {
		Log.d(TAG, "isLoggedIn");
		boolean isLogged = this.pelradexSDKManager.GetPelradexSdk().isLoggedIn();
		return String.valueOf(isLogged);
	}

	/**
	 * Exposed to AIR under the name ffiGetDeviceId.
	 */
	@Override
	public String getDeviceId_2() {
		Log.d(TAG, "getDeviceId");
		return this.pelradexSDKManager.GetPelradexSdk().getDeviceId();
	}

	public void doLog(String message)
	{
		Log.d(TAG, message);
	}

	/**
	 * Builds a JSON object field by field from the item the SDK creates. When the SDK returns null
	 * the object stays empty and the method returns {}, not null. Null comes back only after a
	 * JSONException, and ffiCreateUniqueItem then hands null to AIR.
	 */
	@Override
	public String createUniqueItem(int id, String uniqueId)
	{
		Log.d(TAG, "createUniqueItem");
		String jsonObj;
		UniquePlayerItem item = this.pelradexSDKManager.GetPelradexSdk().createUniqueItem(id, uniqueId);
		try{
			JSONObject innerObj = new JSONObject();
			if (item != null) {
				innerObj.put("uniqueId", item.getUniqueId());
				innerObj.put("amount", item.getAmount());
				innerObj.put("delta", item.getDelta());
				innerObj.put("status", item.getStatus());
				// Both property maps are copied by re-parsing their toString output, so that text
				// must be a JSON object; anything else raises JSONException and the whole method
				// returns null. A null map becomes an empty object rather than a JSON null.
				innerObj.put("uniqueProperties", item.getUniqueProperties() != null ? new JSONObject(item.getUniqueProperties().toString()) : new JSONObject());
				innerObj.put("id", item.getId());
				innerObj.put("name", item.getName());
				innerObj.put("initialValue", item.getInitialValue());
				innerObj.put("type", item.getType());
				innerObj.put("reportingName", item.getReportingName());
				innerObj.put("displayName", item.getDisplayName());
				innerObj.put("displayDescription", item.getDisplayDescription());
				innerObj.put("imageUrl", item.getImageUrl());
				innerObj.put("isGacha", item.isGacha());
				innerObj.put("limit", item.getLimit());
				innerObj.put("properties", item.getProperties() != null ? new JSONObject(item.getProperties().toString()) : new JSONObject());
				innerObj.put("isUnique", item.isUnique());
				// A non-empty result always has a content key. An item without gacha content gets
				// an empty array, and each GachaContent becomes an object with its id, type,
				// amount and weight.
				JSONArray content = new JSONArray();
				if (item.getContent() != null)
				{
					for (GachaContent c : item.getContent()) {
						JSONObject obj = new JSONObject();
						obj.put("id", c.getId());
						obj.put("type", c.getType());
						obj.put("amount", c.getAmount());
						obj.put("weight", c.getWeight());
						content.put(obj);
					}
				}
				innerObj.put("content", content);
			}
			jsonObj = innerObj.toString();
		}catch(JSONException e)
		{
			Log.d(TAG, "ERROR. Could not call method CeateUniqueItem. Return value could not be parsed.");
			jsonObj = null;
		}
		return jsonObj;
	}

	/**
	 * The item arrives as JSON and is decoded with Gson into a UniquePlayerItem before the SDK
	 * call. Unlike the wallet methods, ffiAddUniqueItemToInventory passes its sixth argument
	 * through as callbackId.
	 */
	@Override
	public void addUniqueItemToInventory(String uniqueItem, String mutationId, String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{
		Log.d(TAG, "addUniqueItemToInventory");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		UniquePlayerItem item = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(uniqueItem, UniquePlayerItem.class);
		this.pelradexSDKManager.GetPelradexSdk().addUniqueItemToInventory(item, mutationId, billingCurrency, billingGatewayName, revenue,false,clbk);
	}

	/**
	 * Same decoding and argument order as addUniqueItemToInventory, including the
	 * currency-before-gateway swap and the fixed false flag.
	 */
	@Override
	public void updateUniqueItemFromInventory(String uniqueItem, String mutationId, String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{
		Log.d(TAG, "updateUniqueItemFromInventory");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		UniquePlayerItem item = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(uniqueItem, UniquePlayerItem.class);
		this.pelradexSDKManager.GetPelradexSdk().updateUniqueItemFromInventory(item, mutationId, billingCurrency, billingGatewayName, revenue,false,clbk);
	}


	/**
	 * Same shape as addUniqueItemToInventory, ending in the SDK's removal call.
	 */
	@Override
	public void removeUniqueItemFromInventory(String uniqueItem, String mutationId, String  billingGatewayName,String billingCurrency, String revenue,String callbackId)
	{
		Log.d(TAG, "removeUniqueItemFromInventory");
		UserDataCallbacks clbk = this.pelradexSDKManager.GetPelradexSdk().getUserDataCallbacks();
		clbk.setCallbackId(callbackId);
		UniquePlayerItem item = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(uniqueItem, UniquePlayerItem.class);
		this.pelradexSDKManager.GetPelradexSdk().removeUniqueItemFromInventory(item, mutationId, billingCurrency, billingGatewayName, revenue,false,clbk);
	}


	/**
	 * Returns the SDK's instance id string; the ffi entry turns a null result into a null return.
	 */
	@Override
	public String getFirebaseInstanceId()
	{
		Log.d(TAG, "getFirebaseInstanceId");
		return this.pelradexSDKManager.GetPelradexSdk().getFirebaseInstanceId();
	}

	@Override
	public void requestFirebaseRemoteConfig(long cacheExpiration)
	{
		Log.d(TAG, "requestFirebaseRemoteConfig");
		this.pelradexSDKManager.GetPelradexSdk().requestFirebaseRemoteConfig(cacheExpiration);
	}

	/**
	 * The defaults arrive as a single JSON string and are forwarded without being decoded here.
	 */
	@Override
	public void setFirebaseRemoteConfigDefaults(String defaultsJson)
	{
		Log.d(TAG, "setFirebaseRemoteConfigDefaults");
		this.pelradexSDKManager.GetPelradexSdk().setFirebaseRemoteConfigDefaults(defaultsJson);
	}

	/**
	 * The boolean, double and long getters convert the SDK result with String.valueOf, so AIR
	 * always receives text and must parse it back; only the string getter returns the SDK value as
	 * it is.
	 */
	@Override
	public String getBooleanFirebaseRemoteConfig(String key, String namespace)
	{
		Log.d(TAG, "getBooleanFirebaseRemoteConfig");
		return String.valueOf(this.pelradexSDKManager.GetPelradexSdk().getBooleanFirebaseRemoteConfig(key, namespace));
	}

	@Override
	public String getDoubleFirebaseRemoteConfig(String key, String namespace)
	{
		Log.d(TAG, "getDoubleFirebaseRemoteConfig");
		return String.valueOf(this.pelradexSDKManager.GetPelradexSdk().getDoubleFirebaseRemoteConfig(key, namespace));
	}

	@Override
	public String getLongFirebaseRemoteConfig(String key, String namespace)
	{
		Log.d(TAG, "getLongFirebaseRemoteConfig");
		return String.valueOf(this.pelradexSDKManager.GetPelradexSdk().getLongFirebaseRemoteConfig(key, namespace));
	}

	@Override
	public String getStringFirebaseRemoteConfig(String key, String namespace)
	{
		Log.d(TAG, "getStringFirebaseRemoteConfig");
		return this.pelradexSDKManager.GetPelradexSdk().getStringFirebaseRemoteConfig(key, namespace);
	}

	/**
	 * argsJson must be a JSON array of strings. For example ["red","3"] decodes to a two-element
	 * array passed to the SDK as positional arguments. A null argsJson gives a null array, because
	 * Gson returns null for null input.
	 */
	@Override
	public String getLocalizationArgs(String key, String defaultValue, String argsJson)
	{
		Type listType = new TypeToken<String[]>() {}.getType();
		String[] args = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(argsJson, listType);
		return this.pelradexSDKManager.GetPelradexSdk().getLocalization(key, defaultValue, args);
	}

	/**
	 * Unlike getLocalizationArgs, a null argsJson keeps the empty map created first, so the SDK
	 * always receives a map. A JSON object such as {"count":"3"} becomes a one-entry map from
	 * count to 3.
	 */
	@Override
	public String getLocalizationMap(String key, String defaultValue, String argsJson)
	{
		Type mapType = new TypeToken<HashMap<String, String>>() {}.getType();
		HashMap<String, String> args = new HashMap<String, String>();
		if (argsJson != null)
		{
			args = this.pelradexSDKManager.GetPelradexSdk().getGson().fromJson(argsJson, mapType);
		}
		return this.pelradexSDKManager.GetPelradexSdk().getLocalization(key, defaultValue, args);
	}

	/**
	 * The language may be null, while reloadCache is read with no null check in
	 * ffiRequestLocalization.
	 */
	@Override
	public void requestLocalization(String language, boolean reloadCache)
	{
		Log.d(TAG, "requestLocalization");
		this.pelradexSDKManager.GetPelradexSdk().requestLocalization(language, reloadCache);
	}

	/**
	 * Plain key lookup with a fallback; the two variants above add arguments to the same SDK
	 * getLocalization.
	 */
	@Override
	public String getLocalization(String key, String defaultValue)
	{
		Log.d(TAG, "getLocalization(String key, String defaultValue)");
		return this.pelradexSDKManager.GetPelradexSdk().getLocalization(key, defaultValue);
	}


	@Override
	public void showAppSettings()
	{
		Log.d(TAG, "showAppSettings");
		this.pelradexSDKManager.GetPelradexSdk().showAppSettings();
	}

	/**
	 * The extra data is forwarded as a raw JSON array string and is not decoded here.
	 */
	@Override
	public void recordCustomException(String title, String reason, String jsonArray) {
		Log.d(TAG, "recordCustomException");
		this.pelradexSDKManager.GetPelradexSdk().recordCustomException(title, reason, jsonArray);
	}

	/**
	 * The package name may be null, since ffiSetApplicationPackageName maps a null AIR argument to
	 * null.
	 */
	@Override
	public void setApplicationPackageName(String packageName)
	{
		Log.d(TAG, "setApplicationPackageName");
		this.pelradexSDKManager.GetPelradexSdk().setApplicationPackageName(packageName);
	}

	@Override
	public String getUserAllContainerProgress() {

		Log.d(TAG, "getUserAllContainerProgress");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public String getUserAllMissionProgress() {

		Log.d(TAG, "getUserAllMissionProgress");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public  void updateContainerAndMissionProgress(String containerIds, String containerProgress, String containerSessionProgress, String missionIds, String missionProgress, String missionSessionProgress){
		Log.d(TAG, "updateContainerAndMissionProgress");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public  void updateContainerProgress(String containerIds, String containerProgress, String containerSessionProgress, String containerOverrideProgress, String containerOverrideSessionProgress) {

		Log.d(TAG, "updateContainerProgress");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public  void updateMissionProgress(String missionIds, String missionProgress, String missionSessionProgress, String missionOverrideProgress, String missionOverrideSessionProgress) {

		Log.d(TAG, "updateMissionProgress");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public  void claimContainersReward(String containerIds, String containerProgressCallback, String containerSessionProgressCallback, String containerOverrideProgressCallback, String containerOverrideSessionProgressCallback) {
		Log.d(TAG, "claimContainersReward");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public  void claimMissionsReward(String missionIds, String claimAsRewardId, String claimAsRewardProgress, String claimAsRewardSessionProgress, String claimResult) {

		Log.d(TAG, "claimMissionsReward");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	@Override
	public void resetMissionData() {

		Log.d(TAG, "resetMissionData");
		throw new RuntimeException("This feature was not implemented: Missions");
	}

	/**
	 * The value comes from ffiRecordFPSValue as an AIR Number read with getAsDouble.
	 */
	@Override
	public void recordFPSValue(double value) {

		Log.d(TAG, "recordFPSValue");
		this.pelradexSDKManager.GetPelradexSdk().recordFPSValue(value);
	}



	/**
	 * Removes both listeners the constructor added and clears aaw, so later state changes no
	 * longer reach onActivityStateChanged. The null check makes a repeated dispose do nothing, and
	 * the SDK manager is left as it is.
	 */
	@Override
	public void dispose()
	{
		if(this.aaw!=null)
		{
			this.aaw.removeActivityResultListener(this);
			this.aaw.removeActivityStateChangeListner(this);
			this.aaw = null;
		}
	}

	/**
	 * Builds a new map on every call, keyed by the names AIR uses to invoke native functions. Each
	 * value is an anonymous SPFREFunction whose callInternal reads arguments by position, calls
	 * the matching method on the enclosing context, and returns null or an FREObject made from a
	 * String result. Null object arguments usually map to null or 0; numeric and boolean reads
	 * without a null check throw, and SPFREFunction.call turns that into a null return.
	 */
	@Override
	public Map<String,FREFunction> getFunctions()
	{
		Map<String,FREFunction> functionMap  = new HashMap<String,FREFunction>();

		functionMap.put("ffiOnActivate", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The context parameter of callInternal is not used; every entry calls the
				// enclosing instance through the context field that SPFREFunction sets in its
				// constructor.
				this.context.OnActivate();
				return null;
			}
		});

		functionMap.put("ffiOnDeactivate", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// This entry is the only route that reaches OnDeactivate, and through it the SDK's
				// pause.
				this.context.OnDeactivate();
				return null;
			}
		});

		functionMap.put("ffiOnBack", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.OnBack();
				return null;
			}
		});


		functionMap.put("ffiRequestAllDangerousPermissions", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestAllDangerousPermissions();
				return null;
			}
		});

		functionMap.put("ffiGetFeatureVersionId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Most string arguments follow this pattern: a null FREObject becomes a null
				// String instead of throwing on getAsString.
				String featureName = args[0] != null ? args[0].getAsString() : null;
				String retVal = this.context.getFeatureVersionId(featureName);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiRequestDangerousPermission", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Arguments are read in permission, rationale, deny-rationale order, and each may
				// be null.
				String permission = args[0] != null ? args[0].getAsString() : null;
				String rationale = args[1] != null ? args[1].getAsString() : null;
				String denyRationale = args[2] != null ? args[2].getAsString() : null;
				this.context.requestDangerousPermission(permission,rationale,denyRationale);
				return null;
			}
		});

		functionMap.put("ffiRegisterDevice", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String pushToken = args[0] != null ? args[0].getAsString() : null;
				this.context.registerDevice(pushToken);
				return null;
			}
		});



		functionMap.put("ffiRequestGameConfig", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestGameConfig();
				return null;
			}
		});

		functionMap.put("ffiConfirmUserIdChange", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.confirmUserIdChange();
				return null;
			}
		});


		functionMap.put("ffiTrackEvent", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// This entry catches the four FRE exceptions itself and prints their stack traces,
				// so a bad argument returns null here without the wrapper's log line; exceptions
				// of other types still reach the wrapper.
				Log.d(TAG, "internal trackgamedockevent.");
				try {
					this.context.trackEvent(args[0] != null ? args[0].getAsString() : null, args[1] != null ? args[1].getAsString() : null);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (FRETypeMismatchException e) {
					e.printStackTrace();
				} catch (FREInvalidObjectException e) {
					e.printStackTrace();
				} catch (FREWrongThreadException e) {
					e.printStackTrace();
				}
				return null;
			}
		});



		functionMap.put("ffiRequestMoreApps", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestMoreApps();
				return null;
			}
		});

		functionMap.put("ffiPlayMoreApps", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.playMoreApps();
				return null;
			}
		});




		functionMap.put("ffiLogNative", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Only logs the first argument at debug level, or null when it is missing; the SDK
				// is not called.
				Log.d(TAG, "LogNative: "+(args[0] != null ? args[0].getAsString() : null));
				return null;
			}
		});

		functionMap.put("ffiSetPluginInformation", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.setPluginInformation(args[0] != null ? args[0].getAsString() : null, args[1] != null ? args[1].getAsString() : null);
				return null;
			}
		});

		functionMap.put("ffiGetConfigAll", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// getAsBool is called without a null check, so AIR must pass a Boolean here.
				boolean includeSdkConfig = args[0].getAsBool();
				String retVal = this.context.getConfigAll(includeSdkConfig);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiValidateSubscription", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String gatewayName = args[0] != null ? args[0].getAsString() : null;
				String productId = args[1] != null ? args[1].getAsString() : null;
				String receiptData = args[2] != null ? args[2].getAsString() : null;
				this.context.validateSubscription(gatewayName,productId,receiptData);
				return null;
			}
		});


		functionMap.put("ffiGetConfigValue", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String key = args[0] != null ? args[0].getAsString() : null;
				String retVal = this.context.getConfigValue(key);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiGetAllPackages", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getAllPackages();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});


		functionMap.put("ffiGetPackage", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String packageId = args[0] != null ? args[0].getAsString() : null;
				String retVal = this.context.getPackage(packageId);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});


		functionMap.put("ffiRequestPromotions", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestPromotions();
				return null;
			}
		});


		functionMap.put("ffiGetAllPromotions", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getAllPromotions();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiGetBundlePromotion", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// A null bundle id becomes 0 rather than failing, so the SDK is then asked for the
				// promotion of bundle 0.
				int bundleId = args[0] != null ? args[0].getAsInt() : 0;
				String retVal = this.context.getBundlePromotion(bundleId);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiGetPackagePromotion", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String packageId = args[0] != null ? args[0].getAsString() : null;
				String retVal = this.context.getPackagePromotion(packageId);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiShowPromotionScreen", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// No null check on the id: a null argument throws, and the wrapper returns null
				// without showing anything.
				this.context.showPromotionScreen(args[0].getAsInt());
				return null;
			}
		});


		functionMap.put("ffiGetPelradexUserId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getPelradexUserId();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});


		functionMap.put("ffiSetUserId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String id = args[0] != null ? args[0].getAsString() : null;
				String provider = args[1] != null ? args[1].getAsString() : null;
				this.context.setUserId(id ,provider);
				return null;
			}
		});

		functionMap.put("ffiGetUserId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getUserId_2();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiGetUserProvider", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getUserProvider();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiSetPrivateGameState", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.setPrivateGameState(args[0] != null ? args[0].getAsString() : null);
				return null;
			}
		});

		functionMap.put("ffiGetPrivateGameState", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getPrivateGameState();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiSetPublicGameState", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.setPublicGameState(args[0] != null ? args[0].getAsString() : null);
				return null;
			}
		});

		functionMap.put("ffiGetPublicGameState", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getPublicGameState();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiGetOtherUsersGameState", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.getOtherUsersGameState(args[0] != null ? args[0].getAsString() : null,args[1] != null ? args[1].getAsString() : null);
				return null;
			}
		});

		functionMap.put("ffiGetPelradexGameData", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getPelradexGameData();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});
		functionMap.put("ffiGetWallet", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getWallet();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});
		functionMap.put("ffiGetInventory", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getInventory();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiProcessUserDataTransactions", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Six positional arguments in this order: transactions JSON, mutationId, gateway
				// name, currency, revenue, callbackId. All may be null, and this entry forwards
				// its callbackId, unlike the single-change wallet and inventory entries.
				String listTransactions = args[0] != null ? args[0].getAsString() : null;
				String mutationId         = args[1] != null ? args[1].getAsString() : null;
				String billingGatewayName = args[2] != null ? args[2].getAsString() : null;
				String billingCurrency         = args[3] != null ? args[3].getAsString() : null;
				String revenue = args[4] != null ? args[4].getAsString() : null;
				String callbackId         = args[5] != null ? args[5].getAsString() : null;
				this.context.processUserDataTransactions(listTransactions,mutationId,billingGatewayName,billingCurrency,revenue,callbackId);
				return null;
			}
		});

		functionMap.put("ffiAddCurrencyToWallet", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Argument order is currencyId, amount, mutationId, gateway name, currency,
				// revenue. The two ints have no null check, and the context method's callbackId is
				// always null from this entry.
				int currencyId         = args[0].getAsInt();
				int amount        = args[1].getAsInt();
				String mutationId = args[2] != null ? args[2].getAsString() : null;
				String billingGatewayName         = args[3] != null ? args[3].getAsString() : null;
				String billingCurrency = args[4] != null ? args[4].getAsString() : null;
				String revenue         = args[5] != null ? args[5].getAsString() : null;
				this.context.addCurrencyToWallet(currencyId,amount,mutationId,billingGatewayName,billingCurrency,revenue,null);
				return null;
			}
		});


		functionMap.put("ffiSubtractCurrencyFromWallet", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Same six-argument layout as ffiAddCurrencyToWallet, with a null callbackId.
				int currencyId         = args[0].getAsInt();
				int amount        = args[1].getAsInt();
				String mutationId = args[2] != null ? args[2].getAsString() : null;
				String billingGatewayName         = args[3] != null ? args[3].getAsString() : null;
				String billingCurrency = args[4] != null ? args[4].getAsString() : null;
				String revenue = args[5] != null ? args[5].getAsString() : null;
				this.context.subtractCurrencyFromWallet(currencyId,amount,mutationId,billingGatewayName,billingCurrency,revenue,null);
				return null;
			}
		});


		functionMap.put("ffiAddItemToInventory", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Same layout as the wallet entries, with the item id in place of the currency id.
				int itemId         = args[0].getAsInt();
				int amount        = args[1].getAsInt();
				String mutationId = args[2] != null ? args[2].getAsString() : null;
				String billingGatewayName         = args[3] != null ? args[3].getAsString() : null;
				String billingCurrency = args[4] != null ? args[4].getAsString() : null;
				String revenue         = args[5] != null ? args[5].getAsString() : null;
				this.context.addItemToInventory(itemId,amount,mutationId,billingGatewayName,billingCurrency,revenue,null);
				return null;
			}
		});

		functionMap.put("ffiSubtractItemFromInventory", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Same layout as ffiAddItemToInventory.
				int itemId         = args[0].getAsInt();
				int amount        = args[1].getAsInt();
				String mutationId = args[2] != null ? args[2].getAsString() : null;
				String billingGatewayName         = args[3] != null ? args[3].getAsString() : null;
				String billingCurrency = args[4] != null ? args[4].getAsString() : null;
				String revenue         = args[5] != null ? args[5].getAsString() : null;
				this.context.subtractItemFromInventory(itemId,amount,mutationId,billingGatewayName,billingCurrency,revenue,null);
				return null;
			}
		});

		functionMap.put("ffiBuyBundle", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Six arguments: bundleId, mutationId, gateway, currency, revenue, then the JSON
				// currencyToSpend list; callbackId is passed as null.
				int bundleId         = args[0].getAsInt();
				String mutationId = args[1] != null ? args[1].getAsString() : null;
				String billingGatewayName         = args[2] != null ? args[2].getAsString() : null;
				String billingCurrency = args[3] != null ? args[3].getAsString() : null;
				String revenue         = args[4] != null ? args[4].getAsString() : null;
				String currencyToSpend = args[5] != null ? args[5].getAsString() : null;
				this.context.buyBundle(bundleId,mutationId,billingGatewayName,billingCurrency,revenue,currencyToSpend,null);
				return null;
			}
		});

		functionMap.put("ffiOpenGacha", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Five arguments with no revenue slot: gachaId, mutationId, gateway, currency,
				// currencyToSpend.
				int gachaId = args[0].getAsInt();
				String mutationId         = args[1] != null ? args[1].getAsString() : null;
				String billingGatewayName = args[2] != null ? args[2].getAsString() : null;
				String billingCurrency         = args[3] != null ? args[3].getAsString() : null;
				String currencyToSpend = args[4] != null ? args[4].getAsString() : null;
				this.context.openGacha(gachaId,mutationId,billingGatewayName,billingCurrency,currencyToSpend,null);
				return null;
			}
		});


		functionMap.put("ffiUpdatePlayerData", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.updatePlayerData();
				return null;
			}
		});

		functionMap.put("ffiRequestDailyBonus", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestDailyBonus();
				return null;
			}
		});


		functionMap.put("ffiShowDailyBonus", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.showDailyBonus();
				return null;
			}
		});


		functionMap.put("ffiGetDailyBonusConfig", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {

				return FREObject.newObject(this.context.getDailyBonusConfig());
			}
		});


		functionMap.put("ffiCollectDailyBonus", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.collectDailyBonus();
				return null;
			}
		});


		functionMap.put("ffiRequestSplashScreen", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String type = args[0] != null ? args[0].getAsString() : null;
				this.context.requestSplashScreen(type);
				return null;
			}
		});

		functionMap.put("ffiShowSplashScreen", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.showSplashScreen();
				return null;
			}
		});



		functionMap.put("ffiSetCurrencyLimit", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Two required ints, currency id then limit amount.
				int currencyId         = args[0].getAsInt();
				int amount        = args[1].getAsInt();
				this.context.setCurrencyLimit(currencyId,amount);
				return null;
			}
		});

		functionMap.put("ffiSetItemLimit", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				int itemId         = args[0].getAsInt();
				int amount        = args[1].getAsInt();
				this.context.setItemLimit(itemId,amount);
				return null;
			}
		});

		functionMap.put("ffiResetData", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.resetData();
				return null;
			}
		});

		functionMap.put("ffiResetInventory", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.resetInventory();
				return null;
			}
		});

		functionMap.put("ffiResetWallet", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.resetWallet();
				return null;
			}
		});


		functionMap.put("ffiGetImagePath", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String imageUrl = args[0] != null ? args[0].getAsString() : null;
				String retVal = this.context.getImagePath(imageUrl);
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiRequestImage", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String url         = args[0] != null ? args[0].getAsString() : null;
				// Argument order is url, id, imageType, and only the id is read without a null
				// check.
				int id        = args[1].getAsInt();
				String imageType = args[2] != null ? args[2].getAsString() : null;
				this.context.requestImage(url,id,imageType);
				return null;
			}
		});

		functionMap.put("ffiClearDiskCache", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.clearDiskCache();
				return null;
			}
		});


		functionMap.put("ffiPreloadItemAndBundleImages", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.preloadItemAndBundleImages();
				return null;
			}
		});

		functionMap.put("ffiInit", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Dispatches on the argument count. Two arguments, or three with a null third,
				// take the two-argument init; three with a non-null third pass it as the user-data
				// JSON. Any other count, for example one or four arguments, returns null without
				// initialising anything. The two flags are read without null checks.
				if (args.length == 2 || (args.length == 3 && args[2] == null)) {
					this.context.init(args[0].getAsBool(), args[1].getAsBool());
				} else if (args.length == 3) {
					this.context.init(args[0].getAsBool(), args[1].getAsBool(), args[2].getAsString());
				}
				return null;
			}
		});

		functionMap.put("ffiAttachBridge", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.AttachBridge();
				return null;
			}
		});

		functionMap.put("ffiResetPlayerData", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.resetPlayerData();
				return null;
			}
		});

		functionMap.put("ffiShowHelpCenterWebview", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The url comes first and the tags string second.
				String url = args[0] != null ? args[0].getAsString() : null;
				String tags = args[1] != null ? args[1].getAsString() : null;
				this.context.showZendeskWebViewHelpCenter(url, tags);
				return null;
			}
		});

		functionMap.put("ffiRequestUserData", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestUserData();
				return null;
			}
		});

		functionMap.put("ffiMergeUserData", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String mergeData = args[0] != null ? args[0].getAsString() : null;
				String mergeType = args[1] != null ? args[1].getAsString() : null;
				this.context.mergeUserData(mergeData, mergeType);
				return null;
			}
		});

		functionMap.put("ffiShowMergeConflictDialog", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Five strings: title, message, then the local, remote and merge button texts.
				String title = args[0] != null ? args[0].getAsString() : null;
				String message = args[1] != null ? args[1].getAsString() : null;
				String localButtonText = args[2] != null ? args[2].getAsString() : null;
				String remoteButtonText = args[3] != null ? args[3].getAsString() : null;
				String mergeButtonText = args[4] != null ? args[4].getAsString() : null;
				this.context.showMergeConflictDialog(title, message, localButtonText, remoteButtonText, mergeButtonText);
				return null;
			}
		});

		functionMap.put("ffiShowSyncErrorDialog", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Three strings: title, message, OK text.
				String title = args[0] != null ? args[0].getAsString() : null;
				String message = args[1] != null ? args[1].getAsString() : null;
				String okText = args[2] != null ? args[2].getAsString() : null;
				this.context.showSyncErrorDialog(title, message, okText);
				return null;
			}
		});

		functionMap.put("ffiShowMergeFailedDialog", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Five strings: title, message, then the retry, email and logout button texts.
				String title = args[0] != null ? args[0].getAsString() : null;
				String message = args[1] != null ? args[1].getAsString() : null;
				String retryButtonText = args[2] != null ? args[2].getAsString() : null;
				String emailButtonText = args[3] != null ? args[3].getAsString() : null;
				String logoutButtonText = args[4] != null ? args[4].getAsString() : null;
				this.context.showMergeFailedDialog(title, message, retryButtonText, emailButtonText, logoutButtonText);
				return null;
			}
		});

		functionMap.put("ffiClaimToken", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Token first, reward type second; both may be null.
				String token = args[0] != null ? args[0].getAsString() : null;
				String rewardType = args[1] != null ? args[1].getAsString() : null;
				this.context.claimToken(token, rewardType);
				return null;
			}
		});

		functionMap.put("ffiRequestServerTime", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestServerTime();
				return null;
			}
		});



		functionMap.put("ffiRequestTieredEvents", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.requestTieredEvents();
				return null;
			}
		});


		functionMap.put("ffiGetAllTieredEvents", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				return FREObject.newObject(this.context.getAllTieredEvents());
			}
		});

		functionMap.put("ffiGetTieredEventProgress", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The event id is read without a null check, and the result string goes straight
				// to FREObject.newObject.
				return FREObject.newObject(this.context.getTieredEventProgress(args[0].getAsInt()));
			}
		});

		functionMap.put("ffiShowTieredEventProgress", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.showTieredEventProgress(args[0].getAsInt());
				return null;
			}
		});

		functionMap.put("ffiClaimTierReward", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Two required ints, event id then tier number.
				this.context.claimTierReward(args[0].getAsInt(), args[1].getAsInt());
				return null;
			}
		});

		functionMap.put("ffiUserLogin", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Four strings: social id, provider, authentication token, validation data.
				String socialId = args[0] != null ? args[0].getAsString() : null;
				String socialProvider = args[1] != null ? args[1].getAsString() : null;
				String authenticationToken = args[2] != null ? args[2].getAsString() : null;
				String socialValidationData = args[3] != null ? args[3].getAsString() : null;
				this.context.userLogin(socialId, socialProvider, authenticationToken, socialValidationData);
				return null;
			}
		});

		functionMap.put("ffiUserLogout", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.userLogout(args[0].getAsBool());
				return null;
			}
		});

		functionMap.put("ffiUserPlayAsGuest", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.userPlayAsGuest();
				return null;
			}
		});

		functionMap.put("ffiShowUnauthorizedDialog", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Four strings: title, message, then the positive and negative button texts.
				String title = args[0] != null ? args[0].getAsString() : null;
				String message = args[1] != null ? args[1].getAsString() : null;
				String positive = args[2] != null ? args[2].getAsString() : null;
				String negative = args[3] != null ? args[3].getAsString() : null;
				this.context.showUnauthorizedDialog(title, message, positive, negative);
				return null;
			}
		});

		functionMap.put("ffiIsLoggedIn", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.isLoggedIn();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiGetDeviceId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String retVal = this.context.getDeviceId_2();
				return retVal!=null ? FREObject.newObject(retVal) : null;
			}
		});

		functionMap.put("ffiCheckAgeGate", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Pass flag first, then age; neither is null-checked.
				boolean ageGatePassed = args[0].getAsBool();
				int age = args[1].getAsInt();
				this.context.checkAgeGate(ageGatePassed, age);
				return null;
			}
		});

		functionMap.put("ffiCheckPrivacyPolicy", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.checkPrivacyPolicy();
				return null;
			}
		});

		functionMap.put("ffiShowPrivacyPolicySettings", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.showPrivacyPolicySettings();
				return null;
			}
		});

		functionMap.put("ffiAddExternalId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String provider = args[0] != null ? args[0].getAsString() : null;
				String externalId = args[1] != null ? args[1].getAsString() : null;
				this.context.addExternalId(provider, externalId);
				return null;
			}
		});


		functionMap.put("ffiRemoveExternalId", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String provider = args[0] != null ? args[0].getAsString() : null;
				this.context.removeExternalId(provider);
				return null;
			}
		});


		functionMap.put("ffiShowAppRatePopup", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Six arguments. The four texts map null to null, and the two counts map null to
				// 0: for example (title, message, ok, cancel, null, 5) gives minSession 0 and
				// minDays 5.
				String title = args[0] != null ? args[0].getAsString() : null;
				String message = args[1] != null ? args[1].getAsString() : null;
				String okText = args[2] != null ? args[2].getAsString() : null;
				String cancelText = args[3] != null ? args[3].getAsString() : null;
				int minSession = args[4] != null ? args[4].getAsInt() : 0;
				int minDays = args[5] != null ? args[5].getAsInt() : 0;
				this.context.showAppRatePopup(title, message, okText, cancelText,minSession,minDays);
				return null;
			}
		});

		functionMap.put("ffiSavePrivValue", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.savePrivValue(args[0].getAsInt());
				return null;
			}
		});

		functionMap.put("ffiGetPrivValue", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The text from getPrivValue is parsed back into an int, so AIR receives a number.
				// A value that is not a decimal int, such as null or 3.5, makes parseInt throw
				// NumberFormatException, and the entry prints it and returns null.
				String serverPrivValue = this.context.getPrivValue();
				try
				{
					int privValue = Integer.parseInt(serverPrivValue);
					return serverPrivValue!=null ? FREObject.newObject(privValue) : null;
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
					return null;
				}
			}
		});

		functionMap.put("ffiShowNativeDialog", new SPFREFunction(){
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String title = args[0] != null ? args[0].getAsString() : null;
				String message = args[1] != null ? args[1].getAsString() : null;
				String buttonMessage = args[2] != null ? args[2].getAsString() : null;
				this.context.showNativeDialog(title,message,buttonMessage);
				return null;
			}
		});

		functionMap.put("ffiCreateUniqueItem", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The int id is required, while a null uniqueId is allowed.
				int id = args[0].getAsInt();
				String uniqueId = args[1] != null ? args[1].getAsString() : null;
				String item = this.context.createUniqueItem(id, uniqueId);
				return item !=null ? FREObject.newObject(item) : null;
			}
		});

		functionMap.put("ffiAddUniqueItemToInventory", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Same six-argument layout as ffiProcessUserDataTransactions, with the unique item
				// JSON first; the callbackId is forwarded.
				String uniqueItem = args[0] != null ? args[0].getAsString() : null;
				String mutationId         = args[1] != null ? args[1].getAsString() : null;
				String billingGatewayName = args[2] != null ? args[2].getAsString() : null;
				String billingCurrency         = args[3] != null ? args[3].getAsString() : null;
				String revenue = args[4] != null ? args[4].getAsString() : null;
				String callbackId         = args[5] != null ? args[5].getAsString() : null;
				this.context.addUniqueItemToInventory(uniqueItem, mutationId, billingGatewayName, billingCurrency, revenue, callbackId);
				return null;
			}
		});

		functionMap.put("ffiUpdateUniqueItemFromInventory", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String uniqueItem = args[0] != null ? args[0].getAsString() : null;
				String mutationId         = args[1] != null ? args[1].getAsString() : null;
				String billingGatewayName = args[2] != null ? args[2].getAsString() : null;
				String billingCurrency         = args[3] != null ? args[3].getAsString() : null;
				String revenue = args[4] != null ? args[4].getAsString() : null;
				String callbackId         = args[5] != null ? args[5].getAsString() : null;
				this.context.updateUniqueItemFromInventory(uniqueItem, mutationId, billingGatewayName, billingCurrency, revenue, callbackId);
				return null;
			}
		});

		functionMap.put("ffiRemoveUniqueItemFromInventory", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String uniqueItem = args[0] != null ? args[0].getAsString() : null;
				String mutationId         = args[1] != null ? args[1].getAsString() : null;
				String billingGatewayName = args[2] != null ? args[2].getAsString() : null;
				String billingCurrency         = args[3] != null ? args[3].getAsString() : null;
				String revenue = args[4] != null ? args[4].getAsString() : null;
				String callbackId         = args[5] != null ? args[5].getAsString() : null;
				this.context.removeUniqueItemFromInventory(uniqueItem, mutationId, billingGatewayName, billingCurrency, revenue, callbackId);
				return null;
			}
		});

		functionMap.put("ffiGetFirebaseInstanceId", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String id = this.context.getFirebaseInstanceId();
				return id != null ? FREObject.newObject(id) : null;
			}
		});

		functionMap.put("ffiRequestFirebaseRemoteConfig", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The AIR Number is read as a double and cast to long, which truncates toward
				// zero, so 3600.9 becomes 3600; a null argument gives 0.
				long cacheTime = args[0] != null ? (long)args[0].getAsDouble() : 0L;
				this.context.requestFirebaseRemoteConfig(cacheTime);
				return null;
			}
		});

		functionMap.put("ffiSetFirebaseRemoteConfigDefaults", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The defaults JSON is forwarded as text; a null argument stays null.
				String params = args[0] != null ? args[0].getAsString() : null;
				this.context.setFirebaseRemoteConfigDefaults(params);
				return null;
			}
		});

		functionMap.put("ffiGetBooleanFirebaseRemoteConfig", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Key and namespace may each be null; the typed value comes back as text from the
				// context method.
				String key = args[0] != null ? args[0].getAsString() : null;
				String namespace = args[1] != null ? args[1].getAsString() : null;
				String value = this.context.getBooleanFirebaseRemoteConfig(key, namespace);
				return value != null ? FREObject.newObject(value) : null;
			}
		});

		functionMap.put("ffiGetDoubleFirebaseRemoteConfig", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String key = args[0] != null ? args[0].getAsString() : null;
				String namespace = args[1] != null ? args[1].getAsString() : null;
				String value = this.context.getDoubleFirebaseRemoteConfig(key, namespace);
				return value != null ? FREObject.newObject(value) : null;
			}
		});

		functionMap.put("ffiGetLongFirebaseRemoteConfig", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String key = args[0] != null ? args[0].getAsString() : null;
				String namespace = args[1] != null ? args[1].getAsString() : null;
				String value = this.context.getLongFirebaseRemoteConfig(key, namespace);
				return value != null ? FREObject.newObject(value) : null;
			}
		});

		functionMap.put("ffiGetStringFirebaseRemoteConfig", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String key = args[0] != null ? args[0].getAsString() : null;
				String namespace = args[1] != null ? args[1].getAsString() : null;
				String value = this.context.getStringFirebaseRemoteConfig(key, namespace);
				return value != null ? FREObject.newObject(value) : null;
			}
		});

		functionMap.put("ffiGetLocalizationArgs", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Key, default value, then the JSON array text that getLocalizationArgs decodes.
				String key = args[0] != null ? args[0].getAsString() : null;
				String defaultValue = args[1] != null ? args[1].getAsString() : null;
				String argsJson = args[2] != null ? args[2].getAsString() : null;
				String text = this.context.getLocalizationArgs(key, defaultValue, argsJson);
				return text != null ? FREObject.newObject(text) : null;
			}
		});

		functionMap.put("ffiGetLocalizationMap", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Key, default value, then the JSON object text that getLocalizationMap decodes
				// into a map.
				String key = args[0] != null ? args[0].getAsString() : null;
				String defaultValue = args[1] != null ? args[1].getAsString() : null;
				String argsJson = args[2] != null ? args[2].getAsString() : null;
				String text = this.context.getLocalizationMap(key, defaultValue, argsJson);
				return text != null ? FREObject.newObject(text) : null;
			}
		});

		functionMap.put("ffiRequestLocalization", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String language = args[0] != null ? args[0].getAsString() : null;
				// reloadCache has no null check, so AIR must pass a Boolean.
				boolean reloadCache = args[1].getAsBool();
				this.context.requestLocalization(language, reloadCache);
				return null;
			}
		});

		functionMap.put("ffiGetLocalization", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// Key and default value only; no argument list is decoded.
				String key = args[0] != null ? args[0].getAsString() : null;
				String defaultValue = args[1] != null ? args[1].getAsString() : null;
				String text = this.context.getLocalization(key, defaultValue);
				return text != null ? FREObject.newObject(text) : null;
			}
		});


		functionMap.put("ffiShowAppSettings", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				this.context.showAppSettings();
				return null;
			}
		});


		functionMap.put("ffiSetApplicationPackageName", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				String packageName = args[0] != null ? args[0].getAsString() : null;
				this.context.setApplicationPackageName(packageName);
				return null;
			}
		});


		functionMap.put("ffiRecordFPSValue", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext context, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
				// The value has no null check: a null argument throws inside callInternal, and the
				// wrapper returns null without recording anything.
				double value = args[0].getAsDouble();
				this.context.recordFPSValue(value);
				return null;
			}
		});


		// The caller receives this map, so a later call to getFunctions builds a separate map with
		// fresh function objects.
		return functionMap;
	}



	/**
	 * Base for every entry in the function map. As a non-static inner class, each instance is tied
	 * to the context that built it, and the constructor copies that enclosing instance into
	 * context so callInternal bodies call its methods directly.
	 */
	abstract class SPFREFunction implements FREFunction
	{
		protected PelradexExtensionContext context;

		public SPFREFunction()
		{
			this.context = PelradexExtensionContext.this;
		}

		/**
		 * Implementations may throw the four declared FRE exceptions or any runtime exception;
		 * call catches all of them.
		 */
		protected abstract FREObject callInternal(FREContext ctx, FREObject[] args) throws FREWrongThreadException,IllegalStateException, FRETypeMismatchException, FREInvalidObjectException;


		/**
		 * Catches every Exception from callInternal, logs it and prints the stack trace, then
		 * returns the still-null retObject. AIR therefore gets the same null for a failed call as
		 * for an entry that returns nothing. Throwables that are not Exceptions are not caught
		 * here.
		 */
		@Override
		public FREObject call(FREContext ctx, FREObject[] args)
		{
			FREObject retObject = null;
			try
			{
				retObject = this.callInternal(ctx, args);
			}
			catch(Exception ex)
			{
				Log.d(TAG, "FFI Call failed-:"+ ex.getMessage());
				Log.e(TAG, ex.getMessage());
				ex.printStackTrace();
			}
			return retObject;
		}
	}
}
