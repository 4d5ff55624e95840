/*
 * Calls the process-wide default uncaught exception handler and checks that it relaunches the
 * start screen with NEW_TASK and CLEAR_TOP set and records its own process as killed. Each crash
 * is logged with its throwable under the MyApplication tag. A crash arriving after a restart has
 * been started must not start the screen a second time.
 */
package com.de.baby.digit.study.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.de.baby.digit.study.activity.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 2: an uncaught exception on any thread reopens the chooser in a new task and ends the
 * process (under Robolectric the kill is only recorded).
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void uncaughtExceptionRestartsTheChooser() {
        Thread worker = new Thread("worker");
        // A fresh, unstarted thread stands in for a background crash; the handler is called
        // directly.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(worker, new IllegalStateException("boom"));

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking keeps only the two required flags, so extra flags on the intent do not fail the
        // check.
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void crashIsLoggedAndACrashOfTheRestartedStartIsNotRestartedAgain() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        IllegalStateException boom = new IllegalStateException("boom");
        handler.uncaughtException(new Thread("worker"), boom);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The first log line under the tag must carry the very exception that was passed in.
        assertSame(boom, ShadowLog.getLogsForTag("MyApplication").get(0).throwable);

        // The restarted chooser crashes as it starts: no second restart.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        // No started intent means the second crash did not trigger another restart.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
