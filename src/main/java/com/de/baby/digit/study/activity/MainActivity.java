/*
 * Runs the animal-naming screen. The presenter drives the floor, sky, ball and animal animations
 * and the name label through the MainCallback methods. On each finger lift that no child view
 * consumed, it moves on through next. Leaving is refused with a long toast until isSoundsLoaded is
 * true. A code-0 storage-permission result is forwarded to the presenter as onShare or
 * onNoPermission.
 */
package com.de.baby.digit.study.activity;

import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.anim.callback.MainCallback;
import app.animal.presenter.AnimalPresenter;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

public class MainActivity extends BasePresenterActivity<MainCallback, AnimalPresenter> implements MainCallback, View.OnClickListener {

    private ImageView backButton;
    private ImageView animalImage;
    private ImageView ballImage;
    private LinearLayout floorOneLayout;
    private LinearLayout floorTwoLayout;
    private ImageView sunImage;
    private ImageView cloudOneImage;
    private ImageView cloudTwoImage;
    private TextView animalNameText;
    private LinearLayout bannerLayout;

    //-------------------------------------------------------------------------------------------
    // 返回
    //-------------------------------------------------------------------------------------------

    private void goBack() {
        AnimalPresenter presenter = getPresenter();
        // Both back paths end here; while isSoundsLoaded is false they only show
        // background_init_data, and super is used so the overridden onBackPressed is not
        // re-entered.
        if (!presenter.isSoundsLoaded()) {
            showLongToast(getString(R.string.background_init_data));
        } else {
            super.onBackPressed();
        }
    }

    //-------------------------------------------------------------------------------------------
    // 动画回调
    //-------------------------------------------------------------------------------------------

    @Override
    public void playAnimalFrames(AnimationDrawable animationDrawable) {
        // The drawable is set before start so the frames run on the view that shows them; a later
        // call replaces the previous frame drawable.
        animalImage.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void startAnim(Animation animation) {
        // This view animation moves the ImageView itself, on top of whatever frame animation it is
        // showing.
        animalImage.startAnimation(animation);
    }

    @Override
    public void playPair(Animation animOne, Animation animTwo) {
        floorOneLayout.clearAnimation();
        floorOneLayout.startAnimation(animOne);

        floorTwoLayout.clearAnimation();
        floorTwoLayout.startAnimation(animTwo);
    }

    @Override
    public void animateSky(Animation animOne, Animation animTwo, Animation animThree) {
        // animOne goes to the sun, animTwo to the first cloud and animThree to the second; each
        // view's old animation is cleared first so the new one starts from its beginning.
        sunImage.clearAnimation();
        sunImage.startAnimation(animOne);

        cloudOneImage.clearAnimation();
        cloudOneImage.startAnimation(animTwo);

        cloudTwoImage.clearAnimation();
        cloudTwoImage.startAnimation(animThree);
    }

    @Override
    public void animateBall(Animation animation) {
        // Clearing first restarts the ball from the beginning when a new animation arrives.
        ballImage.clearAnimation();
        ballImage.startAnimation(animation);
    }

    @Override
    public void showLabel(String label) {
        animalNameText.setText(label);
    }

    //-------------------------------------------------------------------------------------------
    // 回调
    //-------------------------------------------------------------------------------------------

    @Override
    protected AnimalPresenter createPresenter() {
        return new AnimalPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        animalImage = (ImageView) findViewById(R.id.animal_iv);
        ballImage = (ImageView) findViewById(R.id.ball_iv);
        floorOneLayout = (LinearLayout) findViewById(R.id.floor_one_ll);
        floorTwoLayout = (LinearLayout) findViewById(R.id.floor_two_ll);
        sunImage = (ImageView) findViewById(R.id.sun_iv);
        cloudOneImage = (ImageView) findViewById(R.id.cloud_one_iv);
        cloudTwoImage = (ImageView) findViewById(R.id.cloud_two_iv);
        animalNameText = (TextView) findViewById(R.id.animal_name_tv);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest adRequest = new AdManager.AdRequest();
        adRequest.bannerId = "YOUR_BANNER_ID";
        // The same final argument, 2, is passed to dismissBanner in onDestroy, so both values must
        // stay equal.
        AdManager.getInstance().showBanner(this, adRequest, bannerLayout, 2);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initData() {
        // Enter and sky animations start before init, so the scene is already moving when init
        // runs.
        getPresenter().startEnterAnimation();
        getPresenter().startSkyAnimation();
        getPresenter().init();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                goBack();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed, and only the lift
        // advances; the event still goes on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            getPresenter().next();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Grant and denial both go to the presenter, so this class shows no message
                    // itself.
                    getPresenter().onShare();
                } else {
                    getPresenter().onNoPermission();
                }
                break;
            default:
                break;
        }
    }

    //-------------------------------------------------------------------------------------------
    // 生命周期
    //-------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses with the argument initViews gave to showBanner.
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

}
