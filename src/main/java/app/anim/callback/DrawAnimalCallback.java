package app.anim.callback;

/**
 * Callback of the draw animal screen: shows the picked sample picture to draw after.
 */
public interface DrawAnimalCallback extends BaseCallback {
    /**
     * imageRes is the drawable id of the sample the caller picked.
     */
    void showSample(int imageRes);
}
