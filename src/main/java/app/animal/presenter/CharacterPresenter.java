/*
 * Drives a two-word screen. After the sounds load, handler message 0 hides the dialog and puts
 * words 0 and 1 in the left and right slots. A click on either side sets busy and queues timed
 * messages. At 1 s the clicked word's picture, sound and label appear. At 3 s the picture and
 * label hide and that side gets a new random word unlike both current ones. Also at 3 s, busy
 * clears. All view changes run in the handler and read the shared slot indexes when each message
 * arrives.
 */
package app.animal.presenter;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.de.baby.digit.study.R;

import app.anim.callback.CharacterCallback;
import app.resources.ResourceTables;
import app.stats.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class CharacterPresenter extends BasePresenter<CharacterCallback> {

    /**
     * The left slot's index into characterImages, characterWords and characterSounds, so those
     * tables must line up. It is 0 at the start and is replaced by message 3.
     */
    private int leftIndex;
    private int rightIndex;
    private SoundPool soundPool;
    private Map soundIds;
    /**
     * Set by either click and cleared by message 5; isBusy exposes it.
     */
    private boolean busy = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Loading has finished; the first word pair is shown.
                case 0:
                    hideLoading();
                    showInitialCharacters();
                    break;
                case 1: {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.character_pic_show);
                    // leftIndex is read when the message arrives, not when the click happened.
                    int characterImage = ResourceTables.characterImages[leftIndex];
                    getView().showPicture(characterImage, animation);
                    // The sound index is the same as the image and word index.
                    playSound(leftIndex);
                    getView().showLabel(ResourceTables.characterWords[leftIndex]);
                }
                break;
                case 2: {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.character_pic_show);
                    int characterImage = ResourceTables.characterImages[rightIndex];
                    getView().showPicture(characterImage, animation);
                    playSound(rightIndex);
                    getView().showLabel(ResourceTables.characterWords[rightIndex]);
                }
                break;
                case 3: {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.character_pic_gone);
                    // Redraws until the index differs from both slots. With 6 words, left 0 and
                    // right 1, a draw of 0 or 1 repeats and a draw of 4 is kept. The table needs
                    // at least three entries for any draw to pass.
                    double random = Math.random();
                    int index = (int) (random * ResourceTables.characterImages.length);
                    while (index == leftIndex || index == rightIndex) {
                        random = Math.random();
                        index = (int) (random * ResourceTables.characterImages.length);
                    }
                    // Only the left index changes, but both words are animated again, the right
                    // one with its unchanged text.
                    leftIndex = index;
                    getView().hidePicture(animation);
                    getView().hideLabel();
                    getView().animateLeftWord(ResourceTables.characterWords[leftIndex], AnimationUtils.loadAnimation(getContext(), R.anim.character_up_down));
                    getView().animateRightWord(ResourceTables.characterWords[rightIndex], AnimationUtils.loadAnimation(getContext(), R.anim.character_up_down));
                }
                break;
                case 4: {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.character_pic_gone);
                    double random = Math.random();
                    int index = (int) (random * ResourceTables.characterImages.length);
                    while (index == leftIndex || index == rightIndex) {
                        random = Math.random();
                        index = (int) (random * ResourceTables.characterImages.length);
                    }
                    // Mirror of message 3: only the right index is replaced.
                    rightIndex = index;
                    getView().hidePicture(animation);
                    getView().hideLabel();
                    getView().animateLeftWord(ResourceTables.characterWords[leftIndex], AnimationUtils.loadAnimation(getContext(), R.anim.character_up_down));
                    getView().animateRightWord(ResourceTables.characterWords[rightIndex], AnimationUtils.loadAnimation(getContext(), R.anim.character_up_down));
                }
                break;
                // Message 5 is queued after 3 or 4 with the same delay, so it is never due earlier
                // and busy clears only after the word is swapped.
                case 5:
                    busy = false;
                    break;
            }
        }
    };

    private void playSound(int index) {
        // The int index is boxed to match the Integer keys put in loadSounds.
        Object sound = soundIds.get(index);
        if (sound != null && sound instanceof Integer
                && soundPool != null) {
            soundPool.play((Integer) sound, 1, 1, 1, 0, 1);
        }
    }

    private void loadSounds() {
        // Uses the same pool settings as the box screen, with one sound per character keyed by
        // table position.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundIds = new HashMap();
        for (int i = 0; i < ResourceTables.characterSounds.length; i++) {
            int soundId = soundPool.load(getContext(), ResourceTables.characterSounds[i], 1);
            soundIds.put(i, soundId);
        }
    }

    private void showInitialCharacters() {
        // The first pair is always words 0 and 1, before any random replacement.
        leftIndex = 0;
        rightIndex = 1;
        getView().animateLeftWord(ResourceTables.characterWords[leftIndex], AnimationUtils.loadAnimation(getContext(), R.anim.character_up_down));
        getView().animateRightWord(ResourceTables.characterWords[rightIndex], AnimationUtils.loadAnimation(getContext(), R.anim.character_up_down));
    }


    @Override
    public synchronized void destroy() {
        // super.destroy nulls the context first, and the loader checks the context under this same
        // lock.
        super.destroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void loadResources() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (CharacterPresenter.this) {
                    if (getContext() == null) return;
                    loadSounds();
                    // handler cannot be null here, because destroy clears it and the context
                    // together under this lock.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }).start();
    }

    public boolean isBusy() {
        return busy;
    }

    public void onFirstClick() {
        Analytics.onEvent(getContext(), "character_first_click");
        busy = true;
        // Timeline for a click at t: picture, sound and label at t+1 s, then hide and swap the
        // left word at t+3 s, then busy clears.
        handler.sendEmptyMessageDelayed(1, 1000);
        handler.sendEmptyMessageDelayed(3, 3000);
        handler.sendEmptyMessageDelayed(5, 3000);
    }

    /**
     * 显示场景动画
     */
    public void showSceneAnimations() {
        Animation sunAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sun_rotate_translate);
        Animation cloudOneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_one_translate);
        Animation cloudTwoAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_two_translate);
        getView().animateSky(sunAnimation, cloudOneAnimation, cloudTwoAnimation);
    }

    public void onSecondClick() {
        Analytics.onEvent(getContext(), "character_second_click");
        busy = true;
        // Right-side counterpart: messages 2 and 4 act on rightIndex.
        handler.sendEmptyMessageDelayed(2, 1000);
        handler.sendEmptyMessageDelayed(4, 3000);
        handler.sendEmptyMessageDelayed(5, 3000);
    }
}
