/*
 * Presenter for the animal-drawing screen that picks a random sample image id from
 * ResourceTables.shapeSampleImages and hands it to the view's showSample, with a variant that
 * never repeats the previous index; it also logs and shares an image path, and destroy releases
 * its sound pool, if set, and its handler.
 */
package app.animal.presenter;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import app.stats.analytics.Analytics;

import app.anim.callback.DrawAnimalCallback;
import app.resources.ResourceTables;
import app.util.WeChatShare;

/**
 * animal pick
 */
public class AnimalPickPresenter extends BasePresenter<DrawAnimalCallback> {

    /**
     * Index of the last sample shown; -1 before any pick, so the first no-repeat pick accepts any
     * index.
     */
    private int lastIndex = -1;
    private SoundPool soundPool;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;

        }
    };

    public void share(String imagePath) {
        Analytics.onEvent(getContext(), "share_draw_animal");
        WeChatShare.getInstance().shareImage(imagePath);
    }

    @Override
    public void destroy() {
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

    public void pickRandomNoRepeat() {
        double r = Math.random();
        // Scales r in [0,1) to an index in [0, length); e.g. length 5 and r 0.63 give 3, and if
        // lastIndex is 3 the loop draws again.
        int index = (int) (r * ResourceTables.shapeSampleImages.length);
        while (index == lastIndex) {
            r = Math.random();
            index = (int) (r * ResourceTables.shapeSampleImages.length);
        }
        lastIndex = index;
        int id = ResourceTables.shapeSampleImages[index];
        getView().showSample(id);
    }

    public void pickRandom(){
        double r = Math.random();
        int index = (int) (r * ResourceTables.shapeSampleImages.length);
        // Recorded so a later no-repeat pick also avoids this index.
        lastIndex = index;
        int id = ResourceTables.shapeSampleImages[index];
        getView().showSample(id);
    }
}
