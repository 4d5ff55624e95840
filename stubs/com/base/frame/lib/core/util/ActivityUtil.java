package com.base.frame.lib.core.util;

import android.app.Activity;

/**
 * Stand-in for the base framework's per-screen setup (the framework is served by no registry
 * reachable here). BasePresenterActivity calls it before setContentView; nothing in the app
 * depends on its effect, so it does nothing.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void setup(Activity activity) {
    }
}
