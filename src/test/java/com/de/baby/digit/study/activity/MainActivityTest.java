package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.baby.digit.study.LeaveWhileLoading;
import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.resources.ResourceTables;

/**
 * Job 12: after loading, the first animal shows with its name, frames, name voice and (1200 ms
 * later) its sound; a tap on the screen moves to the next animal. Taps within 3 s of the last
 * switch are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private TextView name;
    private ImageView animal;

    @Before
    public void setUp() throws Exception {
        // The floor and sky loop forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        name = activity.findViewById(R.id.animal_name_tv);
        animal = activity.findViewById(R.id.animal_iv);
        // The loading thread posts the start 500 ms after it has loaded the first sounds.
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            // The real sleep lets the loading thread run, and 200 ms of looper time per round soon
            // passes the 500 ms delay.
            Thread.sleep(20);
            idle(200);
        }
        // Loading has finished once the first name shows; after 100 rounds the test fails here.
        assertEquals(ResourceTables.animalNames[0], name.getText().toString());
    }

    @Test
    public void tapShowsNextAnimalWithNameAndSound() throws Exception {
        // 1300 ms passes the 1200 ms delay before the animal sound.
        idle(1300);
        assertAnimal(0);

        Thread.sleep(3000); // the 3 s rule reads the wall clock
        tap();
        assertEquals(ResourceTables.animalNames[1], name.getText().toString());
        // Each switch logs this analytics event.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("event animal in MainActivity")));
        idle(1300);
        assertAnimal(1);
    }

    @Test
    public void tapsWithinThreeSecondsOfASwitchAreIgnored() throws Exception {
        // The start of the first animal counts as a switch, and setUp ended well within 3 s of it,
        // so this tap is ignored.
        tap();
        assertEquals(ResourceTables.animalNames[0], name.getText().toString());
        assertFalse(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.startsWith("event animal")));

        Thread.sleep(3000);
        tap();
        // This tap comes within 3 s of the switch just made, so the screen moves only one animal.
        tap();
        assertEquals(ResourceTables.animalNames[1], name.getText().toString());
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(MainActivity.class));
    }

    /** Frames, name voice and animal sound of animal {@code i}. */
    private void assertAnimal(int i) {
        // The two frames come from two parallel tables indexed by the animal.
        AnimationDrawable frames = (AnimationDrawable) animal.getDrawable();
        assertEquals(ResourceTables.animalImagesFirst[i], shadowOf(frames.getFrame(0)).getCreatedFromResId());
        assertEquals(ResourceTables.animalImagesSecond[i], shadowOf(frames.getFrame(1)).getCreatedFromResId());
        assertTrue(shadowOf(pool("voicePool")).wasResourcePlayed(ResourceTables.animalNameSounds[i]));
        assertTrue(shadowOf(pool("soundPool")).wasResourcePlayed(ResourceTables.animalSounds[i]));
    }

    /** A tap on the scene (no view takes it), through the activity's touch dispatch. */
    private void tap() {
        long t = SystemClock.uptimeMillis();
        // Both events share a down time, and the up is stamped 50 ms later.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 300, 0));
    }

    private SoundPool pool(String field) {
        try {
            // The pools are fields of the presenter, not of the activity. A wrong name fails the
            // test with a RuntimeException.
            Field f = activity.getPresenter().getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (SoundPool) f.get(activity.getPresenter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
