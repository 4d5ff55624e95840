package app.digit.model;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One hole of the whack-a-mole screen: its tap area, its four image views and its state, which
 * starts at 0 (empty).
 */
public class SuslikHole {
    /**
     * Only 0 has a meaning given here: the hole is empty.
     */
    public int state = 0;
    public FrameLayout container;
    public ImageView suslikImage;
    public ImageView emptyImage;
    public ImageView dizzyImage;
    public ImageView hammerImage;
}
