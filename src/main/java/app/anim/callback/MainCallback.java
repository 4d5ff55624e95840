package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * Callback of the main (animal) screen: the animal's frame animation, float and name, the floors,
 * the sky and the rolling ball.
 */
public interface MainCallback extends BaseCallback {
    /**
     * Frames for the animal itself; startAnim takes the float on top of them.
     */
    void playAnimalFrames(AnimationDrawable frames);

    void startAnim(Animation animation);

    /**
     * Both floor animations come in one call so the floors move as a pair.
     */
    void playPair(Animation floorOne, Animation floorTwo);

    void showLabel(String text);

    /**
     * Sun and two clouds, unlike the food screen's single cloud.
     */
    void animateSky(Animation sun, Animation cloudOne, Animation cloudTwo);

    void animateBall(Animation animation);
}
