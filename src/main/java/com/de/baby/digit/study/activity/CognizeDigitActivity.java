/*
 * Shows a panel of ten digit buttons split into a top half and a bottom half. Tapping a digit
 * plays its guide through the presenter and slides both halves away. When the top slide ends, the
 * panel is hidden and that digit's fragment is added into fragment_fl. Every digit fragment
 * receives the one animationDoneListener. When a fragment reports its animations done, the panel
 * slides back and the fragment is removed. initData starts the delayed guide speech and creates
 * the listener. A fragment made before that would receive a null listener.
 */
package com.de.baby.digit.study.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.CognizeDigitCallback;
import app.animal.presenter.GuideSpeechPresenter;
import app.digit.fragment.SixFragment;
import app.digit.fragment.ThreeFragment;
import app.digit.fragment.TwoFragment;
import app.digit.fragment.ZeroFragment;
import app.digit.fragment.EightFragment;
import app.digit.fragment.FiveFragment;
import app.digit.fragment.FourFragment;
import app.digit.fragment.NineFragment;
import app.digit.fragment.OneFragment;
import app.digit.fragment.SevenFragment;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BaseFragment;
import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

public class CognizeDigitActivity extends BasePresenterActivity<CognizeDigitCallback, GuideSpeechPresenter>
        implements CognizeDigitCallback, View.OnClickListener {

    /**
     * Digit fragments call this when their animation sequence is finished, so the activity can
     * bring the panel back.
     */
    public interface OnAnimationDoneListener {
        void onAnimationsDone();
    }

    /**
     * One instance, built in initData and shared by all ten fragments. Fragments get the field's
     * value at the moment they are created.
     */
    private OnAnimationDoneListener animationDoneListener;

    private ImageView backIv;
    private ImageView zeroIv;
    private ImageView oneIv;
    private ImageView twoIv;
    private ImageView threeIv;
    private ImageView fourIv;
    private ImageView fiveIv;
    private ImageView sixIv;
    private ImageView sevenIv;
    private ImageView eightIv;
    private ImageView nineIv;
    /**
     * Index equals digit. The list is used only to register click listeners in one loop.
     */
    private List<ImageView> digitIcons;
    private LinearLayout bannerLl;

    private LinearLayout digitWholeLl, digitOneLl, digitTwoLl;

    /**
     * The fragment classes take the listener through one of two setter names, setListener or
     * setOnFinishListener, but all ten get the same listener. A digit outside 0 to 9 adds no
     * fragment.
     */
    private void showDigitFragment(int digit) {
        BaseFragment fragment = null;
        switch (digit) {
            case 0:
                ZeroFragment zeroFragment = new ZeroFragment();
                zeroFragment.setListener(animationDoneListener);
                fragment = zeroFragment;
                break;

            case 1:
                OneFragment oneFragment = new OneFragment();
                oneFragment.setOnFinishListener(animationDoneListener);
                fragment = oneFragment;
                break;

            case 2:
                TwoFragment twoFragment = new TwoFragment();
                twoFragment.setListener(animationDoneListener);
                fragment = twoFragment;
                break;

            case 3:
                ThreeFragment threeFragment = new ThreeFragment();
                threeFragment.setListener(animationDoneListener);
                fragment = threeFragment;
                break;

            case 4:
                FourFragment fourFragment = new FourFragment();
                fourFragment.setOnFinishListener(animationDoneListener);
                fragment = fourFragment;
                break;

            case 5:
                FiveFragment fiveFragment = new FiveFragment();
                fiveFragment.setOnFinishListener(animationDoneListener);
                fragment = fiveFragment;
                break;

            case 6:
                SixFragment sixFragment = new SixFragment();
                sixFragment.setListener(animationDoneListener);
                fragment = sixFragment;
                break;

            case 7:
                SevenFragment sevenFragment = new SevenFragment();
                sevenFragment.setOnFinishListener(animationDoneListener);
                fragment = sevenFragment;
                break;

            case 8:
                EightFragment eightFragment = new EightFragment();
                eightFragment.setOnFinishListener(animationDoneListener);
                fragment = eightFragment;
                break;

            case 9:
                NineFragment nineFragment = new NineFragment();
                nineFragment.setOnFinishListener(animationDoneListener);
                fragment = nineFragment;
                break;

            default:
                return;
        }

        addFragment(R.id.fragment_fl, fragment);
    }

    private void openDigit(final int digit) {
        Analytics.onEvent(this, "cognize_digit_one_action");

        // The guide starts at tap time, so it plays during the slide rather than after it.
        getPresenter().playGuide(digit);

        Animation topSlide = AnimationUtils.loadAnimation(this, R.anim.digit_top_translate);
        topSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                digitWholeLl.setVisibility(View.GONE);

                showDigitFragment(digit);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The bottom slide has no listener, so the top slide alone decides when the fragment
        // appears.
        Animation bottomSlide = AnimationUtils.loadAnimation(this, R.anim.digit_bottom_translate);

        // Clearing a slide still running fires its end listener; a second tap replaces the first
        // slide, so only the new one may add its fragment.
        if (digitOneLl.getAnimation() != null) {
            digitOneLl.getAnimation().setAnimationListener(null);
        }
        digitOneLl.clearAnimation();
        digitOneLl.startAnimation(topSlide);

        digitTwoLl.clearAnimation();
        digitTwoLl.startAnimation(bottomSlide);
    }

    /**
     * Reverses openDigit: both halves slide back in, and the whole panel, left gone by openDigit,
     * is made visible so they can be drawn.
     */
    private void showDigitPanel() {
        Animation topSlide = AnimationUtils.loadAnimation(this, R.anim.digit_top_translate_visible);

        Animation bottomSlide = AnimationUtils.loadAnimation(this, R.anim.digit_bottom_translate_visible);

        digitOneLl.clearAnimation();
        digitOneLl.startAnimation(topSlide);

        digitTwoLl.clearAnimation();
        digitTwoLl.startAnimation(bottomSlide);

        digitWholeLl.setVisibility(View.VISIBLE);
    }

    /**
     * The one listener both restores the panel and removes the digit fragment, so each finished
     * fragment returns the screen to the button panel.
     */
    private void createAnimationDoneListener() {
        animationDoneListener = new OnAnimationDoneListener() {
            @Override
            public void onAnimationsDone() {
                showDigitPanel();

                removeCurrentFragment();
            }
        };
    }

    @Override
    protected GuideSpeechPresenter createPresenter() {
        return new GuideSpeechPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cognize_digit;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        zeroIv = (ImageView) findViewById(R.id.zero_iv);
        oneIv = (ImageView) findViewById(R.id.one_iv);
        twoIv = (ImageView) findViewById(R.id.two_iv);
        threeIv = (ImageView) findViewById(R.id.three_iv);
        fourIv = (ImageView) findViewById(R.id.four_iv);
        fiveIv = (ImageView) findViewById(R.id.five_iv);
        sixIv = (ImageView) findViewById(R.id.six_iv);
        sevenIv = (ImageView) findViewById(R.id.seven_iv);
        eightIv = (ImageView) findViewById(R.id.eight_iv);
        nineIv = (ImageView) findViewById(R.id.nine_iv);
        digitIcons = new ArrayList<>();
        digitIcons.add(zeroIv);
        digitIcons.add(oneIv);
        digitIcons.add(twoIv);
        digitIcons.add(threeIv);
        digitIcons.add(fourIv);
        digitIcons.add(fiveIv);
        digitIcons.add(sixIv);
        digitIcons.add(sevenIv);
        digitIcons.add(eightIv);
        digitIcons.add(nineIv);

        digitWholeLl = (LinearLayout) findViewById(R.id.digit_whole_ll);
        digitOneLl = (LinearLayout) findViewById(R.id.digit_one_ll);
        digitTwoLl = (LinearLayout) findViewById(R.id.digit_two_ll);

        FrameLayout fragmentFl = (FrameLayout) findViewById(R.id.fragment_fl);

        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_ID";
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        for (ImageView imageView : digitIcons) {
            imageView.setOnClickListener(this);
        }
    }

    @Override
    protected void initParams() {
        // The window goes fullscreen before the views and data are set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        // The delayed guide is asked for before the listener exists. A tap needs the listener, but
        // the guide does not.
        getPresenter().speakGuideDelayed();

        createAnimationDoneListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Maps a button id to its digit. Back finishes the activity, and any other id returns
        // without opening a digit.
        int digit;
        switch (view.getId()) {
            case R.id.zero_iv:
                digit = 0;
                break;
            case R.id.one_iv:
                digit = 1;
                break;
            case R.id.two_iv:
                digit = 2;
                break;
            case R.id.three_iv:
                digit = 3;
                break;
            case R.id.four_iv:
                digit = 4;
                break;
            case R.id.five_iv:
                digit = 5;
                break;
            case R.id.six_iv:
                digit = 6;
                break;
            case R.id.seven_iv:
                digit = 7;
                break;
            case R.id.eight_iv:
                digit = 8;
                break;
            case R.id.nine_iv:
                digit = 9;
                break;
            case R.id.back_iv:
                finish();
                return;

            default:
                return;
        }

        openDigit(digit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().dismissBanner(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
