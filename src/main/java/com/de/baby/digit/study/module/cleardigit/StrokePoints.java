package com.de.baby.digit.study.module.cleardigit;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A link between two tiles as pixel points in path order: both ends, with up to two corners
 * between them.
 */
public class StrokePoints {
    /**
     * getPoints hands out this list itself, so a caller's changes alter the link. The size is 2, 3
     * or 4, and the number of bends is size minus 2.
     */
    private List<Point> points = new ArrayList<Point>();
    
    /**
     * A straight link.
     */
    public StrokePoints(Point start, Point end) {
        points.add(start);
        points.add(end);
    }
    
    /**
     * A link with one bend.
     */
    public StrokePoints(Point start, Point corner, Point end) {
        points.add(start);
        points.add(corner);
        points.add(end);
    }
    
    /**
     * A link with two bends.
     */
    public StrokePoints(Point start, Point corner1, Point corner2, Point end) {
        points.add(start);
        points.add(corner1);
        points.add(corner2);
        points.add(end);
    }
    
    public List<Point> getPoints() {
        return points;
    }
}
