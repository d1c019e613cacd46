// Stand-in for the AdMob SDK's ad listener (an ad service that can't be reached here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
