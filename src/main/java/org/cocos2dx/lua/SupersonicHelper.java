/*
 * Bridges IronSource rewarded video to Lua. The activity forwards onCreate, onResume and onPause.
 * Lua checks whether a video is available and shows one, optionally passing a Lua function handle.
 * When the SDK reports a reward, that handle is called with "success" on the GL thread and then
 * released. At most one handle is held at a time; a new show releases any earlier one, and a show
 * without a handle leaves the reward with nothing to call.
 */
package org.cocos2dx.lua;

import android.util.Log;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SupersonicHelper implements RewardedVideoListener {
    private static final String TAG = "SupersonicHelper";
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private final String FALLBACK_USER_ID = "userId";
    private AppActivity mAppActivity;
    private static int level;
    /**
     * hasCallback tells whether callback holds a live Lua handle that must be released exactly
     * once; -1 marks no handle.
     */
    private boolean hasCallback = false;
    private static int callback = -1;

    public SupersonicHelper(AppActivity activity) {
        mAppActivity = activity;
    }

    /**
     * Call once when the activity is created. The show and availability methods rely on the SDK
     * initialised here.
     */
    public void onCreate() {
        // validate integration
        IntegrationHelper.validateIntegration(mAppActivity);
        // init IronSource Sdk
        startIronSourceInitTask();

    }

    private void startIronSourceInitTask() {
        initIronSource(APP_KEY);
    }

    private void initIronSource(String appKey) {
        // the listener is registered before the init request
        IronSource.setRewardedVideoListener(this);
        IronSource.init(mAppActivity, appKey);
    }

    public void onResume() {
        IronSource.onResume(mAppActivity);
    }

    public void onPause() {
        IronSource.onPause(mAppActivity);
    }

    /**
     * Lets callers check availability first; the show methods do not check it themselves.
     */
    public boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Stores no callback, and releases a handle left by an earlier unrewarded call, so this ad's
     * reward runs none.
     */
    public void showRewardedVideo(String placement) {
        Log.d(TAG,"showRewardedVideo");
        if (hasCallback) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            hasCallback = false;
            callback = -1;
        }
        IronSource.showRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement, int level, int callback) {
        this.level = level;
        // Replaces any handle stored by an earlier unrewarded call, which is released first.
        if (hasCallback) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(this.callback);
        }
        this.callback = callback;
        this.hasCallback = true;
        Log.d(TAG,"showRewardedVideo");
        IronSource.showRewardedVideo(placement);
    }

    /**
     * The SDK callback is relayed to the GL thread so the Lua function runs on the thread that
     * runs the Lua code.
     */
    private void rewardPlayer() {
        Log.d(TAG,"reward player");
        mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // If no handle is stored, the reward does nothing. The release follows the call,
                // and the flag is cleared, so the handle is freed only once.
                if (hasCallback) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "success");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                    hasCallback = false;
                    callback = -1;
                }
            }
        });
    }

    // RewardedVideoListener
    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Closing without a reward keeps any stored handle until a later show or reward clears it.
     */
    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * Availability changes are only logged and are not passed to Lua.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.d(TAG,"onRewardedVideoAvailabilityChanged " + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG,"onRewardedVideoAdStarted");
    }


    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG,"onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The reward name and amount are read but not passed on; Lua receives only the fixed
        // string "success".
        String rewardName = placement.getRewardName();
        int rewardAmount = placement.getRewardAmount();
        rewardPlayer();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        // A failed show only displays a toast. The stored callback stays, not called, until the
        // next show releases it.
        Toast.makeText(AppActivity.s_instance.getApplicationContext(),
                "Video Display Failed!",
                Toast.LENGTH_SHORT).show();
        Log.d(TAG,"onRewardedVideoAdShowFailed " + error);
    }

    private static native void processRewardVideoDisplayFail();
}
