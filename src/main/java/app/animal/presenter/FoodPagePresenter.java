/*
 * Presenter for the feeding screen, which steps through animal items one at a time, showing a
 * two-frame eating animation with a food image and playing the animal's name voice followed by a
 * food effect. loadAndStart builds the items and the first five sounds per pool on a worker
 * thread, then after 500 ms the handler hides the loading view and shows item 0; the remaining
 * sounds load on a second thread while the user plays. next advances at most once every four
 * seconds, wrapping to the first item, and the presenter's monitor keeps loading and destroy from
 * overlapping.
 */
package app.animal.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.stats.analytics.Analytics;

import app.anim.callback.FoodAnimalCallback;
import app.digit.model.AnimalItem;
import app.resources.ResourceTables;
import app.util.FileUtil;
import app.util.WeChatShare;

import com.de.baby.digit.study.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 食物
 */
public class FoodPagePresenter extends BasePresenter<FoodAnimalCallback> {

    private long lastSwitchTime;
    private int index;
    private List<AnimalItem> items;
    private SoundPool effectPool;
    /**
     * Maps item index to the sound id returned by load in effectPool; voiceIds does the same for
     * voicePool.
     */
    private Map effectIds;
    private SoundPool voicePool;
    private Map voiceIds;
    // Stream ids of the last plays in each pool, which is what stop() takes.
    private int effectStreamId = -1;
    private int voiceStreamId = -1;
    private AnimationDrawable frameAnimation;
    /**
     * Volatile because loadSounds sets it on a worker thread while isLoaded reads it from others.
     */
    private volatile boolean loaded = false;


    /**
     * Created with the presenter, so message 0, sent from the loading thread, runs hideLoading and
     * showFirst on this handler's looper thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;
            switch (position) {
                case 0:
                    hideLoading();
                    showFirst();
                    break;

            }
        }
    };


    private void switchSound(final int index) {
        // Stops the last item's sounds by the stream ids their plays returned.
        if (effectStreamId != -1) {
            effectPool.stop(effectStreamId);
        }
        if (voiceStreamId != -1) {
            voicePool.stop(voiceStreamId);
        }

        // An index whose sound is not loaded yet has no map entry, so get returns null and the
        // item shows without that sound.
        Object currentVoiceId = voiceIds.get(index);
        if (currentVoiceId != null && currentVoiceId instanceof Integer) {
            voiceStreamId = voicePool.play((Integer) currentVoiceId, 1, 1, 1, 0, 1);
        }

        // The food effect starts 1900 ms after the name voice; the runnable is queued on handler,
        // so destroy's removeCallbacksAndMessages cancels it if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object currentEffectId = effectIds.get(index);
                if (currentEffectId != null && currentEffectId instanceof Integer) {
                    effectStreamId = effectPool.play((Integer) currentEffectId, 1, 1, 1, 0, 1);
                }
            }
        }, 1900);
    }

    private void showFrames(int index) {
        List<Integer> frames = items.get(index).frames;

        // A new looping drawable per item with each frame held 300 ms, so the two frames from
        // buildItems alternate every 300 ms.
        frameAnimation = new AnimationDrawable();
        frameAnimation.setOneShot(false);

        for (int frame : frames) {
            frameAnimation.addFrame(getContext().getResources().getDrawable(frame), 300);
        }
        // The answer flag and the food image, as set in buildItems.
        int side = items.get(index).answerFlag;
        int foodImage = items.get(index).foodImageRes;
        getView().showEating(side, frameAnimation, foodImage);
    }

    private void share() {
        Analytics.onEvent(getContext(), "share");
        WeChatShare.getInstance().shareText(getContext().getString(R.string.ad_word));
    }

    private void loadSounds() {
        // Starts at 5 because initSoundPools already loaded items 0 to 4; runs on a worker thread
        // concurrent with the UI reading the maps, which are concurrent maps for that reason.
        for (int i = 5; i < items.size(); i++) {
            effectIds.put(i, effectPool.load(getContext(), items.get(i).foodSoundRes, 1));
        }
        for (int i = 5; i < items.size(); i++) {
            voiceIds.put(i, voicePool.load(getContext(), items.get(i).nameSoundRes, 1));
        }
        // set loaded
        loaded = true;
    }

    private void buildItems() {
        // One AnimalItem per entry in animalSounds, each taking the same index from every table.
        items = new ArrayList<AnimalItem>();
        // All ResourceTables arrays read here must be at least as long as animalSounds.
        for (int i = 0; i < ResourceTables.animalSounds.length; i++) {
            AnimalItem item = new AnimalItem();
            item.frames = new ArrayList<Integer>();
            item.frames.add(ResourceTables.animalImagesFirst[i]);
            item.frames.add(ResourceTables.animalImagesSecond[i]);
            item.soundRes = ResourceTables.animalSounds[i];
            item.nameSoundRes = ResourceTables.animalNameSounds[i];
            item.name = ResourceTables.animalNames[i];
            item.foodImageRes = ResourceTables.foodImages[i];
            item.answerFlag = ResourceTables.answerFlags[i];
            item.foodSoundRes = ResourceTables.foodSounds[i];
            items.add(item);
        }
    }

    private void loadSoundsAsync() {
        // The new thread blocks on the presenter's monitor until the loadAndStart thread that
        // starts it leaves its synchronized block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (FoodPagePresenter.this) {
                    if (getContext() == null) return;
                    loadSounds();
                }
            }
        }).start();
    }

    private void initSoundPools() {
        // Each pool plays up to 10 streams at once on the system audio stream.
        effectPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        effectIds = new ConcurrentHashMap();
        // Only items 0 to 4 load before the first item is shown, so startup waits on five sounds
        // per pool; items must hold at least five entries.
        for (int i = 0; i < 5; i++) {
            effectIds.put(i, effectPool.load(getContext(), items.get(i).foodSoundRes, 1));
        }
        voicePool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        voiceIds = new ConcurrentHashMap();
        for (int i = 0; i < 5; i++) {
            voiceIds.put(i, voicePool.load(getContext(), items.get(i).nameSoundRes, 1));
        }
    }

    private void saveAdImage() {
        // Copies the bundled ad.jpg asset to BabyDigit/ad/ad.jpg under the external directory
        // FileUtil returns.
        String rootPath = FileUtil.getExternalDir(getContext());
        FileUtil.copyAsset(getContext(), "ad.jpg", rootPath + "/BabyDigit/ad/ad.jpg");
    }


    @Override
    public synchronized void destroy() {
        super.destroy();
        if (effectPool != null) {
            effectPool.release();
            effectPool = null;
        }

        if (voicePool != null) {
            voicePool.release();
            voicePool = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startSlideAnimations() {
        Animation animFloorOne = AnimationUtils.loadAnimation(getContext(), R.anim.floor_right_to_left3);
        Animation animFloorTwo = AnimationUtils.loadAnimation(getContext(), R.anim.floor_right_to_left4);
        getView().playPair(animFloorOne, animFloorTwo);
    }

    public void loadAndStart() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (FoodPagePresenter.this) {
                    if (getContext() == null) return;
                    buildItems();
                    initSoundPools();
                    // Message 0 reaches the handler 500 ms later, which hides the loading view and
                    // shows item 0.
                    handler.sendEmptyMessageDelayed(0, 500);
                    loadSoundsAsync();
                }
            }
        }).start();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showNoPermission() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    public void shareAndAd() {
        saveAdImage();
        share();
    }

    public void showFirst() {
        // Resets the throttle clock, so next must wait four seconds after the first item appears.
        lastSwitchTime = System.currentTimeMillis();
        index = 0;
        showFrames(0);
        switchSound(index);
    }

    public void next() {
        long now = System.currentTimeMillis();
        long duration = now - lastSwitchTime;
        // For example, with the last switch at 10000 ms and a call at 13500 ms, 3500 is under
        // 4000, so the call returns without logging or moving lastSwitchTime.
        if (duration < 4 * 1000) {
            return;
        } else {
            Analytics.onEvent(getContext(), "food");
        }
        lastSwitchTime = now;

        index++;
        // Wraps around: with 10 items, index 9 goes to 10 and back to 0.
        if (index == items.size()) {
            index = 0;
        }
        showFrames(index);
        switchSound(index);
    }

    public void startSkyAnimation() {
        // Loads the sun and slow cloud animations and hands both to the view.
        Animation animSun = AnimationUtils.loadAnimation(getContext(), R.anim.sun_translate);
        Animation animCloud = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_two_translate_slow);
        getView().animateSky(animSun, animCloud);
    }

}
