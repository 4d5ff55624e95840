package app.digit.model;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Groups a container with four image views; index starts at 0.
 */
public class DigitViews {
    public int index = 0;
    public FrameLayout container;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
}
