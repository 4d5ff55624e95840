/*
 * Exercises the poem screen under Robolectric, checking the title, four lines, picture and playing
 * audio against the shared resource tables at each index. It taps next through every poem to prove
 * the wrap to index 0. It then lets the looper pass the fake audio's end, checking that the player
 * is released and that replay builds a new one. The activity's private player field is read by
 * reflection, so a rename of that field breaks these tests.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import app.resources.ResourceTables;

/**
 * Job 19 (gated, opened by its intent): a poem's title, four lines and picture show while its
 * audio plays; next moves on and wraps after the last poem; replay plays the poem again from a
 * fresh player, and the finished player is released.
 */
@RunWith(RobolectricTestRunner.class)
public class PoetryActivityTest {

    @Before
    public void setUp() {
        // Every audio source reports a 500 ms length, so idling 600 ms later is enough to reach
        // its completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void showsPlaysNextWrapsAndReplays() throws Exception {
        PoetryActivity activity = Robolectric.buildActivity(PoetryActivity.class).setup().get();
        assertPoem(activity, 0);
        MediaPlayer first = player(activity);

        // Moving to the next poem must end the previous player, so its shadow reaches END rather
        // than staying started.
        activity.findViewById(R.id.next_tv).performClick();
        assertPoem(activity, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // This starts at 2 because index 1 is already shown. With n poems it makes n - 2 taps and
        // lands on index n - 1.
        for (int i = 2; i < ResourceTables.poetryTitles.length; i++) {
            activity.findViewById(R.id.next_tv).performClick();
        }
        assertPoem(activity, ResourceTables.poetryTitles.length - 1);
        activity.findViewById(R.id.next_tv).performClick();
        assertPoem(activity, 0);

        // Once the audio ends its player is released; replay plays the same poem again.
        MediaPlayer played = player(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(player(activity));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        activity.findViewById(R.id.replay_tv).performClick();
        assertPoem(activity, 0);
        assertNotSame(played, player(activity));
    }

    private static void assertPoem(PoetryActivity activity, int index) throws Exception {
        assertEquals(ResourceTables.poetryTitles[index], text(activity, R.id.title_tv));
        // Each poetryLines entry holds four lines joined by underscores. An entry with fewer parts
        // makes the lines index throw here.
        String[] lines = ResourceTables.poetryLines[index].split("_");
        assertEquals(lines[0], text(activity, R.id.word_one_tv));
        assertEquals(lines[1], text(activity, R.id.word_two_tv));
        assertEquals(lines[2], text(activity, R.id.word_three_tv));
        assertEquals(lines[3], text(activity, R.id.word_four_tv));
        ImageView picture = activity.findViewById(R.id.pic_iv);
        assertEquals(ResourceTables.poetryPictures[index], shadowOf(picture.getDrawable()).getCreatedFromResId());
        ShadowMediaPlayer audio = shadowOf(player(activity));
        assertEquals(ResourceTables.poetrySounds[index], audio.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.getState());
    }

    private static String text(PoetryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private field named player, which is null once the activity has released its
     * audio.
     */
    private static MediaPlayer player(PoetryActivity activity) throws Exception {
        Field f = PoetryActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(activity);
    }
}
