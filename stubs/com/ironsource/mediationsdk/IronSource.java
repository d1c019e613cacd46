// Stand-in for the IronSource mediation SDK (an ad service that can't be reached here).
// init makes a rewarded video available. Showing it plays it through (opened, started, ended,
// rewarded, closed) and uses it up; the next one is available on the main thread's next turn.
// Showing with no video available fails. Resume and pause are logged under the tag "IronSource".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static RewardedVideoListener listener;
    private static boolean available;

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init " + appKey);
        setAvailable(true);
    }

    private static void setAvailable(boolean isAvailable) {
        available = isAvailable;
        listener.onRewardedVideoAvailabilityChanged(isAvailable);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        if (!available) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        // Every callback fires synchronously inside this call in this stub, unlike IronSource,
        // where they follow the ad's real playback.
        setAvailable(false);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(new Placement("Virtual Item", 1));
        listener.onRewardedVideoAdClosed();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setAvailable(true);
            }
        });
    }
}
