package app.anim.callback;

/**
 * Marker callback with no methods beyond those of BaseCallback.
 */
public interface StubCallback extends BaseCallback {
}
