/*
 * Presenter for the colour screen that plays one sound on message 0 and marks the step finished
 * 200 ms later through message 1; destroy releases the pool and clears the handler.
 */
package app.animal.presenter;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import app.anim.callback.ColorCallback;

/**
 * 音频管理
 */
public class ColorPresenter extends BasePresenter<ColorCallback> {

    private boolean finished;

    private SoundPool soundPool;
    private int soundId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;
            switch (position) {
                case 0:
                    // Message 1 is queued before playing, so finished turns true 200 ms after the
                    // sound starts; play uses full left and right volume, priority 1, no loop and
                    // normal rate.
                    handler.sendEmptyMessageDelayed(1, 200);
                    soundPool.play(soundId, 1, 1, 1, 0, 1);
                    break;

                case 1:
                    finished = true;
                    break;
            }
        }
    };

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

}
