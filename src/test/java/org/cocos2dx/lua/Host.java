package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android would, and reads what the stand-ins log. */
final class Host {

    /** Installs the app signed (Umeng reads the signing certificate) and builds AppActivity. */
    static ActivityController<AppActivity> build() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream cert = Host.class.getResourceAsStream("/signing-cert.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(cert.readAllBytes())};
        }
        return Robolectric.buildActivity(AppActivity.class);
    }

    /** Launches AppActivity as Android does: create, start, resume. */
    static ActivityController<AppActivity> start() throws Exception {
        ActivityController<AppActivity> controller = build().setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag, in order. */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached Lua through the engine's bridge. */
    static List<String> lua() {
        return logged("Cocos2dxLuaJavaBridge");
    }
}
