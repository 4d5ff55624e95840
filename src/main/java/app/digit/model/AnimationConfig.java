package app.digit.model;

import android.view.animation.Animation;

import java.util.List;

/**
 * A plain holder that names an animation together with its timing and target indexes.
 */
public class AnimationConfig {
    public String name;
    public Animation animation;
    public List<Integer> indexes;
    public int duration;
    public int delay;
    public List<List<Integer>> groups;
}
