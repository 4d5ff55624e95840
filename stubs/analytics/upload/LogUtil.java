package analytics.upload;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's logger (the SDK is served by no registry): writes to the
 * Android log under {@link #TAG}.
 */
public final class LogUtil {
    public static final String TAG = "AnalyticsUpload";

    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
