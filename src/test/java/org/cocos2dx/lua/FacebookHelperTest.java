/*
 * Drives FacebookHelper only through AppActivity's static bridge. Each test checks screens started
 * for a result, posts logged under the GraphRequest tag, events logged by AppEventsLogger, or Lua
 * answers. Screens are read back as Intents and answered through receiveResult, which returns to
 * the activity's onActivityResult. Lua answers arrive as "call id value" followed by "release id".
 * setUp clears the static token and served data, so every test starts signed out with nothing
 * served.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    /**
     * Two friends in lenient JSON with single quotes, which org.json accepts. The helper encodes
     * each as id#name#url joined by "$", giving "1#Ann#u1$2#Bob#u2".
     */
    private static final String FRIENDS = "{data:[{id:'1',name:'Ann',picture:{data:{url:'u1'}}},"
            + "{id:'2',name:'Bob',picture:{data:{url:'u2'}}}]}";
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // The current token is static, so without this reset a sign-in from an earlier test would
        // carry over.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.SERVER_DATA.clear();
        activity = Host.start().get();
    }

    private Intent nextScreen() {
        // If nothing was started for a result, this dereferences null and fails the test, so each
        // call also asserts that a screen was shown.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The player answers a Facebook screen; its result comes back as Android gives it. */
    private void answer(Intent screen, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(screen, resultCode, data);
        // Runs the looper so work posted by the result callback finishes before the test asserts.
        Host.idle();
    }

    private void signIn(String userId, boolean publish) {
        AppActivity.logIn();
        // The user_id extra becomes the signed-in user's id, e.g. "42" for getFacebookUserId.
        answer(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("user_id", userId));
        if (publish) {
            AppActivity.getPublishPermission();
            // Publish permission is asked on its own screen after login, which asks only for read
            // permissions.
            answer(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("user_id", userId));
        }
    }

    private static void serve(String path, String json) throws Exception {
        GraphRequest.SERVER_DATA.put(path, new JSONObject(json));
    }

    @Test
    public void signInGrantsWhatIsAskedUntilLogOut() {
        AppActivity.logIn();
        Intent screen = nextScreen();
        assertEquals(List.of("public_profile", "user_friends"), screen.getStringArrayListExtra("permissions"));
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));
        assertTrue(AppActivity.isFacebookLoggedIn());
        assertEquals("42", AppActivity.getFacebookUserId());
        assertFalse(AppActivity.hasPublishPermission());

        AppActivity.getPublishPermission();
        screen = nextScreen();
        assertEquals(List.of("publish_actions"), screen.getStringArrayListExtra("permissions"));
        // A cancelled permission screen leaves the granted permissions unchanged.
        answer(screen, Activity.RESULT_CANCELED, null);
        assertFalse(AppActivity.hasPublishPermission());
        AppActivity.getPublishPermission();
        answer(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));
        assertTrue(AppActivity.hasPublishPermission());

        AppActivity.logOut();
        assertFalse(AppActivity.isFacebookLoggedIn());
        assertEquals("NoId", AppActivity.getFacebookUserId());
    }

    @Test
    public void expiredTokenIsLoggedInWithoutPermission() {
        // The token expired at the epoch. It still counts as logged in, but its publish permission
        // is not honoured.
        AccessToken.setCurrentAccessToken(new AccessToken("app", "42", Set.of("publish_actions"), new Date(0)));
        assertTrue(AppActivity.isFacebookLoggedIn());
        assertFalse(AppActivity.hasPublishPermission());
    }

    @Test
    public void sharingWithoutPublishPermissionAsksForIt() {
        signIn("42", false);
        AppActivity.share();
        AppActivity.levelShare("Level 5", "Cleared", "pic", "link");
        AppActivity.beatShare("Ann", "Beat", "pic", "link");
        AppActivity.passShare("Bob", "Passed", "pic", "link");
        Host.idle();
        // One permission screen per share, in call order. No Graph post is made for any of them.
        for (int i = 0; i < 4; i++) {
            assertEquals(List.of("publish_actions"), nextScreen().getStringArrayListExtra("permissions"));
        }
        assertTrue(Host.logged("GraphRequest").isEmpty());
    }

    @Test
    public void shareShowsTheLinkScreen() {
        signIn("42", true);
        AppActivity.share();
        Intent screen = nextScreen();
        assertEquals("com.facebook.SHARE", screen.getAction());
        assertEquals("Bubble Mania", screen.getStringExtra("title"));
        assertEquals("Bubble Mania is a new matching puzzle!", screen.getStringExtra("description"));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.joyfox.farm"),
                screen.getParcelableExtra("link"));
        // Only the picture's scheme is checked; its full URL is not.
        assertEquals("https", ((Uri) screen.getParcelableExtra("picture")).getScheme());
    }

    @Test
    public void storiesPostTheirActionAndLogTheirEvent() throws Exception {
        signIn("42", true);
        AppActivity.levelShare("Level 5", "Cleared level 5", "pic", "link");
        AppActivity.beatShare("Ann", "Beat Ann", "pic", "link");
        AppActivity.passShare("Bob", "Passed Bob", "pic", "link");
        Host.idle();
        List<String> posts = Host.logged("GraphRequest");
        // Each share posts a different action with a different object parameter. The regex keeps
        // the first {...} that follows "level=" or "person=" so its og:title can be read, e.g.
        // "Level 5" for the level share.
        String[] actions = {"complete", "beat", "surpass"};
        String[] objects = {"level", "person", "person"};
        String[] titles = {"Level 5", "Ann", "Bob"};
        for (int i = 0; i < 3; i++) {
            assertTrue(posts.get(i), posts.get(i).startsWith("POST me/joyfoxbubblemania:" + actions[i] + " "));
            String object = posts.get(i).replaceAll(".*" + objects[i] + "=(\\{[^}]*\\}).*", "$1");
            assertEquals(titles[i], new JSONObject(object).getString("og:title"));
        }
        assertEquals(List.of("levelShare Bundle[{levelShareNumber=1}]", "beatShare Bundle[{beatShareNumber=1}]",
                "passShare Bundle[{passShareNumber=1}]"), Host.logged("AppEventsLogger"));
    }

    @Test
    public void failedPostLogsNoEvent() throws Exception {
        // The token is valid when levelShare runs, so the post is issued, but it has expired 200
        // ms later when the queued work runs. One post and no event shows that the event depends
        // on the post succeeding.
        long soon = System.currentTimeMillis() + 100;
        AccessToken.setCurrentAccessToken(new AccessToken("app", "42", Set.of("publish_actions"), new Date(soon)));
        AppActivity.levelShare("Level 5", "Cleared level 5", "pic", "link");
        Thread.sleep(200);
        Host.idle();
        assertEquals(1, Host.logged("GraphRequest").size());
        assertTrue(Host.logged("AppEventsLogger").isEmpty());
    }

    @Test
    public void getFriendsAnswersLuaOnce() throws Exception {
        signIn("42", false);
        serve("me/friends", FRIENDS);
        AppActivity.getFriends(7);
        Host.idle();
        assertEquals(List.of("call 7 1#Ann#u1$2#Bob#u2", "release 7"), Host.lua());
    }

    @Test
    public void getFriendsAnswersErrorOrEmpty() throws Exception {
        // Not signed in yet, so the friends request answers "error".
        AppActivity.getFriends(1);
        Host.idle();
        signIn("42", false);
        serve("me/friends", "{data:[]}");
        AppActivity.getFriends(2);
        Host.idle();
        // A friend without a picture makes the whole answer "error", not a partial list.
        serve("me/friends", "{data:[{id:'1',name:'Ann'}]}");
        AppActivity.getFriends(3);
        Host.idle();
        assertEquals(List.of("call 1 error", "release 1", "call 2 empty", "release 2", "call 3 error", "release 3"),
                Host.lua());
    }

    @Test
    public void invitableFriendsAnswerOnlyWhenThereAreSome() throws Exception {
        signIn("42", false);
        serve("me/invitable_friends", FRIENDS);
        AppActivity.getInvitableFriends(4);
        Host.idle();
        serve("me/invitable_friends", "{data:[]}");
        AppActivity.getInvitableFriends(5);
        Host.idle();
        // The empty invitable list releases handle 5 without calling it, unlike getFriends, which
        // answers "empty".
        assertEquals(List.of("call 4 1#Ann#u1$2#Bob#u2", "release 4", "release 5"), Host.lua());
    }

    @Test
    public void myImageUrlOrError() throws Exception {
        signIn("42", false);
        serve("me/picture", "{data:{url:'me.png'}}");
        AppActivity.getMyImageUrl(6);
        Host.idle();
        // With nothing served the request fails and Lua receives "error".
        GraphRequest.SERVER_DATA.clear();
        AppActivity.getMyImageUrl(8);
        Host.idle();
        assertEquals(List.of("call 6 me.png", "release 6", "call 8 error", "release 8"), Host.lua());
    }

    @Test
    public void profilePictureComesFromTheFriendsCache() throws Exception {
        // User "2" is Bob in FRIENDS, so once the friends are cached his picture is "u2". Logging
        // out, signing in as "3" (not in the list) or clearing the cache all bring back
        // "NoPicture".
        signIn("2", false);
        serve("me/friends", FRIENDS);
        assertEquals("NoPicture", AppActivity.getFacebookProfilePictureUrl());
        AppActivity.getMyFriendsImageUrl();
        Host.idle();
        assertEquals("u2", AppActivity.getFacebookProfilePictureUrl());
        AppActivity.logOut();
        assertEquals("NoPicture", AppActivity.getFacebookProfilePictureUrl());
        signIn("3", false);
        assertEquals("NoPicture", AppActivity.getFacebookProfilePictureUrl());
        signIn("2", false);
        AppActivity.clearCache();
        assertEquals("NoPicture", AppActivity.getFacebookProfilePictureUrl());
    }

    @Test
    public void inviteFriendsShowsTheRequestAndLogsOnOk() {
        AppActivity.inviteFriends("a,b,c");
        Intent screen = nextScreen();
        assertEquals("com.facebook.GAME_REQUEST", screen.getAction());
        // The comma-separated ids become three recipients, and friendsNumber counts them.
        assertEquals(List.of("a", "b", "c"), screen.getStringArrayListExtra("to"));
        answer(screen, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("inviteFriends Bundle[{friendsNumber=3}]"), Host.logged("AppEventsLogger"));
    }

    @Test
    public void livesAndUnlocksAskOrSendTheLevel() {
        AppActivity.askForLife("a,b", "12");
        Intent screen = nextScreen();
        assertEquals(GameRequestContent.ActionType.ASKFOR, screen.getSerializableExtra("action_type"));
        // levelNo is passed unchanged as the request's object_id.
        assertEquals("12", screen.getStringExtra("object_id"));
        answer(screen, Activity.RESULT_OK, new Intent());
        AppActivity.askForUnlock("a", "13");
        screen = nextScreen();
        assertEquals(GameRequestContent.ActionType.ASKFOR, screen.getSerializableExtra("action_type"));
        answer(screen, Activity.RESULT_OK, new Intent());
        AppActivity.sendLife("a", "12", 21);
        screen = nextScreen();
        assertEquals(GameRequestContent.ActionType.SEND, screen.getSerializableExtra("action_type"));
        answer(screen, Activity.RESULT_OK, new Intent());
        AppActivity.sendUnlock("a,b", "13", "Ann", 22);
        screen = nextScreen();
        assertEquals("Give Ann a hand on unlocking new level!", screen.getStringExtra("message"));
        assertEquals("13", screen.getStringExtra("object_id"));
        answer(screen, Activity.RESULT_OK, new Intent());

        assertEquals(List.of("askForLife Bundle[{friendsNumber=2}]", "askForUnlock Bundle[{friendsNumber=1}]",
                "sendLife Bundle[{friendsNumber=1}]", "sendUnlock Bundle[{friendsNumber=2}]"),
                Host.logged("AppEventsLogger"));
        assertEquals(List.of("call 21 success", "release 21", "call 22 success", "release 22"), Host.lua());
    }

    @Test
    public void sendAnswersCancelAndError() {
        AppActivity.sendLife("a", "12", 31);
        answer(nextScreen(), Activity.RESULT_CANCELED, null);
        AppActivity.sendUnlock("a", "13", "Ann", 32);
        // An OK result that carries an error extra still counts as "error". Neither outcome logs
        // an event.
        answer(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals(List.of("call 31 cancel", "release 31", "call 32 error", "release 32"), Host.lua());
        assertTrue(Host.logged("AppEventsLogger").isEmpty());
    }

    @Test
    public void appRequestsAnswerAndDeleteThoseWithoutObject() throws Exception {
        signIn("42", false);
        // The third request has no object. It is left out of the Lua answer and deleted instead.
        // Each kept request is fromId#fromName#requestId#objectId#actionType#time# joined by "$".
        serve("me/apprequests", "{data:["
                + "{id:'90',from:{id:'7',name:'Ann'},object:{id:'12'},action_type:'send',created_time:'1400000000'},"
                + "{id:'91',from:{id:'8',name:'Bob'},object:{id:'12'},action_type:'askfor',created_time:'1400000100'},"
                + "{id:'92',from:{id:'9',name:'Cy'},created_time:'1400000200'}]}");
        AppActivity.getAllRequests(9);
        Host.idle();
        serve("me/apprequests", "{data:[]}");
        // With no requests served, handle 10 gets neither a call nor a release.
        AppActivity.getAllRequests(10);
        AppActivity.deleteRequest("93");
        Host.idle();
        assertEquals(List.of("call 9 7#Ann#90#12#send#1400000000#$8#Bob#91#12#askfor#1400000100#", "release 9"),
                Host.lua());
        List<String> requests = Host.logged("GraphRequest");
        // Logged in order: GET 9, DELETE 92, GET 10, DELETE 93. So the automatic deletion follows
        // its fetch, and the explicit delete comes after the second fetch.
        assertTrue(requests.get(1).startsWith("DELETE 92 "));
        assertTrue(requests.get(3).startsWith("DELETE 93 "));
    }

    @Test
    public void updateScorePostsOnlyWithPublishPermission() {
        signIn("42", false);
        AppActivity.updateScore(3200);
        // Without publish permission the score triggers a permission screen and no post.
        assertEquals(List.of("publish_actions"), nextScreen().getStringArrayListExtra("permissions"));
        Host.idle();
        assertTrue(Host.logged("GraphRequest").isEmpty());
        signIn("42", true);
        AppActivity.updateScore(3200);
        Host.idle();
        assertEquals(List.of("POST me/scores Bundle[{score=3200}]"), Host.logged("GraphRequest"));
    }

    @Test
    public void getScoresAnswersWithCachedPictures() throws Exception {
        signIn("42", false);
        serve("me/friends", FRIENDS);
        AppActivity.getMyFriendsImageUrl();
        // The scores path starts with the configured app id. Cy (id 3) is not among the cached
        // friends, so the answer shows "NoPicture" for him, and each entry reads
        // name#id#score#picture.
        serve("YOUR_FACEBOOK_APP_ID/scores",
                "{data:[{score:3200,user:{name:'Ann',id:'1'}},{score:100,user:{name:'Cy',id:'3'}}]}");
        AppActivity.getScores(11);
        Host.idle();
        assertEquals(List.of("call 11 Ann#1#3200#u1$Cy#3#100#NoPicture", "release 11"), Host.lua());
    }
}
