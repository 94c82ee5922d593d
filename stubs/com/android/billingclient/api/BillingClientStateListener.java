// Stand-in for Play Billing 1.x's BillingClientStateListener: told when BillingClient connects.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
