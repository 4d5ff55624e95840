/*
 * Runs a shape game with three touchable start pictures and three target pictures. The presenter
 * starts the game, fills both rows through showItems, and receives every touch on the start
 * pictures through onTouch. The activity exposes both view lists through getStartImages and
 * getEndImages. markFilled lifts the gray filter from one target, and reset grays and empties the
 * targets again. Back first lets the presenter show a share dialog, and a code-0 permission result
 * goes back to it as shareGraph or onShareDenied.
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
import app.anim.callback.GraphFillCallback;
import app.animal.presenter.GraphFillPresenter;
import app.digit.model.ShapeItem;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

public class GraphFillActivity extends BasePresenterActivity<GraphFillCallback, GraphFillPresenter> implements GraphFillCallback, View.OnClickListener, View.OnTouchListener {

    private ImageView backButton;
    private ImageView startAnimalOneImage;
    private ImageView startAnimalTwoImage;
    private ImageView startAnimalThreeImage;
    private List<ImageView> startAnimalImages;
    private ImageView endAnimalOneImage;
    private ImageView endAnimalTwoImage;
    private ImageView endAnimalThreeImage;
    /**
     * Positions 0, 1 and 2 hold end_animal_one_iv, two and three, and markFilled's id indexes this
     * list.
     */
    private List<ImageView> endAnimalImages;
    private LinearLayout bannerLayout;

    //-------------------------------------------------------------------------------------------
    // 离开页面
    //-------------------------------------------------------------------------------------------

    private void goBack() {
        GraphFillPresenter presenter = getPresenter();
        // A true result means the presenter showed a dialog, so the screen stays; otherwise super
        // handles back, because calling onBackPressed here would just re-enter goBack.
        if (presenter.tryShowShareDialog()) {
            return;
        }
        super.onBackPressed();
    }

    private void destroyAd() {
        AdManager.getInstance().dismissBanner(2);
    }

    //-------------------------------------------------------------------------------------------
    // GraphFillCallback实现
    //-------------------------------------------------------------------------------------------

    @Override
    public List<ImageView> getStartImages() {
        return startAnimalImages;
    }

    @Override
    public void markFilled(int id) {
        // Removing the filter shows the target in its drawable's own colours; id must be 0, 1 or
        // 2, else get throws IndexOutOfBoundsException.
        endAnimalImages.get(id).setColorFilter(null);
    }

    @Override
    public void showItems(List<ShapeItem> startItems, List<ShapeItem> endItems) {
        // Both lists must hold at least as many entries as there are views (three), and only
        // imageRes is used as the drawable resource.
        for (int i = 0; i < startAnimalImages.size(); i++) {
            startAnimalImages.get(i).setImageResource(startItems.get(i).imageRes);
        }
        for (int i = 0; i < endAnimalImages.size(); i++) {
            endAnimalImages.get(i).setImageResource(endItems.get(i).imageRes);
        }
    }

    @Override
    public void reset() {
        // Afterwards every target is gray and empty and every start picture is visible; the filter
        // stays on each view, so the next picture placed there is gray until markFilled.
        applyGrayFilter();
        clearEndImages();
        showStartImages();
    }

    @Override
    public List<ImageView> getEndImages() {
        return endAnimalImages;
    }

    //-------------------------------------------------------------------------------------------
    // 辅助
    //-------------------------------------------------------------------------------------------

    private void applyGrayFilter() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        // setScale sets the matrix to a pure scale, so red, green and blue become 0 and alpha
        // keeps 70%: an opaque pixel with alpha 255 is drawn black at alpha 178.
        colorMatrix.setScale(0, 0, 0, 0.7f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        // One filter instance is shared by all three targets.
        for (ImageView view : endAnimalImages) {
            view.setColorFilter(filter);
        }
    }

    private void clearEndImages() {
        for (ImageView view : endAnimalImages) {
            view.setImageBitmap(null);
        }
    }

    private void showStartImages() {
        for (ImageView view : startAnimalImages) {
            view.setVisibility(View.VISIBLE);
        }
    }

    //-------------------------------------------------------------------------------------------
    // 回调
    //-------------------------------------------------------------------------------------------

    @Override
    protected GraphFillPresenter createPresenter() {
        return new GraphFillPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graph_fill;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        startAnimalOneImage = (ImageView) findViewById(R.id.start_animal_one_iv);
        startAnimalTwoImage = (ImageView) findViewById(R.id.start_animal_two_iv);
        startAnimalThreeImage = (ImageView) findViewById(R.id.start_animal_three_iv);
        startAnimalImages = new ArrayList<>();
        startAnimalImages.add(startAnimalOneImage);
        startAnimalImages.add(startAnimalTwoImage);
        startAnimalImages.add(startAnimalThreeImage);
        endAnimalOneImage = (ImageView) findViewById(R.id.end_animal_one_iv);
        endAnimalTwoImage = (ImageView) findViewById(R.id.end_animal_two_iv);
        endAnimalThreeImage = (ImageView) findViewById(R.id.end_animal_three_iv);
        endAnimalImages = new ArrayList<>();
        endAnimalImages.add(endAnimalOneImage);
        endAnimalImages.add(endAnimalTwoImage);
        endAnimalImages.add(endAnimalThreeImage);
        // This must come after endAnimalImages is filled; it makes the three targets gray before
        // the presenter shows any items.
        applyGrayFilter();
        bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest adRequest = new AdManager.AdRequest();
        adRequest.bannerId = "YOUR_BANNER_ID";
        AdManager.getInstance().showBanner(this, adRequest, bannerLayout, 2);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        // Only the three start pictures get the touch listener; the targets have none.
        startAnimalOneImage.setOnTouchListener(this);
        startAnimalTwoImage.setOnTouchListener(this);
        startAnimalThreeImage.setOnTouchListener(this);
    }

    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        getPresenter().startGame();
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
    public boolean onTouch(View v, MotionEvent event) {
        GraphFillPresenter presenter = getPresenter();
        // With no presenter the event is declined by returning false, leaving the view its default
        // handling.
        if (presenter == null) {
            return false;
        }
        presenter.handleTouch(v, event);
        // Returning true consumes ACTION_DOWN, which Android requires for the same view to keep
        // receiving the move and up events of that gesture.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 is the share request that the presenter issues.
                    getPresenter().shareGraph();
                } else {
                    // Denial is forwarded too, so this class shows nothing itself.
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
        // destroyAd passes the same argument, 2, that initViews gave to showBanner.
        destroyAd();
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
