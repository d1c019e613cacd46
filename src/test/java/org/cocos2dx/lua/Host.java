/*
 * Test support shared by every test class. Before building the activity it gives the installed
 * package a signing certificate. It launches the activity through the full startup lifecycle and
 * drains the main looper. It also reads back what the app and libraries logged: log messages by
 * tag, Umeng's stored event files, and the Lua bridge's log.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import u.aly.av;

/** Starts the game as Android would, and reads what the stand-ins log. */
final class Host {

    /** Installs the app signed (Umeng reads the signing certificate) and builds AppActivity. */
    static ActivityController<AppActivity> build() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The certificate is read from the test resources and becomes the package's only
        // signature.
        try (InputStream cert = Host.class.getResourceAsStream("/signing-cert.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(cert.readAllBytes())};
        }
        return Robolectric.buildActivity(AppActivity.class);
    }

    /** Launches AppActivity as Android does: create, start, resume. */
    static ActivityController<AppActivity> start() throws Exception {
        // setup runs create, start, post-create, resume and makes the activity visible. The idle
        // afterwards runs anything those steps posted, such as the first ad load.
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

    /**
     * The events Umeng has stored to send (it works on background threads, so this waits up to
     * ten seconds for the store): each as its name and attributes, e.g. "buy {item=hammer, ...}".
     */
    static List<String> umengEvents() throws Exception {
        File[] stored = new File[0];
        // Tries up to 100 times, 100 ms apart, and stops at the first poll that finds a stored
        // file. If none appears, it returns an empty list after about ten seconds.
        for (int i = 0; i < 100 && stored.length == 0; i++) {
            Thread.sleep(100);
            stored = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith("mobclick_agent_cached_"));
        }
        List<String> events = new ArrayList<>();
        for (File file : stored) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                av.m body = ((av) in.readObject()).b;
                for (List<av.h> sessions : List.of(body.a, body.b)) {
                    for (av.h session : sessions) {
                        for (av.j event : session.b) {
                            events.add(event.c + " " + event.f);
                        }
                    }
                }
            }
        }
        return events;
    }

    /** What reached Lua through the engine's bridge. */
    static List<String> lua() {
        // The engine's Lua bridge logs each call and release under this tag.
        return logged("Cocos2dxLuaJavaBridge");
    }
}
