package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.de.baby.digit.study.LeaveWhileLoading;
import com.de.baby.digit.study.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.animal.presenter.ShowSelectPresenter;
import app.digit.fragment.HitSuslikFragment;
import app.resources.ResourceTables;
import app.util.WeChatShare;

/**
 * Job 7: a risen suslik can be hit once; the hit plays, the score goes up and is spoken. Back with
 * more than nine hits shows the win dialog, whose share copies ad.jpg and hands the challenge text
 * to WeChat once storage is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestDigitActivityTest {
    /**
     * The ids are built from these names plus "_animal_iv" or "_animal_fl"; the order only decides
     * which risen hole is found first.
     */
    private static final String[] HOLES = {"one", "two", "three", "four"};

    private ActivityController<InterestDigitActivity> controller;
    private InterestDigitActivity activity;
    private HitSuslikFragment page;
    private ShadowSoundPool sounds;
    /** The texts the app hands to WeChat. */
    private final List<String> shared = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(InterestDigitActivity.class).setup();
        activity = controller.get();
        page = (HitSuslikFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HitSuslikFragment.class.getName());
        // Sounds load on a plain thread; then the guide plays and the susliks start.
        for (int i = 0; i < 100 && sounds == null; i++) {
            // The real sleep gives the sound-loading thread time to run, because idle only moves
            // the main looper's clock. The whole wait is capped at 100 rounds, about 2 s of wall
            // time.
            Thread.sleep(20);
            idle(10);
            // The field is read again each round because it stays null until loading sets it. The
            // wait ends only once the guide sound has played.
            SoundPool pool = ReflectionHelpers.getField(page, "soundPool");
            if (pool != null && shadowOf(pool).wasResourcePlayed(R.raw.interest_digit_guide)) {
                sounds = shadowOf(pool);
            }
        }
        assertNotNull(sounds);
        // The real api is kept so that every call still reaches it; the proxy only records the
        // text of each sendReq.
        IWXAPI api = ReflectionHelpers.getField(WeChatShare.getInstance(), "api");
        ReflectionHelpers.setField(WeChatShare.getInstance(), "api", Proxy.newProxyInstance(
                IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        SendMessageToWX.Req req = (SendMessageToWX.Req) args[0];
                        // Only text requests are expected here; any other media object would fail
                        // this cast.
                        shared.add(((WXTextObject) req.message.mediaObject).text);
                    }
                    // Every call, including sendReq, is passed on, so return values come from the
                    // real api.
                    return method.invoke(api, args);
                }));
    }

    /** The susliks pop from a timer thread; only destroying the screen stops it. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void hitScoresSpeaksAndTheWinDialogShares() throws Exception {
        // Starting at nine means one hit makes ten, the first count that brings the win dialog.
        page.count = 9; // nine earlier hits
        View hole = waitForSuslikUp();
        hole.performClick();
        // This second click on the same suslik must not add a second hit sound.
        hole.performClick(); // the same suslik cannot be hit twice
        // A hit plays one of three sounds, so the three counts together must be exactly one.
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.hit_one).size()
                + sounds.getResourcePlaybacks(R.raw.hit_two).size()
                + sounds.getResourcePlaybacks(R.raw.hit_three).size());
        // Hammer, dizzy stars and the fly-off take about 2.1 s; then the score counts.
        idle(2200);
        assertEquals("10", ((TextView) page.getView().findViewById(R.id.digit_tv)).getText().toString());
        // digitSounds is indexed by the count, so entry 10 speaks "10".
        assertTrue(sounds.wasResourcePlayed(ResourceTables.digitSounds[10]));

        activity.findViewById(R.id.back_iv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With 10 hits the rate is 10 × 0.88 + 50 = 58.8.
        assertEquals("太棒了！宝宝打中了10次，击败了全国58.8%的小朋友，快去朋友圈晒晒战绩吧！",
                shadowOf(dialog).getMessage().toString());
        // While the dialog shows, back does not end the screen.
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // Nothing is shared before storage is granted. Request code 0 is the storage request.
        assertTrue(shared.isEmpty());
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(ShowSelectPresenter.STORAGE_PERMISSIONS);
        // The grant makes later permission checks pass, and this result call is what resumes the
        // share.
        activity.onRequestPermissionsResult(0, ShowSelectPresenter.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The share copies ad.jpg into the app's external files directory, so the copy must be
        // there and non-empty.
        assertTrue(new File(activity.getExternalFilesDir(null), "BabyDigit/ad/ad.jpg").length() > 0);
        assertEquals("[我家宝宝玩打地鼠学数字，打中了10次，击败了全国58.8%的小朋友，快来挑战吧！]",
                shared.toString());
    }

    /**
     * The percentage: under 1 hit 0.8, over 99 hits 99.8, otherwise hits x 0.88 plus 50, held at
     * 99.8, so more hits never show less. The dialog comes only for more than nine hits.
     */
    @Test
    public void scoreRuleAtItsBoundaries() {
        ShowSelectPresenter presenter = activity.getPresenter();
        // Worked values: 56 gives 49.28 + 50 = 99.28, shown as 99.3. 57 gives 100.16, which is
        // held at 99.8, as are 99 and 100.
        int[] hits = {10, 20, 56, 57, 99, 100};
        String[] percents = {"58.8", "67.6", "99.3", "99.8", "99.8", "99.8"};
        for (int i = 0; i < hits.length; i++) {
            // True means the dialog was shown; every count here is above nine.
            assertTrue(presenter.tryShowShareDialog(hits[i]));
            assertEquals("太棒了！宝宝打中了" + hits[i] + "次，击败了全国" + percents[i]
                            + "%的小朋友，快去朋友圈晒晒战绩吧！",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        shadowOf(activity.getApplication()).grantPermissions(ShowSelectPresenter.STORAGE_PERMISSIONS);
        // Counts 0 and 1 never bring the dialog, so the share is called directly. One hit gives
        // 0.88 + 50 = 50.88, shown as 50.9.
        presenter.shareImage(0);
        presenter.shareImage(1);
        // The shared text is the failure message, so a mismatch shows what was sent.
        assertTrue(shared.get(0), shared.get(0).contains("打中了0次，击败了全国0.8%"));
        assertTrue(shared.get(1), shared.get(1).contains("打中了1次，击败了全国50.9%"));

        // Nine hits or fewer: back leaves at once.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.back_iv).performClick();
        // The reset cleared the earlier dialogs, so null means back made none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    /** Leaving while the sounds still load: the loader sees the page gone and does nothing. */
    @Test
    public void leavingWhileLoadingDoesNotCrash() throws Exception {
        assertEquals(0, LeaveWhileLoading.crashes(InterestDigitActivity.class));
    }

    /** Idles until a suslik has risen, and returns its hole; the ticks come from a plain thread. */
    private View waitForSuslikUp() throws InterruptedException {
        // This waits up to 200 rounds of 20 ms sleep and 50 ms looper time, about 4 s of wall
        // time, before it fails.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            idle(50);
            for (String hole : HOLES) {
                if (page.getView().findViewById(id(hole + "_animal_iv")).getVisibility() == View.VISIBLE) {
                    // Visibility is read from the image, but the click goes to the frame around
                    // it.
                    return page.getView().findViewById(id(hole + "_animal_fl"));
                }
            }
        }
        throw new AssertionError("no suslik came up");
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void idle(long millis) {
        // This runs the main-looper tasks that fall due within the span and moves its clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
