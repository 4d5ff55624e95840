/*
 * Shows the digit five as a two-frame picture loop that keeps running while a view animation plays
 * on the same view, and then plays the digit's sound. initListener posts message 0, which builds
 * the frames, starts both animations and queues message 1 for the sound. The finish listener hears
 * onAnimationsDone when the view animation ends. onDestroy removes queued messages and drops the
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

public class FiveFragment extends BaseFragment {
    private ImageView digitView;
    private CognizeDigitActivity.OnAnimationDoneListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case 0:
                    // Each frame lasts 300 ms and oneShot is false, so the two frames alternate in
                    // a 600 ms cycle until stopped, apart from the view animation and its end
                    // callback.
                    AnimationDrawable anim = new AnimationDrawable();
                    anim.setOneShot(false);
                    anim.addFrame(getResources().getDrawable(R.drawable.digit_like_five_0), 300);
                    anim.addFrame(getResources().getDrawable(R.drawable.digit_like_five_1), 300);
                    digitView.setImageDrawable(anim);
                    anim.start();

                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.digit_five);
                    // Only the view animation reports completion; the frame loop keeps running
                    // after it ends.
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
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_5);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_five;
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
        // Message 0 runs on a later turn of the handler, after this method returns.
        handler.sendEmptyMessage(0);
    }

    public void setOnFinishListener(CognizeDigitActivity.OnAnimationDoneListener l) {
        listener = l;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Removing all messages before setting the field to null keeps a queued message 1 from
            // playing sound after the fragment is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
