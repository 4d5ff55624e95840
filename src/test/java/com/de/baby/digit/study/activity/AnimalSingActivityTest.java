package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Job 13: a picked song plays with its background and animals; at its end the next follows (the
 * last wraps to the first); back returns to the grid and stops playback.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimalSingActivityTest {
    private AnimalSingActivity activity;

    @Before
    public void setUp() {
        // Every source reports 500 ms, so idling 600 ms below runs past the end of a song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The animals' tweens loop forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(AnimalSingActivity.class).setup().get();
    }

    @Test
    public void pickedSongPlaysWithItsAnimalsThenTheNextFollows() {
        // The eighth tile's label identifies the song picked next.
        assertEquals(activity.getString(R.string.caracol_and_oriole),
                ((TextView) activity.findViewById(R.id.choose_eight_tv)).getText().toString());

        // The eighth song: caracol and oriole, two animals on the first background.
        activity.findViewById(R.id.choose_eight_ll).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.choose_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animal_in_song_ll).getVisibility());
        assertEquals(R.drawable.song_bg1, background());
        assertEquals(R.drawable.a12_caracol0, firstFrame(R.id.animal_one_iv));
        assertEquals(R.drawable.song_oriole0, firstFrame(R.id.animal_two_iv));
        MediaPlayer player = player();
        assertEquals(R.raw.song_caracol_and_oriole, shadowOf(player).getSourceResId());

        // At its end the first song (two tigers, second background) follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The finished player is ended and replaced. player() is read again for the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The eighth song is followed by the first, which shows the wrap from last to first.
        assertEquals(R.raw.song_two_tiger, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.song_bg0, background());
        assertEquals(R.drawable.song_tiger_no_ear0, firstFrame(R.id.animal_one_iv));
        assertEquals(R.drawable.song_tiger_no_tail0, firstFrame(R.id.animal_two_iv));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("event animal_sing_switch_song in AnimalSingActivity")));

        // Back returns to the grid and stops the song; a second back leaves.
        MediaPlayer second = player();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_ll).getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertNull(player());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private int background() {
        return shadowOf(activity.findViewById(R.id.whole_rl).getBackground()).getCreatedFromResId();
    }

    private int firstFrame(int id) {
        ImageView view = activity.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The resource behind frame 0 identifies which animal is shown.
        return shadowOf(((AnimationDrawable) view.getDrawable()).getFrame(0)).getCreatedFromResId();
    }

    private MediaPlayer player() {
        try {
            // Read by field name. Renaming the presenter's player breaks this test.
            Field f = activity.getPresenter().getClass().getDeclaredField("player");
            f.setAccessible(true);
            return (MediaPlayer) f.get(activity.getPresenter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
