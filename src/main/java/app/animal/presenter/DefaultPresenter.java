package app.animal.presenter;

import app.anim.callback.PoetryCallback;

/**
 * Presenter with no behaviour beyond BasePresenter.
 */
public class DefaultPresenter extends BasePresenter<PoetryCallback> {
}
