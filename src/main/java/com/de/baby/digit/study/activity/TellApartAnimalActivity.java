/*
 * Animal-picking game screen. Three animal images slide in, then each plays a looping frame
 * animation and the presenter plays a spoken prompt; tapping an image reports its 1-based position
 * to the presenter. showTitle, showAnimals and showResult are callback methods that render only
 * what they are given. showAnimals leads into playAnimals through the end listener of the last
 * slide-in, and showResult reveals resultIv, which the next showAnimals hides again. Back presses
 * go through handleBack, which refuses to leave once the presenter reports the game over.
 */
package com.de.baby.digit.study.activity;

import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.digit.model.AnimalItem;
import app.animal.presenter.TellApartPresenter;
import app.anim.callback.TellApartAnimalCallback;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 辨别动物界面
 */
public class TellApartAnimalActivity extends BasePresenterActivity<TellApartAnimalCallback, TellApartPresenter> implements TellApartAnimalCallback, View.OnClickListener {

    private ImageView backIv;
    private ImageView animal1Iv;
    private ImageView animal2Iv;
    private ImageView animal3Iv;
    private ImageView resultIv;
    /**
     * The three image views in screen order, so index i lines up with cards.get(i) in showAnimals
     * and buildFrames.
     */
    private List<ImageView> animals;
    private TextView goalTv;
    private LinearLayout bannerLl;

    @Override
    protected TellApartPresenter createPresenter() {
        return new TellApartPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tell_apart_animal;
    }

    @Override
    protected void initViews() {
        backIv = findViewById(R.id.back_iv);
        animal1Iv = findViewById(R.id.animal1_iv);
        animal2Iv = findViewById(R.id.animal2_iv);
        animal3Iv = findViewById(R.id.animal3_iv);
        animals = new ArrayList<>();
        animals.add(animal1Iv);
        animals.add(animal2Iv);
        animals.add(animal3Iv);
        resultIv = findViewById(R.id.result_iv);
        goalTv = findViewById(R.id.goal_tv);
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        //请求横幅广告
        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_POSITION_ID"; //广告位id
        // This is the same 2 that onDestroy passes to dismissBanner.
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        animal1Iv.setOnClickListener(this);
        animal2Iv.setOnClickListener(this);
        animal3Iv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        // Resources are set up before the first round starts, and the goal text is updated after
        // the round is set.
        getPresenter().initResources();
        getPresenter().startNewRound();

        //显示任务说明
        getPresenter().updateGoalText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.animal1_iv:
                // Positions are 1-based here, while animals and cards are indexed from 0.
                getPresenter().onAnswerSelected(1);
                break;
            case R.id.animal2_iv:
                getPresenter().onAnswerSelected(2);
                break;
            case R.id.animal3_iv:
                getPresenter().onAnswerSelected(3);
                break;
            case R.id.back_iv:
                // Routed through handleBack so the on-screen back icon follows the same game-over
                // rule as the system back key.
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        //处理动作
        handleBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 0:
                // Code 0 is the only code handled; an empty grantResults counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ //有权限
                    getPresenter().shareTellApartResult();
                } else { //无权限
                    getPresenter().warnNoPermissionToShare();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the banner that initViews showed with the same 2.
        AdManager.getInstance().dismissBanner(2);
    }

    /**
     * 显示任务说明
     * @param title
     */
    @Override
    public void showTitle(String title) {
        goalTv.setText(title);
    }

    /**
     * 显示结果图片并播放动画
     * @param finishRes
     * @param animation
     */
    @Override
    public void showResult(int finishRes, Animation animation) {
        // Made visible here and hidden again by showAnimals() at the next round.
        resultIv.setVisibility(View.VISIBLE);
        resultIv.setImageResource(finishRes);
        // The animation comes from the caller, so its length and repeat are set outside this
        // class.
        resultIv.startAnimation(animation);
    }

    /**
     * 设置动物图片
     * @param cards
     */
    @Override
    public void showAnimals(final List<AnimalItem> cards) {
        //隐藏结果框
        resultIv.setVisibility(View.GONE);

        // Both animations load the same resource, but only lastSlideIn carries the end listener
        // and it runs on the last view. So playAnimals starts once, after all three have slid in.
        Animation slideIn = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.three_animal_show);
        Animation lastSlideIn = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.three_animal_show);
        lastSlideIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //显示动物图片
                playAnimals(cards);
            }
        });
        // cards needs at least animals.size() (3) entries, each with a non-empty frames list. The
        // first frame is shown as a still image during the slide-in.
        for (int i = 0; i < animals.size(); i++) {
            //显示第一帧图片
            int id = cards.get(i).frames.get(0);
            animals.get(i).setImageResource(id);
            if (i == animals.size() - 1) {
                animals.get(i).startAnimation(lastSlideIn);
            } else {
                animals.get(i).startAnimation(slideIn);
            }
        }
    }

    /**
     * 构造单个动物的逐帧动画
     * @param cards
     * @param activeIndex
     * @return
     */
    private AnimationDrawable buildFrames(final List<AnimalItem> cards, final int activeIndex) {
        // Frame ids are copied out once, and frames play in list order.
        Integer[] frameIds = cards.get(activeIndex).frames.toArray(new Integer[0]);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Looping rather than one-shot: with 3 frames at 600 ms each, the cycle repeats every 1.8
        // s until the drawable is replaced.
        animationDrawable.setOneShot(false);
        for (int id : frameIds) {
            animationDrawable.addFrame(getResources().getDrawable(id), 600);
        }
        return animationDrawable;
    }

    /**
     * 播放三个动物的逐帧动画
     * @param cards
     */
    private void playAnimals(final List<AnimalItem> cards) {
        //遍历3个动物的图片
        for (int i = 0; i < animals.size(); i++) {
            //建动画
            AnimationDrawable drawable = buildFrames(cards, i);
            //设置动画
            animals.get(i).setImageDrawable(drawable);
            //开始动画
            drawable.start();
        }
        //提示语
        getPresenter().playPrompt();
    }

    /**
     * 处理点击返回，游戏过关时阻止返回
     */
    private void handleBack(){
        //游戏过关后，就不能点击返回
        if (getPresenter().isGameOver()) {
            // Swallowing the press keeps the player on the finished screen; isGameOver is read
            // afresh on every press.
            return;
        }
        // super.onBackPressed() calls the base implementation directly and skips this class's
        // override, so handleBack is not entered again.
        super.onBackPressed();
    }
}
