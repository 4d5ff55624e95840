package app.digit.model;

import java.util.List;

/**
 * One animal: its frame pictures, sounds and name, and in the feeding game its food and side.
 */
public class AnimalItem {
    public int foodImageRes;
    public int answerFlag;
    public int soundRes;
    public int nameSoundRes;
    public int foodSoundRes;
    public String name;
    /**
     * No constructor sets anything, so this list is null until assigned.
     */
    public List<Integer> frames;
}
