package io.pelradex.sdk.gamedata.promotions;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.PromotionEvent;
import io.pelradex.sdk.models.gamedata.promotion.AffectedEntity;
import io.pelradex.sdk.models.gamedata.promotion.Promotion;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the promotions the backend sent, by promotion id, in memory and in storage. A promotion
 * applies to the bundles and packages named in its affected entities.
 */
public class PromotionsManager {

    /**
     * Name checked with FeaturesUtil; while the feature is off, requestPromotions and
     * showPromotionScreen send nothing.
     */
    public static final String FEATURE_NAME = "promotions";
    /**
     * Storage key for the Gson JSON of the id-to-promotion map.
     */
    private static final String PROMOTIONS_KEY = "spilPromotions";

    private static final Object lock = new Object();
    private static volatile PromotionsManager mInstance = null;

    private final Context context;
    private final StorageUtil storageUtil;
    private final Gson gson;
    /**
     * Null until first loaded by getPromotions; swapped and saved under this instance's monitor.
     */
    private HashMap<Integer, Promotion> promotions;

    private PromotionsManager(Context context) {
        this.context = context;
        this.storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
        this.gson = PelradexSDK.getInstance(context).getGson();
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static PromotionsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PromotionsManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized so two first calls do not both load storage and replace each other's map.
     */
    private synchronized HashMap<Integer, Promotion> getPromotions() {
        if (promotions == null) {
            // Set before parsing so a read failure leaves an empty map rather than null.
            promotions = new HashMap<>();
            String json = storageUtil.getString(PROMOTIONS_KEY, null);
            if (json != null) {
                try {
                    // The TypeToken keeps the Integer key type when reading back; Gson writes the
                    // keys as strings.
                    promotions = gson.fromJson(json, new TypeToken<HashMap<Integer, Promotion>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    LoggingUtil.e("Stored promotions could not be read: " + e.getMessage());
                }
            }
        }
        return promotions;
    }

    /**
     * Writes the whole map; a change to a held promotion persists only once this runs.
     */
    private synchronized void savePromotions() {
        storageUtil.putString(PROMOTIONS_KEY, gson.toJson(getPromotions()));
    }

    /**
     * The backend answers with a promotions response, handled by processPromotions.
     */
    public void requestPromotions() {
        // Nothing is sent while the feature is off, so no promotions callback follows.
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        PromotionEvent event = new PromotionEvent(context);
        event.setRequestPromotions();
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Asks the backend for the promotion's screen, which comes back as an overlay.
     */
    public void showPromotionScreen(int promotionId) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) {
            return;
        }
        PromotionEvent event = new PromotionEvent(context);
        event.setShowPromotionScreen();
        event.addCustomData("promotionId", promotionId);
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Replaces the stored promotions. Null (no "promotions" in the response) or an empty map means
     * none are available.
     */
    public void processPromotions(HashMap<Integer, Promotion> receivedPromotions) {
        // The swap and the write happen under one lock, so storage matches memory.
        synchronized (this) {
            promotions = receivedPromotions != null ? receivedPromotions : new HashMap<Integer, Promotion>();
            savePromotions();
        }
        // A null or empty response both end in promotionsNotAvailable.
        if (promotions.isEmpty()) {
            PelradexSDK.getInstance(context).getPromotionsCallbacks().promotionsNotAvailable();
        } else {
            PelradexSDK.getInstance(context).getPromotionsCallbacks().promotionsAvailable(getAllPromotions());
        }
    }

    /**
     * Takes the purchase count the backend confirmed for a promotion.
     */
    public void processBoughtPromotionResponse(Promotion boughtPromotion) {
        if (boughtPromotion == null) {
            return;
        }
        // Only promotions already held are updated; nothing new is added from this response.
        Promotion promotion = getPromotions().get(boughtPromotion.getId());
        if (promotion == null) {
            LoggingUtil.w("Bought promotion " + boughtPromotion.getId() + " is not known.");
            return;
        }
        // Both counts come from the backend and overwrite the local ones.
        promotion.setAmountPurchased(boughtPromotion.getAmountPurchased());
        promotion.setMaxPurchase(boughtPromotion.getMaxPurchase());
        savePromotions();
        // A maximum of zero or less means no limit. Example: max 3 and 3 bought gives true; max 0
        // and 5 bought gives false.
        boolean limitReached = promotion.getMaxPurchase() > 0 && promotion.getAmountPurchased() >= promotion.getMaxPurchase();
        PelradexSDK.getInstance(context).getPromotionsCallbacks().promotionAmountBought(promotion.getId(), promotion.getAmountPurchased(), limitReached);
    }

    /**
     * Tells the backend that the bundle's promotion was bought (buyBundle has already counted it
     * here).
     */
    public void sendBoughtPromotion(int bundleId) {
        // A bundle without a promotion reports nothing.
        Promotion promotion = getBundlePromotionObject(bundleId);
        if (promotion == null) {
            return;
        }
        // Saves the count already on the held object, so the amountPurchased sent is also the
        // stored one.
        savePromotions();
        PromotionEvent event = new PromotionEvent(context);
        event.setBoughtPromotion();
        event.addCustomData("promotionId", promotion.getId());
        event.addCustomData("bundleId", bundleId);
        event.addCustomData("amountPurchased", promotion.getAmountPurchased());
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * The promotion for the entity, preferring one that is running now; null when there is none.
     */
    private Promotion findPromotion(String type, String id) {
        // The first matching promotion that is not valid, kept as a fallback.
        Promotion found = null;
        for (Promotion promotion : getPromotions().values()) {
            for (AffectedEntity entity : promotion.getAffectedEntities()) {
                // Type compares without case, id exactly; between several non-valid matches,
                // HashMap order decides.
                if (type.equalsIgnoreCase(entity.getType()) && id.equals(entity.getId())) {
                    if (promotion.isValid()) {
                        return promotion;
                    }
                    if (found == null) {
                        found = promotion;
                    }
                }
            }
        }
        return found;
    }

    public Promotion getBundlePromotionObject(int bundleId) {
        // Entity ids are strings, so bundle 42 matches the id "42".
        return findPromotion("BUNDLE", String.valueOf(bundleId));
    }

    /**
     * The bundle's promotion as JSON, null when it has none.
     */
    public String getBundlePromotion(int bundleId) {
        Promotion promotion = getBundlePromotionObject(bundleId);
        return promotion != null ? gson.toJson(promotion) : null;
    }

    /**
     * The package's promotion as JSON, null when it has none.
     */
    public String getPackagePromotion(String packageId) {
        // Needed because findPromotion calls equals on the id.
        if (packageId == null) {
            return null;
        }
        Promotion promotion = findPromotion("PACKAGE", packageId);
        return promotion != null ? gson.toJson(promotion) : null;
    }

    /**
     * Every stored promotion as a JSON array.
     */
    public String getAllPromotions() {
        // The values only, as an array; map keys are dropped and order follows the HashMap.
        return gson.toJson(new ArrayList<>(getPromotions().values()));
    }
}
