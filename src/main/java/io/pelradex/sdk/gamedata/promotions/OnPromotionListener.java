package io.pelradex.sdk.gamedata.promotions;

/**
 * Receives promotion events when registered with PromotionsCallbacks.
 */
public interface OnPromotionListener {
    void PromotionsAvailable(String promotions);
    void PromotionsNotAvailable();
    /**
     * limitReached is true once a positive maximum is reached or passed.
     */
    void PromotionAmountBought(int promotionId, int amountBought, boolean limitReached);
}
