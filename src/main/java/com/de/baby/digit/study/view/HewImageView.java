package com.de.baby.digit.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height always equals its measured width (Height Equals Width).
 */
public class HewImageView extends ImageView {
    
    public HewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is ignored: a measured width of 300 gives 300 × 300, even if the parent
        // allowed less height.
        setMeasuredDimension(width, width);
    }
}
