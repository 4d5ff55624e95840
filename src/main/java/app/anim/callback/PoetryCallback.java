package app.anim.callback;

/**
 * Callback of the PoetryActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface PoetryCallback extends BaseCallback {
}
