/*
 * Shows the digit eight. After initListener posts message 0, the handler swaps in the drawable,
 * starts a view animation on it and posts message 1, which plays the matching sound. The sound
 * therefore starts right after the animation starts, not after it ends. When the animation ends,
 * the finish listener, if one is set, is told through onAnimationsDone. onDestroy drops pending
 * messages and sets the handler to null.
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

public class EightFragment extends BaseFragment {

    private ImageView digitView;
    private CognizeDigitActivity.OnAnimationDoneListener listener;
    /**
     * Created without a looper argument, so it runs on the thread that builds the fragment, and
     * each message below runs on that thread in queue order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    digitView.setImageResource(R.drawable.digit_like_eight);
                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.digit_eight);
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
                    // Clearing first stops any earlier animation on the view, so a repeated
                    // message 0 starts the animation from the beginning.
                    digitView.clearAnimation();
                    digitView.startAnimation(animation);
                    digitView.setVisibility(View.VISIBLE);
                    // 发送读声音的信息.
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_8);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_eight;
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
        // Posting instead of animating here defers the work through the handler queue until after
        // this call returns.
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
