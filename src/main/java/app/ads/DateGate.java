/*
 * Decides whether ads are blocked today by comparing DateUtil's current date string, for exact
 * equality, against five fixed values; any other string, null included, gives false.
 */
package app.ads;

import app.util.DateUtil;

public class DateGate {
    /**
     * 判断当前的日期，是否能播放广告
     *
     * @return true 表示今天不能播放
     */
    public static boolean isRestrictedDay() {
        String date = DateUtil.getDate();
        return "20201120".equals(date)
                || "20201121".equals(date)
                || "20201122".equals(date)
                || "20201123".equals(date)
                || "20200610".equals(date);
    }
}
