package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.de.baby.digit.study.LeaveWhileLoading;
import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import app.digit.fragment.KnowDigitFragment;
import app.resources.ResourceTables;

/**
 * Job 6: each tap on a walking animal counts on by one and speaks the number, and the animal flies
 * into the grid. After 50 the count wraps to 0 and the full grid empties.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitActivityTest {
    private View page;
    private TextView count;
    private ShadowSoundPool sounds;

    @Before
    public void setUp() throws Exception {
        // The animals walk in an endless loop of animators: with the host's default, frames run
        // back to back with the clock following, and an idle never ends. Paused, a frame runs
        // each time the clock moves on, and idle() moves it one frame at a time.
        ShadowChoreographer.setPaused(true);
        DigitActivity activity = Robolectric.buildActivity(DigitActivity.class).setup().get();
        // One frame, so the fragment's view is attached before it is looked up.
        idle(16);
        KnowDigitFragment fragment = (KnowDigitFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(KnowDigitFragment.class.getName());
        page = fragment.getView();
        count = page.findViewById(R.id.digit_tv);
        // Sounds load on a plain thread; the guide plays once they are in.
        for (int i = 0; i < 100 && sounds == null; i++) {
            Thread.sleep(20);
            // 250 ms runs as 16 frames, since idle() rounds up to whole frames.
            idle(250);
            SoundPool pool = ReflectionHelpers.getField(fragment, "soundPool");
            if (pool != null && shadowOf(pool).wasResourcePlayed(R.raw.feel_digit_guide)) {
                sounds = shadowOf(pool);
            }
        }
        assertNotNull(sounds);
    }

    @Test
    public void tapsCountToFiftySpokenAndFillTheGrid() {
        GridView grid = page.findViewById(R.id.animal_gv);
        int[] animals = {R.id.animal_one_wiv, R.id.animal_two_wiv, R.id.animal_three_wiv};
        assertEquals("0", count.getText().toString());
        for (int n = 1; n <= 51; n++) {
            // Taps rotate through the three rows. A row's animal is still flying from the last
            // tap, and a flying animal does not count.
            page.findViewById(animals[n % 3]).performClick();
            // The count wraps after 50: tap 51 says 0.
            int said = n % 51;
            assertEquals(String.valueOf(said), count.getText().toString());
            // Each number is spoken exactly once; 0 is spoken only on the wrap.
            assertEquals(1, sounds.getResourcePlaybacks(ResourceTables.digitSounds[said]).size());
            // The animal flies for 1.5 s, then lands in the grid.
            assertEquals(n - 1, grid.getAdapter().getCount());
            idle(1600);
            if (n < 51) {
                assertEquals(n, grid.getAdapter().getCount());
                // The newest catch is the last item in the grid.
                int caught = (Integer) grid.getAdapter().getItem(n - 1);
                assertTrue(Arrays.stream(ResourceTables.animalImagesFirst).anyMatch(id -> id == caught));
            }
        }
        // The 51st catch empties the grid, as the count wraps to 0.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aFlyingAnimalCountsOnce() {
        View animal = page.findViewById(R.id.animal_two_wiv);
        animal.performClick();
        animal.performClick();
        assertEquals("1", count.getText().toString());
        // The second tap on the flying animal neither counted on nor spoke "2".
        assertFalse(sounds.wasResourcePlayed(ResourceTables.digitSounds[2]));
        // Once it has landed, the next animal in that row counts again.
        idle(1600);
        animal.performClick();
        assertEquals("2", count.getText().toString());
    }

    /** Leaving while the sounds still load: the loader sees the page gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(DigitActivity.class));
    }

    /** Lets the screen run for millis, one 16 ms frame at a time. */
    private static void idle(long millis) {
        // Rounds up to whole frames: 1600 ms is 100 frames, 250 ms is 16 frames (256 ms).
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
