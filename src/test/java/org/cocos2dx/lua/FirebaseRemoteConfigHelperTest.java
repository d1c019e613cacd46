/*
 * Shows that remote config answers with its built-in defaults from creation until the first
 * resume. The post-resume fetch then overlays the server values on those defaults. Both sides are
 * parsed into JSONObject and written out again, so only content is compared, not the formatting of
 * the returned string.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigHelperTest {
    private static final String DEFAULTS = "{ShowAdmobInterstitialAd:true, WinAdmobProbability:30,"
            + " WinAdmobProbability1:30, WinAdmobProbability2:50, WinAdmobProbability3:100,"
            + " FailAdmobProbability:70, ShowAddBubbleVideo:true, AdStartLevel:7, EnableCrossPromotion:true,"
            + " EnterGamePromotion:true, EnterGamePromotionProbability:100, NumberOfLotteryChancePerDay:5,"
            + " DisableGame:false}";

    @Test
    public void defaultsUntilResumeFetchesAndActivates() throws Exception {
        // Created only, so no post-resume fetch has run yet.
        ActivityController<AppActivity> controller = Host.build().create();
        assertEquals(new JSONObject(DEFAULTS).toString(), new JSONObject(AppActivity.fetchRemoteConfig()).toString());

        FirebaseRemoteConfig.SERVER_VALUES.put("AdStartLevel", 9);
        FirebaseRemoteConfig.SERVER_VALUES.put("DisableGame", true);
        // Start and resume lead to post-resume, which fetches the two server values put in just
        // above. Idling lets the fetch complete.
        controller.start().resume();
        Host.idle();
        JSONObject expected = new JSONObject(DEFAULTS).put("AdStartLevel", 9).put("DisableGame", true);
        assertEquals(expected.toString(), new JSONObject(AppActivity.fetchRemoteConfig()).toString());
    }
}
