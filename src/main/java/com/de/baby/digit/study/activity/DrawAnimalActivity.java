/*
 * Runs a drawing screen where the presenter picks a random sample picture and pushes it back
 * through showSample, while the user draws on a HandWriteView. The view's undo, redo, clear, save
 * and share actions are wired in onClick. Save and share both need storage access, so each goes
 * through a permission check that either acts at once or asks the system with its own request
 * code: 0 for save, 1 for share. onRequestPermissionsResult maps that code back to saveImage or
 * shareImage. Outcomes are reported as short toasts, and the banner shown in initViews is
 * dismissed in onDestroy.
 */
package com.de.baby.digit.study.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.animal.presenter.AnimalPickPresenter;
import app.anim.callback.DrawAnimalCallback;
import app.util.StatusBarUtil;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;
import com.de.baby.digit.study.view.HandWriteView;

public class DrawAnimalActivity extends BasePresenterActivity<DrawAnimalCallback, AnimalPickPresenter> implements DrawAnimalCallback, View.OnClickListener {

    /**
     * Both permissions are requested together, but only index 0, the write permission, is checked
     * before acting; its grant result therefore comes back at grantResults[0].
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView clearButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView backButton;
    private HandWriteView handWriteView;
    private ImageView sampleImage;
    private LinearLayout bannerLayout;

    //-------------------------------------------------------------------------------------------
    // 分享
    //-------------------------------------------------------------------------------------------

    private void shareImage() {
        // The drawing is written under a name made from the current millisecond count, so a call
        // at 1234567 ms produces "1234567"; an empty or null path means the save failed.
        String saveImagePath = handWriteView.saveAndGetPath(System.currentTimeMillis() + "");

        // Starts as the failure message and is only replaced when saving worked but sharing threw;
        // a successful share returns before any toast is shown.
        int promptResId = R.string.share_fail;

        if (!TextUtils.isEmpty(saveImagePath)) {
            try {
                getPresenter().share(saveImagePath);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the presenter's share call lands here and switches the prompt
                // away from share_fail to the other message.
                promptResId = R.string.no_weixin;
            }
        }

        showShortToast(getString(promptResId));
    }

    //-------------------------------------------------------------------------------------------
    // 保存图片
    //-------------------------------------------------------------------------------------------

    private void requestSavePermission() {
        // When write access is already granted the image is saved at once; otherwise the request
        // uses code 0, which onRequestPermissionsResult routes back to saveImage.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        }
    }

    private void saveImage() {
        // save reports its outcome as a boolean, and the toast picks save_success or save_fail
        // from it.
        boolean success = handWriteView.save(System.currentTimeMillis() + "");
        int saveResId = success ? R.string.save_success : R.string.save_fail;

        showShortToast(getString(saveResId));
    }

    //-------------------------------------------------------------------------------------------
    // 分享图片
    //-------------------------------------------------------------------------------------------

    private void requestSharePermission() {
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            shareImage();
        } else {
            // Code 1 marks this as the share request, so the result handler calls shareImage
            // rather than saveImage.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    //-------------------------------------------------------------------------------------------
    // ScaleCallback实现
    //-------------------------------------------------------------------------------------------

    @Override
    public void showSample(int resId) {
        // Tapping this image (see onClick) clears the canvas and asks the presenter for a new pick
        // through pickRandomNoRepeat.
        sampleImage.setImageResource(resId);
    }

    //-------------------------------------------------------------------------------------------
    // 回调
    //-------------------------------------------------------------------------------------------

    @Override
    protected AnimalPickPresenter createPresenter() {
        return new AnimalPickPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_draw_animal;
    }

    @Override
    protected void initViews() {
        undoButton = (ImageView) findViewById(R.id.undo_iv);
        redoButton = (ImageView) findViewById(R.id.redo_iv);
        clearButton = (ImageView) findViewById(R.id.clear_iv);
        saveButton = (ImageView) findViewById(R.id.save_iv);
        shareButton = (ImageView) findViewById(R.id.share_iv);
        backButton = (ImageView) findViewById(R.id.back_iv);
        handWriteView = (HandWriteView) findViewById(R.id.hwv);
        sampleImage = (ImageView) findViewById(R.id.sample_iv);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest adRequest = new AdManager.AdRequest();
        adRequest.bannerId = "YOUR_BANNER_ID";
        // The same final argument, 2, is passed to dismissBanner in onDestroy, so the two values
        // must stay equal.
        AdManager.getInstance().showBanner(this, adRequest, bannerLayout, 2);
    }

    @Override
    protected void initListeners() {
        sampleImage.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
    }

    @Override
    protected void initData() {
        // The first sample is chosen with pickRandom; later ones come from pickRandomNoRepeat when
        // the sample is tapped.
        getPresenter().pickRandom();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo_iv:
                handWriteView.undo();
                break;
            case R.id.redo_iv:
                handWriteView.redo();
                break;
            case R.id.clear_iv:
                handWriteView.clear();
                break;
            case R.id.save_iv:
                // An empty canvas gets the R.string.nothing toast and never triggers a permission
                // prompt; the share case below follows the same rule.
                if (handWriteView.hasStrokes()) {
                    requestSavePermission();
                } else {
                    showShortToast(getString(R.string.nothing));
                }
                break;
            case R.id.share_iv:
                if (handWriteView.hasStrokes()) {
                    requestSharePermission();
                } else {
                    showShortToast(getString(R.string.nothing));
                }
                break;
            case R.id.back_iv:
                // finish() closes the screen directly, while the hardware back key keeps the
                // default handling, since onBackPressed is not overridden here.
                finish();
                break;
            case R.id.sample_iv:
                // The canvas is cleared before the next pick so the old drawing never sits on top
                // of a new sample.
                handWriteView.clear();
                getPresenter().pickRandomNoRepeat();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int promptResId;
        switch (requestCode) {
            case 0:
                // Only the first result is examined; an empty array, as Android delivers when the
                // request is cancelled, counts as a denial and shows the no-permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                    return;
                } else {
                    promptResId = R.string.no_permission_to_save;
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                    return;
                } else {
                    promptResId = R.string.no_permission_to_save_to_share;
                }
                break;
            // Unknown request codes return without a toast, which also keeps promptResId
            // definitely assigned before the final toast.
            default:
                return;
        }
        showShortToast(getString(promptResId));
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
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

}
