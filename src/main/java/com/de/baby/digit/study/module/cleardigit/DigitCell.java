package com.de.baby.digit.study.module.cleardigit;

import android.graphics.Point;

/**
 * One board cell holding a tile. The board is indexed [getIndexX()][getIndexY()], and x/y are
 * the pixel position of the tile's top-left corner.
 */
public class DigitCell {
    /**
     * Cell indexes: indexX is the column (x), indexY the row (y).
     */
    private int indexX;
    private int indexY;
    private int x;
    private int y;
    private DigitImage image;
    
    /**
     * x and y stay 0 until the setters run, and image stays null until setImage.
     */
    public DigitCell(int indexX, int indexY) {
        this.indexX = indexX;
        this.indexY = indexY;
    }
    
    public int getIndexX() {
        return indexX;
    }
    
    public int getIndexY() {
        return indexY;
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
        // Needs an image set. Halves round down: a 45-pixel-wide tile at x = 10 has its centre at
        // x = 32.
        return new Point(x + image.getBitmap().getWidth() / 2,
                y + image.getBitmap().getHeight() / 2);
    }
    
    /**
     * Tiles match when they come from the same drawable; each tile has its own bitmap.
     */
    public boolean sameImage(DigitCell other) {
        // Both cells need an image. Only the resource ids are compared, never the bitmaps.
        return image.getResId() == other.getImage().getResId();
    }
}
