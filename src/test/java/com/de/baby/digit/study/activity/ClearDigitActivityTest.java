package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.module.cleardigit.ClearDigitGame;
import com.de.baby.digit.study.module.cleardigit.ClearDigitView;
import com.de.baby.digit.study.module.cleardigit.DigitCell;
import com.de.baby.digit.study.module.cleardigit.StrokePoints;
import com.de.baby.digit.study.module.cleardigit.TileFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceTables;

/**
 * Job 9 through the screen: a tapped tile is selected and says its digit; two equal tiles the game
 * links vanish with a red link line and praise; the timer counts seconds; the last pair and the
 * restart button deal a full new board at 0 s. (The linking rules are ClearDigitGameTest's.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearDigitActivityTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ClearDigitActivity activity;
    private ClearDigitView board;
    private ClearDigitGame game;
    private TextView time;
    private ShadowSoundPool sounds;

    @Before
    public void setUp() throws Exception {
        // Every source reports 500 ms, so sounds played through MediaPlayer finish while the clock
        // is idled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records every MediaPlayer created. played() and the closed-screen test both rely on this
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(ClearDigitActivity.class).setup().get();
        board = activity.findViewById(R.id.cdv);
        time = activity.findViewById(R.id.time_tv);
        // Read by field name from the activity. A rename breaks every test here.
        game = ReflectionHelpers.getField(activity, "gameService");
        // Sounds load on a plain thread; then the guide plays and the first board is dealt.
        for (int i = 0; i < 100 && game.getBoard() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertNotNull(game.getBoard());
        sounds = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
        assertTrue(played(R.raw.clear_digit_guide));
    }

    @Test
    public void tapsSelectSpeakAndLinkEqualTiles() {
        assertEquals("0", time.getText().toString());
        DigitCell[] pair = linkablePair();
        List<DigitCell> others = new ArrayList<>();
        for (DigitCell cell : tiles()) {
            // Keeps tiles that match neither the pair nor the first kept tile. The first two kept
            // tiles therefore differ from each other and from the pair, and cannot link.
            if (!cell.sameImage(pair[0]) && (others.isEmpty() || !cell.sameImage(others.get(0)))) {
                others.add(cell);
            }
        }
        // Unequal tiles: both stay, the selection moves on, each says its digit.
        tap(others.get(0));
        tap(others.get(1));
        assertTrue(sounds.wasResourcePlayed(digitSound(others.get(0))));
        assertTrue(sounds.wasResourcePlayed(digitSound(others.get(1))));
        assertSame(others.get(1), ReflectionHelpers.getField(board, "selectedPiece"));
        // 42 tiles make a full board of 21 pairs. Unequal taps remove none.
        assertEquals(42, tiles().size());

        // An equal pair the game links: both go, the link is drawn in red, praise plays.
        tap(pair[0]);
        tap(pair[1]);
        // 42 - 2 = 40 after one linked pair.
        assertEquals(40, tiles().size());
        StrokePoints link = ReflectionHelpers.getField(board, "linkInfo");
        Point from = link.getPoints().get(0);
        Point to = link.getPoints().get(1);
        Bitmap drawn = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(drawn));
        // The midpoint of the link, with integer division, lies on the line. Real pixels need the
        // native graphics mode set on the class.
        assertEquals(Color.RED, drawn.getPixel((from.x + to.x) / 2, (from.y + to.y) / 2));
        assertTrue(sounds.wasResourcePlayed(R.raw.clear_digit_success)
                || sounds.wasResourcePlayed(R.raw.clear_digit_u_great)
                || sounds.wasResourcePlayed(R.raw.clear_digit_really_good));

        // 3000 ms of looper time shows as "3" seconds.
        idle(3000);
        assertEquals("3", time.getText().toString());
    }

    @Test
    public void lastPairAndRestartDealANewBoard() {
        // Leave one equal pair, as after twenty cleared pairs.
        DigitCell[] pair = linkablePair();
        DigitCell[][] cells = game.getBoard();
        for (DigitCell cell : tiles()) {
            if (cell != pair[0] && cell != pair[1]) {
                // Emptying cells in the game's own array leaves just the pair on the board.
                cells[cell.getIndexX()][cell.getIndexY()] = null;
            }
        }
        idle(2000);
        assertEquals("2", time.getText().toString());
        tap(pair[0]);
        tap(pair[1]);
        // A new deal is a new array, not a refill of the old one.
        assertNotSame(cells, game.getBoard());
        assertEquals(42, tiles().size());
        assertEquals("0", time.getText().toString());
        assertTrue(played(R.raw.clear_digit_start_another));

        idle(2000);
        cells = game.getBoard();
        activity.findViewById(R.id.restart_tv).performClick();
        assertNotSame(cells, game.getBoard());
        assertEquals(42, tiles().size());
        assertEquals("0", time.getText().toString());
        idle(1000);
        assertEquals("1", time.getText().toString());
    }

    @Test
    public void screenClosedWhileLoadingStaysQuiet() throws Exception {
        int created = players.size();
        // Closed at once while its sounds load. Holding the main queue makes the loading thread
        // post only after the screen is gone, as a slow load on a device would; the screen's own
        // lock is held too, as onDestroy holds it.
        ActivityController<ClearDigitActivity> controller =
                Robolectric.buildActivity(ClearDigitActivity.class);
        // Creating the object first gives a monitor to hold before create() runs.
        ClearDigitActivity closed = controller.get();
        // The screen is locked first and the queue second, both around create() and destroy().
        synchronized (closed) {
            synchronized (Looper.getMainLooper().getQueue()) {
                controller.create().destroy();
            }
        }
        // The loading thread gets time to finish after the screen has gone.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle(10);
        }
        idle(2000);
        // No crash (it would restart the chooser), and no guide, game, timer or unreleased sound
        // pool on the closed screen.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // No new MediaPlayer was created, so the guide never played.
        assertEquals(created, players.size());
        // The timer never wrote to the closed screen.
        assertEquals("", ((TextView) closed.findViewById(R.id.time_tv)).getText().toString());
        assertNull(ReflectionHelpers.getField(closed, "soundPool"));
    }

    /** Two equal tiles on the board that the game links; dealt again if there are none. */
    private DigitCell[] linkablePair() {
        // Up to ten deals through the restart button before giving up.
        for (int deal = 0; deal < 10; deal++) {
            for (DigitCell a : tiles()) {
                for (DigitCell b : tiles()) {
                    // Identity check, so a tile is never paired with itself.
                    if (a != b && a.sameImage(b) && game.findLink(a, b) != null) {
                        return new DigitCell[]{a, b};
                    }
                }
            }
            activity.findViewById(R.id.restart_tv).performClick();
        }
        throw new AssertionError("no linkable pair in ten deals");
    }

    private List<DigitCell> tiles() {
        List<DigitCell> tiles = new ArrayList<>();
        for (DigitCell[] column : game.getBoard()) {
            for (DigitCell cell : column) {
                if (cell != null) tiles.add(cell);
            }
        }
        return tiles;
    }

    /** A finger down and up at the tile's centre. */
    private void tap(DigitCell cell) {
        Point c = cell.center();
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0));
    }

    /** Tiles come from clear_digit_0..9 in that order, so the index is the digit. */
    private static int digitSound(DigitCell cell) {
        // A resource id missing from the list gives index -1, which throws.
        return ResourceTables.digitSounds[TileFactory.loadDrawableIds().indexOf(cell.getImage().getResId())];
    }

    private boolean played(int resId) {
        return players.stream().anyMatch(p -> p.getSourceResId() == resId);
    }

    private static void idle(long millis) {
        // A single jump of the clock. CharacterActivityTest instead steps its clock in 15 ms
        // slices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
