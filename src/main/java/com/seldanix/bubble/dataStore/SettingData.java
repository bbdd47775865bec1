/*
 * Stores the music, sound and reminder switches as booleans through BaseDataStore, one key for
 * each.
 */
package com.seldanix.bubble.dataStore;

/**
 * Preferences named "setting": music, sound and the play reminder, all on by default.
 */
public class SettingData extends BaseDataStore {
    private static final String PREFS_NAME = "setting";
    private static final String KEY_MUSIC = "music";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_NOTIFICATION = "notification";

    public SettingData() {
        super(PREFS_NAME);
    }

    public boolean isMusicOn() {
        // The default of true holds until setMusicOn first stores a value; after that the stored
        // value is returned.
        return getBoolean(KEY_MUSIC, true);
    }

    public void setMusicOn(boolean on) {
        putBoolean(KEY_MUSIC, on);
    }

    public boolean isSoundOn() {
        return getBoolean(KEY_SOUND, true);
    }

    public void setSoundOn(boolean on) {
        putBoolean(KEY_SOUND, on);
    }

    /**
     * No setter is shown for this key, so it reads true unless the key was written elsewhere.
     */
    public boolean isNotification() {
        return getBoolean(KEY_NOTIFICATION, true);
    }
}
