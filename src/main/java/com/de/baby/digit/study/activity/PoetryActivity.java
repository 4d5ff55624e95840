/*
 * Shows one classical poem at a time: its title, four lines of verse, a picture and its recited
 * audio, all read from parallel ResourceTables arrays at the shared index. initData shows the
 * first poem, the next button advances and wraps the index, and the replay button plays the
 * current audio again without moving. Every playback goes through playPoem, which first releases
 * any earlier MediaPlayer through stopPlayer, so at most one player is held at a time. onDestroy
 * removes the banner and releases the player.
 */
package com.de.baby.digit.study.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.resources.ResourceTables;
import app.animal.presenter.PoetryPresenter;
import app.anim.callback.PoetryCallback;
import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;

/**
 * Description: 古诗欣赏界面
 */
public class PoetryActivity extends BasePresenterActivity<PoetryCallback, PoetryPresenter> implements PoetryCallback, View.OnClickListener {

    private TextView replayTv;
    private TextView nextTv;
    private TextView titleTv;
    private ImageView backIv;
    private TextView wordOneTv;
    private TextView wordTwoTv;
    private TextView wordThreeTv;
    private TextView wordFourTv;
    private ImageView picIv;
    private LinearLayout bannerLl;
    /**
     * The current player, or null when nothing is playing; only playPoem assigns it and only
     * stopPlayer clears it.
     */
    private MediaPlayer player;//音频播放

    /**
     * Position in the ResourceTables poem arrays; it stays -1 until the first showNextPoem, which
     * raises it to 0.
     */
    private int index;

    public PoetryActivity(){
        index = -1;
    }

    @Override
    protected PoetryPresenter createPresenter() {
        return new PoetryPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poetry;
    }

    @Override
    protected void initViews() {
        replayTv = (TextView) findViewById(R.id.replay_tv);
        nextTv = (TextView) findViewById(R.id.next_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        backIv = (ImageView) findViewById(R.id.back_iv);
        wordOneTv = (TextView) findViewById(R.id.word_one_tv);
        wordTwoTv = (TextView) findViewById(R.id.word_two_tv);
        wordThreeTv = (TextView) findViewById(R.id.word_three_tv);
        wordFourTv = (TextView) findViewById(R.id.word_four_tv);
        picIv = (ImageView) findViewById(R.id.pic_iv);
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        //请求横幅广告
        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_POSITION_ID"; //广告位id
        // The 2 passed here is the same value onDestroy gives dismissBanner to remove this banner.
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        replayTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        //显示下一首古诗
        showNextPoem();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.next_tv:
                showNextPoem();
                break;
            // Replays the current poem's audio with index unchanged, so it relies on showNextPoem
            // having already run from initData.
            case R.id.replay_tv:
                Analytics.onEvent(this, "poetry_replay");
                playPoem();
                break;
        }
    }

    /**
     * 显示下一首古诗
     */
    private void showNextPoem(){
        Analytics.onEvent(this,"poetry_next");
        index ++;
        // Wraps to the first poem after the last: with 5 titles, index 4 becomes 5 and is reset to
        // 0. poetryLines, poetryPictures and poetrySounds must be at least as long as
        // poetryTitles.
        if (index == ResourceTables.poetryTitles.length){
            index = 0;
        }

        //显示古诗名
        titleTv.setText(ResourceTables.poetryTitles[index]);

        //显示古诗的四句话
        String[] lines = ResourceTables.poetryLines[index].split("_");
        // Each poetryLines entry must split on '_' into at least four parts; any parts past the
        // fourth are not shown.
        wordOneTv.setText(lines[0]);
        wordTwoTv.setText(lines[1]);
        wordThreeTv.setText(lines[2]);
        wordFourTv.setText(lines[3]);

        //显示古诗图片
        picIv.setImageResource(ResourceTables.poetryPictures[index]);

        //播放古诗音频
        playPoem();
    }

    /**
     * 播放古诗音频
     */
    private void playPoem() {
        //先停止上一首音频
        stopPlayer();

        //播放这首古诗的音频
        player = MediaPlayer.create(this, ResourceTables.poetrySounds[index]);
        // A new player is made for every play because stopPlayer has released the previous one,
        // and a released MediaPlayer cannot be started again.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayer();
                // Returning false lets MediaPlayer go on to call the completion listener as well;
                // stopPlayer does nothing once player is null, so reaching it twice is harmless.
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Frees the player as soon as the audio ends, so no MediaPlayer is held between
                // plays.
                stopPlayer();
            }
        });
        player.start();
    }

    /**
     * 停止音频播放
     */
    private void stopPlayer(){
        //先停止其他播放
        if (player != null) {
            // stop() is called only while playing, but release() runs either way and the field is
            // nulled so later calls skip this block.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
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
        AdManager.getInstance().dismissBanner(2);
        // Releases any audio still playing so it does not go on after the screen is gone.
        stopPlayer();
    }
}
