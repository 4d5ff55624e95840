/*
 * Shows digit six as a looping two-frame image that also runs a one-shot view animation, and plays
 * the digit's sound. initListener posts message 0, which builds and starts both animations and
 * then posts message 1 for the sound. The sound therefore starts on a later pass of the main loop.
 * When the view animation ends, the listener is notified if setListener has supplied one; a
 * listener set after that point misses the call. onDestroy drops pending messages and clears the
 * handler.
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

/**
 * 认知数字 - 数字六
 */
public class SixFragment extends BaseFragment {
    private ImageView imageView;

    /**
     * Told once when the view animation ends; stays null unless setListener is called.
     */
    private CognizeDigitActivity.OnAnimationDoneListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_six;
    }

    @Override
    protected void initView(View contentView) {
        imageView = (ImageView) contentView.findViewById(R.id.digit_iv);
    }

    public void setListener(CognizeDigitActivity.OnAnimationDoneListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Posting instead of calling directly runs the animation only after the current setup call
        // has returned.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 0: start the digit animation, 1: play the digit sound
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    AnimationDrawable frameAnim = new AnimationDrawable();
                    // Two 300 ms frames on a loop, so the image alternates every 300 ms for as
                    // long as it stays on the view.
                    frameAnim.setOneShot(false);
                    frameAnim.addFrame(getResources().getDrawable(R.drawable.digit_like_six_0), 300);
                    frameAnim.addFrame(getResources().getDrawable(R.drawable.digit_like_six_1), 300);
                    imageView.setImageDrawable(frameAnim);
                    frameAnim.start();
                    Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.digit_six);
                    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (listener != null) {
                                listener.onAnimationsDone();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Clears any earlier animation, so handling message 0 again restarts it from
                    // the beginning.
                    imageView.clearAnimation();
                    imageView.startAnimation(scaleAnim);
                    imageView.setVisibility(View.VISIBLE);
                    // The sound goes through its own message, so it starts only after this pass of
                    // handleMessage returns.
                    handler.sendEmptyMessage(1);
                }
                break;
                case 1: {
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_6);
                }
                break;
                default:
                    break;
            }
        }
    };
}
