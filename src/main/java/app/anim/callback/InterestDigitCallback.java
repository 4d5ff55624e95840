package app.anim.callback;

/**
 * Callback of the InterestDigitActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface InterestDigitCallback extends BaseCallback {
}
