package app.anim.callback;

import android.view.animation.Animation;

import app.digit.model.AnimalItem;

import java.util.List;

/**
 * Callback for list animations that animate items by index under a title.
 */
public interface ListAnimCallback extends BaseCallback {
    void animateItem(int index, Animation animation);

    void showTitle(String text);

    void setCards(List<AnimalItem> items);
}
