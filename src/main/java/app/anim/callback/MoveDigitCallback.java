package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.Bounds;

import java.util.List;

/**
 * Callback of the move digit screen: digits are dragged from the start images onto the gray end
 * images; the items are Bounds values.
 */
public interface MoveDigitCallback extends BaseCallback {
    List<ImageView> getStartImages();

    void markFilled(int index);

    void showMatched(int index, Bounds item);

    void reset();

    void showItems(List<Bounds> startItems, List<Bounds> endItems);

    List<ImageView> getEndImages();
}
