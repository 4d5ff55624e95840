/*
 * Presenter that speaks digit sounds and a guide prompt through the shared SoundPlayer;
 * speakGuideDelayed sends message 0 from a worker thread so the guide plays on guideHandler's
 * looper thread.
 */
package app.animal.presenter;

import android.os.Handler;
import android.os.Message;

import app.anim.callback.CognizeDigitCallback;
import app.resources.ResourceTables;
import app.util.SoundPlayer;

import com.de.baby.digit.study.R;

public class GuideSpeechPresenter extends BasePresenter<CognizeDigitCallback>{

    private Handler guideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                SoundPlayer.getInstance().play(getContext(), R.raw.cognize_digit_guide);
            }
        }
    };

    public void playGuide(int index) {
        // index must lie within ResourceTables.digitSounds, or the array access throws.
        SoundPlayer.getInstance().play(getContext(), ResourceTables.digitSounds[index]);
    }

    @Override
    public synchronized void destroy() {
        // Synchronized on the presenter like the worker block, so the two never interleave;
        // pending guide messages are dropped.
        super.destroy();
        if(guideHandler != null){
            guideHandler.removeCallbacksAndMessages(null);
            guideHandler = null;
        }
    }

    public void speakGuideDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy nulls guideHandler, so the send is skipped once destroy has run.
                synchronized (GuideSpeechPresenter.this) {
                    if (getContext() == null) return;
                    guideHandler.sendEmptyMessageDelayed(0, 0);
                }
            }
        }).start();
    }
}
