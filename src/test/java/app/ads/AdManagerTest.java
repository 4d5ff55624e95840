package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.activity.PoetryActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 23: a screen's initViews puts the banner into its banner_ll on an ordinary day. The
 * restricted-day branch cannot be reached: DateUtil reads the real clock through new Date().
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void screenShowsBannerOnOrdinaryDay() {
        // Every media source is described as 500 ms long with no preparation delay; without a
        // description ShadowMediaPlayer throws on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Fails fast on a restricted day, when no banner is expected.
        assertFalse(DateGate.isRestrictedDay());

        PoetryActivity activity = Robolectric.buildActivity(PoetryActivity.class).setup().get();
        LinearLayout banner = activity.findViewById(R.id.banner_ll);
        // Exactly one child: the banner view itself.
        assertEquals(1, banner.getChildCount());
        View ad = banner.getChildAt(0);
        assertTrue(ad instanceof UnifiedBannerView);
        // 6.4:1 over the shorter screen side.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ad.getLayoutParams();
        // For example, a width of 1080 gives a height of 169 (1080 / 6.4 = 168.75, rounded).
        assertEquals(Math.round(params.width / 6.4f), params.height);
    }
}
