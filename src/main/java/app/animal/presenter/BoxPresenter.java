/*
 * Runs a box screen. A background thread fills the animal list and the sound pool, then handler
 * message 0 hides the loading dialog. Each accepted openBox shows the open box, a random animal's
 * looping two-frame strip, the gone animation and a random ring sound. It then schedules message 1
 * for three seconds later, which closes the box and stops that sound stream. destroy shares a lock
 * with the loader thread and releases the pool and all pending messages.
 */
package app.animal.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.de.baby.digit.study.R;

import app.digit.model.AnimalItem;
import app.anim.callback.BoxRingCallback;
import app.resources.ResourceTables;
import app.stats.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxPresenter extends BasePresenter<BoxRingCallback> {
    private List<AnimalItem> items;
    private AnimationDrawable boxFrames;
    /**
     * Maps ring index 0 to n-1 to the id that SoundPool.load returned; the raw map is why values
     * are checked for Integer before play.
     */
    private Map soundIds;
    private SoundPool soundPool;
    /**
     * 上次打开的时间
     */
    private long lastOpenTime = 0;

    /**
     * Stream id from the latest play, or -1 before any ring; closeBox stops only this one stream.
     */
    private int lastSoundId = -1;

    private void showRandomFrames() {
        double random = Math.random();
        // A random value in [0,1) times the size truncates to 0 through size-1; with 5 items, 0.99
        // gives index 4.
        List<Integer> values = items.get((int) (random * items.size())).frames;

        boxFrames = new AnimationDrawable();
        // Loops with 300 ms per frame; a new drawable is built on every open, not cached per
        // animal.
        boxFrames.setOneShot(false);
        for (int item : values) {
            Drawable drawable = getContext().getResources().getDrawable(item);
            boxFrames.addFrame(drawable, 300);
        }
        getView().playAnimalFrames(boxFrames);

    }

    /**
     * 显示动物消失动画
     */
    private void showGoneAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animal_show_gone);
        // Overrides the resource's duration with 1500 ms, half of the 3000 ms close delay set in
        // openBox.
        animation.setDuration(1500);
        getView().startAnim(animation);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the presenter, so
     * both cases touch the view on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideLoading();
                    break;
                case 1:
                    closeBox();
                    break;
            }
        }
    };

    private void closeBox() {
        getView().showBox(R.drawable.box_close);
        getView().setAnimalVisibility(View.GONE);
        // soundPool is null after destroy, so a late close skips the stop.
        if (soundPool != null && lastSoundId != -1) {
            soundPool.stop(lastSoundId);
        }
    }

    /**
     * The animal tables are indexed in parallel, using the length of animalSounds. The other
     * tables must be at least as long. The soundRes and nameSoundRes fields hold sound ids.
     */
    private void loadItems() {
        items = new ArrayList<>();
        for (int i = 0; i < ResourceTables.animalSounds.length; i++) {
            AnimalItem animal = new AnimalItem();
            animal.frames = new ArrayList<>();
            animal.frames.add(ResourceTables.animalImagesFirst[i]);
            animal.frames.add(ResourceTables.animalImagesSecond[i]);
            animal.soundRes = ResourceTables.animalSounds[i];
            animal.nameSoundRes = ResourceTables.animalNameSounds[i];
            animal.name = ResourceTables.animalNames[i];
            items.add(animal);
        }
    }

    private void loadSounds() {
        // Allows up to 10 streams at once on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundIds = new HashMap();
        for (int i = 0; i < ResourceTables.boxRingSounds.length; i++) {
            // The index i becomes the map key, so key order matches boxRingSounds order.
            int soundId = soundPool.load(getContext(), ResourceTables.boxRingSounds[i], 1);
            soundIds.put(i, soundId);
        }
    }

    private void playRandomSound() {
        double random = Math.random();
        // The int index is boxed to an Integer key, which matches the keys stored in loadSounds.
        Object sound = soundIds.get((int) (random * ResourceTables.boxRingSounds.length));
        if (sound != null && sound instanceof Integer
                && soundPool != null) {
            // 记录播放的流ID，关闭时用于停止
            lastSoundId = soundPool.play((Integer) sound, 1, 1, 1, 0, 1);
        }
    }

    /**
     * The handler is nulled after removing pending messages. Synchronized with the loader thread,
     * which does nothing once destroy has run.
     */
    @Override
    public synchronized void destroy() {
        // super.destroy runs first; it hides the dialog and nulls the context that the loader
        // thread checks.
        super.destroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (handler != null) {
            // A null token removes every pending message, so a queued hide or close cannot run
            // after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void loadResources() {
        // The dialog cannot be cancelled, and it is shown on the calling thread before the worker
        // starts.
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (BoxPresenter.this) {
                    if (getContext() == null) return;
                    loadItems();
                    loadSounds();
                    // Since destroy nulls both the context and the handler under this same lock,
                    // the context check above also ensures that handler is still set. The 500 ms
                    // delay keeps the dialog up for at least that long after loading.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }).start();
    }

    public void openBox() {
        long now = System.currentTimeMillis();
        // Throttle: an open at 10000 ms blocks a tap at 13000 (3000 < 3500), while a tap at 13500
        // is accepted.
        if (now - lastOpenTime < 3500) {
            return;
        }
        Analytics.onEvent(getContext(), "box_ring_one_action");
        lastOpenTime = now;
        getView().showBox(R.drawable.box_open);
        showRandomFrames();
        showGoneAnimation();
        playRandomSound();
        // Drops any pending close so that only the newest open's timer closes the box.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * 显示场景动画
     */
    public void showSceneAnimations() {
        // Three sky animations are loaded from resources and handed to the view together to start.
        Animation sunAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sun_rotate_translate);
        Animation cloudOneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_one_translate);
        Animation cloudTwoAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_two_translate);
        getView().animateSky(sunAnimation, cloudOneAnimation, cloudTwoAnimation);
    }
}
