package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import app.resources.ResourceTables;

/**
 * Job 15: a name is heard, then "where"; the right animal adds a point, a wrong one takes one
 * away (as the presenter's comments say); one tap per round; from 10 points back shows the win
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TellApartAnimalActivityTest {
    /**
     * A card's index here is the one tapCard and rightCard use, so (right + 1) % 3 always names
     * another card.
     */
    private static final int[] CARDS = {R.id.animal1_iv, R.id.animal2_iv, R.id.animal3_iv};
    private TellApartAnimalActivity activity;
    private TextView goal;
    private ImageView result;
    private ShadowSoundPool sounds;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TellApartAnimalActivity.class).setup().get();
        goal = activity.findViewById(R.id.goal_tv);
        result = activity.findViewById(R.id.result_iv);
        try {
            // The presenter's soundPool is private and is read by reflection so played sounds can
            // be checked; setup fails if that field is renamed.
            Field f = activity.getPresenter().getClass().getDeclaredField("soundPool");
            f.setAccessible(true);
            sounds = shadowOf((SoundPool) f.get(activity.getPresenter()));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Every test starts from a score of 0.
        assertScore("0");
    }

    @Test
    public void rightAnimalScoresWrongOneTakesAPointAway() {
        int right = waitForQuestion();
        assertTrue(sounds.wasResourcePlayed(R.raw.where));
        // (right + 1) % 3 is always a wrong card; for right = 2 it gives card 0.
        tapCard((right + 1) % 3);
        assertScore("-1");
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(R.drawable.disappoint, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong));

        // The result shows for 1.3 s, then a new round hides it.
        idle(1400);
        assertEquals(View.GONE, result.getVisibility());
        right = waitForQuestion();
        tapCard(right);
        assertScore("0");
        assertEquals(R.drawable.laud, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertTrue(sounds.wasResourcePlayed(R.raw.right0));
    }

    @Test
    public void onlyTheFirstTapAfterTheQuestionCounts() {
        // Slid in and the name heard, but "where" not yet: the tap is ignored.
        idle(100);
        tapCard(0);
        assertScore("0");

        // rightCard clears what played, so only sounds from this point on count.
        int right = rightCard();
        idle(1800);
        tapCard(right);
        // The second tap on the right card must not add another point.
        tapCard(right);
        assertScore("1");
        tapCard((right + 1) % 3);
        assertScore("1");
    }

    @Test
    public void winDialogFromTenPoints() {
        for (int round = 0; round < 10; round++) {
            tapCard(waitForQuestion());
            idle(1400);
        }
        assertScore("10");
        // At 10 points back shows the win dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.baby_win) + "10" + activity.getString(R.string.goal)
                        + activity.getString(R.string.win_country) + "58.8"
                        + activity.getString(R.string.show_combat_gain),
                shadowOf(dialog).getMessage().toString());
    }

    /**
     * Lets a round's cards slide in and the name play (the looper runs view animations to their
     * end), then "where" and the answers open (1.5 s + 0.2 s later).
     */
    private int waitForQuestion() {
        idle(100);
        int right = rightCard();
        idle(1800);
        return right;
    }

    /** The card whose animal's name was just heard (then forgets what played). */
    private int rightCard() {
        int found = -1;
        for (int i = 0; i < 3; i++) {
            ImageView card = activity.findViewById(CARDS[i]);
            // Frame 0 of a card's animation tells which animal it shows; the search has no bound,
            // so an image missing from animalImagesFirst ends in an
            // ArrayIndexOutOfBoundsException.
            int image = shadowOf(((AnimationDrawable) card.getDrawable()).getFrame(0)).getCreatedFromResId();
            int k = 0;
            while (ResourceTables.animalImagesFirst[k] != image) k++;
            // Exactly one card's name sound may have played.
            if (sounds.wasResourcePlayed(ResourceTables.animalNameSounds[k])) {
                assertEquals("two names heard", -1, found);
                found = i;
            }
        }
        assertTrue("no name heard", found >= 0);
        // Clearing keeps this round's name from being seen in the next round's check.
        sounds.clearPlayed();
        return found;
    }

    /** The goal text: goal_prefix and the score. */
    private void assertScore(String score) {
        assertEquals(activity.getString(R.string.goal_prefix) + score, goal.getText().toString());
    }

    private void tapCard(int i) {
        activity.findViewById(CARDS[i]).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
