// Stand-in for Play Billing 1.x's Purchase: a product answered as paid (only while the test
// switch BillingClient.testAnswerPaid is set).
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
