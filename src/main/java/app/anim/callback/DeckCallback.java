package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.DigitLikeItem;

import java.util.List;

/**
 * Card callback variant whose bound and swapped items are DigitLikeItem values.
 */
public interface DeckCallback extends BaseCallback {
    List<ImageView> getImages();

    void selectItem(int index);

    void bindItem(int index, DigitLikeItem item);

    void reset();

    void swapItems(List<DigitLikeItem> toHide, List<DigitLikeItem> toShow);

    List<ImageView> getThumbs();
}
