package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.ItemConfig;

import java.util.List;

/**
 * Callback for card animations; thumbs and images are separate view lists exposed to the animator.
 */
public interface CardAnimCallback extends BaseCallback {
    List<ImageView> getImages();

    void selectItem(int index);

    void bindCard(int index, ItemConfig item);

    void swapItems(List<ItemConfig> toHide, List<ItemConfig> toShow);

    void reset();

    List<ImageView> getThumbs();
}
