/*
 * Holds a board's grid size, pixel offset and Context for the builder and the game logic. Rows
 * bound the first (x) grid index and columns the second (y).
 */
package com.de.baby.digit.study.module.cleardigit;

import android.content.Context;

public class BoardLayout {
    
    /**
     * The cell sizes are shared and mutable; TileFactory.updateCellSize overwrites both with a
     * screen-based value.
     */
    public static int cellWidth = 135;
    
    public static int cellHeight = 135;
    
    private int rows, columns;
    private int offsetX, offsetY;
    private Context context;
    
    public BoardLayout(int rows, int columns, int offsetX, int offsetY,
                       long seconds, Context context) {
        this.rows = rows;
        this.columns = columns;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.context = context;
    }
    
    public int getOffsetX() {
        return this.offsetX;
    }
    
    public int getOffsetY() {
        return this.offsetY;
    }
    
    public Context getContext() {
        return context;
    }
    
    public int getRows() {
        return this.rows;
    }
    
    public int getColumns() {
        return this.columns;
    }
}
