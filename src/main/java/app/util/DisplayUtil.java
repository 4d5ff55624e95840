/*
 * Converts between dp and pixels using the app context's screen density.
 */
package app.util;

import com.de.baby.digit.study.base.MyApplication;

public class DisplayUtil {

    public static int dpToPx(float dp) {
        float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, so
        // 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(float px) {
        float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

}
