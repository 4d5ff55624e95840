/*
 * Shows the digit-recognition screen. After the base class inflates activity_digit, initViews
 * finds the back button and banner container, asks AdManager to fill the banner, and installs a
 * single KnowDigitFragment into fragment_fl. Both the hardware back key and back_iv go through
 * goBack. onDestroy dismisses the banner that initViews showed.
 */
package com.de.baby.digit.study.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.DigitCallback;
import app.digit.fragment.KnowDigitFragment;
import app.animal.presenter.DigitPresenter;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

/**
 * Hosts a single KnowDigitFragment under a banner; it is its own DigitCallback, so the presenter
 * has nothing to drive on the view.
 */
public class DigitActivity extends BasePresenterActivity<DigitCallback, DigitPresenter> implements DigitCallback, View.OnClickListener {

    private ImageView backButton;
    private LinearLayout bannerLayout;

    private Fragment fragment;

    //-------------------------------------------------------------------------------------------
    // 返回
    //-------------------------------------------------------------------------------------------

    private void goBack() {
        // super is required here: onBackPressed is overridden to call goBack, so an unqualified
        // onBackPressed() would recurse without end.
        super.onBackPressed();
    }

    //-------------------------------------------------------------------------------------------
    // 回调
    //-------------------------------------------------------------------------------------------

    @Override
    protected DigitPresenter createPresenter() {
        return new DigitPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_digit;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest adRequest = new AdManager.AdRequest();
        adRequest.bannerId = "YOUR_BANNER_ID";
        // The same final argument, 2, is handed to dismissBanner in onDestroy, so the two calls
        // must keep using equal values.
        AdManager.getInstance().showBanner(this, adRequest, bannerLayout, 2);

        fragment = new KnowDigitFragment();
        // The fragment is registered in fragment_fl first and only then switched to; with one
        // fragment in the array it is both the only page and the visible one.
        addFragments(R.id.fragment_fl, new Fragment[]{fragment});
        switchFragment(fragment);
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
        AdManager.getInstance().dismissBanner(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics is paused here and resumed in onResume, each after the super call, so every
        // visible period is reported as one pause/resume pair.
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

}
