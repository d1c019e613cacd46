/*
 * Thin wrapper that passes game analytics calls to the Umeng game agent, using the stored activity
 * as context where the agent needs one. onCreate sets the game scenario and debug mode before
 * initialising the agent. onResume and onPause forward the activity lifecycle for session
 * tracking. The level event methods send integer levels as strings; for example, level 13 is
 * reported as "13".
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class UMGameAgentHelper {

    private Activity activity;

    public UMGameAgentHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        // The scenario type is set before init so the agent starts in game mode.
        UMGameAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(activity);
        
        
    }

    public void onResume() {
        UMGameAgent.onResume(activity);
        
    }

    public void onPause() {
        UMGameAgent.onPause(activity);
    }

    public void startLevel(int level) {
        UMGameAgent.startLevel(Integer.toString(level));
        
    }

    public void failLevel(int level) {
        UMGameAgent.failLevel(Integer.toString(level));
        
    }

    public void finishLevel(int level) {
        UMGameAgent.finishLevel(Integer.toString(level));
        
    }

    /**
     * The player level is passed as an int, unlike the level event methods, which send a string.
     */
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
        
    }

    /**
     * The pay, buy, use and bonus methods pass their arguments to the agent unchanged; the
     * meanings of the source and trigger codes are defined by the agent.
     */
    public void pay(double money, int coin, int source) {
        UMGameAgent.pay(money, coin, source);
        
    }

    public void pay(double money, String item, int number, double price, int source) {
        UMGameAgent.pay(money, item, number, price, source);
        
    }

    public void buy(String item, int number, double price) {
        UMGameAgent.buy(item, number, price);
        
    }

    public void use(String item, int number, double price) {
        UMGameAgent.use(item, number, price);
        
    }

    public void bonus(double coin, int trigger) {
        UMGameAgent.bonus(coin, trigger);
        
    }

    public void bonus(String item, int number, double price, int trigger) {
        UMGameAgent.bonus(item, number, price, trigger);
     
    }

    /**
     * Reports a custom event with string attributes.
     * @param eventId
     * @param map
     */
    public void onEvent(String eventId, Map<String, String> map) {
        UMGameAgent.onEvent(activity, eventId, map);
    }

    /**
     * Same as onEvent, but also attaches the duration value to the event.
     */
    public void onEventValue(String eventId, Map<String, String> map, int duration) {
        UMGameAgent.onEventValue(activity, eventId, map, duration);
    }
}
