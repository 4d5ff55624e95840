package app.digit.model;

import android.view.animation.Animation;

import java.util.List;

/**
 * A song of the sing-along screen: its name, tween animation, title strip frames, background
 * drawable, music and on-stage frame groups.
 */
public class Song {
    public String name;
    public Animation animation;
    public List<Integer> titleFrames;
    public int backgroundRes;
    public int musicRes;
    /**
     * One inner list of drawable ids per frame group; both lists are null until assigned.
     */
    public List<List<Integer>> stageFrames;
}
