/*
 * Thin wrapper over a named libGDX Preferences store. Every put is followed by flush, so each
 * write is persisted at once rather than batched.
 */
package com.seldanix.bubble.dataStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class BaseDataStore {

    protected Preferences prefs;

    public BaseDataStore(String name) {
        this.prefs = Gdx.app.getPreferences(name);
        this.prefs.flush();
    }

    public boolean getBoolean(String key, boolean defval) {
        return prefs.getBoolean(key, defval);
    }

    public void putBoolean(String key, boolean val) {
        prefs.putBoolean(key, val).flush();
    }

    public int getInt(String key, int defval) {
        return prefs.getInteger(key, defval);
    }

    public void putInt(String key, int val) {
        prefs.putInteger(key, val).flush();
    }

    public void putLong(String key, long val) {
        prefs.putLong(key, val).flush();
    }

    /**
     * The val parameter is the fallback returned when the key is missing, the same as defval in
     * the other getters.
     */
    public long getLong(String key, long val) {
        return prefs.getLong(key, val);
    }

    public void clear() {
        // Removes every key in this store; later gets return their defaults.
        prefs.clear();
        prefs.flush();
    }
}
