/*
 * Drives the tune screen under Robolectric: it checks the first tune's title and full numbered
 * notation, then taps next to step forward and counts the taps to show that the seventh tune is
 * followed by the first again.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.de.baby.digit.study.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: the first tune's title and notation show, next moves on and wraps after the seventh.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDigitActivityTest {

    @Test
    public void showsTunesAndWraps() {
        // setup() runs create, start, resume and visible, so the views exist and the first tune is
        // already on screen before any tap.
        MusicDigitActivity activity = Robolectric.buildActivity(MusicDigitActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.title_tv);
        TextView notation = activity.findViewById(R.id.notation_tv);
        TextView next = activity.findViewById(R.id.next_tv);

        assertEquals("两只老虎", title.getText().toString());
        assertEquals("1 2 3 1\n1 2 3 1\n3 4 5\n3 4 5\n5 6 5 4 3 1\n5 6 5 4 3 1\n1 5 1\n1 5 1",
                notation.getText().toString());

        next.performClick();
        assertEquals("小星星", title.getText().toString());
        assertEquals("1 1 5 5 6 6 5", notation.getText().toString().split("\n")[0]);

        // One tap already reached the second tune, and these five reach the seventh (index 0 + 1 +
        // 5 = 6). The tap after that must wrap back to index 0.
        for (int i = 0; i < 5; i++) {
            next.performClick();
        }
        assertEquals("哈巴狗", title.getText().toString());
        next.performClick();
        assertEquals("两只老虎", title.getText().toString());
    }
}
