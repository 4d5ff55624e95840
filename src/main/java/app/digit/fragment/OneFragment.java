/*
 * Shows the digit one and then six text views that appear one after another. initListener posts
 * message 0, which animates the digit, schedules messages 2 through 7 at 300 ms steps and queues
 * message 1 for the sound. Each of messages 2 to 7 starts a new animation on one character view
 * and makes it visible. The finish listener hears onAnimationsDone when the digit animation ends,
 * not when the characters finish. onDestroy removes all pending messages, so characters still
 * waiting are never shown.
 */
package app.digit.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.activity.CognizeDigitActivity;
import com.de.baby.digit.study.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.SoundPlayer;

public class OneFragment extends BaseFragment {

    private ImageView digitView;
    private TextView characterOne;
    private TextView characterTwo;
    private TextView characterThree;
    private TextView characterFour;
    private TextView characterFive;
    private TextView characterSix;
    private List<TextView> characters;
    private CognizeDigitActivity.OnAnimationDoneListener listener;

    /**
     * Message numbers map to steps: 0 starts the sequence, 1 plays the sound, and 2 to 7 each
     * reveal one character view in order. Any other number is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Animation animation;
            switch (message.what) {
                default:
                    break;
                case 0:
                    animateDigit();
                    // Scheduled before message 1 is sent, so message 2, with an equal or earlier
                    // time, sits ahead of the sound in the queue and the first character starts
                    // before the sound plays.
                    scheduleCharacters();

                    // 发信息读声音
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    // 读
                    SoundPlayer.getInstance().play(getActivity(), R.raw.digit_like_sound_1);
                    break;
                case 2:
                    // Each character gets its own loaded Animation, so the six can run at
                    // staggered times from one resource.
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_character);
                    characterOne.clearAnimation();
                    characterOne.startAnimation(animation);
                    characterOne.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_character);
                    characterTwo.clearAnimation();
                    characterTwo.startAnimation(animation);
                    characterTwo.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_character);
                    characterThree.clearAnimation();
                    characterThree.startAnimation(animation);
                    characterThree.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_character);
                    characterFour.clearAnimation();
                    characterFour.startAnimation(animation);
                    characterFour.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_character);
                    characterFive.clearAnimation();
                    characterFive.startAnimation(animation);
                    characterFive.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_character);
                    characterSix.clearAnimation();
                    characterSix.startAnimation(animation);
                    characterSix.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Message 2 has no delay and each later message waits 300 ms more, so the character views
     * appear at 0, 300, 600, 900, 1200 and 1500 ms after message 0.
     */
    private void scheduleCharacters() {
        handler.sendEmptyMessageDelayed(2, 0);
        handler.sendEmptyMessageDelayed(3, 300);
        handler.sendEmptyMessageDelayed(4, 300 * 2);
        handler.sendEmptyMessageDelayed(5, 300 * 3);
        handler.sendEmptyMessageDelayed(6, 300 * 4);
        handler.sendEmptyMessageDelayed(7, 300 * 5);
    }

    /**
     * Only this animation carries the done callback, so completion does not wait for the 1500 ms
     * character schedule.
     */
    private void animateDigit() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_one);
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digit_one;
    }

    @Override
    protected void initView(View view) {
        digitView = (ImageView) view.findViewById(R.id.one_iv);
        characterOne = (TextView) view.findViewById(R.id.character_one_tv);
        characterTwo = (TextView) view.findViewById(R.id.character_two_tv);
        characterThree = (TextView) view.findViewById(R.id.character_three_tv);
        characterFour = (TextView) view.findViewById(R.id.character_four_tv);
        characterFive = (TextView) view.findViewById(R.id.character_five_tv);
        characterSix = (TextView) view.findViewById(R.id.character_six_tv);
        characters = new ArrayList<>();
        characters.add(characterOne);
        characters.add(characterTwo);
        characters.add(characterThree);
        characters.add(characterFour);
        characters.add(characterFive);
        characters.add(characterSix);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Posting defers the whole sequence to the handler queue, after this method returns.
        handler.sendEmptyMessage(0);
    }

    public void setOnFinishListener(CognizeDigitActivity.OnAnimationDoneListener l) {
        listener = l;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Removing callbacks and messages also cancels the delayed character messages, so none
            // of them runs against the views of a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
