/*
 * Empty marker interface serving as the common parent of animation callbacks.
 */
package app.anim.callback;

public interface BaseCallback {
}
