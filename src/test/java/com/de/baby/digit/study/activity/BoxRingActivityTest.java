package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.de.baby.digit.study.LeaveWhileLoading;
import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import app.resources.ResourceTables;

/**
 * Job 18 (gated, opened by its intent): a tap on the screen opens the box on an animal and rings;
 * three seconds later the box closes. Taps within 3.5 s of the last opening are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxRingActivityTest {
    private BoxRingActivity activity;
    private ImageView box;
    private ImageView animal;

    @Before
    public void setUp() throws Exception {
        // The sun's animation set repeats its parts forever, so free-running host frames would
        // never let setup() return: frames follow the looper clock instead.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(BoxRingActivity.class).setup().get();
        box = activity.findViewById(R.id.box_iv);
        animal = activity.findViewById(R.id.animal_iv);
        // Loading is over once the latest dialog exists but is hidden. A null dialog means loading
        // has not shown it yet. The wait gives up after 100 tries.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog loading = ShadowDialog.getLatestDialog();
            if (loading != null && !loading.isShowing()) return;
        }
        throw new AssertionError("never loaded");
    }

    @Test
    public void tapOpensBoxRingsAndCloses() throws Exception {
        assertEquals(View.GONE, animal.getVisibility());
        tap();
        assertEquals(R.drawable.box_open, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, animal.getVisibility());
        assertTrue(animal.getDrawable() instanceof AnimationDrawable);
        // Exactly one playback summed over all ring sounds, whichever ring was picked.
        assertEquals(1, ringsPlayed());

        // 3000 ms after the opening tap the box is closed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(R.drawable.box_close, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, animal.getVisibility());
    }

    @Test
    public void tapsWithinDebounceAreIgnored() throws Exception {
        tap();
        // The box has closed, but only 3 s have passed, inside the 3.5 s window, so the next tap
        // must change nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        tap();
        assertEquals(R.drawable.box_close, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, animal.getVisibility());
        assertEquals(1, ringsPlayed());
        // The ignored tap logs no second analytics event either.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(l -> l.msg.startsWith("event box_ring_one_action")).count());
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(BoxRingActivity.class));
    }

    /** A finger down and up on the screen, through the window to the activity's onTouchEvent. */
    private void tap() {
        // Centre of the whole window. The events go to the activity itself, not to a child view.
        View screen = activity.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int ringsPlayed() throws Exception {
        ShadowSoundPool sounds = shadowOf((SoundPool) field(activity.getPresenter(), "soundPool"));
        int played = 0;
        // Every ring sound is counted, because the test does not fix which ring plays.
        for (int ring : ResourceTables.boxRingSounds) {
            played += sounds.getResourcePlaybacks(ring).size();
        }
        return played;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
