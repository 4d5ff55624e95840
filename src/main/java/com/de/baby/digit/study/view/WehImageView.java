package com.de.baby.digit.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose width always equals its measured height (Width Equals Height).
 */
public class WehImageView extends ImageView {
    
    public WehImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // The width spec is ignored: a measured height of 200 gives 200 × 200, even if the parent
        // allowed less width.
        setMeasuredDimension(height, height);
    }
}
