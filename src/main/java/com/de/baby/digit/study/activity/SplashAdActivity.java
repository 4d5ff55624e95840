/*
 * Home menu screen: each feature button opens one learning activity through a presenter call, and
 * both the quit button and the back icon call quitApp. initData asks the presenter to check
 * permissions and start a notification service, starts the shake animation on the other-app button
 * and puts left icons on the six digit buttons. The other-app dialog is built lazily on first show
 * and held in otherAppDialog. Closing it through its own buttons sets the field to null, so the
 * next show builds it again. Permission answers arrive in onRequestPermissionsResult, keyed by
 * request code 0 for sharing and 1 for the check whose refusal shows the permission_fail_for_ad
 * message.
 */
package com.de.baby.digit.study.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ResourceTables;
import app.animal.presenter.PatternChoosePresenter;
import app.anim.callback.ResetCallback;
import app.util.DisplayUtil;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

/**
 * Description: 功能选择界面
 */
public class SplashAdActivity extends BasePresenterActivity<ResetCallback, PatternChoosePresenter> implements ResetCallback, View.OnClickListener {
    private Button cognizeDigitBtn;
    private Button interestDigitBtn;
    private Button moveDigitBtn;
    private Button clearDigitBtn;
    private Button writeDigitBtn;
    private Button feelDigitBtn;
    private Button cognizeAnimalBtn;
    private Button animalSingBtn;
    private Button animalFillBtn;
    private Button tellApartAnimalBtn;
    private Button drawAnimalBtn;
    private Button colorBtn;
    private Button boxRingBtn;
    private Button poetryBtn;
    private Button characterBtn;
    private Button foodAnimalBtn;
    private Button graphBtn;
    private Button musicDigitBtn;
    private Button quitBtn;
    private ImageView backIv;
    private Button authorOtherAppBtn;//作者其他APP按钮
    /**
     * Null until first shown, and null again after the dialog's close icon or app entry is tapped.
     * A dialog closed by cancelling, such as with the back key, stays held here and is shown again
     * as it is.
     */
    private Dialog otherAppDialog;//展示作者其他APP内容对话框

    @Override
    protected PatternChoosePresenter createPresenter() {
        return new PatternChoosePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_ad;
    }

    @Override
    protected void initViews() {
        // These calls have no casts and rely on the generic return type of findViewById, so each
        // field's type must match the widget declared in activity_splash_ad.
        cognizeDigitBtn = findViewById(R.id.cognize_digit_btn);
        interestDigitBtn = findViewById(R.id.interest_digit_btn);
        moveDigitBtn = findViewById(R.id.move_digit_btn);
        clearDigitBtn = findViewById(R.id.clear_digit_btn);
        writeDigitBtn = findViewById(R.id.write_digit_btn);
        feelDigitBtn = findViewById(R.id.feel_digit_btn);
        quitBtn = findViewById(R.id.quit_btn);
        backIv = findViewById(R.id.back_iv);
        cognizeAnimalBtn = findViewById(R.id.cognize_animal_btn);
        animalSingBtn = findViewById(R.id.animal_sing_btn);
        animalFillBtn = findViewById(R.id.animal_fill_btn);
        tellApartAnimalBtn = findViewById(R.id.tell_apart_animal_btn);
        drawAnimalBtn = findViewById(R.id.draw_animal_btn);
        colorBtn = findViewById(R.id.color_btn);
        boxRingBtn = findViewById(R.id.box_ring_btn);
        poetryBtn = findViewById(R.id.poetry_btn);
        characterBtn = findViewById(R.id.character_btn);
        foodAnimalBtn = findViewById(R.id.food_animal_btn);
        graphBtn = findViewById(R.id.graph_btn);
        musicDigitBtn = findViewById(R.id.music_digit_btn);
        authorOtherAppBtn = findViewById(R.id.author_other_app_btn);

        FrameLayout container = findViewById(R.id.ad_fl);
    }

    @Override
    protected void initListeners() {
        cognizeDigitBtn.setOnClickListener(this);
        interestDigitBtn.setOnClickListener(this);
        moveDigitBtn.setOnClickListener(this);
        clearDigitBtn.setOnClickListener(this);
        writeDigitBtn.setOnClickListener(this);
        feelDigitBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
        cognizeAnimalBtn.setOnClickListener(this);
        animalSingBtn.setOnClickListener(this);
        animalFillBtn.setOnClickListener(this);
        tellApartAnimalBtn.setOnClickListener(this);
        drawAnimalBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        boxRingBtn.setOnClickListener(this);
        poetryBtn.setOnClickListener(this);
        characterBtn.setOnClickListener(this);
        foodAnimalBtn.setOnClickListener(this);
        graphBtn.setOnClickListener(this);
        musicDigitBtn.setOnClickListener(this);
        authorOtherAppBtn.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        getPresenter().checkPermissions();
        getPresenter().startNotificationService();

        //作者其他APP按钮抖动
        startOtherAppAnimation();

        //设置按钮左侧图标
        setIcons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each feature button maps to exactly one presenter call; an unknown id falls to default
        // and does nothing.
        switch (v.getId()){
            case R.id.cognize_digit_btn:
                getPresenter().openCognizeDigit();
                break;
            case R.id.interest_digit_btn:
                getPresenter().openInterestDigit();
                break;
            case R.id.move_digit_btn:
                getPresenter().openMoveDigit();
                break;
            case R.id.clear_digit_btn:
                getPresenter().openClearDigit();
                break;
            case R.id.write_digit_btn:
                getPresenter().openWriteDigit();
                break;
            case R.id.feel_digit_btn:
                getPresenter().openFeelDigit();
                break;
            // quit_btn falls through to back_iv, so both end in quitApp.
            case R.id.quit_btn:
            case R.id.back_iv:
                getPresenter().quitApp();
                break;
            case R.id.cognize_animal_btn:
                getPresenter().openCognizeAnimal();
                break;
            case R.id.animal_sing_btn:
                getPresenter().openAnimalSing();
                break;
            case R.id.animal_fill_btn:
                getPresenter().openAnimalFill();
                break;
            case R.id.tell_apart_animal_btn:
                getPresenter().openTellApartAnimal();
                break;
            case R.id.draw_animal_btn:
                getPresenter().openDrawAnimal();
                break;
            case R.id.color_btn:
                getPresenter().openColor();
                break;
            case R.id.box_ring_btn:
                getPresenter().openBoxRing();
                break;
            case R.id.poetry_btn:
                getPresenter().openPoetry();
                break;
            case R.id.character_btn:
                getPresenter().openCharacter();
                break;
            case R.id.food_animal_btn:
                getPresenter().openFoodAnimal();
                break;
            case R.id.graph_btn:
                getPresenter().openGraph();
                break;
            case R.id.music_digit_btn:
                getPresenter().openMusicDigit();
                break;
            case R.id.author_other_app_btn:
                //显示作者其他APP
                showOtherAppDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request codes 0 and 1 are handled here; a result for any other code is ignored.
        switch (requestCode){
            case 0:
                // An empty grantResults, as when the request is interrupted, counts as refused.
                // Only the first result is read, so code 0 is expected to carry a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ //有权限
                    getPresenter().shareAppAd();
                } else { //无权限
                    getPresenter().warnNoPermissionToShare();
                }
                break;
            // Code 1 does not retry or block anything: when the presenter's allGranted reports
            // false, only a long toast is shown and the menu stays usable.
            case 1:
                //检查是否已获取权限
                if (!getPresenter().allGranted(grantResults)){
                    //展示提示权限吐司
                    showLongToast(getString(R.string.permission_fail_for_ad));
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
        // A dialog still showing would outlive the window it belongs to.
        if (otherAppDialog != null) {
            otherAppDialog.dismiss();
        }
    }

    @Override
    public void reset() {
    }

    /**
     * 作者其他APP按钮抖动
     */
    private void startOtherAppAnimation(){
        // Clears any shake already attached to the button before starting a new one, so repeated
        // calls do not overlap.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.other_app);
        authorOtherAppBtn.clearAnimation();
        authorOtherAppBtn.startAnimation(animation);
    }

    /**
     * 构建其他APP对话框
     */
    private void buildOtherAppDialog(){
        // Builds the dialog from dialog_other_app and stores it in otherAppDialog without showing
        // it; showOtherAppDialog does the showing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_other_app, null);
        LinearLayout appOneLl = (LinearLayout) view.findViewById(R.id.app_one_ll);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        ImageView appOneIconIv = (ImageView) view.findViewById(R.id.app_one_icon_iv);
        TextView appOneNameTv = (TextView) view.findViewById(R.id.app_one_name_tv);

        // Only index 0 of otherAppImages, appTitles and appPackages is used. All three arrays must be
        // non-empty and describe the same app at index 0.
        appOneIconIv.setImageResource(ResourceTables.otherAppImages[0]);
        appOneNameTv.setText(ResourceTables.appTitles[0]);
        // Tapping the app entry logs an event and passes the first package name to the presenter.
        // It then dismisses the dialog and clears the field, so a fresh dialog is built on the
        // next show.
        appOneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(SplashAdActivity.this, "author_other_app_animal");
                getPresenter().openOrGuideDownload(ResourceTables.appPackages[0]);
                if (otherAppDialog != null && otherAppDialog.isShowing()){
                    otherAppDialog.dismiss();
                    otherAppDialog = null;
                }
            }
        });
        // The close icon dismisses the dialog in the same way, but logs nothing and opens nothing.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherAppDialog != null && otherAppDialog.isShowing()){
                    otherAppDialog.dismiss();
                    otherAppDialog = null;
                }
            }
        });

        builder.setView(view);
        otherAppDialog = builder.create();
    }

    /**
     * 设置按钮左侧图标
     */
    private void setIcons(){
        // Only these six digit buttons get a left icon; the animal buttons and the rest keep the
        // look their layout gives them.
        setLeftIcon(R.drawable.left_icon_cognize_digit, cognizeDigitBtn);
        setLeftIcon(R.drawable.left_icon_interest_digit, interestDigitBtn);
        setLeftIcon(R.drawable.left_icon_move_digit, moveDigitBtn);
        setLeftIcon(R.drawable.left_icon_clear_digit, clearDigitBtn);
        setLeftIcon(R.drawable.left_icon_write_digit, writeDigitBtn);
        setLeftIcon(R.drawable.left_icon_feel_digit, feelDigitBtn);
    }

    /**
     * 设置按钮左侧图标
     */
    private void setLeftIcon(int iconId, Button button){
        Drawable startIcon = getResources().getDrawable(iconId);//得到左边的图片
        // setCompoundDrawables draws the icon at its bounds rather than at its intrinsic size, so
        // with no bounds set the icon would have zero size; here it is a 16dp square.
        startIcon.setBounds(0, 0, DisplayUtil.dpToPx(16), DisplayUtil.dpToPx(16));//将图片大小的16dp转换为px
        button.setCompoundDrawables(startIcon, null, null, null);
        // Leaves a 10dp gap between the icon and the button text.
        button.setCompoundDrawablePadding(DisplayUtil.dpToPx(10));
    }

    /**
     * 显示作者其他APP内容对话框
     */
    private void showOtherAppDialog(){
        Analytics.onEvent(SplashAdActivity.this,"author_other_app_one_click");

        // The first show, and the first show after a button-driven close, builds the dialog.
        if (otherAppDialog == null){
            //构建其他APP对话框
            buildOtherAppDialog();
        }

        // The isShowing check keeps a second tap from calling show on a dialog that is already up.
        if (otherAppDialog != null && !otherAppDialog.isShowing()){
            otherAppDialog.show();
        }
    }
}
