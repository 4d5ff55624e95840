package app.anim.callback;

/**
 * Callback that only takes an index to pick a scale.
 */
public interface ScaleCallback extends BaseCallback {
    void setScale(int index);
}
