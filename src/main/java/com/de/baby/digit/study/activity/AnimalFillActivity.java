/*
 * Runs a matching screen with three start animal images and three end slots that begin grayed out.
 * The presenter drives the view through the callback methods. showItems sets still images,
 * markFilled lifts the gray from one slot, showMatched loops a frame animation there, and reset
 * restores the starting look. Touches on the start images go to the presenter, and back presses
 * depend on its hasEnoughWins check. A banner opened in slot 2 during initViews is dismissed in
 * onDestroy.
 */
package com.de.baby.digit.study.activity;

import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.AnimalFillCallback;
import app.animal.presenter.AnimalFillPresenter;
import app.digit.model.AnimalItem;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

public class AnimalFillActivity extends BasePresenterActivity<AnimalFillCallback, AnimalFillPresenter> implements AnimalFillCallback, View.OnClickListener, View.OnTouchListener {
    private ImageView backIv;
    private ImageView startAnimalOneIv;
    private ImageView startAnimalTwoIv;
    private ImageView startAnimalThreeIv;
    private List<ImageView> startAnimalList;
    private ImageView endAnimalOneIv;
    private ImageView endAnimalTwoIv;
    private ImageView endAnimalThreeIv;
    private List<ImageView> endAnimalList;
    private LinearLayout bannerLl;
    @Override
    protected AnimalFillPresenter createPresenter() {
        return new AnimalFillPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_animal_fill;
    }

    @Override
    protected void initViews() {
        backIv = findViewById(R.id.back_iv);
        startAnimalOneIv = findViewById(R.id.start_animal_one_iv);
        startAnimalTwoIv = findViewById(R.id.start_animal_two_iv);
        startAnimalThreeIv = findViewById(R.id.start_animal_three_iv);
        // List order sets the positions the presenter uses. Index 0 is the first start image, so
        // showItems puts newStartItems.get(0) on it.
        startAnimalList = new ArrayList<>();
        startAnimalList.add(startAnimalOneIv);
        startAnimalList.add(startAnimalTwoIv);
        startAnimalList.add(startAnimalThreeIv);
        endAnimalOneIv = findViewById(R.id.end_animal_one_iv);
        endAnimalTwoIv = findViewById(R.id.end_animal_two_iv);
        endAnimalThreeIv = findViewById(R.id.end_animal_three_iv);
        endAnimalList = new ArrayList<>();
        endAnimalList.add(endAnimalOneIv);
        endAnimalList.add(endAnimalTwoIv);
        endAnimalList.add(endAnimalThreeIv);
        // Runs after endAnimalList is filled, since the gray-out loops over that list.
        grayOutEndAnimals();
        this.bannerLl =(LinearLayout) findViewById(R.id.banner_ll);
        AdManager.AdRequest adBannerRequest = new AdManager.AdRequest();
        adBannerRequest.bannerId="YOUR_AD_PLACEMENT_ID";
        // Banner slot 2 is the slot that dismissBanner(2) releases in onDestroy.
        AdManager.getInstance().showBanner(this,adBannerRequest,bannerLl,2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        // Only the start images take touches. The end images get no listener and change only
        // through presenter callbacks.
        startAnimalOneIv.setOnTouchListener(this);
        startAnimalTwoIv.setOnTouchListener(this);
        startAnimalThreeIv.setOnTouchListener(this);
    }

    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        getPresenter().restart();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                goBack();
                break;
        }
    }

    private void goBack() {
        // When the presenter's hasEnoughWins returns true, the back press is swallowed and the
        // activity stays open.
        if (getPresenter().hasEnoughWins()) return;
        super.onBackPressed();
    }

    private void grayOutEndAnimals() {
        // to gray out animals

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        // The resulting filter scales red, green and blue by 0 and alpha by 0.7. An opaque pixel
        // therefore draws black at 70% opacity, and each slot shows as a dim silhouette.
        matrix.setScale(0, 0, 0, 0.7f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        for (ImageView animal : endAnimalList) {
            // One filter instance is shared by all three views. markFilled removes it from a
            // single slot only.
            animal.setColorFilter(filter);
        }
    }

    private void clearEndImages() {
        for (ImageView animal : endAnimalList) {
            // Clearing the bitmap also drops any AnimationDrawable set by showMatched.
            animal.setImageBitmap(null);
        }
    }

    private void showStartImages() {
        for (ImageView animal : startAnimalList) {
            animal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<ImageView> getStartImages() {
        return startAnimalList;
    }

    @Override
    public void markFilled(int position) {

        // The other slots keep their gray filter.
        endAnimalList.get(position).setColorFilter(null);
    }

    @Override
    public void showMatched(int position, AnimalItem item) {
        List<Integer> frameList = item.frames;

        AnimationDrawable drawable = new AnimationDrawable();
        // The animation loops, with each frame held for 300 ms. For example, an item with four
        // frames cycles every 1.2 seconds until reset clears the image.
        drawable.setOneShot(false);
        //add animation frames one by one
        for (Integer frameId : frameList) {
            drawable.addFrame(getResources().getDrawable(frameId), 300);
        }

        endAnimalList.get(position).setImageDrawable(drawable);
        drawable.start();
    }

    @Override
    public void showItems(List<AnimalItem> newStartItems, List<AnimalItem> newEndItems) {
        ImageView image;
        // Both loops index the given lists by view position. Each list therefore needs at least
        // three items, and each item needs a non-empty frames list, whose frame 0 serves as the
        // still image.
        for (int i = 0; i < startAnimalList.size(); i++) {
            image = startAnimalList.get(i);
            image.setImageResource(newStartItems.get(i).frames.get(0));
        }

        for (int i = 0; i < endAnimalList.size(); i++) {
            image = endAnimalList.get(i);
            image.setImageResource(newEndItems.get(i).frames.get(0));
        }
    }

    @Override
    public void reset() {
        // The slots are grayed first, then the end images are emptied and the start images made
        // visible again.
        grayOutEndAnimals();
        clearEndImages();
        showStartImages();
    }

    @Override
    public List<ImageView> getEndImages() {
        return endAnimalList;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the image keeps receiving the later events of the
        // gesture. Without a presenter it returns false and the touch goes unhandled.
        if(getPresenter() == null) return false;
        getPresenter().onTouch(v, event);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases banner slot 2, the slot opened in initViews.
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
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 0 is handled. A grant in the first result slot lets the presenter
        // share. A denial or an empty result goes to showNoPermission.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPresenter().share();
            } else {
                getPresenter().showNoPermission();
            }
        }
    }

}
