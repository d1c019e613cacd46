/*
 * Holds the in-app purchase product IDs as one public static string array.
 */
package org.cocos2dx.lua;

public class IAPConfig {
    /**
     * The trailing comma after the last entry adds no element, so the array holds 18 IDs in this
     * fixed order.
     */
    public static String[] PurchaseIds = new String[]{
            "diamond_1",
            "diamond_2",
            "diamond_3",
            "diamond_4",
            "diamond_5",
            "diamond_6",
            "supersale1",
            "supersale2",
            "supersale3",
            "supersale4",
            "com.joyfox.game.bubblemania.supersale1",
            "com.joyfox.game.bubblemania.supersale2",
            "com.joyfox.game.bubblemania.supersale3",
            "com.joyfox.game.bubblemania.supersale4",
            "com.joyfox.game.bubblemania.supersale5",
            "com.joyfox.game.bubblemania.supersale6",
            "com.joyfox.game.bubblemania.supersale7",
            "com.joyfox.game.bubblemania.supersale10",
    };
}
