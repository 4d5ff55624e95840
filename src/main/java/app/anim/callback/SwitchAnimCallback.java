package app.anim.callback;

import android.view.animation.Animation;

/**
 * Callback for switch animations keyed by an int item key and by label text.
 */
public interface SwitchAnimCallback extends BaseCallback {
    void animateItem(int key, Animation animation);

    void animateLabel(String text, Animation animation);

    void fadeIn(Animation animation);

    void showLabel(String text);

    void animateLabelOut(String text, Animation animation);

    void playSequence(Animation a, Animation b, Animation c);

    void clearAll();
}
