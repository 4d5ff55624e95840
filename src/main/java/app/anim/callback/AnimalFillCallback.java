package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.AnimalItem;

import java.util.List;

/**
 * Callback of the animal fill screen: animals are dragged from the start images onto the gray end
 * images; a filled end image takes its colour and shows the animal's animation.
 */
public interface AnimalFillCallback extends BaseCallback {
    /**
     * Each returned view is a source a drag can start from.
     */
    List<ImageView> getStartImages();

    void markFilled(int index);

    /**
     * index names the end image that now shows item's animation.
     */
    void showMatched(int index, AnimalItem item);

    /**
     * startItems go on the start images, endItems on the gray end images.
     */
    void showItems(List<AnimalItem> startItems, List<AnimalItem> endItems);

    /**
     * Returns the screen to its state before any fill.
     */
    void reset();

    List<ImageView> getEndImages();
}
