/*
 * Presenter for the digit-clearing screen, typed to a ClearDigitCallback view; its constructor
 * reads the ten stroke tables for digits 0 to 9 from ResourceTables and creates the handler, and
 * destroy releases the sound pool, if set, and the handler.
 */
package app.animal.presenter;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import app.anim.callback.ClearDigitCallback;
import app.resources.ResourceTables;

/**
 * 音频管理
 */
public class ClearDigitPresenter extends BasePresenter<ClearDigitCallback> {

    private SoundPool soundPool;

    private Handler handler;

    public ClearDigitPresenter() {
        int[] shapeSet0 = ResourceTables.writeDigit0Strokes;
        int[] shapeSet1 = ResourceTables.writeDigit1Strokes;
        int[] shapeSet2 = ResourceTables.writeDigit2Strokes;
        int[] shapeSet3 = ResourceTables.writeDigit3Strokes;
        int[] shapeSet4 = ResourceTables.writeDigit4Strokes;
        int[] shapeSet5 = ResourceTables.writeDigit5Strokes;
        int[] shapeSet6 = ResourceTables.writeDigit6Strokes;
        int[] shapeSet7 = ResourceTables.writeDigit7Strokes;
        int[] shapeSet8 = ResourceTables.writeDigit8Strokes;
        int[] shapeSet9 = ResourceTables.writeDigit9Strokes;
        // Created in the constructor, so it binds to the looper of the thread that builds the
        // presenter.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int position = msg.what;

            }
        };
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; the null checks make a repeated destroy a no-op, and
        // removeCallbacksAndMessages(null) drops every pending message and runnable.
        super.destroy();
        if(soundPool != null){
            soundPool.release();
            soundPool = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
