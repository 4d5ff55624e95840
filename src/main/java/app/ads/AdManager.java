/*
 * Routes banner show and dismiss requests to the shared BannerAd, after first asking DateGate
 * whether ads are blocked today; on a blocked day both calls return without doing anything. The
 * int type picks the action: 2 means load or destroy, and every other value means show or hide.
 * The request is read only when the day is not blocked, so a null request fails only then.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {
    public static class AdRequest {
        public String bannerId;
        public String label;
    }

    private static AdManager instance;

    /**
     * Creates the one shared instance on the first call, and every later call returns that same
     * object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager();
            }
        }
        return instance;
    }

    public void showBanner(Activity context, AdRequest request, ViewGroup containerView, int type) {
        // 禁止日期
        if (DateGate.isRestrictedDay()) return;

        switch (type) {
            case 2:
                BannerAd.getInstance().load(context, request.bannerId, containerView);
                break;
            case 1:
            default:
                BannerAd.getInstance().show(context, request.bannerId, containerView);
        }
    }

    public void dismissBanner(int type) {
        // 禁止日期
        if (DateGate.isRestrictedDay()) return;

        switch (type) {
            case 2:
                BannerAd.getInstance().destroy();
                break;
            case 1:
            default:
                BannerAd.getInstance().hide();
        }
    }

}
