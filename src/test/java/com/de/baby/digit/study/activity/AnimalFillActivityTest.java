/*
 * Drives AnimalFillActivity with synthetic touch sequences and checks the results through its
 * views and through the presenter's SoundPool, which is read by reflection. Each round ends its
 * loading with a play of the please-move prompt, and waitForRound polls for that play. drag sends
 * one down, move and up to a single view. dropRight aims that drag at the matching silhouette,
 * which slotOf finds by comparing the resource ids the drawables were created from.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.resources.ResourceTables;

/**
 * Job 14 through the screen's touch wiring: wrong or far drops come back with their prompt, a right
 * one fills the silhouette and speaks, three start a new round; from ten wins back shows the win
 * dialog, whose share needs the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimalFillActivityTest {
    private AnimalFillActivity activity;
    /**
     * Count of please-move plays the next waitForRound must see; each call raises it by one first,
     * so the second wait returns only once the prompt has played twice.
     */
    private int prompts;
    /**
     * Right drops across the whole test, never reset; wins % 3 == 0 marks the end of a
     * three-animal round.
     */
    private int wins;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AnimalFillActivity.class).setup().get();
        waitForRound();
    }

    @Test
    public void dropOnSilhouetteFillsItAndSpeaks() throws Exception {
        List<ImageView> animals = activity.getStartImages();
        List<ImageView> slots = activity.getEndImages();
        ShadowSoundPool sounds = shadowOf(pool());
        ImageView animal = animals.get(0);
        int right = slotOf(animal);
        float startX = animal.getX();

        // (right + 1) % 3 picks another of the three silhouettes: with right = 2 it is slot 0.
        ImageView wrong = slots.get((right + 1) % 3);
        // The offset is the gap between the two views' positions, so the finger ends over the
        // wrong silhouette.
        drag(animal, wrong.getX() - animal.getX(), wrong.getY() - animal.getY());
        assertEquals(View.VISIBLE, animal.getVisibility());
        // A rejected drop puts the animal back at its starting x.
        assertEquals(startX, animal.getX(), 0.01f);
        assertNotNull(wrong.getColorFilter());
        assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_try_again));
        // A 10 px drag downward ends far from any silhouette and gets the back-to-original prompt
        // instead of try-again.
        drag(animal, 0, 10);
        assertEquals(startX, animal.getX(), 0.01f);
        assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_back_original));

        // Position of the animal's picture in animalImagesFirst; the same index picks its filled
        // frame in animalImagesSecond and its sound in animalSounds.
        int number = indexOf(ResourceTables.animalImagesFirst, resId(animal));
        dropRight(animal);
        assertNull(slots.get(right).getColorFilter());
        AnimationDrawable frames = (AnimationDrawable) slots.get(right).getDrawable();
        // Frame 1 of the silhouette's frame animation must come from the filled picture of the
        // same animal.
        assertEquals(ResourceTables.animalImagesSecond[number],
                shadowOf(frames.getFrame(1)).getCreatedFromResId());
        assertTrue(sounds.wasResourcePlayed(ResourceTables.animalSounds[number]));
    }

    @Test
    public void winDialogAfterTenWinsSharesWithStoragePermission() throws Exception {
        // Each pass drops every animal still visible, stopping at ten; 10 is 3 + 3 + 3 + 1, so the
        // last pass ends partway through a round and no new-round wait follows it.
        while (wins < 10) {
            for (ImageView animal : activity.getStartImages()) {
                if (animal.getVisibility() == View.VISIBLE && wins < 10) {
                    dropRight(animal);
                }
            }
            if (wins % 3 == 0) {
                // Two seconds after the praise a new round shows three animals and gray silhouettes.
                assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.animal_fill_good_boy));
                // Raises prompts to the next round's count and polls until that round has loaded.
                waitForRound();
                assertNotNull(activity.getEndImages().get(0).getColorFilter());
            }
        }
        activity.onBackPressed();
        // With ten wins, back does not leave the screen but shows the dialog, whose message puts
        // 10 and 58.8 between the string resources.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.baby_fill_correctly) + "10" + activity.getString(R.string.times)
                        + activity.getString(R.string.win_country) + "58.8"
                        + activity.getString(R.string.show_combat_gain),
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so that the permission request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Grants in the shadow application first so later permission checks pass, then delivers
        // the result by hand with the same request code 0.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The share writes its image under the app's external files directory; a non-empty file
        // shows the write took place.
        assertTrue(new File(activity.getExternalFilesDir(null), "BabyDigit/ad/ad.jpg").length() > 0);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("event share_animal_fill in AnimalFillActivity")));
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        // No uncaught exception over twenty open-and-leave cycles.
        assertEquals(0, LeaveWhileLoading.crashes(AnimalFillActivity.class));
    }

    /** The silhouette showing the same animal. */
    private int slotOf(ImageView animal) {
        List<ImageView> slots = activity.getEndImages();
        for (int i = 0; i < slots.size(); i++) {
            // Matching is by the resource id each drawable was created from, not by view identity.
            if (resId(slots.get(i)) == resId(animal)) return i;
        }
        // Fails the test when no silhouette matches, rather than returning an index.
        throw new AssertionError("no silhouette for " + resId(animal));
    }

    private void dropRight(ImageView animal) {
        ImageView slot = activity.getEndImages().get(slotOf(animal));
        drag(animal, slot.getX() - animal.getX(), slot.getY() - animal.getY());
        // wins is counted only after the drop is confirmed by the animal going GONE.
        assertEquals(View.GONE, animal.getVisibility());
        wins++;
    }

    /** Sounds load on a worker thread; each round's loading ends with the "please move" prompt. */
    private void waitForRound() throws InterruptedException {
        prompts++;
        // At most 100 polls, each a real 20 ms sleep so the worker thread can progress, then 200
        // ms of looper time so the main thread runs what the worker posted.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The pool field stays null until the presenter has created it.
            if (pool() != null
                    && shadowOf(pool()).getResourcePlaybacks(R.raw.animal_fill_please_move).size() >= prompts) {
                return;
            }
        }
        throw new AssertionError("round never loaded");
    }

    /** Down, one move by (dx, dy), up: the touches the screen hands to the presenter. */
    private static void drag(View view, float dx, float dy) {
        // All three events share down time t and are 10 ms apart; the view receives them directly,
        // so the coordinates are in its own space.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
    }

    private SoundPool pool() {
        try {
            // The field is looked up on the presenter's own class, so it must be declared there
            // and not inherited; if it is missing, the NoSuchFieldException is rethrown unchecked.
            Field f = activity.getPresenter().getClass().getDeclaredField("soundPool");
            f.setAccessible(true);
            return (SoundPool) f.get(activity.getPresenter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int indexOf(int[] values, int value) {
        // The scan has no bound, so a value not in the array runs past the end and throws
        // ArrayIndexOutOfBoundsException.
        int i = 0;
        while (values[i] != value) i++;
        return i;
    }
}
