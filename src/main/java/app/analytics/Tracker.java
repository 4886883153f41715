/*
 * Lazily creates one shared instance, and every tracking method returns it unchanged, so calls can
 * be chained but record nothing. The constructor reads the application context without storing it,
 * and getInstance locks on the class both through its modifier and its inner block.
 */
package app.analytics;

import android.content.Context;

import java.util.Map;

public class Tracker {
    private static Tracker instance;

    private Tracker(Context context) {
        context.getApplicationContext();
    }

    public static synchronized Tracker getInstance(Context context) {
        Tracker tracker;
        synchronized (Tracker.class) {
            if (instance == null) {
                instance = new Tracker(context);
            }
            tracker = instance;
        }
        return tracker;
    }

    public final Tracker track(String str, Map<String, String> map) {
        return this;
    }

    public final Tracker setDefaults(Map<String, String> map) {
        return this;
    }

    public final Tracker trackWithDefaults(String str, Map<String, String> map) {
        return this;
    }
}
