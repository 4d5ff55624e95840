package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * Callback combining frame, pair, sequence, label and fade-out animation steps.
 */
public interface FullAnimCallback extends BaseCallback {
    void addFrame(AnimationDrawable frame);

    void startAnim(Animation animation);

    void playPair(Animation a, Animation b);

    void showLabel(String text);

    void playSequence(Animation a, Animation b, Animation c);

    void fadeOut(Animation animation);
}
