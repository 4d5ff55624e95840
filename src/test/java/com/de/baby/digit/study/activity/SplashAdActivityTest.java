/*
 * Covers the start screen under Robolectric: launch and its start-up permission request, the
 * buttons that open screens directly, the share prompt guarding the locked modes, the other-app
 * dialog with its one-time install guide, and the Analytics log lines. Permission answers arrive
 * through the request intent's activity result. Every media source a player opens is recorded, so
 * tests can check which sound played. The preferences file named SharedPreferences is read back to
 * see what the screen stored.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.ResourceTables;

/**
 * The chooser (jobs 1, 3, 4 and its part of 24): start, the share gate of the locked modes, the
 * other-app dialog with its download guide, and the analytics it logs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    /**
     * These are the extra keys the platform puts on a permission request intent, holding the asked
     * names and the per-name results.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * The media info provider fills this with each data source a player opens, in order.
     */
    private final List<DataSource> played = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        // Each source is recorded and reported as 500 ms long, so sound checks need no real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the chooser and answers its start-up permission request with {@code answer}. */
    private SplashAdActivity start(int answer) {
        // setup() brings the activity all the way to visible, and the start-up request intent is
        // then already queued for answerPermissions to consume.
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        answerPermissions(activity, answer);
        return activity;
    }

    /**
     * Answers the latest permission request the way the system does: through the activity result
     * of the request intent, which also ends the activity's pending request.
     */
    private void answerPermissions(Activity activity, int answer) {
        // This consumes the next started activity. It must be the permission request, and the
        // action check fails if something else was started after it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] names = request.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        // Granting updates what later permission checks report. A denial leaves the granted set
        // unchanged.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(names);
        }
        // RESULT_OK with both arrays attached is the shape of the answer the activity's permission
        // callback decodes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    private SharedPreferences preferences() {
        return app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherShowsChooserAsksPermissionsAndStartsService() {
        // The package's launch intent must name this activity, proving it is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashAdActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class, launch);
        SplashAdActivity activity = controller.create().get();
        // The shake is 2 s long; once the window is drawn Robolectric runs it to its end at once.
        Animation shake = activity.findViewById(R.id.author_other_app_btn).getAnimation();
        assertNotNull(shake);
        // Driving the controller on through visible draws the window, and that is what starts the
        // shake.
        controller.start().postCreate(null).resume().visible();
        assertTrue(shake.hasStarted());

        assertTrue(activity.findViewById(R.id.cognize_digit_btn).isShown());
        assertTrue(activity.findViewById(R.id.music_digit_btn).isShown());
        // Request code 1 marks the start-up request; the share path asks with code 0.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        // The start-up path also starts the notification service.
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The expected icon width is 16 dp in pixels. At density 1.5, Math.round(16 × 1.5) gives
        // 24.
        int size = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        // Each of these six buttons must carry a left compound drawable whose bounds are exactly
        // that width.
        for (int id : new int[]{R.id.cognize_digit_btn, R.id.interest_digit_btn, R.id.move_digit_btn,
                R.id.clear_digit_btn, R.id.write_digit_btn, R.id.feel_digit_btn}) {
            Drawable left = ((Button) activity.findViewById(id)).getCompoundDrawables()[0];
            assertNotNull(left);
            assertEquals(size, left.getBounds().width());
        }

        // Denying the start-up permissions must produce the ad-permission failure toast.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.permission_fail_for_ad), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonGatedButtonsOpenTheirScreens() {
        SplashAdActivity activity = start(PackageManager.PERMISSION_GRANTED);
        // buttons and screens are parallel arrays: the button at index i must start the activity
        // at index i.
        int[] buttons = {R.id.cognize_digit_btn, R.id.feel_digit_btn, R.id.interest_digit_btn,
                R.id.move_digit_btn, R.id.clear_digit_btn, R.id.write_digit_btn, R.id.cognize_animal_btn,
                R.id.animal_sing_btn, R.id.animal_fill_btn, R.id.tell_apart_animal_btn};
        Class<?>[] screens = {CognizeDigitActivity.class, DigitActivity.class, InterestDigitActivity.class,
                MoveDigitActivity.class, ClearDigitActivity.class, WriteDigitActivity.class, MainActivity.class,
                AnimalSingActivity.class, AnimalFillActivity.class, TellApartAnimalActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void gatedModeSharesTheAdImageButStaysLocked() throws Exception {
        // Storage is granted before start, so sharing can copy the ad image without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashAdActivity activity = start(PackageManager.PERMISSION_GRANTED);

        // A locked mode opens the share prompt instead of its screen.
        activity.findViewById(R.id.draw_animal_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.draw) + activity.getString(R.string.need_share_to_use),
                shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The positive button starts the share, and idling the main looper runs the work it posts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("KEY_ACTIVATION_DRAW", preferences().getString("KEY_ACTIVATION_WHICH", null));
        // The bundled asset must land byte for byte at this path under the app's external files
        // folder.
        File copy = new File(app.getExternalFilesDir(null), "BabyDigit/ad/ad.jpg");
        try (InputStream asset = app.getAssets().open("ad.jpg")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // The image went to the WeChat SDK (which, without the WeChat app, logs that it sent
        // nothing), with no error toast.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.equals("event share in SplashAdActivity")));
        // The SDK's own sendReq log line shows that the request was handed over.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq")));
        assertNull(ShadowToast.getTextOfLatestToast());

        // No WeChat answer, so the mode is still locked.
        assertFalse(preferences().getBoolean("KEY_ACTIVATION_DRAW", false));
        // A second tap shows a fresh prompt and still starts nothing.
        activity.findViewById(R.id.draw_animal_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWithoutStoragePermissionAsksAndWarnsOnDenial() {
        // Start-up permissions are denied here, so storage is not granted when the share runs.
        SplashAdActivity activity = start(PackageManager.PERMISSION_DENIED);
        activity.findViewById(R.id.poetry_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 0 marks the storage request made for sharing.
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing is copied before storage is granted.
        assertFalse(new File(app.getExternalFilesDir(null), "BabyDigit/ad/ad.jpg").exists());

        // Denying the share request gives the no-permission toast and still writes no file.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.no_permission_to_share), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getExternalFilesDir(null), "BabyDigit/ad/ad.jpg").exists());
    }

    @Test
    public void otherAppShowsTheGuideOnceThenOpensTheStore() {
        SplashAdActivity activity = start(PackageManager.PERMISSION_GRANTED);
        // The other-app dialog is filled from appTitles, so its first row shows appTitles[0].
        activity.findViewById(R.id.author_other_app_btn).performClick();
        Dialog otherApp = ShadowDialog.getLatestDialog();
        assertTrue(otherApp.isShowing());
        assertEquals(ResourceTables.appTitles[0],
                ((TextView) otherApp.findViewById(R.id.app_one_name_tv)).getText().toString());

        // On first use, picking an app closes the list and opens the guide dialog instead of the
        // store.
        otherApp.findViewById(R.id.app_one_ll).performClick();
        assertFalse(otherApp.isShowing());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        View install = guide.findViewById(R.id.install_tv);
        assertNotNull(install);
        // The guide's voice prompt is matched by the android.resource URI built from the package
        // name and the raw id.
        assertTrue(played.contains(DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.indicate_touch_here_to_new)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Install closes the guide, opens the store page for appPackages[0] and sets
        // KEY_DOWNLOAD_APP_INDICATE.
        install.performClick();
        assertFalse(guide.isShowing());
        Uri store = Uri.parse("market://details?id=" + ResourceTables.appPackages[0]);
        // The store intent is read from the application's shadow, not the activity's.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(store, market.getData());
        assertTrue(preferences().getBoolean("KEY_DOWNLOAD_APP_INDICATE", false));

        // Next time: straight to the store, no guide.
        activity.findViewById(R.id.author_other_app_btn).performClick();
        // With the flag set, the row goes straight to the store. The latest dialog is still this
        // list, which shows no guide was created, and the list is now closed.
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.app_one_ll).performClick();
        assertEquals(store, shadowOf(app).getNextStartedActivity().getData());
        assertTrue(ShadowDialog.getLatestDialog() == again && !again.isShowing());
    }

    @Test
    public void analyticsLogsPageAndTapEvents() {
        // The three analytics lines must appear in the order resume, tap, pause. indexOf finds the
        // first occurrence of each and returns -1 if a line is absent.
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).setup();
        controller.get().findViewById(R.id.cognize_animal_btn).performClick();
        controller.pause();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Every Analytics line must be logged at INFO level.
            assertEquals(Log.INFO, item.type);
            logs.add(item.msg);
        }
        int resume = logs.indexOf("resume SplashAdActivity");
        int event = logs.indexOf("event pattern_choose_cognize_animal in SplashAdActivity");
        int pause = logs.indexOf("pause SplashAdActivity");
        // The whole list is the failure message, so a wrong order shows every logged line.
        assertTrue(logs.toString(), resume >= 0 && event > resume && pause > event);
    }

}
