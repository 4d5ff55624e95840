package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.DigitLikeItem;

import java.util.List;

/**
 * Callback of the move digit screen: digits are dragged from the start images onto the gray end
 * images; the items are DigitLikeItem values.
 */
public interface MoveDigitCallback extends BaseCallback {
    List<ImageView> getStartImages();

    void markFilled(int index);

    /**
     * item is the DigitLikeItem whose like picture goes onto the filled target.
     */
    void showMatched(int index, DigitLikeItem item);

    void reset();

    /**
     * startItems go on the dragged choices, endItems on the gray targets.
     */
    void showItems(List<DigitLikeItem> startItems, List<DigitLikeItem> endItems);

    List<ImageView> getEndImages();
}
