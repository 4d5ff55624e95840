package app.digit.model;

/**
 * A digit and a thing shaped like it, each with its picture and sound, for the move-digit game.
 * The four edge fields are not read by the game.
 */
public class DigitLikeItem {
    /**
     * There is no constructor; every field stays 0 until assigned.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Drawable of the digit, shown on the choice that is dragged. */
    public int imageRes;
    /** Sound of the digit, played when the choice is picked up. */
    public int soundRes;
    /** Drawable of a thing shaped like the digit, shown on its target. */
    public int likeImageRes;
    /** Sound that goes with likeImageRes, played when the target is filled. */
    public int likeSoundRes;
}
