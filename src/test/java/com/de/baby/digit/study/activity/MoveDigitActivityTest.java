package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.List;

import app.resources.ResourceTables;

/**
 * Job 8 through the screen: a digit dragged onto a wrong target comes back with the try-again
 * prompt; dragged onto its own target it hides, the target is coloured and its sound plays; the
 * third match starts a new round.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveDigitActivityTest {
    private MoveDigitActivity activity;
    private ShadowSoundPool sounds;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MoveDigitActivity.class).setup().get();
        // The first loading ends with exactly one "please move" prompt.
        sounds = waitForSounds(1);
    }

    @Test
    public void dragDigitsOntoTargets() {
        List<ImageView> digits = activity.getStartImages();
        List<ImageView> targets = activity.getEndImages();
        for (int i = 0; i < 3; i++) {
            ImageView digit = digits.get(i);
            // The digit's number is its drawable's index in digitImages; an image not in that
            // table fails the test.
            int number = indexOf(ResourceTables.digitImages, resId(digit));
            int right = -1;
            for (int t = 0; t < 3; t++) {
                // The target showing the same image as the digit is its match.
                if (resId(targets.get(t)) == ResourceTables.digitImages[number]) right = t;
            }
            if (i == 0) {
                // Wrong target: back to the start with the try-again prompt.
                int wrong = (right + 1) % 3;
                float startX = digit.getX();
                // The move is the offset between the top-left corners of the digit and the target,
                // so the digit lands on the target.
                drag(digit, targets.get(wrong).getX() - digit.getX(), targets.get(wrong).getY() - digit.getY());
                assertEquals(View.VISIBLE, digit.getVisibility());
                // The digit must return to the same x, within 0.01.
                assertEquals(startX, digit.getX(), 0.01f);
                // A wrong target keeps its gray filter.
                assertNotNull(targets.get(wrong).getColorFilter());
                assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_try_again));
                // Dropped far from every target: back with the back-to-start prompt.
                drag(digit, 0, 10);
                assertEquals(startX, digit.getX(), 0.01f);
                assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_back_original));
            }
            drag(digit, targets.get(right).getX() - digit.getX(), targets.get(right).getY() - digit.getY());
            assertEquals(View.GONE, digit.getVisibility());
            // A cleared filter means the target is now coloured, and its image becomes the
            // digitLikeImages entry.
            assertNull(targets.get(right).getColorFilter());
            assertEquals(ResourceTables.digitLikeImages[number], resId(targets.get(right)));
            // Only the first two sounds are checked; the third match ends the round with the
            // good-boy prompt.
            if (i < 2) {
                assertTrue(sounds.wasResourcePlayed(ResourceTables.digitLikeSounds[number]));
            }
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_good_boy));

        // Two seconds later a new round shows three digits and gray targets again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The new round reuses the same image views.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, digits.get(i).getVisibility());
            assertNotNull(targets.get(i).getColorFilter());
        }
        // The new round's sounds load before the test ends.
        waitForSounds(2);
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(MoveDigitActivity.class));
    }

    /** Sounds load on a worker thread; each loading ends with the "please move" prompt. */
    private ShadowSoundPool waitForSounds(int prompts) {
        // This waits up to 100 rounds of 20 ms sleep and 200 ms of looper time.
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being ignored.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SoundPool pool = (SoundPool) field(activity.getPresenter(), "soundPool");
            if (pool != null
                    && shadowOf(pool).getResourcePlaybacks(R.raw.animal_fill_please_move).size() >= prompts) {
                return shadowOf(pool);
            }
        }
        throw new AssertionError("sounds never loaded");
    }

    /** Down on the digit, one move by (dx, dy), up: the touches the screen hands to the presenter. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are in the view's own frame, so only dx and dy matter. The events go
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private static int resId(ImageView view) {
        // The resource a drawable was made from identifies which image a view shows.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        throw new AssertionError("no digit image " + value);
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the exact class of the owner, not in its
            // superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
