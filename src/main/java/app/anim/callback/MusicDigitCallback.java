package app.anim.callback;

/**
 * Callback of the MusicDigitActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface MusicDigitCallback extends BaseCallback {
}
