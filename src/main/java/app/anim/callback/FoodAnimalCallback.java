package app.anim.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * Callback of the food animal screen: one animal eats while the other's food flies in, and the
 * floors and the sky move with paired animations.
 */
public interface FoodAnimalCallback extends BaseCallback {
    /**
     * side tells which of the two animals eats; foodImage is a drawable id.
     */
    void showEating(int side, AnimationDrawable eating, int foodImage);

    void playPair(Animation floorOne, Animation floorTwo);

    /**
     * Only one cloud here, against two on the main screen.
     */
    void animateSky(Animation sun, Animation cloud);
}
