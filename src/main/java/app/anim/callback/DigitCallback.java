package app.anim.callback;

/**
 * Callback of the DigitActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface DigitCallback extends BaseCallback {
}
