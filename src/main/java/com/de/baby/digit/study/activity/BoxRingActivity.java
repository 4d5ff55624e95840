/*
 * Shows a scene with a box, an animal, a sun and two clouds, all driven by the presenter through
 * the callback methods. initData asks the presenter to start the scene animations and load
 * resources. Afterwards, each lifted finger on the background asks it to open the box. The
 * presenter then swaps the box image, shows or hides the animal and plays its frames or movement.
 * The back icon finishes the activity, and a banner is shown in slot 2 and dismissed in onDestroy.
 */
package com.de.baby.digit.study.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.BoxRingCallback;
import app.animal.presenter.BoxPresenter;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

public class BoxRingActivity extends BasePresenterActivity<BoxRingCallback, BoxPresenter> implements BoxRingCallback, View.OnClickListener {
    private ImageView backIv;
    private ImageView boxIv;
    private ImageView animalIv;
    private ImageView sunIv;
    private ImageView cloudOneIv;
    private ImageView cloudTwoIv;
    private LinearLayout bannerLl;

    @Override
    public void playAnimalFrames(AnimationDrawable animationDrawable) {
        // Showing the view first lets the frames play even after setAnimalVisibility hid the
        // animal.
        this.animalIv.setVisibility(View.VISIBLE);
        this.animalIv.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void startAnim(Animation animation) {
        // Like playAnimalFrames, this makes the animal visible first, so it can follow a hide.
        this.animalIv.setVisibility(View.VISIBLE);
        this.animalIv.startAnimation(animation);
    }

    @Override
    public void animateSky(Animation sunAnim, Animation cloudOneAnim, Animation cloudTwoAnim) {
        // Each view is cleared before its new animation starts, so every call starts the three
        // animations afresh.
        this.sunIv.clearAnimation();
        this.sunIv.startAnimation(sunAnim);
        this.cloudOneIv.clearAnimation();
        this.cloudOneIv.startAnimation(cloudOneAnim);
        this.cloudTwoIv.clearAnimation();
        this.cloudTwoIv.startAnimation(cloudTwoAnim);
    }

    @Override
    public void setAnimalVisibility(int visibility) {
        // Cancels any animation from startAnim before the visibility changes.
        this.animalIv.clearAnimation();
        this.animalIv.setVisibility(visibility);
    }

    @Override
    protected BoxPresenter createPresenter() {
        return new BoxPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_box_ring;
    }

    @Override
    public void showBox(int resId) {
        this.boxIv.setImageResource(resId);
    }

    @Override
    protected void initViews() {
        backIv = findViewById(R.id.back_iv);
        boxIv = findViewById(R.id.box_iv);
        animalIv = findViewById(R.id.animal_iv);
        LinearLayout floorOneLl = findViewById(R.id.floor_one_ll);
        LinearLayout floorTwoLl = findViewById(R.id.floor_two_ll);
        sunIv = findViewById(R.id.sun_iv);
        cloudOneIv = findViewById(R.id.cloud_one_iv);
        cloudTwoIv = findViewById(R.id.cloud_two_iv);
        this.bannerLl =(LinearLayout) findViewById(R.id.banner_ll);
        AdManager.AdRequest adBannerRequest = new AdManager.AdRequest();
        adBannerRequest.bannerId="YOUR_AD_PLACEMENT_ID";
        // Banner slot 2 is released by dismissBanner(2) in onDestroy.
        AdManager.getInstance().showBanner(this,adBannerRequest,bannerLl,2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        getPresenter().showSceneAnimations();
        getPresenter().loadResources();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // The back icon finishes the activity directly, while the system back key keeps
                // its default handling.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases banner slot 2, the slot opened in initViews.
        AdManager.getInstance().dismissBanner(2);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The activity's onTouchEvent only receives touches that no view consumed, such as
            // taps outside the back icon. Each finger lift asks the presenter to open the box.
            case MotionEvent.ACTION_UP:
                getPresenter().openBox();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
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
