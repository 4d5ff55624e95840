package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import java.util.List;

/**
 * Callback of the animal sing screen: the song chooser's frames and labels, and the chosen song's
 * background and singing animals.
 */
public interface AnimalSingCallback extends BaseCallback {
    /**
     * Varargs: any number of frame drawables, even none, share the one tween animation.
     */
    void playFrames(Animation animation, AnimationDrawable... frames);

    void setFrames(List<AnimationDrawable> frames);

    void setLabels(List<String> labels);

    /**
     * imageRes is a drawable resource id.
     */
    void showBackground(int imageRes);

    /**
     * index picks a song among those given by setFrames and setLabels.
     */
    void selectSong(int index);
}
