package com.de.baby.digit.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens a screen and leaves it at once, while its loader thread still runs, twenty times over: a
 * third to a half of the tries catch the loader in the middle of its work.
 */
public final class LeaveWhileLoading {

    /** How many uncaught exceptions the screen's threads threw. */
    public static int crashes(Class<? extends Activity> screen) throws InterruptedException {
        AtomicInteger crashes = new AtomicInteger();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from threads with no handler of their own, the loader included, are
        // counted here instead of reaching the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.incrementAndGet());
        try {
            for (int i = 0; i < 20; i++) {
                Robolectric.buildActivity(screen).create().start().stop().destroy();
                // A real sleep, because the loader is a plain thread and moving the looper clock
                // does not make it run.
                Thread.sleep(100);
                // 1100 ms of looper time runs whatever the loader posted, including delayed work,
                // before the next screen opens.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            }
        } finally {
            // Restored even when the loop throws, so later tests get the usual handler back.
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
        return crashes.get();
    }
}
