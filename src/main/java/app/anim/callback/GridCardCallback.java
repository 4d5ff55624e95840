package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.ShapeItem;

import java.util.List;

/**
 * Card callback variant whose swapped items are ShapeItem values instead of AnimalItem.
 */
public interface GridCardCallback extends BaseCallback {
    List<ImageView> getImages();

    void selectItem(int index);

    void swapItems(List<ShapeItem> toHide, List<ShapeItem> toShow);

    void reset();

    List<ImageView> getThumbs();
}
