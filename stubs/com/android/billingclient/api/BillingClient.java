// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient):
// billing is not rebuilt. It connects at once (onBillingSetupFinished with OK), finds no purchase,
// and answers every purchase flow unpaid: the PurchasesUpdatedListener hears USER_CANCELED.
//
// TEST SWITCH: only test code may set BillingClient.testAnswerPaid = true. While it is set, a
// purchase flow is answered OK with a Purchase of the requested product. App code never sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {

    /** Set by test code only: answer purchase flows as paid. */
    public static boolean testAnswerPaid = false;

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * Starts a purchase flow for params' product; returns OK, and the answer reaches the
     * PurchasesUpdatedListener on the main thread.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = testAnswerPaid ? new Purchase(params.getSku()) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            }
        });
        return BillingResponse.OK;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
