package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * Callback for paired animations, played forward or in reverse with a start and end animation.
 */
public interface PairAnimCallback extends BaseCallback {
    void setFrameAt(int index, AnimationDrawable frame, int duration);

    void playPair(Animation animStart, Animation animEnd);

    void playPairReverse(Animation animStart, Animation animEnd);
}
