/*
 * Checks the interstitial cycle through the static bridge. Each show is followed by a load. A
 * request made before the previous ad is loaded leaves the log with nothing but loads. Only the
 * level-13 show, not the level-5 one, reaches Umeng as an "AdmobInterstitial" event with its level
 * and win flag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobHelperTest {

    @Test
    public void interstitialShowsReportsFromLevel13AndReloads() throws Exception {
        ActivityController<AppActivity> controller = Host.start();
        AppActivity.showInterstitial(5, false);
        // Lets the load that follows the level-5 show complete, so the level-13 call finds an ad
        // ready.
        Host.idle();
        AppActivity.showInterstitial(13, true);
        // Shown and not yet closed: nothing is loaded, so these request one and then wait for it.
        AppActivity.showInterstitial(14, false);
        AppActivity.showInterstitial(15, false);
        Host.idle();
        assertEquals(List.of("loadAd", "show", "loadAd", "show", "loadAd", "loadAd"), Host.logged("InterstitialAd"));

        // Pause is forwarded to the Umeng helper before its stored events are read back from the
        // app's files.
        controller.pause();
        List<String> reported = new ArrayList<>();
        for (String event : Host.umengEvents()) {
            if (event.startsWith("AdmobInterstitial ")) {
                reported.add(event);
            }
        }
        assertEquals(List.of("AdmobInterstitial {isWon=true, level=13}"), reported);
    }
}
