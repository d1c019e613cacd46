package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UMGameAgentHelperTest {

    /**
     * Passes when any one event starts with the name followed by " {" and contains every fragment.
     * Matching is by substring, so "level=1" would also match an event with level=11, and with no
     * fragments any event of that name passes.
     */
    private static void assertRecorded(List<String> events, String name, String... attributes) {
        for (String event : events) {
            boolean all = event.startsWith(name + " {");
            for (String attribute : attributes) {
                all &= event.contains(attribute);
            }
            if (all) {
                return;
            }
        }
        throw new AssertionError(name + " " + List.of(attributes) + " not in " + events);
    }

    @Test
    public void lifecycleAndGameCallsReachUmeng() throws Exception {
        ActivityController<AppActivity> controller = Host.start();
        AppActivity.startLevel(11);
        Thread.sleep(1100); // Umeng drops a level that ends within the second it started
        AppActivity.failLevel(11);
        AppActivity.startLevel(12);
        AppActivity.setPlayerLevel(4);
        AppActivity.pay(1.99, 100, 2);
        AppActivity.buy("hammer", 2, 10);
        AppActivity.use("hammer", 1, 10);
        AppActivity.bonus(50, 3);
        controller.pause();

        List<String> events = Host.umengEvents();
        // Status 0 is recorded when a level starts and -1 when it fails; level 12 is never ended,
        // so only its start is expected.
        assertRecorded(events, "level", "level=11", "status=0");
        assertRecorded(events, "level", "level=11", "status=-1");
        assertRecorded(events, "level", "level=12", "status=0");
        // The test expects the 1.99 paid to appear as cash=199.
        assertRecorded(events, "pay", "source=2", "cash=199");
        // The buy is expected to carry level 12, the last level started.
        assertRecorded(events, "buy", "item=hammer", "amount=2", "level=12");
        assertRecorded(events, "use", "item=hammer", "amount=1");
        assertRecorded(events, "bonus", "bonus_source=3");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences game = app.getSharedPreferences("um_g_cache", Context.MODE_PRIVATE);
        assertEquals("12", game.getString("stat_game_level", null));
        assertEquals("4", game.getString("stat_player_level", null));
        String session = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).getString("activities", "");
        assertTrue(session, session.contains(AppActivity.class.getName()));
    }
}
