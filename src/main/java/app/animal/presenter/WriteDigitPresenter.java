/*
 * Chooses which digit the write-digit screen shows and builds its looping stroke animation from
 * the per-digit frame table. It then passes the picture, the animation and the digit sound to the
 * view. startWriteDigit plays the guide sound and may pick any digit. nextWriteDigit picks one
 * different from the last digit shown, which is tracked in lastIndex. Sharing hands a file path to
 * the WeChat helper, and destroy releases the sound pool and the handler.
 */
package app.animal.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.de.baby.digit.study.R;

import app.anim.callback.WriteDigitCallback;
import app.resources.ResourceTables;
import app.util.SoundPlayer;
import app.util.WeChatShare;
import app.stats.analytics.Analytics;

public class WriteDigitPresenter extends BasePresenter<WriteDigitCallback> {
    /**
     * Row i holds the stroke frames for image i. writeDigitImages and digitSounds must use the
     * same order and have no more than these ten entries.
     */
    private int[][] frameIds = {
            ResourceTables.writeDigit0Strokes,
            ResourceTables.writeDigit1Strokes,
            ResourceTables.writeDigit2Strokes,
            ResourceTables.writeDigit3Strokes,
            ResourceTables.writeDigit4Strokes,
            ResourceTables.writeDigit5Strokes,
            ResourceTables.writeDigit6Strokes,
            ResourceTables.writeDigit7Strokes,
            ResourceTables.writeDigit8Strokes,
            ResourceTables.writeDigit9Strokes,
    };

    /**
     * Starts at -1 before any digit is shown, so the first nextWriteDigit call accepts any index.
     */
    private int lastIndex = -1;
    private SoundPool soundPool;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
            }
        }
    };

    public void shareWriteDigit(String filePath) {
        Analytics.onEvent(this.getContext(), "write_digit_one_share");
        WeChatShare.getInstance().shareImage(filePath);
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

    public void nextWriteDigit() {
        Analytics.onEvent(this.getContext(), "write_digit_one_change");
        // pick a digit different from the one shown last
        int index;
        // Redraws until the index differs from lastIndex, which needs at least two images for the
        // loop to end. With ten images, a draw repeats the last digit one time in ten on average.
        double random = Math.random();
        while (true) {
            index = (int) (ResourceTables.writeDigitImages.length * random);
            if (index != lastIndex) {
                break;
            }
            random = Math.random();
        }
        lastIndex = index;
        int image = ResourceTables.writeDigitImages[index];
        int[] writeFrames = frameIds[index];
        AnimationDrawable writeDigit = new AnimationDrawable();
        // Each frame shows for 150 ms and the sequence repeats. For example, a digit with 5 stroke
        // frames loops every 750 ms.
        writeDigit.setOneShot(false);
        for (int writeFrame : writeFrames) {
            writeDigit.addFrame(getContext().getResources().getDrawable(writeFrame), 150);
        }

        int sound = ResourceTables.digitSounds[index];
        getView().showDigit(image, writeDigit, sound, false);
    }

    public void startWriteDigit() {
        SoundPlayer.getInstance().play(getContext(), R.raw.write_digit_guide);
        double random = Math.random();
        int[] images = ResourceTables.writeDigitImages;
        int index = (int) (images.length * random);
        // Recorded so that the first nextWriteDigit call moves to a different digit.
        lastIndex = index;
        int image = images[index];
        int[] writeFrames = frameIds[index];
        AnimationDrawable writeDigit = new AnimationDrawable();
        writeDigit.setOneShot(false);
        for (int writeFrame : writeFrames) {
            writeDigit.addFrame(getContext().getResources().getDrawable(writeFrame), 150);
        }

        int sound = ResourceTables.digitSounds[index];
        // The digit is muted only on the first digit, where the guide sound plays first.
        getView().showDigit(image, writeDigit, sound, true);
    }

}
