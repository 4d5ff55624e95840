package app.digit.model;

import java.util.List;

/**
 * A plain field holder for an item's position, size, padding, title and values.
 */
public class ItemConfig {
    public int startX;
    public int startY;
    public int width;
    public int height;
    public int padding;
    public String title;
    public List<Integer> values;
}
