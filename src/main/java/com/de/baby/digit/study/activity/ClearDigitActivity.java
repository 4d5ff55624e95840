/*
 * Runs a digit pair-clearing game with a seconds counter, spoken digits and spoken praise.
 * initData builds a ClearDigitGame on a BoardLayout, hands it to ClearDigitView and then loads the
 * sounds on a worker thread. When loading is done, the worker posts handler message 0, which plays
 * the guide, hides the progress dialog and starts the first game. A tap on a cell either selects
 * it and speaks its digit, or removes it together with the selected cell when the game service
 * finds a link between them. An empty board restarts the game. Message 1 drives the one-second
 * timer. onDestroy shares the activity lock with the loading thread and releases the handler and
 * SoundPool.
 */
package com.de.baby.digit.study.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.animal.presenter.ClearDigitPresenter;
import app.anim.callback.ClearDigitCallback;
import app.resources.ResourceTables;
import app.util.SoundPlayer;

import app.stats.analytics.Analytics;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BasePresenterActivity;
import com.de.baby.digit.study.module.cleardigit.BoardLayout;
import com.de.baby.digit.study.module.cleardigit.ClearDigitGame;
import com.de.baby.digit.study.module.cleardigit.ClearDigitView;
import com.de.baby.digit.study.module.cleardigit.DigitCell;
import com.de.baby.digit.study.module.cleardigit.GameService;
import com.de.baby.digit.study.module.cleardigit.StrokePoints;

import java.util.HashMap;
import java.util.Map;

public class ClearDigitActivity extends BasePresenterActivity<ClearDigitCallback, ClearDigitPresenter> implements ClearDigitCallback, View.OnClickListener {
    private ClearDigitView clearDigitView;
    private ImageView backIv;
    private TextView restartTv;
    private TextView timeTv;
    private LinearLayout bannerLl;

    private GameService gameService;
    /**
     * Seconds since the last restartGame. Message 1 adds one and shows it in timeTv.
     */
    private int second = 0;

    /**
     * The first cell of a pending pair. Null means the next tap starts a new selection. It is
     * reset after a removal and on restart.
     */
    private DigitCell selectedCard = null;
    private SoundPool soundPool;

    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * -1 means the sound has not been loaded. While it is -1, removePair plays no praise.
     */
    private int successSoundId = -1;
    private int greatSoundId = -1;
    private int reallyGoodSoundId = -1;
    /**
     * Maps each digit 0 to 9 (autoboxed Integer keys) to its SoundPool sound id. The map is raw,
     * so playDigitSound checks the value type before unboxing.
     */
    private Map soundIds;

    /**
     * Message 0 arrives once, from loadInBackground, after the sounds are loaded. Message 1 is the
     * timer tick and re-posts itself every 1000 ms. Removing pending 1s before re-posting keeps a
     * single tick chain, so a restart during a pending tick does not double the count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SoundPlayer.getInstance().play(ClearDigitActivity.this, R.raw.clear_digit_guide);

                    dismissProgress();

                    restartGame();
                    break;

                case 1:
                    second++;
                    timeTv.setText(second + "");

                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void handleTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // A touch outside every cell gives null and is ignored, with no analytics event.
        DigitCell card = gameService.pieceAt(x, y);
        if (card == null)
            return;

        Analytics.onEvent(this, "clear_digit_one_action");
        // The touched cell is highlighted before the pair check. removePair clears the highlight
        // again if the pair is removed.
        clearDigitView.setSelectedPiece(card);

        if (selectedCard == null) {
            this.selectedCard = card;
            clearDigitView.postInvalidate();
            playDigitForPiece(card.getImage().getResId());
        } else if (selectedCard != null) {
            // A null link means the two cells cannot be joined. The new cell then replaces the old
            // selection and speaks its own digit.
            StrokePoints link = gameService.findLink(selectedCard, card);

            if (link == null) {
                this.selectedCard = card;
                clearDigitView.postInvalidate();
                playDigitForPiece(card.getImage().getResId());
            } else {
                Analytics.onEvent(this, "clear_digit_one_clear");
                DigitCell[][] board = gameService.getBoard();
                removePair(link, selectedCard, card, board);
            }
        }
    }

    private void removePair(StrokePoints link, DigitCell card1, DigitCell card2, DigitCell[][] board) {
        // The link is handed to the view so it can draw the joining path, and the highlight is
        // cleared before the redraw is posted.
        clearDigitView.setLinkInfo(link);
        clearDigitView.setSelectedPiece(null);
        clearDigitView.postInvalidate();

        // The board is indexed [getIndexX][getIndexY]. Both cells are cleared before hasPieces
        // runs, so the check already sees this removal.
        board[card1.getIndexX()][card1.getIndexY()] = null;
        board[card2.getIndexX()][card2.getIndexY()] = null;
        selectedCard = null;

        // winning
        if (!gameService.hasPieces()) {
            // On an empty board the game restarts at once, which also zeroes the timer and clears
            // the selection. The restart sound is then played.
            restartGame();
            SoundPlayer.getInstance().play(this, R.raw.clear_digit_start_another);

            Analytics.onEvent(this, "clear_digit_one_finish");
        } else {
            // Picks the praise in roughly equal thirds: above 0.66 plays success, above 0.33 plays
            // great and anything else plays really good. For example, 0.5 plays great. Each branch
            // returns silently if its sound is not loaded or the pool is released.
            double random = Math.random();
            if (random > 0.66) {
                if (successSoundId == -1) return;
                if (soundPool == null) return;
                soundPool.play(successSoundId, 1, 1, 1, 0, 1);
            } else if (random > 0.33) {
                if (greatSoundId == -1) return;
                if (soundPool == null) return;

                soundPool.play(greatSoundId, 1, 1, 1, 0, 1);
            } else {
                if (reallyGoodSoundId == -1) return;
                if (soundPool == null) return;

                soundPool.play(reallyGoodSoundId, 1, 1, 1, 0, 1);
            }

        }
    }

    private void handleTouchUp(MotionEvent event) {
        clearDigitView.postInvalidate();
    }

    /**
     * Maps the cell's drawable to the digit it shows. A drawable outside the ten digit images
     * returns without any sound.
     */
    private void playDigitForPiece(int resId) {
        int digit = 0;
        switch (resId) {
            case R.drawable.clear_digit_1:
                digit = 1;
                break;

            case R.drawable.clear_digit_2:
                digit = 2;
                break;

            case R.drawable.clear_digit_3:
                digit = 3;
                break;

            case R.drawable.clear_digit_4:
                digit = 4;
                break;

            case R.drawable.clear_digit_5:
                digit = 5;
                break;

            case R.drawable.clear_digit_6:
                digit = 6;
                break;

            case R.drawable.clear_digit_7:
                digit = 7;
                break;

            case R.drawable.clear_digit_8:
                digit = 8;
                break;

            case R.drawable.clear_digit_9:
                digit = 9;
                break;

            case R.drawable.clear_digit_0:
                digit = 0;
                break;

            default:
                return;
        }

        playDigitSound(digit);
    }


    /**
     * A missing or non-Integer entry, or a released pool, ends the call without sound.
     */
    private void playDigitSound(int digit) {
        Object obj = soundIds.get(digit);
        if (obj == null) return;

        if (!(obj instanceof Integer)) return;
        if (soundPool == null) return;

        int soundId = (Integer) obj;
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    private void loadSounds() {
        // The pool allows up to 10 sounds at once.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.clear_digit_success, 1);
        greatSoundId = soundPool.load(this, R.raw.clear_digit_u_great, 1);
        reallyGoodSoundId = soundPool.load(this, R.raw.clear_digit_really_good, 1);

        soundIds = new HashMap();
        // Index i in ResourceTables.digitSounds must be the sound for digit i, and the table needs
        // at least 10 entries.
        for (int i = 0; i < 10; ++i) {
            soundIds.put(i, soundPool.load(this, ResourceTables.digitSounds[i], 1));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                } else {
                    // permission denied
                    showShortToast(getString(R.string.no_permission_to_save_to_share));
                }
                return;
            }
        }
    }

    private void onPermissionGranted() {

    }

    private void checkStoragePermission() {
        // Only the write permission is checked, but both storage permissions are requested
        // together.
        if (ContextCompat.checkSelfPermission(this,
                storagePermissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions,
                    1);
        }
    }

    /**
     * Clears the selection, deals a new board in the view, resets the counter to 0 and starts a
     * fresh tick chain whose first tick is one second away.
     */
    private void restartGame() {
        selectedCard = null;
        clearDigitView.newGame();

        second = 0;
        timeTv.setText(second + "");

        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected ClearDigitPresenter createPresenter() {
        return new ClearDigitPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_digit;
    }

    @Override
    protected void initViews() {

        clearDigitView = (ClearDigitView) findViewById(R.id.cdv);
        backIv = (ImageView) findViewById(R.id.back_iv);
        restartTv = (TextView) findViewById(R.id.restart_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        bannerLl = (LinearLayout) findViewById(R.id.banner_ll);

        AdManager.AdRequest request = new AdManager.AdRequest();
        request.bannerId = "YOUR_BANNER_ID";
        request.label = "YOUR_AD_LABEL";
        AdManager.getInstance().showBanner(this, request, bannerLl, 2);
    }

    @Override
    protected void initListeners() {
        // Every event is consumed by returning true, so the view keeps getting the gesture after
        // ACTION_DOWN. Only down and up are handled; moves are ignored.
        clearDigitView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleTouchDown(event);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleTouchUp(event);
                }

                return true;
            }
        });
        backIv.setOnClickListener(this);
        restartTv.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        BoardLayout layout = new BoardLayout(8, 9, 2, 10, 100000L, this);
        gameService = new ClearDigitGame(layout);

        // The view gets the game service before any sound loads, so the board can draw behind the
        // progress dialog.
        clearDigitView.setGameService(gameService);

        loadInBackground();
    }

    /**
     * Sound loading runs off the main thread while a progress dialog is shown. The game starts
     * only when message 0 comes back, 200 ms after loading ends.
     */
    public void loadInBackground() {
        showProgress(getString(R.string.loading), false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // onDestroy waits for a running load; a load that starts after it does nothing.
                synchronized (ClearDigitActivity.this) {
                    if (handler == null) return;
                    loadSounds();

                    handler.sendEmptyMessageDelayed(0, 200);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The share case goes through the storage permission check first.
            case R.id.share_iv:
                checkStoragePermission();
                break;

            case R.id.back_iv:
                finish();
                break;

            case R.id.restart_tv:
                restartGame();
                break;

            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();

        AdManager.getInstance().dismissBanner(2);

        handler.removeCallbacksAndMessages(null);
        handler = null;

        SoundPlayer.getInstance().stop();

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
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
