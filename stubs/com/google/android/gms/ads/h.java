// Stand-in for the ad network's interstitial ad (the ad service is not rebuilt here).
// No ad ever loads, so a() answers false and b() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad. */
    public void a(AdRequest request) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }
}
