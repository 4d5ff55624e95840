package app.animal.presenter;

import app.anim.callback.PoetryCallback;

/**
 * Presenter of the poetry screen; it has no behaviour beyond BasePresenter.
 */
public class PoetryPresenter extends BasePresenter<PoetryCallback> {
}
