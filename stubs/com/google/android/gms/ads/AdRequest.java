// Stand-in for the AdMob SDK's ad request (an ad service that can't be reached here).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
