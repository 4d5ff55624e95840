package com.de.baby.digit.study.module.cleardigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.de.baby.digit.study.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The rules of the clear-digit game (job 9), on a board built the way the screen builds it:
 * ClearDigitActivity's layout (8 x 9 cells, offset 2/10), cell size set from the screen as
 * ClearDigitView does, then start(). Pieces fill every cell but the outer ring.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearDigitGameTest {
    /**
     * The offsets are pixels added before any cell position.
     */
    private static final int OFFSET_X = 2;
    private static final int OFFSET_Y = 10;
    
    private ClearDigitGame game;
    private DigitCell[][] board;
    private int w;
    private int h;
    
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // BoardLayout's cell size is read after this call.
        TileFactory.loadSelectedBitmap(context);
        w = BoardLayout.cellWidth;
        h = BoardLayout.cellHeight;
        // With 8 columns and 9 rows the inner pieces number (8 - 2) * (9 - 2) = 42.
        game = new ClearDigitGame(new BoardLayout(8, 9, OFFSET_X, OFFSET_Y, 100000L, context));
        game.start();
        board = game.getBoard();
    }
    
    /** Pixel centre of cell (x, y), also for cells without a piece. */
    private Point centerOf(int x, int y) {
        // With w = 40 and h = 80, cell (2, 0) has its centre at (2 + 80 + 20, 10 + 0 + 40) = (102,
        // 50).
        return new Point(OFFSET_X + x * w + w / 2, OFFSET_Y + y * h + h / 2);
    }
    
    /** Puts digit drawable resId on the piece at (x, y); tiles are dealt at random. */
    private DigitCell digit(int x, int y, int resId) {
        DigitCell cell = board[x][y];
        // Only the digit id changes; the bitmap stays the same.
        cell.setImage(new DigitImage(cell.getImage().getBitmap(), resId));
        return cell;
    }
    
    /** Removes the piece at (x, y), as the screen does after a link. */
    private void clear(int x, int y) {
        // A null cell is an empty one that links may pass through.
        board[x][y] = null;
    }
    
    @Test
    public void straightLinksJoinTheCentres() {
        // across two cleared cells on one row
        DigitCell a = digit(2, 3, R.drawable.clear_digit_4);
        DigitCell b = digit(5, 3, R.drawable.clear_digit_4);
        clear(3, 3);
        clear(4, 3);
        // Only the two ends and any corners are listed, each as a cell centre.
        assertEquals(Arrays.asList(centerOf(2, 3), centerOf(5, 3)), game.findLink(a, b).getPoints());
        
        // neighbours in one column, asked from the lower one
        DigitCell c = digit(6, 5, R.drawable.clear_digit_7);
        DigitCell d = digit(6, 4, R.drawable.clear_digit_7);
        assertEquals(Arrays.asList(centerOf(6, 5), centerOf(6, 4)), game.findLink(c, d).getPoints());
    }
    
    @Test
    public void oneBendLinkTurnsAtTheFreeCorner() {
        DigitCell a = digit(2, 2, R.drawable.clear_digit_1);
        DigitCell b = digit(4, 4, R.drawable.clear_digit_1);
        // the only free corner is (4,2): right from a, then down to b
        clear(3, 2);
        clear(4, 2);
        clear(4, 3);
        // Corner (2, 4) still holds a piece, so only (4, 2) is free.
        assertEquals(Arrays.asList(centerOf(2, 2), centerOf(4, 2), centerOf(4, 4)),
                game.findLink(a, b).getPoints());
    }
    
    @Test
    public void twoBendLinkRunsThroughTheEmptyBorder() {
        // same column with a piece between; the way round is the empty left ring
        DigitCell a = digit(1, 3, R.drawable.clear_digit_9);
        DigitCell b = digit(1, 5, R.drawable.clear_digit_9);
        assertEquals(Arrays.asList(centerOf(1, 3), centerOf(0, 3), centerOf(0, 5), centerOf(1, 5)),
                game.findLink(a, b).getPoints());
    }
    
    @Test
    public void twoBendLinksOnCellsThatAreNotSquare() {
        // Tall cells: a row's pair goes up round the piece at (3,1) and along the empty top ring.
        newGame(40, 80);
        DigitCell a = digit(2, 2, R.drawable.clear_digit_3);
        DigitCell b = digit(4, 2, R.drawable.clear_digit_3);
        clear(2, 1);
        clear(4, 1);
        assertEquals(Arrays.asList(centerOf(2, 2), centerOf(2, 0), centerOf(4, 0), centerOf(4, 2)),
                game.findLink(a, b).getPoints());

        // Wide cells: a column's pair goes left round the piece at (1,4) and down the left ring.
        newGame(80, 40);
        DigitCell c = digit(2, 3, R.drawable.clear_digit_6);
        DigitCell d = digit(2, 5, R.drawable.clear_digit_6);
        clear(1, 3);
        clear(1, 5);
        assertEquals(Arrays.asList(centerOf(2, 3), centerOf(0, 3), centerOf(0, 5), centerOf(2, 5)),
                game.findLink(c, d).getPoints());
    }

    /** A new board like setUp's, with cells of the given size. */
    private void newGame(int cellWidth, int cellHeight) {
        // These sizes are static, so they stay set for anything that reads BoardLayout later in
        // the same process.
        BoardLayout.cellWidth = w = cellWidth;
        BoardLayout.cellHeight = h = cellHeight;
        game = new ClearDigitGame(new BoardLayout(8, 9, OFFSET_X, OFFSET_Y, 100000L,
                RuntimeEnvironment.getApplication()));
        game.start();
        board = game.getBoard();
    }

    @Test
    public void noLinkWhenBlockedUnequalOrSameCell() {
        // equal digits in one row with a piece between, all around them full
        DigitCell a = digit(2, 4, R.drawable.clear_digit_5);
        DigitCell b = digit(4, 4, R.drawable.clear_digit_5);
        // With every route blocked, no link is given.
        assertNull(game.findLink(a, b));
        
        // neighbours with different digits
        DigitCell one = digit(5, 6, R.drawable.clear_digit_1);
        DigitCell two = digit(6, 6, R.drawable.clear_digit_2);
        assertNull(game.findLink(one, two));
        
        // A piece never links with itself.
        assertNull(game.findLink(a, a));
    }
    
    @Test
    public void pieceAtGivesEachEdgeToTheCellBeforeIt() {
        DigitCell cell = board[1][1];
        // left/top edge of cell (1,1) is the last pixel of (0,0)'s row and column
        assertNull(game.pieceAt(OFFSET_X + w, OFFSET_Y + h + 1));
        assertSame(cell, game.pieceAt(OFFSET_X + w + 1, OFFSET_Y + h + 1));
        assertSame(cell, game.pieceAt(OFFSET_X + 2 * w, OFFSET_Y + 2 * h));
        
        // the offset pixel itself and anything past the grid are outside the board
        assertNull(game.pieceAt(OFFSET_X, OFFSET_Y + h + 1));
        // One pixel below the ninth row is outside the board.
        assertNull(game.pieceAt(OFFSET_X + w + 1, OFFSET_Y + 9 * h + 1));
    }
    
    @Test
    public void pickShuffledPairsDealsEveryIdInPairs() {
        List<Integer> ids = TileFactory.pickShuffledPairs(42);
        assertEquals(42, ids.size());
        assertTrue(TileFactory.loadDrawableIds().containsAll(ids));
        for (Integer id : new HashSet<Integer>(ids)) {
            assertEquals(0, Collections.frequency(ids, id) % 2);
        }
        
        // an odd total rounds up to whole pairs
        assertEquals(10, TileFactory.pickShuffledPairs(9).size());
    }
}
