// Stand-in for the ad network's ad listener (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public abstract class a_2 {
    /** The ad failed to load, with an error code. */
    public void a(int errorCode) {
    }

    /** The ad was closed. */
    public void a() {
    }
}
