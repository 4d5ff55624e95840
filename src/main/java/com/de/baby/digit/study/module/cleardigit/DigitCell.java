package com.de.baby.digit.study.module.cleardigit;

import android.graphics.Point;

/**
 * One board cell holding a tile. The board is indexed [getWidth2()][getHeight2()], and x/y are
 * the pixel position of the tile's top-left corner.
 */
public class DigitCell {
    /**
     * Cell indexes: width2 is the column (x), height2 the row (y).
     */
    private int width2;
    private int height2;
    private int x;
    private int y;
    private DigitImage image;
    
    public DigitCell(int width2, int height2) {
        this.width2 = width2;
        this.height2 = height2;
    }
    
    public int getWidth2() {
        return width2;
    }
    
    public int getHeight2() {
        return height2;
    }
    
    public int getX() {
        return x;
    }
    
    public void setX(int x) {
        this.x = x;
    }
    
    public int getY() {
        return y;
    }
    
    public void setY(int y) {
        this.y = y;
    }
    
    public DigitImage getImage() {
        return image;
    }
    
    public void setImage(DigitImage image) {
        this.image = image;
    }
    
    /**
     * The pixel centre of the tile. Routes are stepped from it one cell at a time, so every step
     * lands strictly inside a cell.
     */
    public Point center() {
        return new Point(x + image.getBitmap().getWidth() / 2,
                y + image.getBitmap().getHeight() / 2);
    }
    
    /**
     * Tiles match when they come from the same drawable; each tile has its own bitmap.
     */
    public boolean sameImage(DigitCell other) {
        return image.getResId() == other.getImage().getResId();
    }
}
