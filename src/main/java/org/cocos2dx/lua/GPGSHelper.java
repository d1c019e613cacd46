/*
 * Declares a package-private constructor and a static no-argument connect method, both with empty
 * bodies.
 */
package org.cocos2dx.lua;

public class GPGSHelper {
    GPGSHelper() {

    }

    static public void connect() {
    }
}
