package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * Callback of the box ring screen: the box picture, the animal that comes out of it and the sky.
 */
public interface BoxRingCallback extends BaseCallback {
    void playAnimalFrames(AnimationDrawable frames);

    void startAnim(Animation animation);

    void animateSky(Animation sun, Animation cloudOne, Animation cloudTwo);

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    void setAnimalVisibility(int visibility);

    /**
     * imageRes is a drawable resource id for the box picture.
     */
    void showBox(int imageRes);
}
