// Stand-in for the ads SDK's banner: a plain, empty view. No network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner: nothing to load here. */
    public void loadAd(AdRequest request) {
    }
}
