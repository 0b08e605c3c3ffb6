// Stand-in for the ads SDK's interstitial ad, with no network: a load makes it loaded at once,
// and showing it closes it at once through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    private a listener;
    private boolean loaded;

    public g(Context context) {
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(c request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the ad, which is closed at once. */
    public void b() {
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }
}
