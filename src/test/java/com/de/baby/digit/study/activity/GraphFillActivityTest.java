/*
 * Drives the shape-fill screen through Robolectric: setUp waits until the presenter's sound pool
 * has played the move prompt, and the tests then drag shapes with down, move and up touches and
 * read back positions, visibility and colour filters. The test's own hits count follows right
 * drops across rounds, so dropRightUntil can reach any count and idle 2.1 s whenever a round of
 * three ends. A back press then either finishes the activity or opens the win dialog, whose score
 * text and storage-permission share path are checked. Reflection reads the presenter's private
 * sound pool.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Job 22 (gated, opened by its intent): shapes dragged onto their own slots fill them, a wrong
 * drop goes back; after more than nine right drops, back shows the win dialog, whose share path
 * asks for storage, copies the ad picture and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphFillActivityTest {
    private GraphFillActivity activity;
    /**
     * Stays null until the loaded pool has played the move prompt; that null is what keeps the
     * setUp loop going.
     */
    private ShadowSoundPool sounds;
    /**
     * JUnit makes a fresh instance per test, so this starts at zero in each test and must stay in
     * step with the screen's own count of right drops.
     */
    private int hits;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(GraphFillActivity.class).setup().get();
        // Loading ends with the "please move" prompt.
        for (int i = 0; i < 100 && sounds == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The pool may not exist yet before loading creates it, hence the null check below.
            SoundPool pool = (SoundPool) field(activity.getPresenter(), "soundPool");
            if (pool != null && shadowOf(pool).wasResourcePlayed(R.raw.animal_fill_please_move)) {
                sounds = shadowOf(pool);
            }
        }
        assertNotNull("sounds never loaded", sounds);
    }

    @Test
    public void dragShapesOntoSlots() throws Exception {
        List<ImageView> shapes = activity.getStartImages();
        List<ImageView> slots = activity.getEndImages();
        ImageView shape = shapes.get(0);
        float startX = shape.getX();
        // Adding one modulo three always picks a slot other than the right one; for example, right
        // slot 2 gives slot 0.
        ImageView wrong = slots.get((slotOf(shape) + 1) % 3);
        // The offset is the slot's position minus the shape's, so the drop lands the shape exactly
        // on that slot.
        drag(shape, wrong.getX() - startX, wrong.getY() - shape.getY());
        assertEquals(startX, shape.getX(), 0.01f);
        assertEquals(View.VISIBLE, shape.getVisibility());
        // A wrong slot keeps its gray filter; only a right drop clears it.
        assertNotNull(wrong.getColorFilter());
        assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_try_again));

        for (int i = 0; i < 3; i++) {
            ImageView slot = slots.get(slotOf(shapes.get(i)));
            // dropRight also asserts the shape is gone and bumps hits.
            dropRight(shapes.get(i));
            assertNull(slot.getColorFilter());
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.animal_fill_good_boy));

        // Two seconds later a new round: shapes back at the start, slots gray.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, shapes.get(i).getVisibility());
            assertNotNull(slots.get(i).getColorFilter());
        }
        assertEquals(startX, shape.getX(), 0.01f);
        // Three right drops are not enough for the win dialog: back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void winDialogSharesAfterStoragePermission() throws Exception {
        // Ten right drops span four rounds; ten is above nine, so back opens the dialog, and 10 ×
        // 0.88 + 50 gives the 58.8 shown.
        dropRightUntil(10);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.baby_tell_apart_graph_correctly) + "10"
                        + activity.getString(R.string.times) + activity.getString(R.string.win_country) + "58.8"
                        + activity.getString(R.string.show_combat_gain),
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", request.requestedPermissions[0]);
        // A denied result must only toast, with no copy and no share.
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.no_permission_to_share), ShadowToast.getTextOfLatestToast());

        // The grant goes to the shadow application first so that permission checks made while
        // handling the result see it.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(activity.getExternalFilesDir(null), "BabyDigit/ad/ad.jpg").isFile());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.equals("event share_graph_fill in GraphFillActivity")));
    }

    /** Hits times 0.88, lifted by 50 and held at 99.8, so more hits never show less. */
    @Test
    public void winScoreAtItsBoundaries() throws Exception {
        // 56 × 0.88 + 50 = 99.28 shows as 99.3; 57 gives 100.16, held at 99.8, as are 99 and 100.
        int[] at = {56, 57, 99, 100};
        String[] pct = {"99.3", "99.8", "99.8", "99.8"};
        for (int i = 0; i < at.length; i++) {
            // hits carries over, so each call only adds the drops between the previous count and
            // this one on the same activity.
            dropRightUntil(at[i]);
            activity.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String message = shadowOf(dialog).getMessage().toString();
            assertTrue(message, message.contains(at[i] + activity.getString(R.string.times)
                    + activity.getString(R.string.win_country) + pct[i] + "%"));
            // Closed so the next back press starts with no dialog open.
            dialog.dismiss();
        }
    }

    /** Leaving while the sounds still load: the loader sees the screen gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(GraphFillActivity.class));
    }

    /** Right drops, round after round, until the count is reached. */
    private void dropRightUntil(int count) {
        while (hits < count) {
            for (ImageView shape : activity.getStartImages()) {
                // Right-dropped shapes are GONE, so only visible ones are dragged, and never past
                // the count.
                if (shape.getVisibility() == View.VISIBLE && hits < count) {
                    dropRight(shape);
                }
            }
            // A multiple of three means a round just ended; 2.1 s of looper time lets the next
            // three shapes appear.
            if (hits % 3 == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            }
        }
    }

    private void dropRight(ImageView shape) {
        ImageView slot = activity.getEndImages().get(slotOf(shape));
        drag(shape, slot.getX() - shape.getX(), slot.getY() - shape.getY());
        // GONE shows the drop counted as right; only then does hits go up.
        assertEquals(View.GONE, shape.getVisibility());
        hits++;
    }

    /** The slot showing the shape's picture. */
    private int slotOf(ImageView shape) {
        List<ImageView> slots = activity.getEndImages();
        for (int i = 0; i < slots.size(); i++) {
            // Shape and slot are matched by the resource their drawables came from.
            if (resId(slots.get(i)) == resId(shape)) return i;
        }
        throw new AssertionError("no slot for " + resId(shape));
    }

    /** Down on the shape, one move by (dx, dy), up: the touches the screen hands to the presenter. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Only the gap between the down and move points carries the offset, so the start point of
        // 100, 100 is arbitrary.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
