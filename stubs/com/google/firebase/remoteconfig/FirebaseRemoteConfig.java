// Stand-in for Firebase Remote Config (its server can't be reached here). SERVER_VALUES holds what
// the remote-config server would send; only a test puts values in it. fetch takes them, and
// activateFetched makes the fetched set the active one. A key with no active value gives its
// default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final Map<String, Object> SERVER_VALUES = new HashMap<>();
    private static FirebaseRemoteConfig instance;
    private Map<String, Object> defaults = new HashMap<>();
    private Map<String, Object> fetched;
    private Map<String, Object> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The cache expiration argument is ignored in this stub, which copies SERVER_VALUES at
        // once, unlike Firebase, which fetches from its server asynchronously.
        fetched = new HashMap<>(SERVER_VALUES);
        return new Task<>(null, null);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private String getString(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value.toString();
    }
}
