package app.anim.callback;

import android.view.animation.Animation;

import app.digit.model.AnimalItem;

import java.util.List;

/**
 * Callback of the tell-apart-animal screen: three animals slide in under a goal text, and a tap
 * shows a praise or a disappointed result picture.
 */
public interface TellApartAnimalCallback extends BaseCallback {
    /**
     * imageRes is the praise or disappointed picture; animation brings it in.
     */
    void showResult(int imageRes, Animation animation);

    void showTitle(String text);

    /**
     * animals holds the ones that slide in under the title.
     */
    void showAnimals(List<AnimalItem> animals);
}
