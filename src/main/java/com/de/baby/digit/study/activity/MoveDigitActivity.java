/*
 * Runs the drag-the-digit game as a passive view. initViews collects three start and three target
 * image views in fixed order, tints the targets, and shows a banner in slot 2. initData asks the
 * presenter to begin a round. Touches on the start views go straight to the presenter. The
 * MoveDigitCallback methods read the two view lists and redraw them by index. Both back paths pass
 * through goBack, and the result of permission request 0 is passed back to the presenter.
 */
package com.de.baby.digit.study.activity;

import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.MoveDigitCallback;
import app.animal.presenter.MoveDigitPresenter;
import app.digit.model.DigitLikeItem;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Move digit screen: three digits are dragged onto three grayed-out targets. Touch handling is
 * delegated to the presenter.
 */
public class MoveDigitActivity extends BasePresenterActivity<MoveDigitCallback, MoveDigitPresenter> implements MoveDigitCallback, View.OnClickListener, View.OnTouchListener {
    private ImageView backIv;
    private ImageView startDigitOneIv;
    private ImageView startDigitTwoIv;
    private ImageView startDigitThreeIv;
    /**
     * Start views in the order one, two, three; showItems pairs view i with startItems.get(i), so
     * this order must match the items.
     */
    private List<ImageView> startDigitList;
    private ImageView endDigitOneIv;
    private ImageView endDigitTwoIv;
    private ImageView endDigitThreeIv;
    /**
     * Target views in the same one-to-three order; markFilled, showMatched and showItems all
     * address them by this index.
     */
    private List<ImageView> endDigitList;
    private LinearLayout bannerLl;

    @Override
    protected MoveDigitPresenter createPresenter() {
        return new MoveDigitPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_digit;
    }

    @Override
    protected void initViews() {
        backIv = findViewById(R.id.back_iv);
        startDigitOneIv = findViewById(R.id.start_digit_one_iv);
        startDigitTwoIv = findViewById(R.id.start_digit_two_iv);
        startDigitThreeIv = findViewById(R.id.start_digit_three_iv);
        startDigitList = new ArrayList<>();
        startDigitList.add(startDigitOneIv);
        startDigitList.add(startDigitTwoIv);
        startDigitList.add(startDigitThreeIv);
        endDigitOneIv = findViewById(R.id.end_digit_one_iv);
        endDigitTwoIv = findViewById(R.id.end_digit_two_iv);
        endDigitThreeIv = findViewById(R.id.end_digit_three_iv);
        // endDigitList is filled before grayOutEndDigits below, which loops over it; calling it
        // earlier would hit a null list.
        endDigitList = new ArrayList<>();
        endDigitList.add(endDigitOneIv);
        endDigitList.add(endDigitTwoIv);
        endDigitList.add(endDigitThreeIv);
        // The targets start gray; markFilled colours a target once it is matched.
        grayOutEndDigits();
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);
        AdManager.AdRequest adBannerRequest = new AdManager.AdRequest();
        adBannerRequest.bannerId = "YOUR_AD_PLACEMENT_ID";
        // Slot number 2 is also passed to dismissBanner in onDestroy, so the two calls must stay
        // in step.
        AdManager.getInstance().showBanner(this, adBannerRequest, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        // Only the three start views take touches; the targets get no listener here.
        startDigitOneIv.setOnTouchListener(this);
        startDigitTwoIv.setOnTouchListener(this);
        startDigitThreeIv.setOnTouchListener(this);
    }

    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        // Starts the first round through the presenter; this screen loads no data of its own.
        getPresenter().restart();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the on-screen back button both reach goBack, so the win check
        // covers both.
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

    /**
     * Back is swallowed once the presenter reports a win, which shows the win dialog instead.
     */
    private void goBack() {
        if (getPresenter().isWon()) return;
        super.onBackPressed();
    }

    /**
     * Same filter as the animal fill screen: the target draws as a 70%-opaque dark silhouette.
     */
    private void grayOutEndDigits() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        // setScale keeps only alpha, scaled by 0.7, and zeroes every colour channel. For example,
        // an opaque pixel (200,150,100,255) draws as black with alpha about 178.
        matrix.setScale(0, 0, 0, 0.7f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        // One filter object is shared by all three targets.
        for (ImageView digit : endDigitList) {
            digit.setColorFilter(filter);
        }
    }

    private void clearEndImages() {
        for (ImageView digit : endDigitList) {
            digit.setImageBitmap(null);
        }
    }

    private void showStartImages() {
        for (ImageView digit : startDigitList) {
            digit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<ImageView> getStartImages() {
        return startDigitList;
    }

    @Override
    public void markFilled(int index) {
        // Removing the filter is what shows the target in its real colours; the picture itself is
        // set separately by showMatched or showItems.
        endDigitList.get(index).setColorFilter(null);
    }

    /**
     * The matched target shows the picture that looks like its digit.
     */
    @Override
    public void showMatched(int index, DigitLikeItem item) {
        endDigitList.get(index).setImageResource(item.likeImageRes);
    }

    @Override
    public void showItems(List<DigitLikeItem> startItems, List<DigitLikeItem> endItems) {
        // The loops run over the view lists, so startItems and endItems each need at least three
        // entries. Fewer throws IndexOutOfBoundsException, and extra entries are ignored.
        for (int i = 0; i < startDigitList.size(); i++) {
            startDigitList.get(i).setImageResource(startItems.get(i).imageRes);
        }
        for (int i = 0; i < endDigitList.size(); i++) {
            endDigitList.get(i).setImageResource(endItems.get(i).imageRes);
        }
    }

    @Override
    public void reset() {
        // Order: gray the targets, blank their pictures, then make every start view visible again,
        // so any start view left invisible comes back.
        grayOutEndDigits();
        clearEndImages();
        showStartImages();
    }

    @Override
    public List<ImageView> getEndImages() {
        return endDigitList;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a presenter the touch is declined, and the view falls back to its default
        // handling. Otherwise every event is consumed, which keeps the move and up events of the
        // gesture arriving.
        if (getPresenter() == null) return false;
        getPresenter().onTouch(v, event);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees banner slot 2, which was filled in initViews.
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
        // Request code 0 comes from the presenter's share permission request.
        if (requestCode == 0) {
            // An empty grantResults array, which Android gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPresenter().shareAndNext();
            } else {
                getPresenter().onNoPermission();
            }
        }
    }

}
