/*
 * Drives the colouring screen through Robolectric: setUp waits for the page's sounds to load, the
 * tests then pick pens, tap gray animals and check their colour filters and sound playbacks, and a
 * last test destroys the screen during and after loading. The page is the fragment in fragment_fl,
 * and its private soundPool is read by reflection. Loading counts as done once the latest dialog
 * is no longer showing. Real sleeps give the loading thread time and pass the one-second gap
 * between accepted animal taps, while idling the main looper runs what has been posted.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Job 17 (gated, opened by its intent): a pen is picked and says its colour; a tapped animal takes
 * the pen's colour. Animal taps within a second of the last accepted one are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {
    private ColorActivity activity;
    private Fragment fragment;
    /**
     * Stays null until the loading dialog has closed, which also keeps the setUp loop going.
     */
    private ShadowSoundPool sounds;

    @Before
    public void setUp() throws Exception {
        // setup() runs the screen through resume, so the fragment and its view exist before the
        // lookup below.
        activity = Robolectric.buildActivity(ColorActivity.class).setup().get();
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        // Loading ends with the first (red) pen selected and its sound played.
        for (int i = 0; i < 100 && sounds == null; i++) {
            // The sleep gives the plain loading thread real time; idling the looper only runs what
            // that thread has posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A null dialog means none has been shown yet, so the loop tries again next round.
            Dialog loading = ShadowDialog.getLatestDialog();
            if (loading != null && !loading.isShowing()) {
                sounds = shadowOf((SoundPool) field(fragment, "soundPool"));
            }
        }
        // After at most 100 rounds, the pool must exist and the first (red) pen's sound must
        // already have played.
        assertTrue("sounds never loaded", sounds != null && sounds.wasResourcePlayed(R.raw.color1_red));
    }

    @Test
    public void pickPenThenColourAnimal() throws Exception {
        fragment.getView().findViewById(R.id.yellow_hiv).performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.color2_yellow));

        ImageView animal = fragment.getView().findViewById(R.id.animal_two_hiv);
        // Before any tap, every animal carries the gray SRC_ATOP filter.
        assertEquals(gray(), animal.getColorFilter());
        animal.performClick();
        assertEquals(new PorterDuffColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_ATOP), animal.getColorFilter());
        assertTrue(animal.getDrawable() instanceof AnimationDrawable);
        // One playback comes from picking the pen and the second from colouring the animal.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.color2_yellow).size());
    }

    @Test
    public void quickSecondTapIsDroppedAndFullSetStartsOver() throws Exception {
        int[] ids = {R.id.animal_one_hiv, R.id.animal_two_hiv, R.id.animal_three_hiv, R.id.animal_four_hiv};
        ImageView first = fragment.getView().findViewById(ids[0]);
        ImageView second = fragment.getView().findViewById(ids[1]);
        first.performClick();
        // This tap comes at once after the first, inside the one-second gap, so it is dropped.
        second.performClick();
        assertEquals(gray(), second.getColorFilter());
        // Red has played twice: once at setUp's pen selection and once for the first animal.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.color1_red).size());

        // The loop starts at the second animal, so the dropped one is tapped again, then the third
        // and fourth.
        for (int i = 1; i < ids.length; i++) {
            // Just over a second of real time lets each following tap through.
            Thread.sleep(1010);
            fragment.getView().findViewById(ids[i]).performClick();
        }
        // The animal dropped earlier now has red, still the selected pen.
        assertEquals(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP), second.getColorFilter());
        // One second after the fourth animal is coloured, a new gray set shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the 1100 ms idle all four animals are gray again and none shows an animation.
        for (int id : ids) {
            ImageView animal = fragment.getView().findViewById(id);
            assertEquals(gray(), animal.getColorFilter());
            assertFalse(animal.getDrawable() instanceof AnimationDrawable);
        }
    }

    /**
     * Assertions compare filters with equals, so a new filter with the same colour and mode
     * matches.
     */
    private static PorterDuffColorFilter gray() {
        return new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
     * must be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void leavingReleasesTheSoundsAndDropsWhatIsPending() throws Exception {
        // Left at once, while the sounds load: neither the load nor the first pen step it posts
        // runs on, and no pool is left behind.
        ActivityController<ColorActivity> left = Robolectric.buildActivity(ColorActivity.class).setup();
        // Kept so its fields can still be read after the screen is destroyed.
        Fragment page = left.get().getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        // Destroyed right after setup, while the sounds are still loading.
        left.pause().stop().destroy();
        // Twenty rounds of sleeping and idling give the loading thread time to finish and to post
        // its follow-up work.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Nothing was started from the application after the screen went.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertNull(field(page, "soundPool"));

        // Left once loading is under way: the pool and its sounds are released.
        left = Robolectric.buildActivity(ColorActivity.class).setup();
        page = left.get().getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        SoundPool pool = null;
        // Waits up to 100 rounds of 20 ms until the pool field is set, so loading is under way; no
        // idling here, so nothing posted runs.
        for (int i = 0; i < 100 && pool == null; i++) {
            Thread.sleep(20);
            pool = (SoundPool) field(page, "soundPool");
        }
        left.pause().stop().destroy();
        assertEquals(0, (int) ReflectionHelpers.getField(pool, "mState")); // PLAYER_STATE_RELEASED
    }
}
