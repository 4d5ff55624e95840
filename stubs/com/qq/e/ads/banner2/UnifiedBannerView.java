package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the Tencent ad SDK's banner view (the SDK is served by no registry reachable here).
 * There is no ad network here: the view stays empty and {@link #loadAD()} reports {@code onNoAD}.
 */
public class UnifiedBannerView extends View {

    /** Code the stand-in reports with onNoAD: no ad is available. */
    public static final int NO_AD = 5004;

    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String appId, String posId,
                             UnifiedBannerADListener listener, Map<String, String> extras) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Seconds between ad rotations; kept, though no ad ever arrives here. */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    /**
     * Answers at once, inside loadAD; the SDK answers later, after loading.
     */
    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(new AdError(NO_AD, "no ad network here (app " + appId + ", slot " + posId + ")"));
        }
    }

    /** Releases the view; with no ad loaded there is nothing to free. */
    public void destroy() {
    }
}
