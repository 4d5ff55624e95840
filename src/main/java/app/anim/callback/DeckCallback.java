package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.Bounds;

import java.util.List;

/**
 * Card callback variant whose bound and swapped items are Bounds values.
 */
public interface DeckCallback extends BaseCallback {
    List<ImageView> getImages();

    void selectItem(int index);

    void bindItem(int index, Bounds item);

    void reset();

    void swapItems(List<Bounds> toHide, List<Bounds> toShow);

    List<ImageView> getThumbs();
}
