/*
 * Shows the digit nine as three image views, each given a rise animation chosen at random, and
 * then plays the digit's sound. initListener posts message 0, which starts all three animations
 * and queues message 1 for the sound. Only the first view's animation reports back, so
 * onAnimationsDone fires when that one ends, whatever the other two are doing. onDestroy clears
 * queued messages and the handler.
 */
package app.digit.fragment;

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

public class NineFragment extends BaseFragment {

    private ImageView oneView;
    private ImageView twoView;
    private ImageView threeView;
    private CognizeDigitActivity.OnAnimationDoneListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:

                    animateOne();
                    animateTwo();
                    animateThree();

                    // 发送读声音的信息.
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_9);
                    break;
            }
        }
    };

    /**
     * Math.random() returns a value in [0, 1). Values above 0.5 pick up_one, and all others, 0.5
     * included, pick up_two, so the two choices are about equally likely. Each call draws again,
     * so the three views choose on their own, for example one up_one and two up_two.
     */
    private Animation randomAnimation() {
        int animationSource;

        double randomDirection = Math.random();
        if (randomDirection > 0.5) {
            animationSource = R.anim.digit_nine_up_one;
        } else {
            animationSource = R.anim.digit_nine_up_two;
        }

        return AnimationUtils.loadAnimation(getContext(), animationSource);
    }

    private void animateOne() {
        Animation animation = randomAnimation();
        // The done callback is set on this view only. If this view's pick is shorter than another
        // view's, completion is reported while that view is still moving.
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
        oneView.clearAnimation();
        oneView.startAnimation(animation);
        oneView.setVisibility(View.VISIBLE);
    }

    private void animateThree() {
        Animation animation = randomAnimation();
        threeView.clearAnimation();
        threeView.startAnimation(animation);
        threeView.setVisibility(View.VISIBLE);
    }

    /**
     * Works like animateOne but has no listener, so the end of this view's animation is not
     * reported.
     */
    private void animateTwo() {
        Animation animation = randomAnimation();
        twoView.clearAnimation();
        twoView.startAnimation(animation);
        twoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_nine;
    }

    @Override
    protected void initView(View view) {
        oneView = (ImageView) view.findViewById(R.id.digit_one_iv);
        twoView = (ImageView) view.findViewById(R.id.digit_two_iv);
        threeView = (ImageView) view.findViewById(R.id.digit_three_iv);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Posting defers message 0 until after this method returns.
        handler.sendEmptyMessage(0);
    }

    public void setOnFinishListener(CognizeDigitActivity.OnAnimationDoneListener l) {
        listener = l;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
