/*
 * Hosts a HitSuslikFragment game beneath a banner. The activity reads the fragment's public count
 * at two points: goBack offers it to the presenter, which may show a share dialog instead of
 * closing, and a code-0 permission result either shares an image for that count or reports denial.
 * Back from the key and from back_iv both go through goBack.
 */
package com.de.baby.digit.study.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.InterestDigitCallback;
import app.animal.presenter.ShowSelectPresenter;
import app.digit.fragment.HitSuslikFragment;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

public class InterestDigitActivity extends BasePresenterActivity<InterestDigitCallback, ShowSelectPresenter> implements InterestDigitCallback, View.OnClickListener {

    private ImageView backButton;
    private LinearLayout bannerLayout;

    /**
     * Typed as Fragment but only ever assigned a HitSuslikFragment in initViews, which is what
     * makes the casts in goBack and onRequestPermissionsResult hold; it is null until initViews
     * runs.
     */
    private Fragment fragment;

    //-------------------------------------------------------------------------------------------
    // 返回
    //-------------------------------------------------------------------------------------------

    private void goBack() {
        // If tryShowShareDialog returns true the dialog takes over and the screen stays open;
        // otherwise super handles back, because calling onBackPressed here would recurse into
        // goBack.
        if (getPresenter().tryShowShareDialog(((HitSuslikFragment) fragment).count)) {
            return;
        }
        super.onBackPressed();
    }

    //-------------------------------------------------------------------------------------------
    // 回调
    //-------------------------------------------------------------------------------------------

    @Override
    protected ShowSelectPresenter createPresenter() {
        return new ShowSelectPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_digit;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest adRequest = new AdManager.AdRequest();
        adRequest.bannerId = "YOUR_BANNER_ID";
        // The same final argument, 2, is passed to dismissBanner in onDestroy, so both values must
        // stay equal.
        AdManager.getInstance().showBanner(this, adRequest, bannerLayout, 2);

        fragment = new HitSuslikFragment();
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The count is read when the grant arrives, so it reflects the game state at
                    // that moment, not when the request was made.
                    getPresenter().shareImage(((HitSuslikFragment) fragment).count);
                } else {
                    getPresenter().onShareDenied();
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
        // Pairs with the showBanner call in initViews that used the same argument.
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
