package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.digit.fragment.OneFragment;
import app.resources.ResourceTables;

/**
 * Job 5: a tapped digit slides the panel away, its own page animates and speaks, and when the page
 * reports its animations done the panel comes back and the page goes.
 */
@RunWith(RobolectricTestRunner.class)
public class CognizeDigitActivityTest {
    /**
     * Listed in digit order, so ICONS[d] is the icon for digit d.
     */
    private static final int[] ICONS = {R.id.zero_iv, R.id.one_iv, R.id.two_iv, R.id.three_iv,
            R.id.four_iv, R.id.five_iv, R.id.six_iv, R.id.seven_iv, R.id.eight_iv, R.id.nine_iv};

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /** What each page saw when it opened and when it closed. */
    private final List<String> pages = new ArrayList<>();
    private CognizeDigitActivity activity;
    private View panel;

    @Before
    public void setUp() throws Exception {
        // Every sound is given a 500 ms length and no preparation delay. Its completion then falls
        // within the idles below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Keeps every player the activity creates, so played() can look back over the whole test
        // by resource id.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(CognizeDigitActivity.class).setup().get();
        panel = activity.findViewById(R.id.digit_whole_ll);
        // View animations step frame by frame and the host's clock follows them, so one idle runs
        // a whole slide-page-slide sequence; what happens in between is recorded here.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        // " alone" means the panel had already gone by the time the page resumed.
                        pages.add("open " + f.getClass().getSimpleName()
                                + (panel.getVisibility() == View.GONE ? " alone" : " over panel"));
                    }

                    @Override
                    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                        // The page's views are read as it closes, to record what it was showing at
                        // the end.
                        View one = f.getView().findViewById(R.id.one_iv);
                        View six = f.getView().findViewById(R.id.character_six_tv);
                        pages.add("close " + f.getClass().getSimpleName()
                                + (one != null && one.getVisibility() == View.VISIBLE ? " digit" : "")
                                + (six != null && six.getVisibility() == View.VISIBLE ? " characters" : ""));
                    }
                }, false);
        // Real time, so that thread can post the guide before the looper is idled.
        Thread.sleep(100); // the guide is posted from a plain thread
        idle();
    }

    @Test
    public void digitOneAnimatesSpeaksAndPanelReturns() {
        assertTrue(played(R.raw.cognize_digit_guide));
        activity.findViewById(R.id.one_iv).performClick();
        assertTrue(played(ResourceTables.digitSounds[1]));
        // The click alone opens no page; the slide-out needs the clock to move first.
        assertTrue(pages.isEmpty());

        idle();
        // The page opened once the panel had gone, showed the digit and, by 1.5 s, its six
        // characters (the digit animation lasts 2.4 s), spoke, and closed.
        assertEquals("[open OneFragment alone, close OneFragment digit characters]", pages.toString());
        assertTrue(played(R.raw.digit_like_sound_1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(OneFragment.class.getName()));
    }

    @Test
    public void everyDigitOpensItsOwnPageAndReturns() {
        Set<String> opened = new HashSet<>();
        for (int digit = 0; digit < 10; digit++) {
            pages.clear();
            activity.findViewById(ICONS[digit]).performClick();
            idle();
            // The page's class name is the second word of "open <Page> alone".
            String page = pages.get(0).split(" ")[1];
            assertEquals("digit " + digit, "open " + page + " alone", pages.get(0));
            // add() fails if two digits open the same page class.
            assertTrue("digit " + digit, opened.add(page));
            // The sound is found by name, e.g. digit 7 looks up raw/digit_like_sound_7.
            assertTrue("digit " + digit, played(activity.getResources().getIdentifier(
                    "digit_like_sound_" + digit, "raw", activity.getPackageName())));
            // Only the page's onAnimationsDone closes it and brings the panel back.
            assertEquals("digit " + digit, 2, pages.size());
            assertTrue("digit " + digit, pages.get(1).startsWith("close " + page));
            assertEquals("digit " + digit, View.VISIBLE, panel.getVisibility());
            assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        }
    }

    private boolean played(int resId) {
        // Players are never cleared, so this also matches sounds played earlier in the test.
        return players.stream().anyMatch(p -> p.getSourceResId() == resId);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
