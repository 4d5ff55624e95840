package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;

/**
 * Callback that loops one frame animation a given number of times, optionally reversed.
 */
public interface FrameDurationCallback extends BaseCallback {
    void playFrameLoop(int index, AnimationDrawable frame, int repeatCount, boolean reverse);
}
