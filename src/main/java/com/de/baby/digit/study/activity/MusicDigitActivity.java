/*
 * Shows one tune at a time as a title and a numbered-notation text. It steps through the parallel
 * arrays ResourceTables.tuneTitles and tuneNotations with the index field. initData shows the
 * first tune, and each tap on the next button moves to the following tune, wrapping to the first
 * after the last. buildNotation turns a tune's digit array into display text. A banner in slot 2
 * is shown when the views are built and dismissed on destroy, and pause and resume are reported to
 * Analytics.
 */
package com.de.baby.digit.study.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.resources.ResourceTables;
import app.animal.presenter.MusicPresenter;
import app.anim.callback.MusicDigitCallback;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

/**
 * Description: 数字乐谱界面，显示儿歌名和它的简谱数字
 */
public class MusicDigitActivity extends BasePresenterActivity<MusicDigitCallback, MusicPresenter> implements MusicDigitCallback, View.OnClickListener {

    private TextView nextTv;
    private TextView titleTv;
    private TextView notationTv;
    private ImageView backIv;
    private LinearLayout bannerLl;

    /**
     * Position in ResourceTables.tuneNotations and tuneTitles. The constructor sets it to -1 so
     * the first showNextTune() lands on 0.
     */
    private int index;

    public MusicDigitActivity() {
        index = -1;
    }

    @Override
    protected MusicPresenter createPresenter() {
        return new MusicPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_digit;
    }

    @Override
    protected void initViews() {
        nextTv = (TextView) findViewById(R.id.next_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        notationTv = (TextView) findViewById(R.id.notation_tv);
        backIv = (ImageView) findViewById(R.id.back_iv);
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        //请求横幅广告
        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_POSITION_ID"; //广告位id
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        //显示第一首儿歌
        showNextTune();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Back finishes the activity directly; no presenter state is consulted.
                finish();
                break;
            case R.id.next_tv:
                showNextTune();
                break;
        }
    }

    /**
     * 显示下一首儿歌，最后一首之后回到第一首
     */
    private void showNextTune() {
        // The event is logged on every call, including the first display triggered from initData.
        Analytics.onEvent(this, "music_digit_next");
        index++;
        // Wrap-around uses the length of the notation array, so tuneTitles must be at least as
        // long as tuneNotations. With 3 tunes the index runs 0, 1, 2, 0.
        if (index == ResourceTables.tuneNotations.length) {
            index = 0;
        }

        //显示儿歌名
        titleTv.setText(ResourceTables.tuneTitles[index]);

        //显示简谱，"0" 分隔的每一组占一行
        notationTv.setText(buildNotation(ResourceTables.tuneNotations[index]));
    }

    /**
     * Joins the digits of one tune with spaces and starts a new line at each "0", e.g.
     * {"1", "2", "0", "3"} gives "1 2\n3".
     */
    private String buildNotation(String[] digits) {
        StringBuilder builder = new StringBuilder();
        for (String digit : digits) {
            if ("0".equals(digit)) {
                builder.append('\n');
            } else {
                // A space goes before a digit only when the current line already has text, so no
                // line starts with a space. Consecutive "0" entries give empty lines:
                // {"1","0","0","2"} gives "1\n\n2", and a leading "0" gives a leading newline.
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                    builder.append(' ');
                }
                builder.append(digit);
            }
        }
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Frees the banner slot 2 that initViews filled.
        AdManager.getInstance().dismissBanner(2);
    }
}
