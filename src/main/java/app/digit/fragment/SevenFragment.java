/*
 * Shows the digit seven by looping two pictures on one view while a view animation plays, and then
 * plays the digit's sound. Message 0, posted from initListener, builds and starts the frame loop
 * and the view animation and queues message 1 for the sound, so the sound begins as the animation
 * starts. The end of the view animation is passed on as onAnimationsDone when a listener is set.
 * onDestroy empties the queue and drops the handler.
 */
package app.digit.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.activity.CognizeDigitActivity;
import com.de.baby.digit.study.base.BaseFragment;

import app.util.SoundPlayer;

public class SevenFragment extends BaseFragment {
    private ImageView digitView;
    private CognizeDigitActivity.OnAnimationDoneListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case 0:
                    AnimationDrawable anim = new AnimationDrawable();
                    // With oneShot false and 300 ms per frame, the two pictures swap every 300 ms,
                    // a full cycle takes 600 ms, and the loop keeps going after the view animation
                    // ends.
                    anim.setOneShot(false);
                    anim.addFrame(getResources().getDrawable(R.drawable.digit_like_seven_0), 300);
                    anim.addFrame(getResources().getDrawable(R.drawable.digit_like_seven_1), 300);
                    digitView.setImageDrawable(anim);
                    anim.start();

                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.digit_seven);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (listener != null) listener.onAnimationsDone();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // Clearing any running animation first makes a repeated message 0 start the
                    // animation over.
                    digitView.clearAnimation();
                    digitView.startAnimation(animation);
                    digitView.setVisibility(View.VISIBLE);
                    // 发信息读声音
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_7);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_seven;
    }

    @Override
    protected void initView(View view) {
        digitView = (ImageView) view.findViewById(R.id.digit_iv);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Posted instead of run here, so the animation starts after this method returns.
        handler.sendEmptyMessage(0);
    }

    public void setOnFinishListener(CognizeDigitActivity.OnAnimationDoneListener l) {
        listener = l;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Clearing the queue first means a queued message 1 never plays sound after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
