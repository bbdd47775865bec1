/*
 * Stand-in for the analytics SDK com.umeng (MobclickAgent), written for this project from the
 * app's calls. It records what it is sent in memory and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the app's analytics calls: every onEvent in order (getEvents) and the screen that is
 * resumed between onResume and onPause (getResumedPage).
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<Event> sEvents = new ArrayList<>();
    private static String sResumedPage;

    private MobclickAgent() {
    }

    /** One onEvent call: its name and a copy of its attributes. */
    public static final class Event {
        private final String mName;
        private final Map<String, String> mAttributes;

        Event(String name, Map<String, String> attributes) {
            mName = name;
            mAttributes = Collections.unmodifiableMap(new HashMap<>(attributes));
        }

        public String getName() {
            return mName;
        }

        public Map<String, String> getAttributes() {
            return mAttributes;
        }

        @Override
        public String toString() {
            return mName + " " + mAttributes;
        }
    }

    public static void onResume(Context context) {
        synchronized (sEvents) {
            sResumedPage = context.getClass().getName();
        }
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        synchronized (sEvents) {
            if (context.getClass().getName().equals(sResumedPage)) {
                sResumedPage = null;
            }
        }
        log("onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Event event = new Event(eventId, attributes);
        synchronized (sEvents) {
            sEvents.add(event);
        }
        log("onEvent " + event);
    }

    /** The events sent so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /** Class name of the screen between onResume and onPause, or null. */
    public static String getResumedPage() {
        synchronized (sEvents) {
            return sResumedPage;
        }
    }

    /** Forgets the recorded events and resumed screen. */
    public static void clear() {
        synchronized (sEvents) {
            sEvents.clear();
            sResumedPage = null;
        }
    }

    private static void log(String message) {
        if (UMConfigure.isLogEnabled()) {
            Log.i(TAG, message);
        }
    }
}
