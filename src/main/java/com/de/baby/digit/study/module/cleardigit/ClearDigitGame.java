/*
 * Holds the rules for a link-matching board: start builds the board, pieceAt maps a touch in
 * pixels to a piece, and findLink decides whether two pieces with the same image can be joined by
 * a line with at most two turns. All routing works on the pixel centers of pieces, stepping one
 * cell (BoardLayout.cellWidth or cellHeight) at a time and asking pieceAt whether each step is
 * occupied. Points off the board count as empty, so routes may pass around its edges. findLink
 * tries a straight line, then one corner, then every pair of two turning points, keeping the route
 * with the smallest detour.
 */
package com.de.baby.digit.study.module.cleardigit;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * description: game logic for linking pairs of equal digit pieces
 */
public class ClearDigitGame implements GameService {
    private BoardLayout layout;
    /**
     * The board is indexed [x][y] and stays null until start runs; a null cell is an empty square.
     */
    private DigitCell[][] board;
    
    public ClearDigitGame(BoardLayout layout) {
        this.layout = layout;
    }
    
    /**
     * Cell k covers pixels (k*w, (k+1)*w], so an exact multiple belongs to the cell before. With w
     * 135, x 270 gives 1, x 271 gives 2, and x 0 gives -1.
     */
    private int toCellIndex(int x, int piece_width) {
        int mod = x % piece_width;
        int i = x / piece_width;
        if (mod == 0) {
            i--;
        }
        return i;
    }
    
    private int manhattanDistance(Point a, Point b) {
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }
    
    // path length as the sum of manhattan distances between consecutive points
    private int pathLength(List<Point> points) {
        int length = 0;
        // Example: (0,0), (0,135), (270,135) gives 135 + 270 = 405.
        for (int i = 0; i < points.size() - 1; i++) {
            Point begin = points.get(i);
            Point end = points.get(i + 1);
            int distance = manhattanDistance(begin, end);
            length += distance;
        }
        return length;
    }
    
    /**
     * Looks for a single turning point between two points that differ in both x and y. It returns
     * null when they share a row or column, because neither branch matches.
     */
    private Point findRouteCorner(Point src, Point dest, int piece_width, int piece_height) {
        // Swapping so that dest lies to the right leaves only the top-right and bottom-right cases
        // to handle.
        if (isTopLeftOf(src, dest) || isBottomLeftOf(src, dest)) {
            return findRouteCorner(dest, src, piece_width, piece_height);
        } else {
            // Each list walks from one point toward the other's row or column and stops at the
            // first occupied cell. A point found in two lists therefore has both legs clear.
            List<Point> srcRight = collectRight(src, dest.x, piece_width);
            List<Point> srcUp = collectUp(src, dest.y, piece_height);
            List<Point> srcDown = collectDown(src, dest.y, piece_height);
            List<Point> destDown = collectDown(dest, src.y, piece_height);
            List<Point> destLeft = collectLeft(dest, src.x, piece_width);
            List<Point> destUp = collectUp(dest, src.y, piece_height);
            if (isTopRightOf(src, dest)) {
                // For dest above-right, the corner is first (dest.x, src.y), reached right then
                // up, otherwise (src.x, dest.y), reached up then right.
                Point corner = findCommonPoint(srcRight, destDown);
                Point otherCorner = findCommonPoint(srcUp, destLeft);
                return corner == null ? otherCorner : corner;
            } else if (isBottomRightOf(src, dest)) {
                // For dest below-right, the corner is first (src.x, dest.y), reached down then
                // right, otherwise (dest.x, src.y).
                Point corner = findCommonPoint(srcDown, destLeft);
                Point otherCorner = findCommonPoint(srcRight, destUp);
                return corner == null ? otherCorner : corner;
            }
            return null;
        }
    }
    
    /**
     * Returns the first point of list1, in list order, that equals any point of list2 by
     * coordinates, or null if there is none.
     */
    private Point findCommonPoint(List<Point> list1, List<Point> list2) {
        for (int i = 0; i < list1.size(); i++) {
            Point point = list1.get(i);
            for (int j = 0; j < list2.size(); j++) {
                Point other = list2.get(j);
                if (point.equals(other)) {
                    return point;
                }
            }
        }
        return null;
    }
    
    /**
     * Each map entry is a pair of turning points: the key is reached from src and the value leads
     * into dest. Every candidate route therefore has four points.
     */
    private StrokePoints buildBestLink(Point src, Point dest, Map<Point, Point> routePairs,
                                       int manhattanDistance) {
        List<StrokePoints> links = new ArrayList<StrokePoints>();
        for (Point key : routePairs.keySet()) {
            Point value = routePairs.get(key);
            links.add(new StrokePoints(src, key, value, dest));
        }
        return pickShortestLink(links, manhattanDistance);
    }
    
    // picks the link whose path exceeds the direct distance the least
    private StrokePoints pickShortestLink(List<StrokePoints> links, int manhattanDistance) {
        // Empty input returns null. The first link sets the baseline and later ones replace it
        // only when strictly shorter, so ties keep the earliest in map iteration order.
        StrokePoints result = null;
        int shortestDetour = 0;
        for (int i = 0; i < links.size(); i++) {
            StrokePoints link = links.get(i);
            // Example: with src and dest 270 apart, a route of length 540 has a detour of 270.
            int detour = pathLength(link.getPoints()) - manhattanDistance;
            if (i == 0) {
                shortestDetour = detour;
                result = link;
            }
            if (detour < shortestDetour) {
                result = link;
                shortestDetour = detour;
            }
        }
        return result;
    }
    
    /**
     * Collects points directly below src, one cell apart, down to and including destY, stopping
     * before the first occupied cell; src itself is excluded.
     */
    private List<Point> collectDown(Point src, int destY, int piece_height) {
        List<Point> result = new ArrayList<Point>();
        int base = src.y;
        while (true) {
            base += piece_height;
            if (base > destY) {
                break;
            }
            if (isBlocked(src.x, base)) {
                break;
            }
            result.add(new Point(src.x, base));
        }
        return result;
    }
    
    /**
     * Only the cells strictly between the two x values are checked, never the endpoints. Example:
     * x 100 to 505 with interval 135 tests 235 and 370.
     */
    private boolean isHorizontallyBlocked(Point src, Point dest, int interval) {
        if (dest.x < src.x) {
            return isHorizontallyBlocked(dest, src, interval);
        } else {
            int base = src.x;
            while (true) {
                base += interval;
                if (base >= dest.x) {
                    break;
                }
                if (isBlocked(base, src.y)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Collects every pair of turning points that joins src to dest with two turns and clear legs,
     * keyed by the turning point next to src.
     */
    private Map<Point, Point> findRoutePairs(Point src, Point dest, int piece_width, int piece_height) {
        Map<Point, Point> result = new HashMap<Point, Point>();
        List<Point> srcUp = collectUp(src, dest.y, piece_height);
        List<Point> srcRight = collectRight(src, dest.x, piece_width);
        List<Point> srcDown = collectDown(src, dest.y, piece_height);
        List<Point> destDown = collectDown(dest, src.y, piece_height);
        List<Point> destLeft = collectLeft(dest, src.x, piece_width);
        List<Point> destUp = collectUp(dest, src.y, piece_height);
        // These are the lower and right limits for scans that go around the board, one cell past
        // its last row or column. With 8 columns, height 135 and offsetY 50, contextHeight is
        // 1265. Columns bound y and rows bound x, as in pieceAt.
        int contextHeight = (layout.getColumns() + 1) * piece_height + layout.getOffsetY();
        int contextWidth = (layout.getRows() + 1) * piece_width + layout.getOffsetX();
        // The lists above were built for this order; on a swap the recursive call rebuilds them.
        if (isTopLeftOf(src, dest) || isBottomLeftOf(src, dest)) {
            return findRoutePairs(dest, src, piece_width, piece_height);
        } else {
            // When the points share a row but something blocks the way between them, the line can
            // only leave upward to y 0 or downward to contextHeight and return along a clear row.
            if (src.y == dest.y) {
                srcUp = collectUp(src, 0, piece_height);
                destUp = collectUp(dest, 0, piece_height);
                Map<Point, Point> up = findHorizontalPairs(srcUp, destUp, piece_width);
                srcDown = collectDown(src, contextHeight, piece_height);
                destDown = collectDown(dest, contextHeight, piece_height);
                Map<Point, Point> down = findHorizontalPairs(srcDown, destDown, piece_width);
                result.putAll(up);
                result.putAll(down);
            }
            // can see each other on vertical axis
            if (src.x == dest.x) {
                // Likewise, the line leaves left to x 0 or right to contextWidth.
                Map<Point, Point> left = findVerticalPairs(
                        collectLeft(src, 0, piece_width),
                        collectLeft(dest, 0, piece_width),
                        piece_height);
                srcRight = collectRight(src, contextWidth, piece_width);
                Map<Point, Point> right = findVerticalPairs(srcRight, collectRight(dest, contextWidth, piece_width), piece_height);
                result.putAll(left);
                result.putAll(right);
            }
            if (isTopRightOf(src, dest)) {
                // r1 and r2 are the inner routes through the rectangle between the points, reusing
                // lists bounded by the other point. r3 to r6 go out past either point on each of
                // the four sides.
                Map<Point, Point> r1 = findHorizontalPairs(srcUp, destDown, piece_width);
                Map<Point, Point> r2 = findVerticalPairs(srcRight, destLeft, piece_height);
                srcUp = collectUp(src, 0, piece_height);
                destUp = collectUp(dest, 0, piece_height);
                Map<Point, Point> r3 = findHorizontalPairs(srcUp, destUp, piece_width);
                srcDown = collectDown(src, contextHeight, piece_height);
                Map<Point, Point> r4 = findHorizontalPairs(srcDown, collectDown(dest, contextHeight, piece_height), piece_width);
                srcRight = collectRight(src, contextWidth, piece_width);
                Map<Point, Point> r5 = findVerticalPairs(srcRight, collectRight(dest, contextWidth, piece_width), piece_height);
                Map<Point, Point> r6 = findVerticalPairs(
                        collectLeft(src, 0, piece_width),
                        collectLeft(dest, 0, piece_width),
                        piece_height);
                // A later map overwrites any entry with the same key.
                result.putAll(r1);
                result.putAll(r2);
                result.putAll(r3);
                result.putAll(r4);
                result.putAll(r5);
                result.putAll(r6);
            }
            // 右下
            if (isBottomRightOf(src, dest)) {
                // The same six routes are mirrored for dest below-right: srcDown meets destUp
                // inside the rectangle, then outward routes run on all four sides.
                Map<Point, Point> r1 = findHorizontalPairs(srcDown, destUp, piece_width);
                Map<Point, Point> r2 = findVerticalPairs(srcRight, destLeft, piece_height);
                Map<Point, Point> r3 = findHorizontalPairs(
                        collectUp(src, 0, piece_height),
                        collectUp(dest, 0, piece_height),
                        piece_width);
                Map<Point, Point> r4 = findHorizontalPairs(
                        collectDown(src, contextHeight, piece_height),
                        collectDown(dest, contextHeight, piece_height),
                        piece_width);
                Map<Point, Point> r5 = findVerticalPairs(
                        collectLeft(src, 0, piece_width),
                        collectLeft(dest, 0, piece_width),
                        piece_height);
                Map<Point, Point> r6 = findVerticalPairs(
                        collectRight(src, contextWidth, piece_width),
                        collectRight(dest, contextWidth, piece_width),
                        piece_height);
                result.putAll(r1);
                result.putAll(r2);
                result.putAll(r3);
                result.putAll(r4);
                result.putAll(r5);
                result.putAll(r6);
            }
            return result;
        }
    }
    
    /**
     * Pairs points of the two lists that share an x and have no piece between them vertically,
     * mapping each y1 to the y2 in its column.
     */
    private Map<Point, Point> findVerticalPairs(List<Point> Y1, List<Point> Y2, int interval) {
        Map<Point, Point> routePairs = new HashMap<Point, Point>();
        for (int i = 0; i < Y1.size(); i++) {
            Point y1 = Y1.get(i);
            for (int j = 0; j < Y2.size(); j++) {
                Point y2 = Y2.get(j);
                if (y1.x != y2.x) {
                    continue;
                }
                if (!isVerticallyBlocked(y1, y2, interval)) {
                    routePairs.put(y1, y2);
                }
            }
        }
        return routePairs;
    }
    
    private boolean isBottomLeftOf(Point src, Point dest) {
        return dest.x < src.x && dest.y > src.y;
    }
    
    /**
     * Works like isHorizontallyBlocked on the y axis: only the cells strictly between the two
     * points are tested.
     */
    private boolean isVerticallyBlocked(Point src, Point dest, int piece_height) {
        if (dest.y < src.y) {
            return isVerticallyBlocked(dest, src, piece_height);
        } else {
            int base = src.y;
            while (true) {
                base += piece_height;
                if (base >= dest.y) {
                    break;
                }
                if (isBlocked(src.x, base)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Mirrors collectDown leftward: it includes x values down to destX and stops before an
     * occupied cell.
     */
    private List<Point> collectLeft(Point src, int destX, int piece_width) {
        List<Point> result = new ArrayList<>();
        int base = src.x;
        while (true) {
            base -= piece_width;
            if (base < destX) {
                break;
            }
            if (isBlocked(base, src.y)) {
                break;
            }
            result.add(new Point(base, src.y));
        }
        return result;
    }
    
    /**
     * Rightward counterpart, bounded above by destX inclusive.
     */
    private List<Point> collectRight(Point src, int destX, int piece_width) {
        List<Point> result = new ArrayList<>();
        int base = src.x;
        while (true) {
            base += piece_width;
            if (base > destX) {
                break;
            }
            if (isBlocked(base, src.y)) {
                break;
            }
            result.add(new Point(base, src.y));
        }
        return result;
    }
    
    private boolean isTopLeftOf(Point src, Point dest) {
        return dest.x < src.x && dest.y < src.y;
    }
    
    // 此方法是往上收集的
    private List<Point> collectUp(Point src, int destY, int piece_height) {
        List<Point> result = new ArrayList<>();
        int base = src.y;
        while (true) {
            base -= piece_height;
            // A point exactly at destY is still collected. With destY 0 the scan may pass above
            // the board's top offset, where pieceAt reports empty.
            if (base < destY) {
                break;
            }
            if (isBlocked(src.x, base)) {
                break;
            }
            result.add(new Point(src.x, base));
        }
        return result;
    }
    
    private boolean isBottomRightOf(Point src, Point dest) {
        return dest.x > src.x && dest.y > src.y;
    }
    
    private boolean isTopRightOf(Point src, Point dest) {
        return dest.x > src.x && dest.y < src.y;
    }
    
    /**
     * Pairs points of the two lists that share a y and have no piece strictly between them on that
     * row.
     */
    private Map<Point, Point> findHorizontalPairs(List<Point> X1, List<Point> X2, int interval) {
        Map<Point, Point> routePairs = new HashMap<>();
        for (int i = 0; i < X1.size(); i++) {
            Point x1 = X1.get(i);
            for (int j = 0; j < X2.size(); j++) {
                Point x2 = X2.get(j);
                if (x1.y != x2.y) {
                    continue;
                }
                if (!isHorizontallyBlocked(x1, x2, interval)) {
                    routePairs.put(x1, x2);
                }
            }
        }
        return routePairs;
    }
    
    /**
     * This is the occupancy test used by every scan; off-board points are empty because pieceAt
     * returns null for them.
     */
    private boolean isBlocked(int baseX, int baseY) {
        return pieceAt(baseX, baseY) != null;
    }
    
    /**
     * Returns the route as a list of pixel points, or null when the pieces are the same object,
     * show different images, or no route with at most two turns exists.
     */
    @Override
    public StrokePoints findLink(DigitCell src, DigitCell dest) {
        // same piece
        if (src.equals(dest)) {
            return null;
        }
        // different image
        if (!src.sameImage(dest)) {
            return null;
        }
        
        // 保证起启对象的值总是小于目标对象（X轴上的值）
        if (dest.getIndexX() < src.getIndexX()) {
            // Reorders the pieces so src has the smaller x index; the later steps depend on dest
            // never lying to the left.
            return findLink(dest, src);
        }
        Point src_point = src.center();
        Point dest_point = dest.center();
        // src_point and dest_point are on the same horizontal line,
        if (src.getIndexY() == dest.getIndexY()) {
            // A blocked straight line falls through to the later cases.
            if (!isHorizontallyBlocked(src_point, dest_point, BoardLayout.cellWidth)) {
                return new StrokePoints(src_point, dest_point);
            }
        }
        if (src.getIndexX() == dest.getIndexX()) {
            // src_point and dest_point are on the same vertical axis,
            if (!isVerticallyBlocked(src_point, dest_point, BoardLayout.cellHeight)) {
                return new StrokePoints(src_point, dest_point);
            }
        }
        
        // findRouteCorner(incline) finally, return a route corner or null
        Point route_corner = findRouteCorner(src_point, dest_point, BoardLayout.cellWidth, BoardLayout.cellHeight);
        if (route_corner != null) {
            return new StrokePoints(src_point, route_corner, dest_point);
        }
        
        Map<Point, Point> routePairs = findRoutePairs(src_point, dest_point, BoardLayout.cellWidth, BoardLayout.cellHeight);
        // This is only reached when no straight or one-corner route exists.
        if (routePairs.size() != 0) {
            int manhattanDistance = manhattanDistance(src_point, dest_point);
            return buildBestLink(src_point, dest_point, routePairs, manhattanDistance);
        }
        return null;
    }
    
    @Override
    public DigitCell pieceAt(float x, float y) {
        // Example with offsetX 20: x 300 gives base 280 and cell 2; x 155 gives base 135 and cell
        // 0.
        int baseX = (int) x - layout.getOffsetX();
        int baseY = (int) y - layout.getOffsetY();
        if (baseX < 0 || baseY < 0) {
            return null;
        }
        // 象素坐标转换为棋盘坐标
        int px = toCellIndex(baseX, BoardLayout.cellWidth);
        int py = toCellIndex(baseY, BoardLayout.cellHeight);
        // Indexes outside the grid return null, which the routing code treats as free space.
        if (px < 0 || py < 0 || px >= layout.getRows() || py >= layout.getColumns()) {
            return null;
        }
        return board[px][py];
    }
    
    @Override
    public DigitCell[][] getBoard() {
        return board;
    }
    
    @Override
    public boolean hasPieces() {
        // Requires start to have run, since board is null before it.
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                if (board[i][j] != null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void start() {
        Random random = new Random();
        // mode 有0，1，2,3四种模式
        int mode = random.nextInt(4);
        BoardBuilder builder;
        // Every branch builds an InnerBoardBuilder, so the drawn mode does not affect the result;
        // the board's randomness comes from TileFactory.
        switch (mode) {
            case 0:
                builder = new InnerBoardBuilder();
                break;
            case 1:
                builder = new InnerBoardBuilder();
                break;
            default:
                builder = new InnerBoardBuilder();
                break;
        }
        board = builder.build(layout);
    }
}
