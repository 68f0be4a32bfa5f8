// Stand-in for Google Analytics for Android (Google Play services): an ecommerce product action
// (purchase, checkout...), keeping the fields set on it.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters here return void, unlike the Google Analytics ProductAction, whose setters return the
 * action for chaining.
 */
public class ProductAction {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public ProductAction(String action) {
        fields.put("action", action);
    }

    public void setCheckoutOptions(String value) {
        fields.put("checkoutOptions", value);
    }

    public void setCheckoutStep(int value) {
        fields.put("checkoutStep", value);
    }

    public void setProductActionList(String value) {
        fields.put("productActionList", value);
    }

    public void setProductListSource(String value) {
        fields.put("productListSource", value);
    }

    public void setTransactionAffiliation(String value) {
        fields.put("transactionAffiliation", value);
    }

    public void setTransactionCouponCode(String value) {
        fields.put("transactionCouponCode", value);
    }

    public void setTransactionId(String value) {
        fields.put("transactionId", value);
    }

    public void setTransactionRevenue(double value) {
        fields.put("transactionRevenue", value);
    }

    public void setTransactionShipping(double value) {
        fields.put("transactionShipping", value);
    }

    public void setTransactionTax(double value) {
        fields.put("transactionTax", value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
