/*
 * Tracing screen for digits. showDigit is a callback given an image, a frame animation, a sound
 * and a mute flag. It shows the sample, plays the sound unless muted, runs the write_digit view
 * animation on the target, then swaps in the frame animation. The child draws on HandWriteView,
 * which the undo, redo and clear buttons act on directly. Save and share need strokes first, then
 * storage permission. A missing permission is requested with code 0 for save or 1 for share, and
 * onRequestPermissionsResult resumes the matching action. Tapping the sample clears the canvas and
 * asks the presenter for the next digit.
 */
package com.de.baby.digit.study.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.animal.presenter.WriteDigitPresenter;
import app.anim.callback.WriteDigitCallback;
import app.util.SoundPlayer;
import app.util.StatusBarUtil;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;
import com.de.baby.digit.study.view.HandWriteView;

/**
 * Description: 描红界面
 */
public class WriteDigitActivity extends BasePresenterActivity<WriteDigitCallback, WriteDigitPresenter> implements WriteDigitCallback, View.OnClickListener {

    /**
     * Both permissions are requested together, but only the first, write access, is checked before
     * saving or sharing.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private ImageView undoIv;
    private ImageView redoIv;
    private ImageView clearIv;
    private ImageView saveIv;
    private ImageView shareIv;
    private ImageView backIv;
    private HandWriteView handWriteView;
    private ImageView sampleIv;
    private ImageView tgtIv;
    private LinearLayout bannerLl;
    @Override
    protected WriteDigitPresenter createPresenter() {
        return new WriteDigitPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_digit;
    }

    @Override
    protected void initViews() {
        undoIv = (ImageView) findViewById(R.id.undo_iv);
        redoIv = (ImageView) findViewById(R.id.redo_iv);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        saveIv = (ImageView) findViewById(R.id.save_iv);
        shareIv = (ImageView) findViewById(R.id.share_iv);
        backIv = (ImageView) findViewById(R.id.back_iv);
        handWriteView = (HandWriteView) findViewById(R.id.hwv);
        sampleIv = (ImageView) findViewById(R.id.sample_iv);
        tgtIv = (ImageView) findViewById(R.id.tgt_iv);
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        //请求横幅广告
        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_POSITION_ID"; //广告位id
        request.label = "YOUR_BANNER_LABEL"; //广告位标签
        // This is the same 2 that onDestroy passes to dismissBanner.
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        sampleIv.setOnClickListener(this);
        undoIv.setOnClickListener(this);
        redoIv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        saveIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        //设置顶部状态栏为统一色
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
    }

    @Override
    protected void initData() {
        // Starts the first digit; later digits come from nextWriteDigit when the sample is tapped.
        getPresenter().startWriteDigit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
                // On an empty canvas a toast is shown instead of writing a blank file; share uses
                // the same guard.
                if (!handWriteView.hasStrokes()){
                    showShortToast(getString(R.string.nothing));
                } else {
                    saveWithPermission();
                }
                break;
            case R.id.share_iv:
                if (!handWriteView.hasStrokes()){
                    showShortToast(getString(R.string.nothing));
                } else {
                    shareWithPermission();
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.sample_iv:
                // The canvas is cleared first so strokes traced over the old digit do not stay on
                // top of the next one.
                handWriteView.clear();
                getPresenter().nextWriteDigit();
                break;
            default:
                break;
        }
    }

    /**
     * 申请权限保存
     */
    private void saveWithPermission(){
        //首先检查权限
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED){
            // If permission is already granted the save runs at once; otherwise it resumes from
            // onRequestPermissionsResult with code 0.
            saveDrawing();
        } else {
            ActivityCompat.requestPermissions(WriteDigitActivity.this, PERMISSIONS, 0);
        }
    }

    /**
     * 申请权限分享
     */
    private void shareWithPermission(){
        //首先检查权限
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED){
            shareDrawing();
        } else {
            // Code 1 brings the share back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(WriteDigitActivity.this, PERMISSIONS, 1);
        }
    }

    /**
     * 保存整个写字本的内容
     */
    private void saveDrawing(){
        // The file name is the current epoch milliseconds as a decimal string, so saves made in
        // different milliseconds get different names.
        boolean result = handWriteView.save(System.currentTimeMillis()+"");
        // The toast reports the boolean from save either way.
        String note = result ? getString(R.string.save_success) : getString(R.string.save_fail);
        showShortToast(note);
    }

    /**
     * 保存整个写字本的内容并且分享到微信
     */
    private void shareDrawing(){
        // result starts true, and no toast is shown on success; each failure branch sets both
        // result and the message.
        boolean result = true;
        String path = handWriteView.saveAndGetPath(System.currentTimeMillis()+"");
        String note = null;
        // TextUtils.isEmpty treats both a null path and an empty path as a failed save.
        if (TextUtils.isEmpty(path)){
            result = false;
            note = getString(R.string.share_fail);
        } else {
            //分享
            try {
                // Any exception from the presenter's share shows the no_weixin message, whatever
                // its cause.
                getPresenter().shareWriteDigit(path);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                note = getString(R.string.no_weixin);
            }
        }
        if (!result){
            showShortToast(note);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 0:
                // An empty grantResults counts as refused, and only the first result, write
                // access, decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ //有权限
                    saveDrawing();
                } else { //无权限
                    showShortToast(getString(R.string.no_permission_to_save));
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ //有权限
                    shareDrawing();
                } else { //无权限
                    showShortToast(getString(R.string.no_permission_to_save_to_share));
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
        AdManager.getInstance().dismissBanner(2);
    }

    /**
     * 播放逐帧动画
     * @param imageRes
     * @param writing
     */
    @Override
    public void showDigit(int imageRes, final AnimationDrawable writing, int soundRes, boolean mute) {
        //先显示要描红数字图片
        sampleIv.setImageResource(imageRes);
        // mute skips only the sound; the images and animations still run.
        if (!mute){
            SoundPlayer.getInstance().play(this, soundRes); //播放音频
        }
        //描红数字图片
        tgtIv.setImageResource(imageRes);

        //添加描红动画
        Animation writeAnimation = AnimationUtils.loadAnimation(this, R.anim.write_digit);
        //添加动画结束监听
        writeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Runs after write_digit ends. Until then tgtIv shows the still imageRes image.
            @Override
            public void onAnimationEnd(Animation animation) {
                //显示描红动图数字
                showAnimation(writing);
            }
        });
        //先清除控件上的动画
        tgtIv.clearAnimation();
        //再设置新动画
        tgtIv.startAnimation(writeAnimation);
    }

    /**
     * 显示描红动图数字
     * @param animation
     */
    private void showAnimation(AnimationDrawable animation) {
        // Replaces the still image that showDigit set, and start() is called after the drawable is
        // attached so it runs on this view.
        tgtIv.setImageDrawable(animation);
        animation.start();
    }
}
