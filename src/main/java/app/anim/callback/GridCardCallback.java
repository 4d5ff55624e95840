package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.Offset;

import java.util.List;

/**
 * Card callback variant whose swapped items are Offset values instead of ItemConfig.
 */
public interface GridCardCallback extends BaseCallback {
    List<ImageView> getImages();

    void selectItem(int index);

    void swapItems(List<Offset> toHide, List<Offset> toShow);

    void reset();

    List<ImageView> getThumbs();
}
