package app.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Static helpers only; nothing here keeps state.
 */
public class StatusBarUtil {

    /**
     * Colours the status bar with a colour resource. The status bar colour exists from API 21
     * (Lollipop); on older systems this does nothing.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent status flag must be cleared, or the bar colour set below is not
            // shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window must draw the system bar backgrounds itself for setStatusBarColor to
            // apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a colour resource id, turned into a colour value here.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

}
