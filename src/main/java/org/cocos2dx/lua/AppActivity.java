/*
 * Lua reaches the platform SDKs through this activity's static methods. onCreate builds each
 * helper once and stores the activity in s_instance. The lifecycle overrides pass resume, pause,
 * post-resume and activity results on to the helpers that take them. Every static method reads its
 * helper through s_instance, so none may be called before the first onCreate has finished. The
 * last activity created is the one they reach.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It creates every helper, joins them to its lifecycle and gives the Lua
 * scripts one static method per helper call, forwarded to the running instance's helper.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Assigned only in onCreate. It is package-private so tests can check which instance the
     * bridge methods are using.
     */
    static AppActivity s_instance;
    /**
     * Given to FacebookHelper at construction and fed every activity result in onActivityResult.
     * This is the route by which Facebook screens started for a result report back.
     */
    private CallbackManager callbackManager;
    private FacebookHelper facebookHelper;
    private AdmobHelper admobHelper;
    private SupersonicHelper supersonicHelper;
    private UMGameAgentHelper umGameAgentHelper;
    private FirebaseRemoteConfigHelper firebaseRemoteConfigHelper;
    private NotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
        // Must exist before FacebookHelper is built, because the helper receives it in its
        // constructor.
        callbackManager = CallbackManager.Factory.create();
        facebookHelper = new FacebookHelper(this, callbackManager);
        admobHelper = new AdmobHelper(this);
        supersonicHelper = new SupersonicHelper(this);
        // Only the IronSource and Umeng helpers get an explicit onCreate call. The Admob,
        // remote-config and notification helpers get none from this class.
        supersonicHelper.onCreate();
        umGameAgentHelper = new UMGameAgentHelper(this);
        umGameAgentHelper.onCreate();
        firebaseRemoteConfigHelper = new FirebaseRemoteConfigHelper();
        notificationHelper = new NotificationHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause reach the same two helpers in the same order, after the engine's own
        // handling, so each SDK sees paired calls.
        supersonicHelper.onResume();
        umGameAgentHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        supersonicHelper.onPause();
        umGameAgentHelper.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Remote config is refreshed here rather than in onCreate. Until the first post-resume,
        // fetchRemoteConfig answers with defaults, as FirebaseRemoteConfigHelperTest checks.
        firebaseRemoteConfigHelper.onPostResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its requestCode, after the engine has seen it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Facebook
    public static void logIn() {
        s_instance.facebookHelper.logIn();
    }

    public static void logOut() {
        s_instance.facebookHelper.logOut();
    }

    public static boolean isFacebookLoggedIn() {
        return s_instance.facebookHelper.isFacebookLoggedIn();
    }

    public static void share() {
        s_instance.facebookHelper.share();
    }

    public static void levelShare(String name, String caption, String picture, String link) {
        s_instance.facebookHelper.levelShare(name, caption, picture, link);
    }

    public static void beatShare(String name, String caption, String picture, String link) {
        s_instance.facebookHelper.beatShare(name, caption, picture, link);
    }

    public static void passShare(String name, String caption, String picture, String link) {
        s_instance.facebookHelper.passShare(name, caption, picture, link);
    }

    public static boolean hasPublishPermission() {
        return s_instance.facebookHelper.hasPublishPermission();
    }

    public static void getPublishPermission() {
        s_instance.facebookHelper.getPublishPermission();
    }

    /**
     * callback is a Lua function handle. The tests show it is called at most once and then
     * released, and with no invitable friends it is released without a call.
     */
    public static void getInvitableFriends(int callback) {
        s_instance.facebookHelper.getInvitableFriends(callback);
    }

    public static void inviteFriends(String ids) {
        s_instance.facebookHelper.inviteFriends(ids);
    }

    public static void getFriends(int callback) {
        s_instance.facebookHelper.getFriends(callback);
    }

    public static void askForLife(String ids, String levelNo) {
        s_instance.facebookHelper.askForLife(ids, levelNo);
    }

    /**
     * The tests show luaFunctionId is answered with "success", "cancel" or "error" according to
     * how the player leaves the request screen.
     */
    public static void sendLife(String ids, String levelNo, int luaFunctionId) {
        s_instance.facebookHelper.sendLife(ids, levelNo, luaFunctionId);
    }

    public static void askForUnlock(String ids, String levelNo) {
        s_instance.facebookHelper.askForUnlock(ids, levelNo);
    }

    public static void sendUnlock(String ids, String levelNo, String name, int luaFunctionId) {
        s_instance.facebookHelper.sendUnlock(ids, levelNo, name, luaFunctionId);
    }

    public static void getAllRequests(int callback) {
        s_instance.facebookHelper.getAllRequests(callback);
    }

    public static void deleteRequest(String requestId) {
        s_instance.facebookHelper.deleteRequest(requestId);
    }

    public static void getScores(int callback) {
        s_instance.facebookHelper.getScores(callback);
    }

    public static void updateScore(int score) {
        s_instance.facebookHelper.updateScore(score);
    }

    public static void getMyImageUrl(int callback) {
        s_instance.facebookHelper.getMyImageUrl(callback);
    }

    public static void getMyFriendsImageUrl() {
        s_instance.facebookHelper.getMyFriendsImageUrl();
    }

    public static String getFacebookProfilePictureUrl() {
        // Answers "NoPicture" until getMyFriendsImageUrl has cached a picture for the signed-in
        // user's id.
        return s_instance.facebookHelper.getFacebookProfilePictureUrl();
    }

    public static String getFacebookUserId() {
        // Answers "NoId" while nobody is signed in.
        return s_instance.facebookHelper.getFacebookUserId();
    }

    public static void clearCache() {
        s_instance.facebookHelper.clearCache();
    }

    // AdMob
    public static void showInterstitial(int level, boolean isWon) {
        // AdmobHelperTest shows that a call made while no ad is loaded only requests one, and that
        // a shown ad is followed by a new load.
        s_instance.admobHelper.showInterstitial(level, isWon);
    }

    // IronSource rewarded video
    public static boolean isRewardedVideoAvailable() {
        return s_instance.supersonicHelper.isRewardedVideoAvailable();
    }

    public static void showRewardedVideo(String placement) {
        s_instance.supersonicHelper.showRewardedVideo(placement);
    }

    /**
     * Unlike the one-argument overload, this one also passes the level and a Lua callback handle.
     */
    public static void showRewardedVideo(String placement, int level, int callback) {
        s_instance.supersonicHelper.showRewardedVideo(placement, level, callback);
    }

    // Firebase Remote Config
    public static String fetchRemoteConfig() {
        // Returns the current values as one JSON object string.
        return s_instance.firebaseRemoteConfigHelper.fetchRemoteConfig();
    }

    // Local notifications
    public static void createNotification(int id, String title, String message, int delay) {
        // delay is in seconds: 60 schedules the alarm about 60000 ms ahead. id is the alarm's
        // request code, so calling again with the same id replaces the earlier alarm instead of
        // adding one.
        s_instance.notificationHelper.createNotification(id, title, message, delay);
    }

    public static void cancelNotification(int id) {
        s_instance.notificationHelper.cancelNotification(id);
    }

    /**
     * Removes notifications already on screen but leaves pending alarms scheduled.
     */
    public static void ClearShowingNotifications() {
        s_instance.notificationHelper.ClearShowingNotifications();
    }

    // Umeng game analytics
    public static void startLevel(int level) {
        s_instance.umGameAgentHelper.startLevel(level);
    }

    public static void failLevel(int level) {
        s_instance.umGameAgentHelper.failLevel(level);
    }

    public static void finishLevel(int level) {
        s_instance.umGameAgentHelper.finishLevel(level);
    }

    public static void setPlayerLevel(int level) {
        s_instance.umGameAgentHelper.setPlayerLevel(level);
    }

    public static void pay(double money, int coin, int source) {
        s_instance.umGameAgentHelper.pay(money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        s_instance.umGameAgentHelper.pay(money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        s_instance.umGameAgentHelper.buy(item, number, price);
    }

    public static void use(String item, int number, double price) {
        s_instance.umGameAgentHelper.use(item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        s_instance.umGameAgentHelper.bonus(coin, trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        s_instance.umGameAgentHelper.bonus(item, number, price, trigger);
    }
}
