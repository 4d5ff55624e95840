package app.digit.model;

/**
 * A shape picture and the index of its shape, with both values set at construction.
 */
public class ShapeItem {
    public int imageRes;
    /**
     * Both fields take any int unchecked and stay writable after construction.
     */
    public int shapeIndex;

    public ShapeItem(final int imageRes, final int shapeIndex) {
        this.imageRes = imageRes;
        this.shapeIndex = shapeIndex;
    }
}
