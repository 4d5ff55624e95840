/*
 * Presenter for the digit screen: message 0 plays one sound and queues message 1, which sets
 * finished 200 ms later; destroy releases the pool and clears pending messages.
 */
package app.animal.presenter;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import app.anim.callback.DigitCallback;

/**
 * 音频管理
 */
public class DigitPresenter extends BasePresenter<DigitCallback> {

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
                    // Scheduling first means finished flips 200 ms after playback begins; the play
                    // arguments give full volume on both channels, priority 1, no loop, normal
                    // rate.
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
