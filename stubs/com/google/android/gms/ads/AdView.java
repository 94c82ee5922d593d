// Stand-in for Google Mobile Ads' AdView: an empty frame usable in layouts (it reads no ad
// attributes); no ad ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
