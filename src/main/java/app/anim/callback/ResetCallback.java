/*
 * Animation callback with a single reset hook, typed under the callback marker.
 */
package app.anim.callback;

public interface ResetCallback extends BaseCallback {
    void reset();
}
