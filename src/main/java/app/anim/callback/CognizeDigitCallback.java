package app.anim.callback;

/**
 * Callback of the CognizeDigitActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface CognizeDigitCallback extends BaseCallback {
}
