/*
 * Hosts a single FillColorFragment in fragment_fl, with a back icon and a banner ad. The system
 * back key and the back icon both go through navigateBack. navigateBack calls the superclass
 * onBackPressed directly, because this class's own onBackPressed forwards to navigateBack and
 * would otherwise call itself forever. The banner is shown in initViews and dismissed in onDestroy
 * under slot 2.
 */
package com.de.baby.digit.study.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.anim.callback.ColorCallback;
import app.animal.presenter.ColorPresenter;
import app.digit.fragment.FillColorFragment;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

public class ColorActivity extends BasePresenterActivity<ColorCallback, ColorPresenter>
        implements ColorCallback, View.OnClickListener {

    private ImageView backIv;
    private LinearLayout bannerLl;

    /**
     * The only fragment this screen hosts. It is created, added and switched to in initViews.
     */
    private Fragment colorFragment;

    private void navigateBack() {
        super.onBackPressed();
    }

    @Override
    protected ColorPresenter createPresenter() {
        return new ColorPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_digit;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_ID";
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);

        colorFragment = new FillColorFragment();
        // The fragment is added to fragment_fl before switchFragment selects it.
        addFragments(R.id.fragment_fl, new Fragment[]{colorFragment});
        switchFragment(colorFragment);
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
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                navigateBack();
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
        // Dismisses the banner shown in initViews, using the same slot 2.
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
