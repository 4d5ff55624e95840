package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.AnimalItem;

import java.util.List;

/**
 * Callback for card animations; thumbs and images are separate view lists exposed to the animator.
 */
public interface CardAnimCallback extends BaseCallback {
    List<ImageView> getImages();

    void selectItem(int index);

    void bindCard(int index, AnimalItem item);

    void swapItems(List<AnimalItem> toHide, List<AnimalItem> toShow);

    void reset();

    List<ImageView> getThumbs();
}
