/*
 * Drives a screen that shows animals one at a time, each with a looping two-frame picture, a float
 * and a rotation animation, a label, a spoken name and an animal sound. init() starts a worker
 * thread that builds the animal list from ResourceTables, creates one SoundPool for animal sounds
 * and one for name voices with the first five animals loaded, and schedules message 0. Message 0
 * hides the loading view and shows animal 0, while a second thread loads the remaining sounds.
 * next() steps through the list in a cycle, at most once every 3 seconds. destroy() and both load
 * threads lock the same monitor, so the pools are never released in the middle of a load.
 */
package app.animal.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.de.baby.digit.study.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.stats.analytics.Analytics;
import app.anim.callback.MainCallback;
import app.digit.model.AnimalItem;
import app.resources.ResourceTables;
import app.util.FileUtil;
import app.util.WeChatShare;

public class AnimalPresenter extends BasePresenter<MainCallback> {

    /**
     * Time in ms of the last shown animal; next() compares against it to ignore switches that come
     * within 3000 ms.
     */
    private long lastSwitchTime;
    private SoundPool soundPool;
    /**
     * Keys are boxed animal indexes and values are SoundPool sample ids. Keys 0 to 4 are written
     * by initSoundPools() and keys 5 and up by loadSounds() on another thread, so the map is a
     * ConcurrentHashMap. voiceIds follows the same layout for voicePool.
     */
    private Map soundIds;
    private SoundPool voicePool;
    private Map voiceIds;
    // Stream ids of the last plays in each pool, which is what stop() takes.
    private int soundStreamId = -1;
    private int voiceStreamId = -1;
    /**
     * Written by the sound-loading thread once both loops finish, and read through
     * isSoundsLoaded() from other threads, hence volatile.
     */
    private volatile boolean soundsLoaded = false;

    private List<AnimalItem> animals;
    private int index;

    private AnimationDrawable frameAnimation;

    /**
     * A Handler built without a Looper binds to the thread that constructs the presenter. Message
     * 0 is sent from init's worker thread, so hideLoading() and showFirstAnimal() run on the
     * constructing thread instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hideLoading();
                showFirstAnimal();
            }
        }
    };

    private void showAnimal(final int index) {
        getView().showLabel(animals.get(index).name);
    }

    /**
     * Stops the previous animal's two sounds, plays the name voice at once, then the animal sound
     * 1200 ms later with loop count 1, so it plays twice.
     */
    private void playAnimalSound(final int index) {
        if (soundStreamId != -1) {
            soundPool.stop(soundStreamId);
        }
        if (voiceStreamId != -1) {
            voicePool.stop(voiceStreamId);
        }
        // For index 5 and above, get() returns null until loadSounds() has stored the id, so the
        // voice is simply skipped. The delayed animal sound is skipped the same way.
        Object voiceTarget = voiceIds.get(index);
        if (voiceTarget != null && voiceTarget instanceof Integer) {
            voiceStreamId = voicePool.play((int) voiceTarget, 1f, 1f, 1, 0, 1f);
        }
        // next() waits at least 3000 ms between switches, so this 1200 ms play has already started
        // by the next call, and the stop above can reach it. destroy() removes it from the queue
        // if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object soundTarget = soundIds.get(index);
                if (soundTarget != null && soundTarget instanceof Integer) {
                    soundStreamId = soundPool.play((int) soundTarget, 1f, 1f, 1, 1, 1f);
                }
            }
        }, 1200);
    }

    /**
     * Builds a fresh looping AnimationDrawable from the item's frames, two per animal from
     * loadAnimals(). Each frame shows for 300 ms, so one cycle lasts 600 ms. The field is replaced
     * on every switch.
     */
    private void startFrames(int index) {
        List<Integer> frameImages = animals.get(index).frames;

        int duration = 300;

        frameAnimation = new AnimationDrawable();
        frameAnimation.setOneShot(false);

        for (Integer values : frameImages) {
            Drawable drawable = getContext().getResources().getDrawable(values);
            frameAnimation.addFrame(drawable, duration);
        }

        getView().playAnimalFrames(frameAnimation);
    }

    public void startEnterAnimation() {
        Animation animationFirst = AnimationUtils.loadAnimation(getContext(), R.anim.floor_right_to_left1);
        Animation animationTwo = AnimationUtils.loadAnimation(getContext(), R.anim.floor_right_to_left2);

        getView().playPair(animationFirst, animationTwo);
    }

    public void startSkyAnimation() {
        Animation animationSun = AnimationUtils.loadAnimation(getContext(), R.anim.sun_rotate_translate);
        Animation animationCloudOne = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_one_translate);
        Animation animationCloudTwo = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_two_translate);

        getView().animateSky(animationSun, animationCloudOne, animationCloudTwo);
    }

    private void startRotation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);

        getView().animateBall(animation);
    }

    private void startFloat() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animal_up_down);
        // Overrides the duration from the XML resource.
        animation.setDuration(1500);

        getView().startAnim(animation);
    }

    /**
     * Copies the ad image to external storage first, then logs a share event and shares the
     * ad_word text.
     */
    public void onShare() {

        saveAdImage();

        shareApp();
    }

    public void onNoPermission() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    public void init() {
        showLoading(getContext().getString(R.string.loading), false);
        // loadAnimals() must run before initSoundPools(), because the pools read resources from
        // the animals list. The thread started by loadInBackground() blocks on the same monitor
        // until this block exits, so the remaining sounds load only after this setup is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (AnimalPresenter.this) {
                    if (getContext() == null) return;
                    loadAnimals();
                    initSoundPools();
                    // Sent before the other sounds load. The first animal can appear once the 500
                    // ms delay passes, using the five sounds already queued.
                    handler.sendEmptyMessageDelayed(0, 500);
                    loadInBackground();
                }
            }
        }).start();
    }

    public void showFirstAnimal() {
        // Also starts the 3000 ms lock, so next() is ignored for 3 s after the first animal
        // appears.
        lastSwitchTime = System.currentTimeMillis();

        index = 0;

        startFrames(index);

        startFloat();
        playAnimalSound(index);
        startRotation();
        showAnimal(index);
    }

    public void next() {
        long now = System.currentTimeMillis();
        // For example, if lastSwitchTime is 10000, a call at 12500 returns (2500 < 3000), while a
        // call at 13000 switches.
        if (now - lastSwitchTime < 3000) {
            return;
        }
        Analytics.onEvent(getContext(), "animal");
        lastSwitchTime = now;

        ++index;
        // With n animals, index n-1 steps to n and wraps to 0.
        if (index == animals.size()) {
            index = 0;
        }

        startFrames(index);

        startFloat();

        playAnimalSound(index);
        startRotation();
        showAnimal(index);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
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

    public boolean isSoundsLoaded() {
        return soundsLoaded;
    }

    // The first five animals are loaded up front in initSoundPools()
    private void loadSounds() {
        // Runs on the second load thread under the presenter's monitor. It fills keys 5 to size-1,
        // then sets soundsLoaded.
        for (int i = 5; i < animals.size(); i++) {
            soundIds.put(i, soundPool.load(getContext(), animals.get(i).soundRes, 1));
        }
        for (int i = 5; i < animals.size(); i++) {
            voiceIds.put(i, voicePool.load(getContext(), animals.get(i).nameSoundRes, 1));
        }

        soundsLoaded = true;
    }

    private void loadAnimals() {
        animals = new ArrayList<>();
        // The count comes from animalSounds. The other ResourceTables arrays must be at least
        // as long. "soundRes" holds the animal sound resource and "nameSoundRes" the name voice.
        for (int i = 0; i < ResourceTables.animalSounds.length; i++) {
            AnimalItem item = new AnimalItem();
            item.frames = new ArrayList<>();
            item.frames.add(ResourceTables.animalImagesFirst[i]);
            item.frames.add(ResourceTables.animalImagesSecond[i]);

            item.soundRes = ResourceTables.animalSounds[i];
            item.nameSoundRes = ResourceTables.animalNameSounds[i];
            item.name = ResourceTables.animalNames[i];
            animals.add(item);
        }
    }

    private void loadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (AnimalPresenter.this) {
                    if (getContext() == null) return;
                    loadSounds();
                }
            }
        }).start();
    }

    private void initSoundPools() {
        // At most 10 streams at once on the system stream. load() returns an id at once while
        // decoding goes on asynchronously.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundIds = new ConcurrentHashMap();
        for (int i = 0; i < 5; i++) {
            soundIds.put(i, soundPool.load(getContext(), animals.get(i).soundRes, 1));
        }

        voicePool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        voiceIds = new ConcurrentHashMap();
        for (int i = 0; i < 5; i++) {
            voiceIds.put(i, voicePool.load(getContext(), animals.get(i).nameSoundRes, 1));
        }
    }

    private void shareApp() {
        Analytics.onEvent(getContext(), "share");
        WeChatShare.getInstance().shareText(getContext().getString(R.string.ad_word));
    }

    private void saveAdImage() {
        // Target is BabyDigit/ad/ad.jpg under the directory from FileUtil.getExternalDir().
        FileUtil.copyAsset(getContext(), "ad.jpg", FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }
}
