package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * Callback for tween animations that queue frames and play up to three animations in order.
 */
public interface TweenAnimCallback extends BaseCallback {
    void addFrame(AnimationDrawable frame);

    void startAnim(Animation animation);

    void playSequence(Animation a, Animation b, Animation c);

    void setStartIndex(int index);

    void stopAt(int index);
}
