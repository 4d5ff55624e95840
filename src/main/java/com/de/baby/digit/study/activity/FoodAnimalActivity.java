/*
 * Drives the feeding scene. The presenter moves two floor layers plus the sun and a cloud, loads
 * its data, and advances through next on each finger lift that no child view consumed. It calls
 * back showEating to animate one side eating while the opposite side gets a food picture that
 * flies in and then bobs. Leaving is blocked with a long toast until the presenter reports it has
 * loaded. A storage-permission result with code 0 is handed back to the presenter.
 */
package com.de.baby.digit.study.activity;

import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.animal.presenter.FoodPagePresenter;
import app.anim.callback.FoodAnimalCallback;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

public class FoodAnimalActivity extends BasePresenterActivity<FoodAnimalCallback, FoodPagePresenter> implements FoodAnimalCallback, View.OnClickListener {

    private ImageView backButton;
    private LinearLayout floorOneLayout;
    private LinearLayout floorTwoLayout;
    private ImageView sunImage;
    private ImageView cloudTwoImage;
    private ImageView leftTopImage;
    private ImageView leftBottomImage;
    private ImageView rightTopImage;
    private ImageView rightBottomImage;
    private LinearLayout bannerLayout;

    //-------------------------------------------------------------------------------------------
    // 动画
    //-------------------------------------------------------------------------------------------

    private void animateFlyIn(final ImageView imageView, final int resId) {
        imageView.setImageResource(resId);
        Animation flyIn = AnimationUtils.loadAnimation(this, R.anim.food_fly_in);
        flyIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // loadAnimation inflates a fresh Animation on each call, so the 650 ms override
                // applies only to this run on this view.
                Animation upDown = AnimationUtils.loadAnimation(FoodAnimalActivity.this, R.anim.food_up_down);
                upDown.setDuration(650);
                imageView.startAnimation(upDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(flyIn);
    }

    //-------------------------------------------------------------------------------------------
    // 离开页面
    //-------------------------------------------------------------------------------------------

    private void goBack() {
        // Until isLoaded turns true, both back paths only show the background_init_data toast and
        // the screen stays open.
        if (!getPresenter().isLoaded()) {
            showLongToast(getString(R.string.background_init_data));
        } else {
            // super is used because onBackPressed is overridden to call goBack; calling it
            // unqualified would recurse without end.
            super.onBackPressed();
        }
    }

    private void destroyAd() {
        AdManager.getInstance().dismissBanner(2);
    }

    //-------------------------------------------------------------------------------------------
    // PairAnimCallback实现
    //-------------------------------------------------------------------------------------------

    @Override
    public void showEating(int index, AnimationDrawable animationDrawable, int fullImage) {
        // Index 0 puts the eating frames on the left pair and the new food on the right; any other
        // index mirrors it. For index 1, the right top eats, the right bottom spins a ball, the
        // left top flies in fullImage, and the left bottom shows bowl_new.
        if (index == 0) {
            // Clearing first stops a fly-in or up-down animation left from an earlier round before
            // the frame animation replaces the picture.
            leftTopImage.clearAnimation();
            leftTopImage.setImageDrawable(animationDrawable);
            animationDrawable.start();

            leftBottomImage.setImageResource(R.drawable.ball);
            leftBottomImage.clearAnimation();
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
            leftBottomImage.startAnimation(rotate);

            // The other side's top view receives fullImage through animateFlyIn, while its bottom
            // view gets bowl_new with its animation cleared so it stays still.
            animateFlyIn(rightTopImage, fullImage);
            rightBottomImage.setImageResource(R.drawable.bowl_new);
            rightBottomImage.clearAnimation();
        } else {
            rightTopImage.clearAnimation();
            rightTopImage.setImageDrawable(animationDrawable);
            animationDrawable.start();

            rightBottomImage.setImageResource(R.drawable.ball);
            rightBottomImage.clearAnimation();
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
            rightBottomImage.startAnimation(rotate);

            animateFlyIn(leftTopImage, fullImage);
            leftBottomImage.setImageResource(R.drawable.bowl_new);
            leftBottomImage.clearAnimation();
        }
    }

    @Override
    public void playPair(Animation animOne, Animation animTwo) {
        // Each layer's previous animation is cleared before the new one starts, so a repeated call
        // restarts from the beginning.
        floorOneLayout.clearAnimation();
        floorOneLayout.startAnimation(animOne);

        floorTwoLayout.clearAnimation();
        floorTwoLayout.startAnimation(animTwo);
    }

    @Override
    public void animateSky(Animation animOne, Animation animTwo) {
        sunImage.clearAnimation();
        sunImage.startAnimation(animOne);

        cloudTwoImage.clearAnimation();
        cloudTwoImage.startAnimation(animTwo);
    }

    //-------------------------------------------------------------------------------------------
    // 回调
    //-------------------------------------------------------------------------------------------

    @Override
    protected FoodPagePresenter createPresenter() {
        return new FoodPagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_animal;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);

        leftTopImage = (ImageView) findViewById(R.id.left_top_iv);
        leftBottomImage = (ImageView) findViewById(R.id.left_bottom_iv);
        rightTopImage = (ImageView) findViewById(R.id.right_top_iv);
        rightBottomImage = (ImageView) findViewById(R.id.right_bottom_iv);
        floorOneLayout = (LinearLayout) findViewById(R.id.floor_one_ll);
        floorTwoLayout = (LinearLayout) findViewById(R.id.floor_two_ll);
        sunImage = (ImageView) findViewById(R.id.sun_iv);
        cloudTwoImage = (ImageView) findViewById(R.id.cloud_two_iv);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest adRequest = new AdManager.AdRequest();
        adRequest.bannerId = "YOUR_BANNER_ID";
        AdManager.getInstance().showBanner(this, adRequest, bannerLayout, 2);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        // Scenery animations start before loadAndStart, so the scene is already moving while back
        // is still refused.
        getPresenter().startSlideAnimations();
        getPresenter().startSkyAnimation();
        getPresenter().loadAndStart();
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
        // Only the finger lift advances; down and move events are ignored, and every event is
        // still passed on to the default handling.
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
                    // Request code 0 is the share request.
                    getPresenter().shareAndAd();
                } else {
                    // Denial is forwarded to showNoPermission as well, so this class shows no
                    // message itself.
                    getPresenter().showNoPermission();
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
        // destroyAd dismisses with the same argument, 2, that initViews passed to showBanner.
        destroyAd();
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
