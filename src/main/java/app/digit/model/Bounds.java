package app.digit.model;

/**
 * A plain rectangle given by its four edges.
 */
public class Bounds {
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
