/*
 * Supplies game tuning flags from Firebase Remote Config. The constructor registers in-app
 * defaults, so every key has a value before any fetch succeeds. onPostResume schedules a fetch,
 * and a successful fetch activates the new values. fetchRemoteConfig reads the active values and
 * serialises them into one JSON string for the caller. Fetched values take effect only for reads
 * made after activateFetched, so a call made before the fetch completes still sees the previous
 * set.
 */
package org.cocos2dx.lua;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfigHelper {

    private final static String TAG = "RemoteConfigHelper";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Cache expiration in seconds passed to fetch. A value of 1 means cached values older than one
     * second are fetched again on the next resume.
     */
    private static long cacheExpiration = 1;

    public FirebaseRemoteConfigHelper() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        setDefaults();
    }

    /**
     * Keys here must match the names read in fetchRemoteConfig. A key missing from both the
     * defaults and the server reads as false or 0 from the getters.
     */
    private void setDefaults() {
        Map<String, Object> defaultConfigMap = new HashMap<>();

        defaultConfigMap.put("ShowAdmobInterstitialAd", true);
        // Probability and level values are plain integers passed through to the JSON unchanged;
        // this class does no range check on them.
        defaultConfigMap.put("WinAdmobProbability", 30);
        defaultConfigMap.put("WinAdmobProbability1", 30);
        defaultConfigMap.put("WinAdmobProbability2", 50);
        defaultConfigMap.put("WinAdmobProbability3", 100);
        defaultConfigMap.put("FailAdmobProbability", 70);
        defaultConfigMap.put("ShowAddBubbleVideo", true);
        defaultConfigMap.put("AdStartLevel", 7);
        defaultConfigMap.put("EnableCrossPromotion", true);
        defaultConfigMap.put("EnterGamePromotion", true);
        defaultConfigMap.put("EnterGamePromotionProbability", 100);

        defaultConfigMap.put("DisableGame", false);
        defaultConfigMap.put("NumberOfLotteryChancePerDay", 5);
        mFirebaseRemoteConfig.setDefaults(defaultConfigMap);

    }

    public void onPostResume() {

        // new Handler() binds to the calling thread's Looper, so onPostResume must be called on a
        // thread that has one, such as the main thread; the Runnable runs on that thread.
        Handler handler = new Handler();
        // A delay of 0 still defers the fetch to a later pass of the message loop rather than
        // running it inside onPostResume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFirebaseRemoteConfig.fetch(cacheExpiration)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d(TAG, "Fetch remote configuration succeeded");
                                // Makes the fetched values the active ones that later getters
                                // return; without it, fetchRemoteConfig would keep reporting the
                                // previous values.
                                mFirebaseRemoteConfig.activateFetched();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On failure the previously active values, or the defaults, stay
                                // in effect.
                                Log.d(TAG, "Fetch remote configuration failed");
                            }
                        }
                );
            }
        }, 0);
    }

    /**
     * Builds the result from the active values. With only the defaults active, it yields an object
     * such as {"ShowAdmobInterstitialAd":true,"WinAdmobProbability":30,...}. JSONObject does not
     * fix the key order in the output text.
     */
    public String fetchRemoteConfig() {
        boolean showAdmobInterstitialAd = mFirebaseRemoteConfig.getBoolean("ShowAdmobInterstitialAd");
        long winAdmobProbability = mFirebaseRemoteConfig.getLong("WinAdmobProbability");
        long winAdmobProbability1 = mFirebaseRemoteConfig.getLong("WinAdmobProbability1");
        long winAdmobProbability2 = mFirebaseRemoteConfig.getLong("WinAdmobProbability2");
        long winAdmobProbability3 = mFirebaseRemoteConfig.getLong("WinAdmobProbability3");
        long failAdmobProbability = mFirebaseRemoteConfig.getLong("FailAdmobProbability");
        boolean showAddBubbleVideo = mFirebaseRemoteConfig.getBoolean("ShowAddBubbleVideo");
        long adStartLevel = mFirebaseRemoteConfig.getLong("AdStartLevel");
        boolean enableCrossPromotion = mFirebaseRemoteConfig.getBoolean("EnableCrossPromotion");
        boolean enterGamePromotion = mFirebaseRemoteConfig.getBoolean("EnterGamePromotion");
        long enterGamePromotionProbability = mFirebaseRemoteConfig.getLong("EnterGamePromotionProbability");
        boolean disableGame = mFirebaseRemoteConfig.getBoolean("DisableGame");
        long numberOfLotteryChancePerDay = mFirebaseRemoteConfig.getLong("NumberOfLotteryChancePerDay");
        JSONObject jsonObject = new JSONObject();
        // put throws here only for a null key, and none occurs with these literal names. If it did
        // throw, the partly filled object would still be returned.
        try {
            jsonObject.put("ShowAdmobInterstitialAd", showAdmobInterstitialAd);
            jsonObject.put("WinAdmobProbability", winAdmobProbability);
            jsonObject.put("WinAdmobProbability1", winAdmobProbability1);
            jsonObject.put("WinAdmobProbability2", winAdmobProbability2);
            jsonObject.put("WinAdmobProbability3", winAdmobProbability3);
            jsonObject.put("FailAdmobProbability", failAdmobProbability);
            jsonObject.put("ShowAddBubbleVideo", showAddBubbleVideo);
            jsonObject.put("AdStartLevel", adStartLevel);
            jsonObject.put("EnableCrossPromotion", enableCrossPromotion);
            jsonObject.put("EnterGamePromotion", enterGamePromotion);
            jsonObject.put("EnterGamePromotionProbability", enterGamePromotionProbability);
            jsonObject.put("NumberOfLotteryChancePerDay", numberOfLotteryChancePerDay);
            jsonObject.put("DisableGame", disableGame);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
