/*
 * Lets the user pick one of eight animal songs and then shows the song scene. Each choice has an
 * image, a label and a clickable layout, filled through setFrames and setLabels. Selecting a
 * choice hides the chooser and asks the presenter for the background, the animation and the song.
 * The presenter's animations come back through playFrames. The chooser's visibility doubles as the
 * screen state: back returns from a song to the chooser and leaves the activity only from the
 * chooser. The screen stays on and a banner is shown in slot 2.
 */
package com.de.baby.digit.study.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.anim.callback.AnimalSingCallback;
import app.animal.presenter.SongPresenter;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

public class AnimalSingActivity extends BasePresenterActivity<AnimalSingCallback, SongPresenter> implements AnimalSingCallback, View.OnClickListener {
    private ImageView backIv;
    private ImageView chooseOneIv;
    private ImageView chooseTwoIv;
    private ImageView chooseThreeIv;
    private ImageView chooseFourIv;
    private ImageView chooseFiveIv;
    private ImageView chooseSixIv;
    private ImageView chooseSevenIv;
    private ImageView chooseEightIv;
    private List<ImageView> chooseImages;
    private TextView chooseOneTv;
    private TextView chooseTwoTv;
    private TextView chooseThreeTv;
    private TextView chooseFourTv;
    private TextView chooseFiveTv;
    private TextView chooseSixTv;
    private TextView chooseSevenTv;
    private TextView chooseEightTv;
    private List<TextView> chooseTexts;
    private LinearLayout chooseOneLl;
    private LinearLayout chooseTwoLl;
    private LinearLayout chooseThreeLl;
    private LinearLayout chooseFourLl;
    private LinearLayout chooseFiveLl;
    private LinearLayout chooseSixLl;
    private LinearLayout chooseSevenLl;
    private LinearLayout chooseEightLl;
    private LinearLayout chooseLl;
    private LinearLayout chooseZeroLl;
    private RelativeLayout wholeRl;
    private LinearLayout animalInSongLl;
    private ImageView animalOneIv;
    private ImageView animalTwoIv;
    private LinearLayout bannerLl;

    @Override
    protected SongPresenter createPresenter() {
        return new SongPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_animal_sing;
    }

    @Override
    protected void initViews() {
        backIv = findViewById(R.id.back_iv);
        chooseOneIv = findViewById(R.id.choose_one_iv);
        chooseTwoIv = findViewById(R.id.choose_two_iv);
        chooseThreeIv = findViewById(R.id.choose_three_iv);
        chooseFourIv = findViewById(R.id.choose_four_iv);
        chooseFiveIv = findViewById(R.id.choose_five_iv);
        chooseSixIv = findViewById(R.id.choose_six_iv);
        chooseSevenIv = findViewById(R.id.choose_seven_iv);
        chooseEightIv = findViewById(R.id.choose_eight_iv);
        // The images, labels and layouts are all kept in the same one-to-eight order. Index i
        // matches songId i in onClick and position i in the lists given to setFrames and
        // setLabels.
        chooseImages = new ArrayList<>();
        chooseImages.add(chooseOneIv);
        chooseImages.add(chooseTwoIv);
        chooseImages.add(chooseThreeIv);
        chooseImages.add(chooseFourIv);
        chooseImages.add(chooseFiveIv);
        chooseImages.add(chooseSixIv);
        chooseImages.add(chooseSevenIv);
        chooseImages.add(chooseEightIv);
        chooseOneTv = findViewById(R.id.choose_one_tv);
        chooseTwoTv = findViewById(R.id.choose_two_tv);
        chooseThreeTv = findViewById(R.id.choose_three_tv);
        chooseFourTv = findViewById(R.id.choose_four_tv);
        chooseFiveTv = findViewById(R.id.choose_five_tv);
        chooseSixTv = findViewById(R.id.choose_six_tv);
        chooseSevenTv = findViewById(R.id.choose_seven_tv);
        chooseEightTv = findViewById(R.id.choose_eight_tv);
        chooseTexts = new ArrayList<>();
        chooseTexts.add(chooseOneTv);
        chooseTexts.add(chooseTwoTv);
        chooseTexts.add(chooseThreeTv);
        chooseTexts.add(chooseFourTv);
        chooseTexts.add(chooseFiveTv);
        chooseTexts.add(chooseSixTv);
        chooseTexts.add(chooseSevenTv);
        chooseTexts.add(chooseEightTv);
        chooseOneLl = findViewById(R.id.choose_one_ll);
        chooseTwoLl = findViewById(R.id.choose_two_ll);
        chooseThreeLl = findViewById(R.id.choose_three_ll);
        chooseFourLl = findViewById(R.id.choose_four_ll);
        chooseFiveLl = findViewById(R.id.choose_five_ll);
        chooseSixLl = findViewById(R.id.choose_six_ll);
        chooseSevenLl = findViewById(R.id.choose_seven_ll);
        chooseEightLl = findViewById(R.id.choose_eight_ll);
        chooseLl = findViewById(R.id.choose_ll);
        chooseZeroLl = findViewById(R.id.choose_zero_ll);
        wholeRl = findViewById(R.id.whole_rl);
        animalInSongLl = findViewById(R.id.animal_in_song_ll);
        animalOneIv = findViewById(R.id.animal_one_iv);
        animalTwoIv = findViewById(R.id.animal_two_iv);
        this.bannerLl =(LinearLayout) findViewById(R.id.banner_ll);
        AdManager.AdRequest adBannerRequest = new AdManager.AdRequest();
        adBannerRequest.bannerId="YOUR_AD_PLACEMENT_ID";
        // Banner slot 2 is released by dismissBanner(2) in onDestroy.
        AdManager.getInstance().showBanner(this,adBannerRequest,bannerLl,2);
    }

    @Override
    protected void initListeners() {
        // Clicks are taken on the whole choice layouts, not on their image or label views.
        chooseOneLl.setOnClickListener(this);
        chooseTwoLl.setOnClickListener(this);
        chooseThreeLl.setOnClickListener(this);
        chooseFourLl.setOnClickListener(this);
        chooseFiveLl.setOnClickListener(this);
        chooseSixLl.setOnClickListener(this);
        chooseSevenLl.setOnClickListener(this);
        chooseEightLl.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on for as long as this window is shown, on top of full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        getPresenter().initSongs();
        getPresenter().loadFrameAnimations();
        getPresenter().showTitles();
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onBackPressed() {
        goBack();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases banner slot 2, the slot opened in initViews.
        AdManager.getInstance().dismissBanner(2);
    }
    
    @Override
    public void onClick(View view) {
        // songId 0 to 7 follows the order of the eight choice layouts. Back and unknown ids return
        // before selectSong, so -1 is never passed on.
        int songId = -1;
        switch (view.getId()) {
            case R.id.back_iv:
                goBack();
                return;
            case R.id.choose_one_ll:
                songId = 0;
                // Each of the eight choices sends the same event name, so the song chosen is not
                // part of the event.
                Analytics.onEvent(this ,"animal_sing_choose_song");
                break;
            case R.id.choose_two_ll:
                songId = 1;
                Analytics.onEvent(this ,"animal_sing_choose_song");
                break;
            case R.id.choose_three_ll:
                songId = 2;
                Analytics.onEvent(this ,"animal_sing_choose_song");
                break;
            case R.id.choose_four_ll:
                songId = 3;
                Analytics.onEvent(this ,"animal_sing_choose_song");
                break;
            case R.id.choose_five_ll:
                songId = 4;
                Analytics.onEvent(this ,"animal_sing_choose_song");
                break;
            case R.id.choose_six_ll:
                Analytics.onEvent(this ,"animal_sing_choose_song");
                songId = 5;
                break;
            case R.id.choose_seven_ll:
                Analytics.onEvent(this ,"animal_sing_choose_song");
                songId = 6;
                break;
            case R.id.choose_eight_ll:
                Analytics.onEvent(this ,"animal_sing_choose_song");
                songId = 7;
                break;
            default:
                return;
        }
        selectSong(songId);
    }

    private void goBack() {
        // A visible chooser means the choice screen is showing, so back leaves the activity.
        // Otherwise a song is showing, and back returns to the chooser.
        if (chooseLl.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            showChooseScreen();
        }
    }

    private void showChooseScreen() {
        chooseLl.setVisibility(View.VISIBLE);
        chooseZeroLl.setVisibility(View.VISIBLE);
        // Resets the background to game_bg, replacing the song background set through
        // showBackground.
        wholeRl.setBackgroundColor(getResources().getColor(R.color.game_bg));
        animalInSongLl.setVisibility(View.GONE);
        // Asks the presenter to stop after the song view has been hidden.
        getPresenter().stop();
    }

    @Override
    public void playFrames(Animation animation, AnimationDrawable ... frames) {
        // Only one or two drawables are handled. A null, empty or longer array leaves the views
        // unchanged.
        if (frames == null || frames.length == 0) {
            return;
        }
        if (frames.length == 1) {
            AnimationDrawable firstAnimationDrawable = frames[0];
            animalOneIv.setVisibility(View.VISIBLE);
            // clearAnimation drops any view animation left from the previous song before the new
            // one starts. The second view is hidden because only one animal is shown.
            animalOneIv.clearAnimation();
            animalTwoIv.clearAnimation();
            animalTwoIv.setVisibility(View.GONE);
            animalOneIv.setImageDrawable(firstAnimationDrawable);
            firstAnimationDrawable.start();
            getPresenter().animateView(animalOneIv, animation);
        } else if (frames.length == 2) {
            AnimationDrawable firstAnimationDrawable = frames[0];
            AnimationDrawable secondAnimationDrawable = frames[1];
            animalOneIv.setVisibility(View.VISIBLE);
            animalOneIv.clearAnimation();
            animalTwoIv.setVisibility(View.VISIBLE);
            animalTwoIv.clearAnimation();
            animalOneIv.setImageDrawable(firstAnimationDrawable);
            firstAnimationDrawable.start();
            animalTwoIv.setImageDrawable(secondAnimationDrawable);
            secondAnimationDrawable.start();
            // The same Animation object is passed for both views.
            getPresenter().animateView(animalOneIv, animation);
            getPresenter().animateView(animalTwoIv, animation);
        }
    }

    @Override
    public void setFrames(List<AnimationDrawable> list) {
        // The list must match the eight choice images exactly. Any other size, or null, leaves
        // them unchanged, and each drawable is started right after it is set.
        if (list == null || chooseImages == null || list.size() != chooseImages.size()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            chooseImages.get(i).setImageDrawable(list.get(i));
            list.get(i).start();
        }
    }

    @Override
    public void showBackground(int resId) {
        wholeRl.setBackgroundResource(resId);
    }

    @Override
    public void setLabels(List<String> labels) {
        // The labels follow the same rule: exactly eight, or nothing changes.
        if (labels == null || chooseTexts == null || labels.size() != chooseTexts.size()) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            chooseTexts.get(i).setText(labels.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Down and move are matched but take no action, so every event goes on to the default
        // handler.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(motionEvent);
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
    public void selectSong(int songId) {
        // Hiding the chooser here is what goBack later checks to choose between leaving the
        // activity and returning to the chooser.
        chooseLl.setVisibility(View.GONE);
        chooseZeroLl.setVisibility(View.GONE);
        // Background, animation and sound are requested in that order for the same songId.
        getPresenter().showSongBackground(songId);
        animalInSongLl.setVisibility(View.VISIBLE);
        getPresenter().showSongAnimation(songId);
        getPresenter().playSong(songId);
    }

}
