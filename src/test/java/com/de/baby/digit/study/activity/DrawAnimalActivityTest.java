/*
 * Exercises the drawing screen through Robolectric with native graphics, so the saved PNG holds
 * real drawn pixels. A stroke goes in as synthetic touch events on the pad, and the toolbar icons
 * are clicked by id. Results are read from the latest toast, the last permission request, PNG
 * files in the app's external files folder, and the Analytics log tag. The permission reply is
 * delivered by calling onRequestPermissionsResult directly with the request code the screen used.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.resources.ResourceTables;

/**
 * Job 16 (gated, so opened directly by its intent): a stroke can be undone, redone and cleared;
 * save asks for the storage permission, then writes a PNG of the pad; share hands one on; a tap on
 * the sample picks another one and clears the pad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawAnimalActivityTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private DrawAnimalActivity activity;
    /**
     * The view behind hwv; it takes the touch events, and its size is compared with the saved PNG.
     */
    private View pad;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DrawAnimalActivity.class).setup().get();
        pad = activity.findViewById(R.id.hwv);
    }

    @Test
    public void drawUndoRedoClearSaveAndShare() {
        String nothing = activity.getString(R.string.nothing);
        stroke();
        click(R.id.undo_iv);
        // Undo has removed the only stroke, so save reports nothing and asks for no permission.
        click(R.id.save_iv);
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());

        // Redo restores the stroke, so the next save goes on to ask for the permission.
        click(R.id.redo_iv);
        click(R.id.save_iv);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(WRITE, request.requestedPermissions[0]);
        // An empty results array, as after a cancelled request, gives the no-permission toast and
        // writes no file.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[0]);
        assertEquals(activity.getString(R.string.no_permission_to_save), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pngs().length);
        // The permission is granted on the shadow application as well as in the results array
        // passed next.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        File[] saved = pngs();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(png);
        // The PNG covers the whole pad, not just the stroke's bounds.
        assertEquals(pad.getWidth(), png.getWidth());
        assertEquals(pad.getHeight(), png.getHeight());
        // The stroke runs along the diagonal from (20, 20) to (180, 180); the corner is the pad.
        assertEquals(Color.BLACK, png.getPixel(100, 100) | 0xFF000000);
        assertEquals(0xFFFFFDE7, png.getPixel(png.getWidth() - 2, 2));

        // With a stroke on the pad, share shows no toast; the count is compared before and after.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.share_iv);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The share is seen through the Analytics log message naming this screen.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("event share_draw_animal in DrawAnimalActivity")));

        // Cleared strokes cannot be redone.
        click(R.id.clear_iv);
        // After clear, redo has nothing to restore, so share reports nothing.
        click(R.id.redo_iv);
        click(R.id.share_iv);
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sampleTapPicksAnotherSampleAndClearsThePad() {
        ImageView sample = activity.findViewById(R.id.sample_iv);
        int shown = sampleOf(sample);
        // Thirty rounds: each tap must show a sample different from the one before, each from
        // shapeSampleImages.
        for (int i = 0; i < 30; i++) {
            stroke();
            sample.performClick();
            int next = sampleOf(sample);
            assertNotEquals(shown, next);
            shown = next;
        }
        // The last tap cleared its stroke, so save finds nothing.
        click(R.id.save_iv);
        assertEquals(activity.getString(R.string.nothing), ShadowToast.getTextOfLatestToast());
    }

    /** The shown sample, one of the table's. */
    private static int sampleOf(ImageView sample) {
        // The resource id the shown drawable was loaded from.
        int id = shadowOf(sample.getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.stream(ResourceTables.shapeSampleImages).anyMatch(s -> s == id));
        return id;
    }

    /** One finger stroke on the pad, through its touch handling. */
    private void stroke() {
        long t = SystemClock.uptimeMillis();
        // Down at (20, 20), eight moves in 20 px steps ending at (180, 180), then up there, 10 ms
        // apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    20 + i * 20, 20 + i * 20, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 180, 180, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private File[] pngs() {
        // listFiles returns null while the BabyDigit folder does not exist, so an empty array lets
        // the counts read 0 before the first save.
        File[] files = new File(activity.getExternalFilesDir(null), "BabyDigit")
                .listFiles((dir, name) -> name.endsWith(".png"));
        return files == null ? new File[0] : files;
    }
}
