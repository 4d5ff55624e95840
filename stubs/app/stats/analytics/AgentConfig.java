package app.stats.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Stand-in for the analytics SDK's configuration reader (the SDK is served by no registry): the
 * app key is the manifest's application meta-data {@link #META_APP_KEY}; without it, the package
 * name stands for the key.
 */
public final class AgentConfig {
    public static final String META_APP_KEY = "ANALYTICS_APPKEY";

    private AgentConfig() {
    }

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String key = info.metaData.getString(META_APP_KEY);
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return context.getPackageName();
    }
}
