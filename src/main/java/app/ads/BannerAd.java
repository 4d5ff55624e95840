/*
 * Holds at most one banner view at a time, in a shared instance created lazily, and places it in a
 * container the caller passes in. load builds a new banner whose listener callbacks do nothing,
 * sizes it from the screen, adds it to the container and starts the ad request. destroy releases
 * that view and clears the field, so the next load starts from nothing.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class BannerAd {
    public static BannerAd getInstance() {
        if (instance == null) {
            synchronized (BannerAd.class) {
                if (instance == null) instance = new BannerAd();
            }
        }
        return instance;
    }

    public void show(Activity context, String unitId, ViewGroup containerView) {
    }

    public void hide() {

    }

    /**
     * Does nothing when no banner is held, so it can run before the first load or twice in a row.
     */
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    public void load(Activity context, String unitId, ViewGroup containerView) {
        UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADReceive() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        };
        Map<String, String> config = new HashMap<String, String>();
        config.put("tag_b1", "value_b1");
        config.put("tag_b2", "value_b2");

        // Each call replaces the field, so the earlier view is destroyed first.
        destroy();
        // The view is built on the given activity and then added to containerView, so both must be
        // non-null.
        bannerView = new UnifiedBannerView(context, "YOUR_APP_ID", unitId, adListener, config);
        bannerView.setRefresh(30);
        containerView.addView(bannerView, createLayoutParams(context));
        bannerView.loadAD();
    }

    /**
     * Width is the shorter side of the screen, so it never exceeds the screen width in either
     * orientation, and height is that width divided by 6.4 and rounded; a 1080 by 1920 screen
     * gives 1080 by 169 (168.75 rounded).
     */
    private LinearLayout.LayoutParams createLayoutParams(Activity context) {
        Point point = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(point);
        final int width = point.x < point.y ? point.x : point.y;
        final int height = Math.round(width / 6.4f);
        return new LinearLayout.LayoutParams(width, height);
    }

    private static BannerAd instance;
    private UnifiedBannerView bannerView;
}
