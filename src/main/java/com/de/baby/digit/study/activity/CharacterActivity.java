/*
 * Shows a character screen with a picture, two floating word labels, a title and an animated sun
 * and cloud above a banner ad. initData asks the presenter to start the scenery animations and
 * then load its resources. From then on the presenter pushes content back through the callback
 * methods. Tapping either word label while the presenter is not busy floats that label up and
 * reports the tap to the presenter. When the float ends, both labels are hidden. The banner is
 * shown in initViews and dismissed in onDestroy under the same slot number.
 */
package com.de.baby.digit.study.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.animal.presenter.CharacterPresenter;
import app.anim.callback.CharacterCallback;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

/**
 * The presenter drives this screen through the CharacterCallback methods below, which start the
 * picture, label and scenery animations.
 */
public class CharacterActivity extends BasePresenterActivity<CharacterCallback, CharacterPresenter>
        implements CharacterCallback, View.OnClickListener {

    private ImageView backIv;
    private TextView characterOneTv;
    private TextView characterTwoTv;
    private ImageView characterPicIv;
    /**
     * Only these two scenery views are animated by animateSky.
     */
    private ImageView sunIv, cloudTwoIv;
    private LinearLayout bannerLl;
    private TextView titleTv;

    /**
     * Dismisses the banner that initViews showed under slot 2; the slot numbers must match for the
     * right banner to go.
     */
    private void releaseAd() {
        AdManager.getInstance().dismissBanner(2);
    }

    /**
     * The picture is made visible before it animates, so a picture left gone by hidePicture comes
     * back. Clearing first drops any running animation, so the new one starts from its beginning.
     */
    @Override
    public void showPicture(int resid, Animation anim) {
        characterPicIv.setVisibility(View.VISIBLE);
        characterPicIv.setImageResource(resid);
        characterPicIv.clearAnimation();
        characterPicIv.startAnimation(anim);
    }

    @Override
    public void animateSky(Animation anim0, Animation anim1, Animation anim2) {
        sunIv.clearAnimation();
        sunIv.startAnimation(anim0);

        cloudTwoIv.clearAnimation();
        cloudTwoIv.startAnimation(anim2);
    }

    @Override
    public void hidePicture(Animation goneAnim) {
        // The parent still draws a gone view while its animation runs, so the picture animates
        // out and is then gone.
        characterPicIv.clearAnimation();
        characterPicIv.startAnimation(goneAnim);
        characterPicIv.setVisibility(View.GONE);
    }

    /**
     * The label is made visible and given its text before it animates, because the end of a tap's
     * up-float sets it to GONE.
     */
    @Override
    public void animateLeftWord(String label, Animation anim) {
        characterOneTv.setVisibility(View.VISIBLE);
        characterOneTv.setText(label);
        characterOneTv.clearAnimation();
        characterOneTv.startAnimation(anim);
    }

    @Override
    public void showLabel(String label) {
        // The title is shown and hidden by visibility only; hideLabel uses GONE, so the hidden
        // title takes no layout space.
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(label);
    }

    @Override
    public void animateRightWord(String label, Animation anim) {
        characterTwoTv.setVisibility(View.VISIBLE);
        characterTwoTv.setText(label);
        characterTwoTv.clearAnimation();
        characterTwoTv.startAnimation(anim);
    }

    @Override
    public void hideLabel() {
        titleTv.setVisibility(View.GONE);
    }

    /**
     * Picks one of two up-float animations with even odds: Math.random() lies in [0, 1), so 0.7
     * loads character_up_one and 0.3 loads character_up_two. Each call loads a new Animation
     * object, so the listener set here belongs to this float only.
     */
    private Animation createTextUpAnimation() {
        Animation animation;
        if (Math.random() > 0.5) {
            animation = AnimationUtils.loadAnimation(this, R.anim.character_up_one);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.character_up_two);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                characterOneTv.clearAnimation();
                characterOneTv.setVisibility(View.GONE);
                characterTwoTv.clearAnimation();
                characterTwoTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    @Override
    protected CharacterPresenter createPresenter() {
        return new CharacterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        characterOneTv = (TextView) findViewById(R.id.charater_one_tv);
        characterTwoTv = (TextView) findViewById(R.id.charater_two_tv);
        characterPicIv = (ImageView) findViewById(R.id.charater_pic_iv);
        LinearLayout floorOneLl = (LinearLayout) findViewById(R.id.floor_one_ll);
        LinearLayout floorTwoLl = (LinearLayout) findViewById(R.id.floor_two_ll);

        sunIv = (ImageView) findViewById(R.id.sun_iv);
        cloudTwoIv = (ImageView) findViewById(R.id.cloud_two_iv);

        titleTv = (TextView) findViewById(R.id.title_tv);

        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        // The banner goes into bannerLl under slot 2, the slot that releaseAd dismisses.
        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_ID";
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        // Only the two word labels and the back icon react to taps; the picture and title do not.
        characterOneTv.setOnClickListener(this);
        characterTwoTv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        // The scenery starts before resources load, so the sky already moves while the presenter
        // loads.
        getPresenter().showSceneAnimations();
        getPresenter().loadResources();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.charater_one_tv: {
                // While the presenter reports busy, the tap is dropped: the label keeps its
                // current animation and onFirstClick is not called.
                if (getPresenter().isBusy()) return;
                characterOneTv.clearAnimation();
                // Clearing first lets the float replace the label's entry animation at once. Its
                // end listener then hides both labels.
                characterOneTv.startAnimation(createTextUpAnimation());
                getPresenter().onFirstClick();
            }
            break;

            case R.id.charater_two_tv: {
                if (getPresenter().isBusy()) return;
                characterTwoTv.clearAnimation();
                characterTwoTv.startAnimation(createTextUpAnimation());
                getPresenter().onSecondClick();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the banner is the last thing released.
        releaseAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired with the activity's own lifecycle, so each
        // resume has a matching pause.
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }
}
