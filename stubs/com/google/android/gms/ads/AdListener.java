// Stand-in for Google Mobile Ads' AdListener: since no ad loads, only onAdFailedToLoad is heard.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
