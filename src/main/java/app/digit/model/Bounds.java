package app.digit.model;

/**
 * A plain rectangle given by its four edges.
 */
public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
