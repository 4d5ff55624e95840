package app.stats.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's static facade (its SDK is served by no registry reachable
 * here): each event and each page resume and pause is written to the log under {@link #TAG}.
 */
public final class Analytics {

    public static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " in " + name(context));
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + name(context));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
