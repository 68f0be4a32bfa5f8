/*
 * Builds analytics event payloads as JSON objects and passes them to PelradexSDK for sending. Each
 * static factory at the top calls the constructor of one nested event class. That constructor
 * fixes the event name and stores its required arguments under fixed keys in the parameters object
 * inherited from BaseTracking. Optional fields are added afterwards through chained add methods,
 * which put into that same object and return the builder, so a later put under an existing key
 * replaces the earlier value. Calling track(Context) last hands the name, the gathered parameters
 * and any listener to the SDK instance. A JSONException inside any builder method is printed and
 * swallowed, so the field is left out and the call does not fail.
 */
package io.pelradex.sdk.events;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.performance.PerformanceMetric;
import io.pelradex.sdk.models.tracking.TrackingCurrency;
import io.pelradex.sdk.models.tracking.TrackingItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a namespace. It has no instance state, and every member is either a static
 * factory method or a static nested event class.
 */
public class PelradexTracking {

    // Event Builders

    public static BaseLevelStart LevelStart(String level) {
        // These factories only forward their arguments to the matching constructor in the same
        // order. Several constructors store an argument under a key whose name differs from both
        // the factory parameter and the constructor parameter. Those mappings are noted at each
        // class, so check them before renaming anything here.
        return new BaseLevelStart(level);
    }

    public static BaseLevelComplete LevelComplete(String level) {
        return new BaseLevelComplete(level);
    }

    public static BaseLevelFailed LevelFailed(String level) {
        return new BaseLevelFailed(level);
    }

    public static BaseLevelDiscarded LevelDiscarded(String level) {
        return new BaseLevelDiscarded(level);
    }

    public static BaseLevelAppeared LevelAppeared(String level) {
        return new BaseLevelAppeared(level);
    }

    /**
     * The level argument is stored as "levelId", and levelJson is stored as "level". levelJson is
     * kept as a plain string, not parsed into nested JSON. The creator argument goes to
     * "creatorId".
     */
    public static BaseLevelCreate LevelCreate(String level, String levelJson, String creator) {
        return new BaseLevelCreate(level, levelJson, creator);
    }    

    /**
     * The developer argument is stored as "creatorId", and level is stored as "levelId", not
     * "level".
     */
    public static BaseLevelDownload LevelDownload(String level, String developer) {
        return new BaseLevelDownload(level, developer);
    }

    public static BaseLevelRate LevelRate(String level, String developer) {
        return new BaseLevelRate(level, developer);
    }

    public static BaseEndlessModeStart EndlessModeStart() {
        return new BaseEndlessModeStart();
    }

    /**
     * The constructor receives deaths as deathCount and writes it under the key "distance". No
     * separate key for the death count is produced.
     */
    public static BaseEndlessModeEnd EndlessModeEnd(int deaths) {
        return new BaseEndlessModeEnd(deaths);
    }

    public static BasePlayerDies PlayerDies(String level) {
        return new BasePlayerDies(level);
    }

    /**
     * The currency argument becomes the constructor's location parameter and is stored under
     * "reason". The difference argument becomes its reason parameter and is stored under
     * "location". The event itself is sent as "updatePlayerData".
     */
    public static BaseWalletInventoryEvent WalletInventoryEvent(String currency, String difference) {
        return new BaseWalletInventoryEvent(currency, difference);
    }

    /**
     * The offer argument goes to "skuId" and the currency argument to "transactionId". Price and
     * local currency appear only if the matching add methods are called afterwards.
     */
    public static BaseIAPPurchased IAPPurchased(String offer, String currency) {
        return new BaseIAPPurchased(offer, currency);
    }

    public static BaseIAPFailed IAPFailed(String offer, String currency) {
        return new BaseIAPFailed(offer, currency);
    }

    /**
     * The three arguments are stored, in order, as "skuId", "originalTransactionId" and
     * "originalPurchaseDate". So the value named price here ends up under the purchase date key.
     */
    public static BaseIAPRestored IAPRestored(String offer, String currency, String price) {
        return new BaseIAPRestored(offer, currency, price);
    }

    public static BaseTutorialComplete TutorialComplete() {
        return new BaseTutorialComplete();
    }

    public static BaseTutorialSkipped TutorialSkipped() {
        return new BaseTutorialSkipped();
    }

    /**
     * The account argument is written under the key "platform".
     */
    public static BaseRegister Register(String account) {
        return new BaseRegister(account);
    }

    /**
     * The hub argument is written under the key "platform", the same key that Register, Invite and
     * SendGift use.
     */
    public static BaseShare Share(String hub) {
        return new BaseShare(hub);
    }

    public static BaseInvite Invite(String platform) {
        return new BaseInvite(platform);
    }

    /**
     * The neededTime argument is stored as "level", and currency is stored as "objectId".
     */
    public static BaseLevelUp LevelUp(String neededTime, String currency) {
        return new BaseLevelUp(neededTime, currency);
    }

    /**
     * The objectType argument is stored as "upgradeId", and skill is stored as "level".
     */
    public static BaseUpgrade Upgrade(String objectType, String skill) {
        return new BaseUpgrade(objectType, skill);
    }

    /**
     * The placement argument is written under "equippedItem".
     */
    public static BaseEquip Equip(String placement) {
        return new BaseEquip(placement);
    }

    public static BaseMilestoneAchieved MilestoneAchieved(String milestone) {
        return new BaseMilestoneAchieved(milestone);
    }

    /**
     * The message argument is written under the key "reason".
     */
    public static BaseErrorShown ErrorShown(String message) {
        return new BaseErrorShown(message);
    }

    /**
     * The message argument is stored as "type" and code as "action". The separate "code" and
     * "message" keys are filled only by addErrorCode and addMessage.
     */
    public static BaseError Error(String message, String code) {
        return new BaseError(message, code);
    }

    /**
     * The duration argument is stored as "timeElap" and id as "pointInGame". The int is stored as
     * given, with no unit conversion.
     */
    public static BaseTimeElapLoad TimeElapLoad(int duration, String id) {
        return new BaseTimeElapLoad(duration, id);
    }

    public static BaseTimeoutDetected TimeoutDetected(int duration, String id) {
        return new BaseTimeoutDetected(duration, id);
    }

    /**
     * The id argument goes to "uniqueNotificationId" and app to "didLaunchApp". The constructor
     * also presets "type" to "local".
     */
    public static BaseNotificationOpened NotificationOpened(String id, boolean app) {
        return new BaseNotificationOpened(id, app);
    }

    public static BaseNotificationReceived NotificationReceived(String id) {
        return new BaseNotificationReceived(id);
    }

    public static BaseNotificationDismissed NotificationDismissed(String id) {
        return new BaseNotificationDismissed(id);
    }

    public static BaseNotificationSent NotificationSent(String id) {
        return new BaseNotificationSent(id);
    }

    /**
     * The three arguments map, in order, to "changedObject", "status" and "reason".
     */
    public static BaseObjectStateChanged ObjectStateChanged(String id, String action, String location) {
        return new BaseObjectStateChanged(id, action, location);
    }

    /**
     * The gift argument is written under "platform".
     */
    public static BaseSendGift SendGift(String gift) {
        return new BaseSendGift(gift);
    }

    /**
     * The action argument is written under the key "element".
     */
    public static BaseUIElementClicked UIElementClicked(String action) {
        return new BaseUIElementClicked(action);
    }

    public static BaseLevelTimeOut LevelTimeOut() {
        return new BaseLevelTimeOut();
    }

    /**
     * The eight arguments are stored by position, not by meaning. question, answer and
     * questionnaire become "name", "choice" and "choiceType". answered, skipped, correct, reward
     * and hint become "hasToken", "isPremiumChoice", "isQuiz", "isForced" and "isTimed".
     */
    public static BaseDialogueChosen DialogueChosen(String question, String answer, String questionnaire, 
    boolean answered, boolean skipped, boolean correct, boolean reward, boolean hint) {
        return new BaseDialogueChosen(question, answer, questionnaire,
         answered,  skipped,  correct,  reward,  hint);
    }

    public static BaseFriendAdded FriendAdded(String friend) {
        return new BaseFriendAdded(friend);
    }

    public static BaseGameResult GameResult() {
        return new BaseGameResult();
    }

    public static BaseGameObjectInteraction GameObjectInteraction() {
        return new BaseGameObjectInteraction();
    }

    public static BaseMatchWon MatchWon() {
        return new BaseMatchWon();
    }

    public static BaseMatchLost MatchLost() {
        return new BaseMatchLost();
    }

    public static BaseMatchTie MatchTie() {
        return new BaseMatchTie();
    }

    public static BaseMatchComplete MatchComplete() {
        return new BaseMatchComplete();
    }

    /**
     * The cardId argument is stored under "itemId". The content argument goes to "content".
     */
    public static BaseDeckUpdated DeckUpdated(String content, String cardId) {
        return new BaseDeckUpdated(content, cardId);
    }

    /**
     * The content and itemId arguments are stored under keys of the same names.
     */
    public static BaseItemUpdated ItemUpdated(String content, String itemId) {
        return new BaseItemUpdated(content, itemId);
    }

    /**
     * The type argument is stored under "itemId". The "itemType" key comes only from addItemType.
     */
    public static BaseItemCreated ItemCreated(String type) {
        return new BaseItemCreated(type);
    }

    /**
     * The craftedItem argument is stored under "itemId".
     */
    public static BaseItemCrafted ItemCrafted(String craftedItem) {
        return new BaseItemCrafted(craftedItem);
    }

    public static BasePlayerLeagueChanged PlayerLeagueChanged() {
        return new BasePlayerLeagueChanged();
    }

    /**
     * The scene argument is stored under the key "type".
     */
    public static BaseTransitionToGame TransitionToGame(String scene) {
        return new BaseTransitionToGame(scene);
    }

    public static BaseTransitionToMenu TransitionToMenu() {
        return new BaseTransitionToMenu();
    }

    /**
     * The name argument is stored under "timedAction".
     */
    public static BaseTimedAction TimedAction(String name) {
        return new BaseTimedAction(name);
    }

    /**
     * The name argument is stored under "name". Every other field comes from the string-typed add
     * methods.
     */
    public static BasePawnMoved PawnMoved(String name) {
        return new BasePawnMoved(name);
    }

    /**
     * Unlike the other factories, the caller supplies the event name and no parameters are preset.
     * Fields can only be added through addCustomParameter.
     */
    public static BaseCustomEvent CustomEvent(String eventName) {
        return new BaseCustomEvent(eventName);
    }

    public static BasePerformanceStats PerformanceStats(String pointInGame, String previousPointInGame, long timeSincePreviousStep, long timeSinceStart, ArrayList<PerformanceMetric> metrics, String currentScene) {
                // The metrics list must not be null. BasePerformanceStats shows how each metric is
                // copied into JSON.
                return new BasePerformanceStats(pointInGame, previousPointInGame, timeSincePreviousStep, timeSinceStart, metrics, currentScene);
    }

    // Event Models Starting Here

    public abstract static class BaseTracking {
        /**
         * Every subclass constructor assigns this field; it is the name that track() sends.
         * BaseCustomEvent takes it from the caller, and all other classes use a fixed literal.
         */
        protected String eventName;
        /**
         * Java runs this field initializer before any subclass constructor body. That is why the
         * constructors can put into parameters straight away. Every add method writes into this
         * one object, and a put under a key already present replaces the old value.
         */
        protected JSONObject parameters = new JSONObject();
        /**
         * Stays null unless addEventListener is called. track() passes whatever is held here, null
         * included.
         */
        protected EventActionListener eventActionListener = null;
        /**
         * Private, yet the subclasses reach it as super.gson because all of them are nested inside
         * PelradexTracking. Moving a subclass to its own file would break that access. Each event
         * object gets its own Gson instance.
         */
        private Gson gson = new Gson();

        /**
         * Returns BaseTracking rather than the subclass, so a chain that calls this loses access
         * to the subclass's own add methods. Call those first, or keep a reference of the subclass
         * type. A key equal to a preset one, such as "level", replaces that value. In org.json a
         * null value removes the key instead of storing it.
         */
        public BaseTracking addCustomParameter(String key, Object value) {
            try {
                // JSONObject rejects non-finite numbers. A Double NaN or infinity therefore lands
                // in the catch, and the key is simply not added.
                parameters.put(key, value);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * Holds only the most recent listener; a second call replaces the first. Like
         * addCustomParameter, it returns the base type.
         */
        public BaseTracking addEventListener(EventActionListener eventActionListener) {
            this.eventActionListener = eventActionListener;
            return this;
        }

        /**
         * Available on every event. BaseWalletInventoryEvent overrides it only to return its own
         * type. BaseIAPPurchased inherits it, so calling it there overwrites the transactionId its
         * constructor stored.
         */
        public BaseTracking addTransactionId(String transactionId) {
            try {
                parameters.put("transactionId", transactionId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public void track(Context context) {
            // The builder sends nothing itself. On each call it looks up the SDK instance from the
            // context and hands over the name, the listener and this parameters object, not a copy
            // made here. Nothing prevents track() from being called more than once on the same
            // builder.
            PelradexSDK.getInstance(context).trackSpecialEvent(this.eventName, this.parameters, this.eventActionListener);
        }
    }

    /**
     * Sends "levelStart" with the level under "level". The add methods below put optional fields
     * and return BaseLevelStart, so a chain keeps this type.
     */
    public static class BaseLevelStart extends BaseTracking {
        public BaseLevelStart(String level) {
            eventName = "levelStart";

            try {
                parameters.put("level", level);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

        /**
         * @param achievement Sting of the achievement achieved when the event was
         *          fired.
         */
        public BaseLevelStart addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param activeBooster List containing all the boosters used when the event was
         *            fired.
         */
        public BaseLevelStart addActiveBooster(ArrayList<String> activeBooster) {
            try {
                // Gson turns the list into JSON text, and JSONArray parses it back. The result is
                // a real array value rather than a quoted string. An empty list gives []. A null
                // list makes Gson emit null, which JSONArray refuses, so the catch runs and
                // "activeBooster" is left out.
                JSONArray jsonArray = new JSONArray(super.gson.toJson(activeBooster));
                parameters.put("activeBooster", jsonArray);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param creatorId String with the id of the user that created the level.
         */
        public BaseLevelStart addCreatorId(String creatorId) {
            try {
                parameters.put("creatorId", creatorId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param customCreated True if the level was custom created, false if the level is not
         *            custom created.
         */
        public BaseLevelStart addCustomCreated(boolean customCreated) {
            try {
                // Stored as a JSON boolean. Both true and false are sent once the method is
                // called; the key is missing only when the method is never called.
                parameters.put("customCreated", customCreated);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param difficulty The difficulty assigned to the level.
         */
        public BaseLevelStart addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param iteration The number of the level iteration when the event was fired.
         */
        public BaseLevelStart addIteration(int iteration) {
            try {
                // Stored as a JSON number with no range check, so zero and negative values go in
                // as given.
                parameters.put("iteration", iteration);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param levelId The number of the levelId of the level when the event was
         *            fired.
         */
        public BaseLevelStart addLevelId(String levelId) {
            try {
                // Takes a String even though the doc speaks of a number. A numeric id therefore
                // arrives as a quoted string.
                parameters.put("levelId", levelId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

    }

    /**
     * Sends "levelComplete" with the level under "level". Its optional keys match BaseLevelFailed.
     * Both take rating as a String, whereas BaseLevelDownload and BaseLevelRate take it as a
     * float.
     */
    public static class BaseLevelComplete extends BaseTracking {
        public BaseLevelComplete(String level) {
            eventName = "levelComplete";

            try {
                parameters.put("level", level);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

        /**
         * @param achievement Sting of the achievement when the event was fired.
         */
        public BaseLevelComplete addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param avgCombos Average of combos when the event was fired.
         */
        public BaseLevelComplete addAvgCombos(float avgCombos) {
            try {
                // The float widens to double on its way into JSONObject, so 0.1f is written as
                // 0.10000000149011612 rather than 0.1. A NaN or infinite value makes put throw,
                // and the key is skipped.
                parameters.put("avgCombos", avgCombos);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param creatorId String with the id of the user that created the level.
         */
        public BaseLevelComplete addCreatorId(String creatorId) {
            try {
                parameters.put("creatorId", creatorId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param customCreated True if the level was custom created, false if the level is not
         *            custom created.
         */
        public BaseLevelComplete addCustomCreated(boolean customCreated) {
            try {
                parameters.put("customCreated", customCreated);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param difficulty The difficulty assigned to the level.
         */
        public BaseLevelComplete addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param iteration The number of the level iteration when the event was fired.
         */
        public BaseLevelComplete addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param levelId The number of the levelId of the level when the event was
         *            fired.
         */
        public BaseLevelComplete addLevelId(String levelId) {
            try {
                parameters.put("levelId", levelId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param moves  Moves made when the event was fired.
         */
        public BaseLevelComplete addMoves(int moves) {
            try {
                parameters.put("moves", moves);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param movesLeft Moves left when the event was fired.
         */
        public BaseLevelComplete addMovesLeft(int movesLeft) {
            try {
                parameters.put("movesLeft", movesLeft);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param objectUsed List containing all the objects used when the event was
         *            fired.
         */
        public BaseLevelComplete addObjectUsed(ArrayList<Object> objectUsed) {
            try {
                // Gson serializes each element by its runtime class. A mix of strings, numbers and
                // model objects becomes a mixed JSON array, with objects turned into nested JSON
                // objects built from their fields. As with the booster list, a null list leaves
                // "objectUsed" out.
                JSONArray jsonArray = new JSONArray(super.gson.toJson(objectUsed));
                parameters.put("objectUsed", jsonArray);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param rating Rating of the level when the event was fired.
         */
        public BaseLevelComplete addRating(String rating) {
            try {
                parameters.put("rating", rating);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param score Score when the event was fired.
         */
        public BaseLevelComplete addScore(float score) {
            try {
                // The same float-to-double widening applies here, so a score such as 2.3f is sent
                // with extra trailing digits rather than exactly 2.3.
                parameters.put("score", score);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param speed Speed when the event was fired.
         */
        public BaseLevelComplete addSpeed(int speed) {
            try {
                // The int is stored as given; no unit or range is applied.
                parameters.put("speed", speed);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param stars Stars achieved when the event was fired.
         */
        public BaseLevelComplete addStars(int stars) {
            try {
                parameters.put("stars", stars);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param timeLeft Time left when the event was fired.
         */
        public BaseLevelComplete addTimeLeft(int timeLeft) {
            try {
                // Stored as a plain int. The caller decides the unit, since nothing here converts
                // it.
                parameters.put("timeLeft", timeLeft);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param turns Turns made when the event was fired.
         */
        public BaseLevelComplete addTurns(int turns) {
            try {
                // Turns and moves are separate keys. Both can be sent on the same event, and
                // neither is derived from the other.
                parameters.put("turns", turns);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Offers the same optional keys as BaseLevelComplete, with the same parameter types, but sends
     * the name "levelFailed". A key renamed in one class would no longer match the other.
     */
    public static class BaseLevelFailed extends BaseTracking {
        public BaseLevelFailed(String level) {
            eventName = "levelFailed";

            try {
                parameters.put("level", level);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param achievement String of the achievement achieved when the event 
         * was fired.
         */
        public BaseLevelFailed addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param avgCombos Average of combos when the event was fired.
         */
        public BaseLevelFailed addAvgCombos(float avgCombos) {
            try {
                parameters.put("avgCombos", avgCombos);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param creatorId String with the id of the user that created the level.
         */
        public BaseLevelFailed addCreatorId(String creatorId) {
            try {
                parameters.put("creatorId", creatorId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param customCreated True if the level was custom created, false if the level 
         * is not custom created.
         */
        public BaseLevelFailed addCustomCreated(boolean customCreated) {
            try {
                parameters.put("customCreated", customCreated);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param difficulty The difficulty assigned to the level.
         */
        public BaseLevelFailed addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param iteration The number of the level iteration when the event was fired.
         */
        public BaseLevelFailed addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param levelId The number of the levelId of the level when the event was
         * fired.
         */
        public BaseLevelFailed addLevelId(String levelId) {
            try {
                parameters.put("levelId", levelId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param moves  Moves made when the event was fired.
         */
        public BaseLevelFailed addMoves(int moves) {
            try {
                parameters.put("moves", moves);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param movesLeft Moves left when the event was fired.
         */
        public BaseLevelFailed addMovesLeft(int movesLeft) {
            try {
                parameters.put("movesLeft", movesLeft);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addObjectUsed(ArrayList<Object> objectUsed) {
            try {
                // Converted through Gson exactly as in BaseLevelComplete. An empty list gives [],
                // and a null list leaves "objectUsed" out.
                JSONArray jsonArray = new JSONArray(super.gson.toJson(objectUsed));
                parameters.put("objectUsed", jsonArray);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param rating String of the level rating when the event was fired.
         */
        public BaseLevelFailed addRating(String rating) {
            try {
                parameters.put("rating", rating);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param score Score when the event was fired.
         */
        public BaseLevelFailed addScore(float score) {
            try {
                // Widened to double as in the other float setters. A NaN score is dropped by the
                // catch rather than sent.
                parameters.put("score", score);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param speed int of the speed when the event was fired.
         */
        public BaseLevelFailed addSpeed(int speed) {
            try {
                parameters.put("speed", speed);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param stars Stars achieved when the event was fired.
         */
        public BaseLevelFailed addStars(int stars) {
            try {
                parameters.put("stars", stars);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param timeLeft Time left when the event was fired.
         */
        public BaseLevelFailed addTimeLeft(int timeLeft) {
            try {
                parameters.put("timeLeft", timeLeft);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param turns Turns made when the event was fired.
         */
        public BaseLevelFailed addTurns(int turns) {
            try {
                parameters.put("turns", turns);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Sends "levelDiscarded". Apart from the level, only difficulty can be added through its own
     * method.
     */
    public static class BaseLevelDiscarded extends BaseTracking {
        public BaseLevelDiscarded(String level) {
            eventName = "levelDiscarded";
            try {
                parameters.put("level", level);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param difficulty The difficulty assigned to the level.
         */
        public BaseLevelDiscarded addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Sends "levelAppeared" with the same two keys as BaseLevelDiscarded, "level" and optionally
     * "difficulty".
     */
    public static class BaseLevelAppeared extends BaseTracking {
        public BaseLevelAppeared(String level) {
            eventName = "levelAppeared";
            try {
                parameters.put("level", level);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param difficulty The difficulty assigned to the level.
         */
        public BaseLevelAppeared addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Sends "levelCreate". The level data travels as a string under "level", while the identifier
     * goes under "levelId".
     */
    public static class BaseLevelCreate extends BaseTracking {
        public BaseLevelCreate(String level, String levelJson, String creator) {
            eventName = "levelCreate";

            try {
                // All three puts share one try. If one of them throws, the keys after it are not
                // stored.
                parameters.put("levelId", level);
                parameters.put("level", levelJson);
                parameters.put("creatorId", creator);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends "levelDownload" with "levelId" and "creatorId". A rating can be added afterwards as a
     * float.
     */
    public static class BaseLevelDownload extends BaseTracking {
        public BaseLevelDownload(String level, String developer) {
            eventName = "levelDownload";
            try {
                parameters.put("levelId", level);
                parameters.put("creatorId", developer);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param rating float of the level rating when the event was fired.
         */
        public BaseLevelDownload addRating(float rating) {
            try {
                // Unlike the level events, the rating here is a number. 4.5f is exactly
                // representable and is sent as 4.5, while values such as 4.2f carry float rounding
                // digits.
                parameters.put("rating", rating);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Has the same keys and rating setter as BaseLevelDownload. Only the event name, "levelRate",
     * differs.
     */
    public static class BaseLevelRate extends BaseTracking {
        public BaseLevelRate(String level, String developer) {
            eventName = "levelRate";
            try {
                parameters.put("levelId", level);
                parameters.put("creatorId", developer);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param rating float of the level rating when the event was fired.
         */
        public BaseLevelRate addRating(float rating) {
            try {
                parameters.put("rating", rating);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Sends only the name "endlessModeStart". It has no preset parameters and no add methods of
     * its own.
     */
    public static class BaseEndlessModeStart extends BaseTracking {
        public BaseEndlessModeStart() {
            eventName = "endlessModeStart";
        }
    }

    public static class BaseEndlessModeEnd extends BaseTracking {
        public BaseEndlessModeEnd(int deathCount) {
            eventName = "endlessModeEnd";
            try {
                // The death count is the only value set, and it is keyed as "distance".
                parameters.put("distance", deathCount);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends "playerDies" with the level under "level". Extra fields need addCustomParameter.
     */
    public static class BasePlayerDies extends BaseTracking {
        public BasePlayerDies(String level) {
            eventName = "playerDies";
            try {
                parameters.put("level", level);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Sends "updatePlayerData" with wallet and inventory snapshots. The constructor stores its
     * first argument under "reason" and its second under "location".
     */
    public static class BaseWalletInventoryEvent extends BaseTracking {
        public BaseWalletInventoryEvent(String location, String reason) {
            eventName = "updatePlayerData";
            try {
                parameters.put("reason", location);
                parameters.put("location", reason);
                // Set to true for every event this class builds. None of its own methods change
                // the flag, though addCustomParameter could overwrite it.
                parameters.put("trackingOnly", true);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param transactionId String transactionId when the event was fired.
         */
        @Override
        public BaseWalletInventoryEvent addTransactionId(String transactionId) {
            try {
                parameters.put("transactionId", transactionId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param reasonDetails Additional details for the reason tag
         */
        public BaseWalletInventoryEvent addReasonDetails(String reasonDetails) {
            try {
                parameters.put("reasonDetails", reasonDetails);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param currencies List of currencies when the event was fired.
         */
        public BaseWalletInventoryEvent addWallet(ArrayList<TrackingCurrency> currencies) {
            // The wrapper is a raw HashMap. The currency list is converted to a JSONArray through
            // Gson, and "offset" is fixed at 0. A null list makes the JSONArray parse fail, so
            // "wallet" is not set at all.
            HashMap trackingCurrenciesHashMap = new HashMap();
            try {
                JSONArray trackingCurrencyJsonArray = new JSONArray(super.gson.toJson(currencies));
                trackingCurrenciesHashMap.put("currencies", trackingCurrencyJsonArray);
                trackingCurrenciesHashMap.put("offset", 0);
                // A Map, not a JSONObject, is stored under "wallet". Calling this again replaces
                // the previous wallet completely rather than merging currencies.
                parameters.put("wallet", trackingCurrenciesHashMap);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param items List of items when the event was fired.
         */
        public BaseWalletInventoryEvent addInventory(ArrayList<TrackingItem> items) {
            HashMap trackingItemsHashMap = new HashMap();
            try {
                // Follows the same path as addWallet, with the list placed under "items". A null
                // list leaves "inventory" unset.
                JSONArray trackingItemJsonArray = new JSONArray(super.gson.toJson(items));
                trackingItemsHashMap.put("items", trackingItemJsonArray);
                trackingItemsHashMap.put("offset", 0);
                // A repeated call replaces the earlier inventory map instead of adding to it.
                parameters.put("inventory", trackingItemsHashMap);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }        
    }

    /**
     * Sends "iapPurchased". The purchase date is generated here, while IAPRestored takes its
     * original date from the caller.
     */
    public static class BaseIAPPurchased extends BaseTracking {
        /**
         * The second constructor argument, named token, is stored as "transactionId". The separate
         * "token" key is written only by addToken.
         */
        public BaseIAPPurchased(String skuId, String token) {
            eventName = "iapPurchased";
            try {
                parameters.put("skuId", skuId);
                parameters.put("transactionId", token);
                // The timestamp is taken when the builder is created, not when track() runs. A
                // builder held before sending therefore carries the earlier time. The pattern
                // includes milliseconds and a zone offset and uses the device's default locale and
                // time zone.
                parameters.put("purchaseDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()).format(new Date()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param isSubscription Boolean to indicate if the purchase was a subscription.
         */
        public BaseIAPPurchased addIsSubscription(boolean isSubscription) {
            try {
                parameters.put("isSubscription", isSubscription);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param location String with the location of the purchase.
         */
        public BaseIAPPurchased addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param localCurrency String indicating local currency for purchase. ie: "USD"
         */
        public BaseIAPPurchased addLocalCurrency(String localCurrency) {
            try {
                // Stored exactly as given. Nothing checks that it is a valid three-letter currency
                // code or matches the price.
                parameters.put("localCurrency", localCurrency);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param localPrice String indicating purchase price. ie: "11.94"
         */
        public BaseIAPPurchased addLocalPrice(String localPrice) {
            // Null and empty strings skip the filter and are put as they are. In org.json, a null
            // value then removes "localPrice".
            if(localPrice != null && !localPrice.isEmpty()){

                StringBuilder betterPrice = new StringBuilder();
                // Only digits, dots and commas are kept. "US$ 11.94" becomes "11.94", and
                // "1.234,50 €" becomes "1.234,50", with the separator style left as given. A price
                // with no digits at all, such as "Free", becomes the empty string.
                // Character.isDigit also accepts non-ASCII Unicode digits.
                for (char c : localPrice.toCharArray()) {
                    if (Character.isDigit(c) || c == '.' || c == ',') {
                        betterPrice.append(c);
                    }
                }
                localPrice = betterPrice.toString();
            }

            try {
                parameters.put("localPrice", localPrice);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param reason Optional Reason json object.ex: {"reason":“cutInLine","cost":500,"currency":"RC"}
         */
        public BaseIAPPurchased addReason(String reason) {
            try {
                // Stored as a plain string. JSON text passed here is not parsed, so it arrives as
                // one escaped string value.
                parameters.put("reason", reason);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param reasonDetails String reason details.ex: {"reason":“cutInLine"}
         */
        public BaseIAPPurchased addReasonDetails(String reasonDetails) {
            try {
                // Also stored as a plain string, and it is independent of "reason": either can be
                // sent without the other.
                parameters.put("reasonDetails", reasonDetails);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param amazonUserId String amazon userId.
         */
        public BaseIAPPurchased addAmazonUserId(String amazonUserId) {
            try {
                parameters.put("amazonUserId", amazonUserId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BaseIAPPurchased addToken(String token) {
            // Only the exact empty string is skipped; whitespace-only tokens are stored. A null
            // token throws NullPointerException from equals, and nothing here catches it.
            if(token.equals(""))
                return this;
            try {
                parameters.put("token", token);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }        
    }

    public static class BaseIAPFailed extends BaseTracking {
        /**
         * Sends "iapFailed". The error argument is stored as "errorDescription", and no
         * "transactionId" is set.
         */
        public BaseIAPFailed(String skuId, String error) {
            eventName = "iapFailed";

            // The "skuId" put has its own try block. An exception there still lets
            // "errorDescription" and "purchaseDate" be set in the next block.
            try {
                parameters.put("skuId", skuId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            try {
                parameters.put("errorDescription", error);
                // This uses the same pattern and default locale as IAPPurchased, so failed and
                // successful purchases carry timestamps in the same format.
                parameters.put("purchaseDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()).format(new Date()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        public BaseIAPFailed addLocation(String location) {
            // "location" and "reason" are stored as plain strings, just as in IAPPurchased.
            try{
                parameters.put("location", location);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        public BaseIAPFailed addReason(String reason) {
            try{
                parameters.put("reason", reason);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseIAPRestored extends BaseTracking {
        /**
         * Sends "iapRestored". All three values come from the caller, so the original purchase
         * date is sent in whatever format it was given, with no reformatting.
         */
        public BaseIAPRestored(String skuId, String originalTransactionId, String originalPurchaseDate) {
            eventName = "iapRestored";

            try {
                parameters.put("skuId", skuId);
                parameters.put("originalTransactionId", originalTransactionId);
                parameters.put("originalPurchaseDate", originalPurchaseDate);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

        public BaseIAPRestored addReason(String reason){
            // "reason" is the only optional field this class offers.
            try{
                parameters.put("reason", reason);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseTutorialComplete extends BaseTracking {
        /**
         * Carries only the name "tutorialComplete". Any detail must go through addCustomParameter.
         */
        public BaseTutorialComplete() {
            eventName = "tutorialComplete";

        }
    }

    public static class BaseTutorialSkipped extends BaseTracking {
        /**
         * Carries only the name "tutorialSkipped", with no preset parameters.
         */
        public BaseTutorialSkipped() {
            eventName = "tutorialSkipped";

        }
    }

    public static class BaseRegister extends BaseTracking {
        /**
         * Sends "register" with the account argument stored under "platform".
         */
        public BaseRegister(String account) {
            eventName = "register";
            try {
                parameters.put("platform", account);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseShare extends BaseTracking {
        /**
         * Sends "share" with the hub under "platform". Location and reason can be added through
         * the setters below.
         */
        public BaseShare(String hub) {
            eventName = "share";
            try {
                parameters.put("platform", hub);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param description String location
         */
        public BaseShare addLocation(String description) {
            try {
                // Although the parameter is called description, it is stored under "location".
                parameters.put("location", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param description String reason
         */
        public BaseShare addReason(String description) {
            try {
                // This parameter is also named description, but it is stored under "reason".
                parameters.put("reason", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseInvite extends BaseTracking {
        /**
         * Sends "invite" with the platform under "platform". Only location can be added.
         */
        public BaseInvite(String platform) {
            eventName = "invite";
            try {
                parameters.put("platform", platform);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param description String location
         */
        public BaseInvite addLocation(String description) {
            try {
                parameters.put("location", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelUp extends BaseTracking {
        /**
         * Sends "levelUp". The neededTime argument is written under "level" and currency under
         * "objectId".
         */
        public BaseLevelUp(String neededTime, String currency) {
            eventName = "levelUp";

            try {
                parameters.put("level", neededTime);
                parameters.put("objectId", currency);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param objectUniqueId String object Unique Id.
         */
        public BaseLevelUp addObjectUniqueId(String objectUniqueId) {
            try {
                // "objectUniqueId" and "objectUniqueIdType" are separate keys. Setting one does
                // not set or check the other.
                parameters.put("objectUniqueId", objectUniqueId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param objectUniqueIdType String object Unique Id Type Card or Item.
         */
        public BaseLevelUp addObjectUniqueIdType(String objectUniqueIdType) {
            try {
                parameters.put("objectUniqueIdType", objectUniqueIdType);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param skillId String skill Id.
         */
        public BaseLevelUp addSkillId(String skillId) {
            try {
                parameters.put("skillId", skillId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param sourceId String source Id.
         */
        public BaseLevelUp addSourceId(String sourceId) {
            try {
                // "sourceId" and "sourceUniqueId" are stored independently, as given.
                parameters.put("sourceId", sourceId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param sourceUniqueId String source unique Id.
         */
        public BaseLevelUp addSourceUniqueId(String sourceUniqueId) {
            try {
                parameters.put("sourceUniqueId", sourceUniqueId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseUpgrade extends BaseTracking {
        /**
         * Sends "upgrade". The objectType argument is stored as "upgradeId" and skill as "level".
         */
        public BaseUpgrade(String objectType, String skill) {
            eventName = "upgrade";

            try {
                parameters.put("upgradeId", objectType);
                parameters.put("level", skill);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param achievement String achievement.
         */
        public BaseUpgrade addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param iteration int iteration.
         */
        public BaseUpgrade addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param key String key.
         */
        public BaseUpgrade addKey(String key) {
            try {
                // Stored under the literal key "key", not under a key named by the value.
                parameters.put("key", key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
        /**
         * @param reason String reason.
         */
        public BaseUpgrade addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseEquip extends BaseTracking {
        /**
         * Sends "equip" with the single argument under "equippedItem".
         */
        public BaseEquip(String equipment) {
            eventName = "equip";

            try {
                parameters.put("equippedItem", equipment);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

        /**
         * @param equippedTo String equippedTo.
         */
        public BaseEquip addEquippedTo(String equippedTo) {
            try {
                // "equippedTo" and "unequippedFrom" can both be set on one event. Nothing checks
                // that they differ.
                parameters.put("equippedTo", equippedTo);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param unequippedFrom String unequippedFrom.
         */
        public BaseEquip addUnequippedFrom(String unequippedFrom) {
            try {
                parameters.put("unequippedFrom", unequippedFrom);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseMilestoneAchieved extends BaseTracking {
        /**
         * Sends "milestoneAchieved" with the milestone under "name".
         */
        public BaseMilestoneAchieved(String achieved) {
            eventName = "milestoneAchieved";

            try {
                parameters.put("name", achieved);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param iteration The number of the level iteration when the event was fired.
         */
        public BaseMilestoneAchieved addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param location String of the location when the event was
         *            fired.
         */
        public BaseMilestoneAchieved addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param description String of the milestone description.
         */
        public BaseMilestoneAchieved addMilestoneDescription(String description) {
            try {
                // Although the method is named addMilestoneDescription, the key written is
                // "description".
                parameters.put("description", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param score Score when the event was fired.
         */
        public BaseMilestoneAchieved addScore(float score) {
            try {
                // The score widens to double like the other float setters, and NaN is dropped in
                // the catch.
                parameters.put("score", score);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseErrorShown extends BaseTracking {
        /**
         * Sends "errorShown" with the message under "reason".
         */
        public BaseErrorShown(String message) {
            eventName = "errorShown";

            try {
                parameters.put("reason", message);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseError extends BaseTracking {
        /**
         * Sends "error". The constructor's message goes to "type" and its code to "action".
         */
        public BaseError(String message, String code) {
            eventName = "error";

            try {
                parameters.put("type", message);
                parameters.put("action", code);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param code code.
         * The error's code.
         */
        public BaseError addErrorCode(String code) {
            try {
                // "code" is a different key from the "action" set in the constructor, so both can
                // appear on one event.
                parameters.put("code", code);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param message message.
         * The error's short description.
         */
        public BaseError addMessage(String message) {
            try {
                parameters.put("message", message);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param stackTrace stackTrace.
         * The error stack trace.
         */
        public BaseError addStackTrace(String stackTrace) {
            try {
                // The stack trace is stored in full as one string; no length limit is applied
                // here.
                parameters.put("stackTrace", stackTrace);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseTimeElapLoad extends BaseTracking {
        /**
         * Sends "timeElapLoad". The time goes under "timeElap" and the description under
         * "pointInGame".
         */
        public BaseTimeElapLoad(int time, String description) {
            eventName = "timeElapLoad";

            try {
                parameters.put("timeElap", time);
                parameters.put("pointInGame", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param description description.
         * The point in the load where the detection was performed.
         */
        public BaseTimeElapLoad addStartPoint(String description) {
            try {
                // "startPoint" is separate from the "pointInGame" set in the constructor. Both can
                // be sent together.
                parameters.put("startPoint", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseTimeoutDetected extends BaseTracking {
        /**
         * Uses the same two keys as BaseTimeElapLoad but sends the name "timeoutDetected", and it
         * has no addStartPoint.
         */
        public BaseTimeoutDetected(int time, String description) {
            eventName = "timeoutDetected";

            try {
                parameters.put("timeElap", time);
                parameters.put("pointInGame", description);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
    }

    public static class BaseNotificationOpened extends BaseTracking {
        /**
         * Sends "notificationOpened". Besides the id and the launch flag, "type" is preset to
         * "local".
         */
        public BaseNotificationOpened(String id, boolean app) {
            eventName = "notificationOpened";

            try {
                parameters.put("uniqueNotificationId", id);
                parameters.put("didLaunchApp", app);
                // The literal "local" is written by all four notification classes. A caller can
                // replace it through addCustomParameter("type", ...).
                parameters.put("type", "local");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseNotificationReceived extends BaseTracking {
        /**
         * Sends "notificationReceived" with only the id and the preset "type" of "local".
         */
        public BaseNotificationReceived(String id) {
            eventName = "notificationReceived";

            try {
                parameters.put("uniqueNotificationId", id);
                parameters.put("type", "local");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseNotificationDismissed extends BaseTracking {
        /**
         * Sends "notificationDismissed" with the same two keys as the received event.
         */
        public BaseNotificationDismissed(String id) {
            eventName = "notificationDismissed";

            try {
                parameters.put("uniqueNotificationId", id);
                parameters.put("type", "local");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseNotificationSent extends BaseTracking {
        /**
         * Sends "notificationSent" with the same two keys as the other notification events.
         */
        public BaseNotificationSent(String id) {
            eventName = "notificationSent";

            try {
                parameters.put("uniqueNotificationId", id);
                parameters.put("type", "local");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseObjectStateChanged extends BaseTracking {
        /**
         * Sends "objectStateChanged". The id, action and location arguments become
         * "changedObject", "status" and "reason".
         */
        public BaseObjectStateChanged(String id, String action, String location) {
            eventName = "objectStateChanged";

            try {
                parameters.put("changedObject", id);
                parameters.put("status", action);
                parameters.put("reason", location);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param allChoiceResults allChoiceResults.
         *A string describing dialogue choices & consequences.
         */
        public BaseObjectStateChanged addAllChoiceResults(String allChoiceResults) {
            try {
                // The dialogue-related setters below each store one free-text string under their
                // own key, with no parsing or validation.
                parameters.put("allChoiceResults", allChoiceResults);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param allSelectedChoices allSelectedChoices.
         * Text representation of all decisions made.
         */
        public BaseObjectStateChanged addAllSelectedChoices(String allSelectedChoices) {
            try {
                parameters.put("allSelectedChoices", allSelectedChoices);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param changedProperties changedProperties.
         * Text description of changed properties.
         */
        public BaseObjectStateChanged addChangedProperties(String changedProperties) {
            try {
                parameters.put("changedProperties", changedProperties);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param involvedParties involvedParties.
         * Description of dialogue's involved parties.
         */
        public BaseObjectStateChanged addInvolvedParties(String involvedParties) {
            try {
                parameters.put("involvedParties", involvedParties);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param optionConditions optionConditions.
         * Description of optional decisions.
         */
        public BaseObjectStateChanged addOptionConditions(String optionConditions) {
            try {
                parameters.put("optionConditions", optionConditions);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param situation situation.
         * Description about situation.
         */
        public BaseObjectStateChanged addSituation(String situation) {
            try {
                parameters.put("situation", situation);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseSendGift extends BaseTracking {
        /**
         * Sends "sendGift" with the gift argument under "platform".
         */
        public BaseSendGift(String gift) {
            eventName = "sendGift";

            try {
                parameters.put("platform", gift);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        public BaseSendGift addLocation(String location) {
            try{
                parameters.put("location", location);
            }
            catch(JSONException ex){
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseUIElementClicked extends BaseTracking {
        /**
         * Sends "uiElementClicked" with the clicked element under "element".
         */
        public BaseUIElementClicked(String element) {
            eventName = "uiElementClicked";

            try {
                parameters.put("element", element);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param grade grade.
         * A number relative to the button importance to be clicked.
         */
        public BaseUIElementClicked addGrade(int grade) {
            try {
                // Stored as an int with no range check, so any value, negative included, goes in
                // unchanged.
                parameters.put("grade", grade);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param location location.
         * Point in the flow where this was clicked.
         */
        public BaseUIElementClicked addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param screenName screenName.
         * Name of the screen or scene in the web/app that holds the UI element.
         */
        public BaseUIElementClicked addScreenName(String screenName) {
            try {
                parameters.put("screenName", screenName);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param type type.
         * Classification of type of element. Example: “newMessage_icon”, “leaderBoardsBtn”. 
         */
        public BaseUIElementClicked addType(String type) {
            try {
                // An optional "type" key. Unlike the notification events, no default value is
                // preset here.
                parameters.put("type", type);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseLevelTimeOut extends BaseTracking {
        /**
         * Carries only the name "levelTimeOut".
         */
        public BaseLevelTimeOut() {
            eventName = "levelTimeOut";
        }
    }

    public static class BaseDialogueChosen extends BaseTracking {
        /**
         * Sends "dialogueChosen". The five boolean parameters are written by position to flag keys
         * whose names differ from the parameter names.
         */
        public BaseDialogueChosen(String element, String action, String description, 
        boolean responded, boolean dismissed, boolean checked, boolean completed,
        boolean clicked) {
            eventName = "dialogueChosen";

            try {
                parameters.put("name", element);
                parameters.put("choice", action);
                parameters.put("choiceType", description);
                // The flags are written in the order hasToken, isPremiumChoice, isQuiz, isForced,
                // isTimed. Swapping two constructor arguments silently swaps their flags, because
                // all five share one type.
                parameters.put("hasToken", responded);
                parameters.put("isPremiumChoice", dismissed);
                parameters.put("isQuiz", checked);
                parameters.put("isForced", completed);
                parameters.put("isTimed", clicked);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param time time.
         * The amount of time the user took to respond.
         */
        public BaseDialogueChosen addTime(int time){
            try{
                parameters.put("time", time);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param iterationReason iterationReason.
         * A list of strings with the reasons for the iteration.
         */
        public BaseDialogueChosen addIterationReason(ArrayList<String> iterationReason){
            try{
                // The list is converted through Gson as in the other list setters. An empty list
                // gives [], and a null list leaves "iterationReason" out.
                JSONArray jsonArray = new JSONArray(super.gson.toJson(iterationReason));
                parameters.put("iterationReason", jsonArray);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param iteration iteration.
         * The number of times the user has selected this.
         */
        public BaseDialogueChosen addIteration(int iteration){
            try{
                parameters.put("iteration", iteration);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseFriendAdded extends BaseTracking {
        /**
         * Sends "friendAdded" with the friend under "friend". The platform is optional.
         */
        public BaseFriendAdded(String element) {
            eventName = "friendAdded";

            try {
                parameters.put("friend", element);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        public BaseFriendAdded addPlatform(String platform){
            try{
                parameters.put("platform", platform);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseGameResult extends BaseTracking {
        /**
         * Sends "gameResult" with no preset parameters. Every field comes from the four optional
         * setters.
         */
        public BaseGameResult() {
            eventName = "gameResult";
        }

        /**
         * @param matchId matchId.
         * id of the match .
         */
        public BaseGameResult addMatchId(String matchId){
            try{
                parameters.put("matchId", matchId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseGameResult addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemId itemId.
         * id of the item used.
         */
        public BaseGameResult addItemId(String itemId){
            try{
                parameters.put("itemId", itemId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param label label. Generic event label to simply differentiate (case by case) between several
         * cases. Examples: "Match created" , "Match accepted", "Match expired".
         */
        public BaseGameResult addLabel(String label){
            try{
                parameters.put("label", label);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }    

    public static class BaseGameObjectInteraction extends BaseTracking {
        /**
         * Carries only the name "gameObjectInteraction".
         */
        public BaseGameObjectInteraction() {
            eventName = "gameObjectInteraction";
        }
    }

    public static class BaseMatchWon extends BaseTracking {
        /**
         * Sends "matchWon". It offers the same four setters as the lost, tie and complete events.
         */
        public BaseMatchWon() {
            eventName = "matchWon";
        }

        /**
         * @param matchId matchId.
         * id of the match .
         */
        public BaseMatchWon addMatchId(String matchId){
            try{
                parameters.put("matchId", matchId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseMatchWon addItemType(ArrayList<String> itemType){
            try{
                // Unlike the other match events, itemType here takes a list, which Gson turns into
                // a JSON array. The same key can therefore hold an array for won matches and a
                // string for the others.
                JSONArray jsonArray = new JSONArray(super.gson.toJson(itemType));
                parameters.put("itemType", jsonArray);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemId itemId.
         * id of the item used.
         */
        public BaseMatchWon addItemId(String itemId){
            try{
                parameters.put("itemId", itemId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param label label. Generic event label to simply differentiate (case by case) between several
         * cases. Examples: "Match created" , "Match accepted", "Match expired".
         */
        public BaseMatchWon addLabel(String label){
            try{
                parameters.put("label", label);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseMatchLost extends BaseTracking {
        /**
         * Sends "matchLost". Here itemType is a single string.
         */
        public BaseMatchLost() {
            eventName = "matchLost";
        }

        /**
         * @param matchId matchId.
         * id of the match .
         */
        public BaseMatchLost addMatchId(String matchId){
            try{
                parameters.put("matchId", matchId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseMatchLost addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemId itemId.
         * id of the item used.
         */
        public BaseMatchLost addItemId(String itemId){
            try{
                parameters.put("itemId", itemId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param label label. Generic event label to simply differentiate (case by case) between several
         * cases. Examples: "Match created" , "Match accepted", "Match expired".
         */
        public BaseMatchLost addLabel(String label){
            try{
                parameters.put("label", label);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseMatchTie extends BaseTracking {
        /**
         * Sends "matchTie" with the same four string setters as BaseMatchLost.
         */
        public BaseMatchTie() {
            eventName = "matchTie";
        }

        /**
         * @param matchId matchId.
         * id of the match .
         */
        public BaseMatchTie addMatchId(String matchId){
            try{
                parameters.put("matchId", matchId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseMatchTie addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemId itemId.
         * id of the item used.
         */
        public BaseMatchTie addItemId(String itemId){
            try{
                parameters.put("itemId", itemId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param label label. Generic event label to simply differentiate (case by case) between several
         * cases. Examples: "Match created" , "Match accepted", "Match expired".
         */
        public BaseMatchTie addLabel(String label){
            try{
                parameters.put("label", label);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseMatchComplete extends BaseTracking {
        /**
         * Sends "matchComplete" with the same four string setters as BaseMatchLost.
         */
        public BaseMatchComplete() {
            eventName = "matchComplete";
        }

        /**
         * @param matchId matchId.
         * id of the match .
         */
        public BaseMatchComplete addMatchId(String matchId){
            try{
                parameters.put("matchId", matchId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseMatchComplete addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param itemId itemId.
         * id of the item used.
         */
        public BaseMatchComplete addItemId(String itemId){
            try{
                parameters.put("itemId", itemId);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * @param label label. Generic event label to simply differentiate (case by case) between several
         * cases. Examples: "Match created" , "Match accepted", "Match expired".
         */
        public BaseMatchComplete addLabel(String label){
            try{
                parameters.put("label", label);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseDeckUpdated extends BaseTracking {
        /**
         * Sends "deckUpdated" with "content" and "itemId" preset. The item type and label are
         * optional.
         */
        public BaseDeckUpdated(String content, String itemId) {
            eventName = "deckUpdated";

            try {
                parameters.put("content", content);
                parameters.put("itemId", itemId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseDeckUpdated addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }


        /**
         * @param label label. Generic event label to simply differentiate (case by case) between several
         * cases. Examples: "Match created" , "Match accepted", "Match expired".
         */
        public BaseDeckUpdated addLabel(String label){
            try{
                parameters.put("label", label);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseItemUpdated extends BaseTracking {
        /**
         * Sends "itemUpdated" with the same preset keys as BaseDeckUpdated but without addLabel.
         */
        public BaseItemUpdated(String content, String itemId) {
            eventName = "itemUpdated";

            try {
                parameters.put("content", content);
                parameters.put("itemId", itemId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseItemUpdated addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseItemCreated extends BaseTracking {
        /**
         * Sends "itemCreated". The single argument goes under "itemId", not under "itemType".
         */
        public BaseItemCreated(String type) {
            eventName = "itemCreated";

            try {
                parameters.put("itemId", type);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseItemCreated addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseItemCrafted extends BaseTracking {
        /**
         * Sends "itemCrafted" with the crafted item stored under "itemId".
         */
        public BaseItemCrafted(String craftedItem) {
            eventName = "itemCrafted";

            try {
                parameters.put("itemId", craftedItem);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        /**
         * @param itemType itemType.
         * type of item, example: "Currency", "Item", "Attachment".
         */
        public BaseItemCrafted addItemType(String itemType){
            try{
                parameters.put("itemType", itemType);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BasePlayerLeagueChanged extends BaseTracking {
        /**
         * Carries only the name "playerLeagueChanged". League details need addCustomParameter.
         */
        public BasePlayerLeagueChanged() {
            eventName = "playerLeagueChanged";
        }
    }

    public static class BaseTransitionToGame extends BaseTracking {
        /**
         * Sends "transitionToGame" with the scene argument under "type".
         */
        public BaseTransitionToGame(String scene) {
            eventName = "transitionToGame";

            try {
                parameters.put("type", scene);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class BaseTransitionToMenu extends BaseTracking {
        /**
         * Carries only the name "transitionToMenu".
         */
        public BaseTransitionToMenu() {
            eventName = "transitionToMenu";
        }
    }

    public static class BaseTimedAction extends BaseTracking {
        /**
         * Sends "timedAction" with the action name under "timedAction".
         */
        public BaseTimedAction(String timed) {
            eventName = "timedAction";

            try {
                parameters.put("timedAction", timed);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

        /**
         * @param parkletId parkletId.
         * The object the timed action applies to.
         */
        public BaseTimedAction addTimedObject(String parkletId) {
            try {
                // The argument is stored under "timedObject".
                parameters.put("timedObject", parkletId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param label label.
         * The text written in the button that was clicked.
         */
        public BaseTimedAction addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param time timeToFinish.
         * The time the user took to finish the action.
         */
        public BaseTimedAction addTimeToFinish(int time) {
            try {
                // The time is stored as a plain int, with no unit applied here.
                parameters.put("timeToFinish", time);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        /**
         * @param effectMultiplier float effectMultiplier.
         * The value of the multiplier of an effect related to an action.
         */
        public BaseTimedAction addEffectMultiplier(float effectMultiplier) {
            try {
                // Widened to double like the other float setters. A multiplier of 1.5f is sent as
                // 1.5, and NaN is dropped.
                parameters.put("effectMultiplier", effectMultiplier);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BasePawnMoved extends BaseTracking {
        /**
         * Sends "pawnMoved" with the name under "name". Every optional field is a string.
         */
        public BasePawnMoved(String name) {
            eventName = "pawnMoved";

            try {
                parameters.put("name", name);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        public BasePawnMoved addDelta(String delta) {
            // Delta and energy are taken as strings. Numeric values therefore arrive as quoted
            // JSON strings, not numbers.
            try {
                parameters.put("delta", delta);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addEnergy(String energy) {
            try {
                parameters.put("energy", energy);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addKind(String kind) {
            try {
                parameters.put("kind", kind);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addRarity(String rarity) {
            try {
                parameters.put("rarity", rarity);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseCustomEvent extends BaseTracking {
        /**
         * The parameter shadows the inherited field, so "this." is required. Without it the
         * assignment would go to the parameter, and eventName would stay null when track() runs.
         */
        public BaseCustomEvent(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Sends "performanceStats". Timing values and a list of metric snapshots are written in the
     * constructor, and sub-points and the next point are optional.
     */
    public static class BasePerformanceStats extends BaseTracking {
        public BasePerformanceStats(String pointInGame, String previousPointInGame, long timeSincePreviousStep, long timeSinceStart, 
            ArrayList<PerformanceMetric> metrics, String currentScene)
        {
                
            eventName = "performanceStats";

            try{
                parameters.put("pointInGame", pointInGame);
                parameters.put("previousPointInGame", previousPointInGame);
                // Both durations are stored as long numbers, exactly as given; no unit conversion
                // or rounding happens here.
                parameters.put("timeSincePreviousStep", timeSincePreviousStep);
                parameters.put("timeSinceStart", timeSinceStart);
                
                // Each metric is copied field by field into a new JSONObject rather than through
                // Gson. Only these five getter values reach the payload.
                JSONArray array = new JSONArray();
                // An empty list gives an empty "metrics" array. A null list throws
                // NullPointerException here, which the JSONException catch does not handle.
                for (PerformanceMetric metric : metrics) {
                    JSONObject obj = new JSONObject();

                    obj.put("name", metric.getName());
                    obj.put("currentValue", metric.getCurrentValue());
                    obj.put("maxValue", metric.getMaxValue());
                    obj.put("averageValue", metric.getAverageValue());
                    obj.put("totalValue", metric.getTotalValue());

                    // Metrics are appended in list order, so the array keeps the caller's order.
                    array.put(obj);
                }
                parameters.put("metrics", array);
                parameters.put("currentScene", currentScene);
            } catch(JSONException e){
                e.printStackTrace();
            }
        }

        public BasePerformanceStats addSubPoints(ArrayList<PerformanceMetric.PerformanceSubPoints> subPoints) {
            try{
                // Sub-points go through Gson, so every serializable field of each sub-point is
                // included. A null list makes the parse fail, and "subPoints" is left out.
                parameters.put("subPoints", new JSONArray(super.gson.toJson(subPoints)));
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        public BasePerformanceStats addNextPointInGame(String nextPointInGame){
            try{
                // "nextPointInGame" is optional and sits alongside the "pointInGame" and
                // "previousPointInGame" set in the constructor.
                parameters.put("nextPointInGame", nextPointInGame);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return this;
        }
    }
}
