package app.anim.callback;

import android.widget.ImageView;

import app.digit.model.ShapeItem;

import java.util.List;

/**
 * Callback of the graph fill screen: shapes are dragged from the start images onto the gray end
 * images; the items are ShapeItem values whose imageRes is the drawable resource.
 */
public interface GraphFillCallback extends BaseCallback {
    /**
     * Each returned view is a source a shape can be dragged from.
     */
    List<ImageView> getStartImages();

    /**
     * index names the end image that lost its gray look.
     */
    void markFilled(int index);

    /**
     * Both lists hold ShapeItem values whose imageRes is the picture shown.
     */
    void showItems(List<ShapeItem> startItems, List<ShapeItem> endItems);

    void reset();

    List<ImageView> getEndImages();
}
