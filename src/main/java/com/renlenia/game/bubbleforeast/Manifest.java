/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.renlenia.game.bubbleforeast;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renlenia.game.bubbleforeast.permission.C2D_MESSAGE";
    }
}
