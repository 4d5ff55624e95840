package com.de.baby.digit.study.module.cleardigit;

import android.graphics.Bitmap;

/**
 * A tile picture: the decoded bitmap and the drawable id it came from. The id tells which digit
 * the tile shows.
 */
public class DigitImage {
    private Bitmap bitmap;
    /**
     * The identity sameImage compares; tiles with different bitmaps and one resId match.
     */
    private int resId;
    
    public DigitImage(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public int getResId() {
        return resId;
    }
}
