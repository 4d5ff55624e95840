package app.digit.model;

/**
 * A plain holder for a 2D offset, with both values set at construction.
 */
public class Offset {
    public int x;
    public int y;

    public Offset(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
