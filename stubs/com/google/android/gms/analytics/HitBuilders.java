// Stand-in for Google Analytics for Android (Google Play services): the hit builders, which
// collect a hit's parameters and ecommerce data into the map that a tracker sends.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /**
     * These setters return void, so calls cannot be chained as with the Google Analytics builders,
     * whose setters return the builder.
     */
    public static class HitBuilder {
        private final Map<String, String> params = new HashMap<>();
        private int products;
        private int impressions;
        private int promotions;

        public void set(String name, String value) {
            params.put(name, value);
        }

        public void setNewSession() {
            set("&sc", "start");
        }

        public void setNonInteraction(boolean nonInteraction) {
            set("&ni", nonInteraction ? "1" : "0");
        }

        /**
         * Keeps the whole URL under one key, where the library reads the campaign parameters out
         * of it.
         */
        public void setCampaignParamsFromUrl(String url) {
            set("campaignUrl", url);
        }

        public void setCustomDimension(int index, String dimension) {
            set("&cd" + index, dimension);
        }

        public void setCustomMetric(int index, float metric) {
            set("&cm" + index, String.valueOf(metric));
        }

        public void addProduct(Product product) {
            set("&pr" + ++products, String.valueOf(product));
        }

        public void setProductAction(ProductAction action) {
            set("&pa", String.valueOf(action));
        }

        public void addImpression(Product product, String list) {
            set("&il" + ++impressions, list + " " + product);
        }

        public void addPromotion(Promotion promotion) {
            set("&promo" + ++promotions, String.valueOf(promotion));
        }

        public void setPromotionAction(String action) {
            set("&promoa", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            set("&t", "event");
        }
    }

    public static class TimingBuilder extends HitBuilder {
        public TimingBuilder() {
            set("&t", "timing");
        }
    }

    public static class SocialBuilder extends HitBuilder {
        public SocialBuilder() {
            set("&t", "social");
        }
    }

    public static class ExceptionBuilder extends HitBuilder {
        public ExceptionBuilder() {
            set("&t", "exception");
        }
    }
}
