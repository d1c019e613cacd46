/*
 * Launches the activity once and checks that each helper was built and wired in: the static
 * instance is set, IronSource saw init and then onResume, one interstitial load was issued, remote
 * config already reflects a server value, and Facebook answers "NoId" while signed out.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @After
    public void tearDown() {
        // The server values are static and outlive a test, so they are emptied after each one.
        FirebaseRemoteConfig.SERVER_VALUES.clear();
    }

    @Test
    public void startCreatesEveryHelperAndJoinsTheLifecycle() throws Exception {
        // Put in place before start, because start runs post-resume, which fetches and activates
        // these values.
        FirebaseRemoteConfig.SERVER_VALUES.put("AdStartLevel", 9);
        ActivityController<AppActivity> controller = Host.start();

        assertSame(controller.get(), AppActivity.s_instance);
        assertTrue(AppActivity.isRewardedVideoAvailable());
        assertEquals(9, new JSONObject(AppActivity.fetchRemoteConfig()).getInt("AdStartLevel"));
        assertEquals(List.of("init YOUR_IRONSOURCE_APP_KEY", "onResume"), Host.logged("IronSource"));
        assertEquals(List.of("loadAd"), Host.logged("InterstitialAd"));
        assertEquals("NoId", AppActivity.getFacebookUserId());
    }
}
