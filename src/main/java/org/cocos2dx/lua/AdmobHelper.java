/*
 * Wraps a single AdMob interstitial for the app activity. The constructor initialises the ads SDK
 * and starts loading an ad. showInterstitial shows the ad only when it is loaded, and otherwise
 * asks for a new load. When the ad is closed, the listener reports the stored level and result to
 * the analytics helper and preloads the next ad. The level and win flag are static fields written
 * just before show() and read later in onAdClosed, so they always describe the most recent shown
 * ad.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class AdmobHelper {
    private static final String TAG = "AdmobHelper";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private InterstitialAd mInterstitialAd;
    private AppActivity mAppActivity;
    /**
     * Static so the anonymous listener can read the values from the last call that actually showed
     * an ad.
     */
    private static int level;
    private static boolean isWon;
    private static UMGameAgentHelper umGameAgentHelper;

    public AdmobHelper(AppActivity activity) {
        mAppActivity = activity;
        umGameAgentHelper = new UMGameAgentHelper(activity);
        initInterstitial();
        // Sets the process-wide default for HttpURLConnection, so every connection created
        // afterwards follows redirects.
        HttpURLConnection.setFollowRedirects(true);
    }

    public void showInterstitial(int level, boolean isWon) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            this.level = level;
            this.isWon = isWon;
            mInterstitialAd.show();
        } else {
            Log.d(TAG, "Admob interstitial ad did not load");
            // Requests a load only when none is in flight, so repeated calls during a load don't
            // restart it.
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                requestNewInterstitial();
            }
        }

    }

    private void initInterstitial() {
        MobileAds.initialize(mAppActivity, APP_ID);
        mInterstitialAd = new InterstitialAd(mAppActivity);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only levels 13 and above are reported. For example, closing an ad after level 12
                // sends no event but still triggers the reload below.
                if (level >= 13) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("level", Integer.toString(level));
                    hashMap.put("isWon", Boolean.toString(isWon));
                    umGameAgentHelper.onEvent("AdmobInterstitial", hashMap);
                }
                // Reloads so that the next showInterstitial call can find a loaded ad.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
