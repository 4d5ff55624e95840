package app.animal.presenter;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import app.anim.callback.PlainCallback;
import app.resources.ResourceTables;

/**
 * 音频管理
 */
public class ShapeSoundPresenter extends BasePresenter<PlainCallback> {

    private SoundPool soundPool;

    private Handler handler;

    /**
     * Reads the ten shape sets into locals only; nothing here keeps them, so the constructor has
     * no lasting effect beyond creating the handler.
     */
    public ShapeSoundPresenter() {
        int[] shapeSet0 = ResourceTables.shapeSet0;
        int[] shapeSet1 = ResourceTables.shapeSet1;
        int[] shapeSet2 = ResourceTables.shapeSet2;
        int[] shapeSet3 = ResourceTables.shapeSet3;
        int[] shapeSet4 = ResourceTables.shapeSet4;
        int[] shapeSet5 = ResourceTables.shapeSet5;
        int[] shapeSet6 = ResourceTables.shapeSet6;
        int[] shapeSet7 = ResourceTables.shapeSet7;
        int[] shapeSet8 = ResourceTables.shapeSet8;
        int[] shapeSet9 = ResourceTables.shapeSet9;
        // Handler built with no Looper binds to the constructing thread's looper, so this
        // presenter must be created on a thread that has one.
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
        super.destroy();
        if(soundPool != null){
            soundPool.release();
            soundPool = null;
        }
        if(handler != null){
            // Null token removes every pending message and callback, so nothing runs against this
            // presenter after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
