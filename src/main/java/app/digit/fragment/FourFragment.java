/*
 * Shows the digit four. Message 0 loops two drawable frames on the view, starts a view animation
 * on it and queues message 1, which plays the digit's sound. The sound is queued at once, so it
 * overlaps the animation instead of following it. When the view animation ends, onAnimationsDone
 * goes to the finish listener if one was set, and onDestroy clears the queue and the handler.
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

public class FourFragment extends BaseFragment {
    private ImageView digitView;
    private CognizeDigitActivity.OnAnimationDoneListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case 0:
                    AnimationDrawable anim = new AnimationDrawable();
                    // Frames of 300 ms each, with oneShot false, swap the two pictures in a loop
                    // that repeats every 600 ms until stopped.
                    anim.setOneShot(false);
                    anim.addFrame(getResources().getDrawable(R.drawable.digit_like_four_0), 300);
                    anim.addFrame(getResources().getDrawable(R.drawable.digit_like_four_1), 300);
                    digitView.setImageDrawable(anim);
                    anim.start();

                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.digit_four);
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
                    digitView.clearAnimation();
                    digitView.startAnimation(animation);
                    digitView.setVisibility(View.VISIBLE);
                    // 发信息读声音
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_4);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_four;
    }

    @Override
    protected void initView(View view) {
        // This layout names its image four_iv, while the five, seven and eight layouts use
        // digit_iv.
        digitView = (ImageView) view.findViewById(R.id.four_iv);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Posting defers the animation to a later turn of the handler, after this method returns.
        handler.sendEmptyMessage(0);
    }

    public void setOnFinishListener(CognizeDigitActivity.OnAnimationDoneListener l) {
        listener = l;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Dropping pending messages stops a queued sound from playing once the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
