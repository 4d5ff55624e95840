package app.animal.presenter;

import app.anim.callback.IdleCallback;

/**
 * Presenter with no behaviour beyond BasePresenter.
 */
public class DefaultPresenter extends BasePresenter<IdleCallback> {
}
