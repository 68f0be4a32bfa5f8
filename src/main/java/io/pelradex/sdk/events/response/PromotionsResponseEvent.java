/*
 * Parses a promotions response in one of two forms and forwards it to the promotions manager. For
 * "request", each entry of the "promotions" array is built with Gson into a map keyed by id. For
 * "update", a single Promotion records the id, amount purchased and max purchase of a bought
 * promotion. processData picks the manager call that matches the action.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.gamedata.promotions.PromotionsManager;
import io.pelradex.sdk.models.gamedata.promotion.Promotion;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * A Response Event for promotions sent to the Pelradex SDK.
 *
 */
public class PromotionsResponseEvent extends ResponseEvent {

    /**
     * Filled only for "request" and only when the key exists; a repeated id keeps the later
     * promotion.
     */
    private HashMap<Integer, Promotion> promotions = null;
    private Promotion boughtPromotion = null;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    PromotionsResponseEvent(ResponseEvent responseEvent) {
        LoggingUtil.d("Received Promotion Data: " + responseEvent.toJSONString(false));
        try {
            Gson gson = new Gson();
            // The constructor compares actions exactly, while processData lowercases and trims
            // them, so "Request" builds no map yet still calls processPromotions with null.
            if (responseEvent.getAction().equals("request")) {
                if (responseEvent.responseData.has("promotions")) {
                    promotions = new HashMap<>();
                    JSONArray promotionArray = responseEvent.responseData.getJSONArray("promotions");

                    for (int i = 0; i < promotionArray.length(); i++) {
                        Promotion promotion = gson.fromJson(promotionArray.getJSONObject(i).toString(), Promotion.class);
                        promotions.put(promotion.getId(), promotion);
                    }
                }
            } else if (responseEvent.getAction().equals("update")) {
                // Created even when none of the three keys exist, so an update with empty data
                // still yields a Promotion holding only its defaults.
                boughtPromotion = new Promotion();
                if (responseEvent.responseData.has("id")) {
                    boughtPromotion.setId(responseEvent.responseData.getInt("id"));
                }
                if (responseEvent.responseData.has("amountPurchased")) {
                    boughtPromotion.setAmountPurchased(responseEvent.responseData.getInt("amountPurchased"));
                }
                if (responseEvent.responseData.has("maxPurchase")) {
                    boughtPromotion.setMaxPurchase(responseEvent.responseData.getInt("maxPurchase"));
                }
            }

            // Message is copied along with the raw data, though processData here uses only the
            // parsed fields.
            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.setMessage(responseEvent.getMessage());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for PromotionsResponseEvent");
        String action = this.getAction().toLowerCase().trim();

        if (action.equals("request")) {
            PromotionsManager.getInstance(ctx).processPromotions(promotions);
        } else if (action.equals("update")) {
            PromotionsManager.getInstance(ctx).processBoughtPromotionResponse(boughtPromotion);
        }
    }
}
