/*
 * Drives the activity's static rewarded-video calls under Robolectric and checks, through Host,
 * what reaches Lua and the IronSource log. In the first test, a show with a Lua handle answers
 * that handle exactly once. A later show without a handle reaches IronSource but not Lua. The
 * second test checks that a second show, made with no Host.idle() before it, fails with a toast
 * and never answers its handle.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupersonicHelperTest {

    @Test
    public void rewardAnswersLuaOnce() throws Exception {
        ActivityController<AppActivity> controller = Host.start();
        assertTrue(AppActivity.isRewardedVideoAvailable());
        AppActivity.showRewardedVideo("Home", 3, 42);
        assertEquals(List.of("call 42 success", "release 42"), Host.lua());

        Host.idle();
        AppActivity.showRewardedVideo("Home");
        // Entries 2 and 3 are expected to be the two shows; the test leaves the entries before
        // them unchecked.
        assertEquals(List.of("showRewardedVideo Home", "showRewardedVideo Home"),
                Host.logged("IronSource").subList(2, 4));
        assertEquals(2, Host.lua().size());
        controller.pause();
        assertEquals("onPause", Host.logged("IronSource").get(4));
    }

    @Test
    public void failedShowToastsAndCallsNoHandle() throws Exception {
        Host.start();
        AppActivity.showRewardedVideo("Home", 3, 42);
        AppActivity.showRewardedVideo("Home", 4, 43);
        assertEquals("Video Display Failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("call 42 success", "release 42"), Host.lua());
    }
}
