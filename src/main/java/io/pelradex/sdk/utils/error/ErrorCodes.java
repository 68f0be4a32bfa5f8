/*
 * Each constant carries a numeric id, a feature tag and a default message. The callbacks send the
 * id, the constant name and the current message to the app. Ids run from 1 to 31, one per
 * constant, in declaration order. The message field can be changed, and since there is only one
 * instance of each constant in the process, a replaced message stays for every later report of
 * that error until it is set again.
 */
package io.pelradex.sdk.utils.error;

import java.util.Collections;
import java.util.Map;

/**
 * Errors reported through the callbacks. Ids are grouped by the feature that raises them, and
 * that feature is the error's context.
 */
public enum ErrorCodes {
    // Game state
    GameStateOtherUsersServerError(1, "gameState", "The game state of the other users could not be retrieved from the server."),
    /**
     * This shares the "gameState" context with id 1, so the context alone does not tell the two
     * errors apart.
     */
    PublicGameStateOperation(2, "gameState", "The public game state can only be set for a logged in user with a user id and provider."),

    // Wallet and inventory operations
    TransactionOperation(3, "playerData", "The user data transaction could not be completed."),
    UniqueItemAdd(4, "playerData", "The unique item is already in the inventory."),
    CurrencyNotFound(5, "playerData", "The currency was not found."),
    NotEnoughCurrency(6, "playerData", "There is not enough currency in the wallet for this operation."),
    NotEnoughGachaBoxes(7, "playerData", "There are no gacha boxes left to open."),
    ItemNotFound(8, "playerData", "The item was not found."),
    GachaOperation(9, "playerData", "The gacha box could not be opened."),
    ItemOperation(10, "playerData", "The unique item is not in the inventory."),
    ItemAmountToLow(11, "playerData", "The amount of the item in the inventory is too low for this operation."),

    // Game data
    LoadFailed(12, "gameData", "The game data could not be loaded."),
    BundleNotFound(13, "gameData", "The bundle was not found."),
    GachaNotFound(14, "gameData", "The gacha was not found."),
    WalletNotFound(15, "gameData", "The wallet was not found."),
    InventoryNotFound(16, "gameData", "The inventory was not found."),

    // Social login
    InvalidSpilTokenError(17, "socialLogin", "The session token is invalid. The user has to log in again."),
    RequiresLoginError(18, "socialLogin", "This operation requires the user to be logged in."),
    PelradexLoginServerError(19, "socialLogin", "The login server could not process the request."),
    InvalidSocialTokenError(20, "socialLogin", "The social provider token is invalid."),
    UserAlreadyLinkedError(21, "socialLogin", "The user is already linked to another social account."),
    SocialIdAlreadyLinkedError(22, "socialLogin", "The social account is already linked to another user."),

    // User data
    UserDataServerError(23, "userData", "The user data could not be retrieved from the server."),

    // Tiered events
    TieredEventShowProgressError(24, "tieredEvents", "The tiered event progress could not be shown."),
    TieredEventUpdateProgressError(25, "tieredEvents", "The tiered event progress could not be updated."),
    TieredEventClaimTierError(26, "tieredEvents", "The tier reward could not be claimed."),

    // Rewards
    RewardServerError(27, "reward", "The reward could not be claimed from the server."),

    // Images
    ImageLoadFailedError(28, "images", "The image could not be loaded."),

    // Localization
    LocalizationError(29, "localization", "No localization data could be loaded."),

    // In-app purchases
    IAPServerError(30, "iap", "The purchase could not be validated by the server."),

    // Server time
    ServerTimeRequestError(31, "serverTime", "The server time could not be retrieved.");

    /**
     * This is what callbacks send as "id"; it does not depend on the constant's identifier, unlike
     * getName().
     */
    private final int id;
    /**
     * This is read only by getErrorContext.
     */
    private final String feature;
    /**
     * Not final, so setMessage can replace it. The change applies to the single shared constant,
     * so every holder of that error sees the new text.
     */
    private String message;

    ErrorCodes(int id, String feature, String message) {
        this.id = id;
        this.feature = feature;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    /**
     * This returns the constant's identifier, for example "NotEnoughCurrency" for id 6, and not
     * the message.
     */
    public String getName() {
        return name();
    }

    public String getMessage() {
        return message;
    }

    /**
     * Replaces the message, for example with the server's response, and returns the constant so
     * the call can be passed on directly.
     */
    public ErrorCodes setMessage(String message) {
        // For example, IAPServerError.setMessage(serverText) can be passed straight to
        // iapServerError, which then sends serverText as "message".
        this.message = message;
        return this;
    }

    /**
     * The feature the error comes from, serialised as a JSON object.
     */
    public Map<String, String> getErrorContext() {
        // This returns an immutable map with one entry; for LoadFailed it is {feature=gameData}.
        return Collections.singletonMap("feature", feature);
    }
}
