// Stand-in for the cocos2d-x engine's activity (the engine and its GL renderer are not part of
// this project). With no renderer here, work meant for the GL thread runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // This stub runs the work on the UI thread, unlike cocos2d-x, which queues it on the GL
        // thread.
        runOnUiThread(runnable);
    }
}
