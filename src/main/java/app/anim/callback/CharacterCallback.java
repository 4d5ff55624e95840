package app.anim.callback;

import android.view.animation.Animation;

/**
 * Callback of the character screen: a character's picture and its word, the left and right words
 * and the sky.
 */
public interface CharacterCallback extends BaseCallback {
    /**
     * The picture appears under the given animation; hidePicture takes its own.
     */
    void showPicture(int imageRes, Animation animation);

    void animateLeftWord(String text, Animation animation);

    void hidePicture(Animation animation);

    void showLabel(String text);

    void animateRightWord(String text, Animation animation);

    /**
     * One animation each for the sun and two clouds.
     */
    void animateSky(Animation sun, Animation cloudOne, Animation cloudTwo);

    /**
     * Counterpart of showLabel; it takes no text.
     */
    void hideLabel();
}
