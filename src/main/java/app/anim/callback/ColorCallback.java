package app.anim.callback;

/**
 * Callback of the ColorActivity screen; it needs no methods beyond those of BaseCallback.
 */
public interface ColorCallback extends BaseCallback {
}
