package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;

/**
 * Callback of the write digit screen: shows a digit, plays its sound unless muted, then the looping
 * writing animation.
 */
public interface WriteDigitCallback extends BaseCallback {
    /**
     * mute true skips soundRes; the picture and the writing loop still show.
     */
    void showDigit(int imageRes, AnimationDrawable writing, int soundRes, boolean mute);
}
