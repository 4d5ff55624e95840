package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import app.resources.ResourceTables;

/**
 * Job 21 (gated, opened by its intent): the first animal eats while its food flies in and its
 * name and food sounds play; a tap shows the next animal and its food, but not within 4 s of the
 * last switch.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodAnimalActivityTest {
    private FoodAnimalActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FoodAnimalActivity.class).setup().get();
        // Sounds load on worker threads; the first animal shows 500 ms after the first five.
        int side = ResourceTables.answerFlags[0];
        // Up to 200 tries of 20 ms real time and 100 ms looper time, until loaded and the first
        // animal is eating on its side.
        for (int i = 0; i < 200 && !(activity.getPresenter().isLoaded() && frames(side) != null); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue("never loaded", activity.getPresenter().isLoaded());
        assertShown(0);
    }

    @Test
    public void tapShowsNextAnimalButNotWithinFourSeconds() throws Exception {
        // Real time, to pass the 4 s gate counted from the first animal's switch.
        Thread.sleep(4000);
        tap();
        assertShown(1);

        // A tap straight after a switch is dropped, so animal 1 stays and animal 2's name is never
        // said.
        tap();
        int side = ResourceTables.answerFlags[1];
        assertEquals(ResourceTables.animalImagesFirst[1], shadowOf(frames(side).getFrame(0)).getCreatedFromResId());
        assertEquals(ResourceTables.foodImages[1], food(1 - side));
        assertEquals(0, sounds("voicePool").getResourcePlaybacks(ResourceTables.animalNameSounds[2]).size());
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(FoodAnimalActivity.class));
    }

    /** Animal index i eats on the side answerFlags[i] names; its food flies in on the other side. */
    private void assertShown(int index) throws Exception {
        int side = ResourceTables.answerFlags[index];
        AnimationDrawable eating = frames(side);
        // The eating animation alternates the animal's two pictures.
        assertEquals(2, eating.getNumberOfFrames());
        assertEquals(ResourceTables.animalImagesFirst[index], shadowOf(eating.getFrame(0)).getCreatedFromResId());
        assertEquals(ResourceTables.animalImagesSecond[index], shadowOf(eating.getFrame(1)).getCreatedFromResId());
        // 1 - side swaps 0 and 1, so answerFlags must hold only those values.
        assertEquals(ResourceTables.foodImages[index], food(1 - side));
        assertTrue(sounds("voicePool").wasResourcePlayed(ResourceTables.animalNameSounds[index]));
        // The food sound comes after the name, within the next 1.9 s.
        idle(1900);
        assertTrue(sounds("effectPool").wasResourcePlayed(ResourceTables.foodSounds[index]));
    }

    private AnimationDrawable frames(int side) {
        ImageView top = activity.findViewById(side == 0 ? R.id.left_top_iv : R.id.right_top_iv);
        // Null until the animal is shown as an animation; setUp polls on this.
        return top.getDrawable() instanceof AnimationDrawable ? (AnimationDrawable) top.getDrawable() : null;
    }

    private int food(int side) {
        ImageView top = activity.findViewById(side == 0 ? R.id.left_top_iv : R.id.right_top_iv);
        return shadowOf(top.getDrawable()).getCreatedFromResId();
    }

    private ShadowSoundPool sounds(String pool) throws Exception {
        // Looked up on the presenter's own class, since the pools are private fields there.
        Field f = activity.getPresenter().getClass().getDeclaredField(pool);
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(activity.getPresenter()));
    }

    /** A finger down and up on the screen, through the window to the activity's onTouchEvent. */
    private void tap() {
        // The tap is aimed at the middle of the window and sent through the activity, so the views
        // see it before onTouchEvent.
        View screen = activity.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
