package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import java.util.List;

/**
 * Callback for frame-based animations; frames and labels are set by list, then shown or removed by
 * index.
 */
public interface FrameAnimCallback extends BaseCallback {
    void playFrames(Animation animStart, AnimationDrawable... frames);

    void setFrames(List<AnimationDrawable> frames);

    void setLabels(List<String> labels);

    void showFrame(int index);

    void removeFrame(int index);
}
