package analytics.upload;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's payload filter (the SDK is served by no registry): an empty
 * payload, or one larger than {@link #MAX_BYTES}, is blocked and neither sent nor cached.
 */
public final class PayloadFilter {
    static final int MAX_BYTES = 512 * 1024;

    private PayloadFilter() {
    }

    public static boolean isBlocked(Context context, byte[] payload) {
        return payload.length == 0 || payload.length > MAX_BYTES;
    }
}
