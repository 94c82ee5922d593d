/*
 * Opens a Play Billing connection for an Activity, starts purchase flows on request and, when a
 * successful purchase result comes back, calls ProStatus.puts with true. The connection starts
 * asynchronously in the constructor, and nothing here waits for it to finish before
 * initiatePurchaseFlow can be called. Results of every flow arrive at onPurchasesUpdated because
 * this object is the client's listener.
 */
package net.jaltavan.writertools.Class;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private final BillingClient mBillingClient;
    private final Activity mActivity;

    public BillingManager(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        // Setup only logs its result. No field records whether the client is ready, and a lost
        // connection is not retried here.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.
                    Log.i("", "onBillingSetupFinished() response: " + billingResponseCode);
                } else {
                    Log.w("", "onBillingSetupFinished() error code: " + billingResponseCode);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.w("", "onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Starts the purchase flow for one product (billingType is a BillingClient.SkuType). The
     * outcome arrives in onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(String skuId, String billingType) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(billingType)
                .build();
        // The code returned here only tells whether the flow could be launched. It is logged, and
        // the purchase result itself arrives later.
        int responseCode = mBillingClient.launchBillingFlow(mActivity, flowParams);
        Log.d("", "launchBillingFlow() response: " + responseCode);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.d("", "onPurchasesUpdated() response: " + responseCode);
        // Only a purchase that comes back OK makes the user pro.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            ProStatus.puts(mActivity, true);
        }
    }
}
