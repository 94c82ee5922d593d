// Stand-in for Play Billing 1.x's BillingFlowParams: the product a purchase flow is for.
package com.android.billingclient.api;

/**
 * Keeps only the product and its type; the type is never read, and the product can be read only
 * inside this package.
 */
public class BillingFlowParams {
    private final String sku;
    private final String skuType;

    private BillingFlowParams(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSku() {
        return sku;
    }

    public static class Builder {
        private String sku;
        private String skuType = BillingClient.SkuType.INAPP;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType);
        }
    }
}
