package app.anim.callback;

/**
 * Callback of the ClearDigitActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface ClearDigitCallback extends BaseCallback {
}
