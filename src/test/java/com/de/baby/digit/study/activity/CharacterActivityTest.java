package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import app.resources.ResourceTables;

/**
 * Job 20 (gated, opened by its intent): the first two characters show; tapping one shows its
 * picture, plays its sound and shows its word, then it is swapped for another character. While
 * that runs, taps on either character are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterActivityTest {
    private CharacterActivity activity;
    private TextView left;
    private TextView right;
    private ShadowSoundPool sounds;

    @Before
    public void setUp() throws Exception {
        // The sun's animation set repeats its parts forever, so free-running host frames would
        // never let setup() return: frames follow the looper clock instead.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(CharacterActivity.class).setup().get();
        left = activity.findViewById(R.id.charater_one_tv);
        right = activity.findViewById(R.id.charater_two_tv);
        // Stops as soon as the pool has been read, or after 100 tries.
        for (int i = 0; i < 100 && sounds == null; i++) {
            Thread.sleep(20);
            idle(100);
            Dialog loading = ShadowDialog.getLatestDialog();
            if (loading != null && !loading.isShowing()) {
                // The pool is read only after the loading dialog has been dismissed.
                sounds = shadowOf((SoundPool) field(activity.getPresenter(), "soundPool"));
            }
        }
        assertNotNull("never loaded", sounds);
        assertEquals(ResourceTables.characterWords[0], left.getText().toString());
        assertEquals(ResourceTables.characterWords[1], right.getText().toString());
    }

    @Test
    public void tapShowsPictureSoundAndWordThenSwaps() throws Exception {
        right.performClick();
        // 1000 ms in 15 ms steps is 67 steps, so 1005 ms.
        idle(1000);
        ImageView picture = activity.findViewById(R.id.charater_pic_iv);
        TextView word = activity.findViewById(R.id.title_tv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(ResourceTables.characterImages[1], shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertTrue(sounds.wasResourcePlayed(ResourceTables.characterSounds[1]));
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals(ResourceTables.characterWords[1], word.getText().toString());

        // 3 s after the tap the sequence is over: picture and word are hidden and the right
        // character has been swapped.
        idle(2000);
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.GONE, word.getVisibility());
        assertEquals(ResourceTables.characterWords[0], left.getText().toString());
        String swapped = right.getText().toString();
        // The new character is neither of the two shown at the start.
        assertNotEquals(ResourceTables.characterWords[0], swapped);
        assertNotEquals(ResourceTables.characterWords[1], swapped);
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void tapsWhileBusyAreIgnored() throws Exception {
        left.performClick();
        // Arrives while the left character's sequence runs, so it must be ignored.
        right.performClick();
        idle(3000);
        assertTrue(sounds.wasResourcePlayed(ResourceTables.characterSounds[0]));
        assertFalse(sounds.wasResourcePlayed(ResourceTables.characterSounds[1]));
        // The right character was never taken, so its word stays.
        assertEquals(ResourceTables.characterWords[1], right.getText().toString());

        // The sequence is over: the right character answers again.
        right.performClick();
        idle(1000);
        assertTrue(sounds.wasResourcePlayed(ResourceTables.characterSounds[1]));
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(CharacterActivity.class));
    }

    /** Frames follow the clock one at a time, so the clock moves on frame by frame. */
    private static void idle(long millis) {
        // Rounds up to whole steps. For example 3100 ms becomes 207 steps, which is 3105 ms.
        for (long t = 0; t < millis; t += 15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void swappedPictureRunsTheAnimationItIsGiven() {
        left.performClick();
        // Just past the end of the sequence, while the gone animation has been started on the
        // picture.
        idle(3100);
        ImageView picture = activity.findViewById(R.id.charater_pic_iv);
        // The presenter's character_pic_gone (shrinks away and stays so) runs, and then the
        // picture is gone.
        Animation gone = picture.getAnimation();
        assertNotNull(gone);
        assertTrue(gone.hasStarted());
        // Compared with a fresh copy of the resource, so a change to its duration needs no change
        // here.
        assertEquals(AnimationUtils.loadAnimation(activity, R.anim.character_pic_gone).getDuration(),
                gone.getDuration());
        assertTrue(gone.getFillAfter());
        assertEquals(View.GONE, picture.getVisibility());
    }
}
