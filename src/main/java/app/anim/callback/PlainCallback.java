package app.anim.callback;

/**
 * Marker callback with no methods beyond those of BaseCallback.
 */
public interface PlainCallback extends BaseCallback {
}
